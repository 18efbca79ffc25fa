/*
 * A dictionary entry with its id and its text in Persian, English, French and German, filled by
 * Gson from the short keys fa, en, fr and de.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;

public class DictWord {

    @SerializedName("id")
    public long id;

    @SerializedName("fa")
    public String persian;

    @SerializedName("en")
    public String english;

    @SerializedName("fr")
    public String french;

    @SerializedName("de")
    public String german;
}
