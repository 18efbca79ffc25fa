/*
 * Gson maps this response from the success, error and message keys; isSuccess reads the success
 * flag alone and ignores error.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class BaseResponse implements Successable, HasMessage {

    @SerializedName("success")
    public boolean success;

    @SerializedName("error")
    public int error;

    @SerializedName("message")
    public String message;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
