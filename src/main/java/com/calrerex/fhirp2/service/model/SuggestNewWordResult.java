/*
 * Result of submitting a new word; unlike the NeoResponse-based replies, it implements the success
 * and message contracts directly.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;
import com.calrerex.templates.retro.HasMessage;
import com.calrerex.templates.retro.Successable;

public class SuggestNewWordResult implements Successable, HasMessage {

    @SerializedName("result")
    public int result;

    @SerializedName("message")
    public String message;

    @Override
    public boolean isSuccess() {
        // Success requires the numeric code 200 in result; any other value fails, and so does a
        // missing field, which leaves result at 0.
        return result == 200;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
