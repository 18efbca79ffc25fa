/*
 * Gson target for content.php replies, holding a single text body taken from the JSON key body.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;

public class Content {

    @SerializedName("body")
    public String body;
}
