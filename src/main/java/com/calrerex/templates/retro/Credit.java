/*
 * Credit response with an amount, a numeric token and a payment link, plus the error and message
 * fields from NeoResponse.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

public class Credit extends NeoResponse {

    @SerializedName("credit")
    public int credit;


    @SerializedName("token")
    public long token;

    @SerializedName("payLink")
    public String payLink;
}
