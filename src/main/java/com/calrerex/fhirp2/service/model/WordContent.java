/*
 * Word lookup reply from wordContent.php: the requested DictWord, related DictWord entries, and
 * filter strings read from the singular JSON key filter.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;
import com.calrerex.templates.retro.NeoResponse;

import java.util.List;

public class WordContent extends NeoResponse {

    @SerializedName("word")
    public DictWord word;

    @SerializedName("relations")
    public List<DictWord> relations;

    @SerializedName("filter")
    public String[] filters;
}
