/*
 * Search suggestion item from searchSuggest.php, carrying an id, a title, and English, French and
 * Persian translations under the keys translateen, translatefr and translatefa.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Suggest implements Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("translateen")
    public String english;

    @SerializedName("translatefr")
    public String france;

    @SerializedName("translatefa")
    public String persian;
}
