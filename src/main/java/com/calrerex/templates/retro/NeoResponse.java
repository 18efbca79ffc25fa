/*
 * Response base whose isSuccess treats error code 0 as success and any other code as failure;
 * message comes from the message key.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

public class NeoResponse implements Successable, HasMessage {
    @SerializedName("error")
    public int error;

    @SerializedName("message")
    public String message;

    @Override
    public boolean isSuccess() {
        return error == 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
