/*
 * Gson-mapped server reply to a purchase check. It carries an error flag, a token status matched
 * against the constants here, the activated kit, and the texts to display.
 */
package com.calrerex.fhirp2.pay;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.templates.retro.HasMessage;
import com.calrerex.templates.retro.Successable;

public class PurchaseVerification implements Successable, HasMessage {

    public static final int EXPIRED = 1;
    public static final int VALID = 2;
    public static final int REFUND = 3;
    public static final int ERROR_CHECK_STATUS = 4;

    @SerializedName("error")
    public int error;

    @SerializedName("tokenStatus")
    public int tokenStatus;

    @SerializedName("activeKit")
    public ActiveKit activeKit;

    @SerializedName("message")
    public String message;

    @SerializedName("title")
    public String title;

    @Override
    public boolean isSuccess() {
        // Success when error is 0, or when error is 1 together with an expired token. For example,
        // error 1 with tokenStatus 2 (VALID) is not a success.
        return error == 0 || (error == 1 && tokenStatus == EXPIRED);
    }

    @Override
    public String getMessage() {
        return message;
    }


    public String getTitle(String appName) {
        // Falls back to appName when title is null or empty.
        return TextUtils.isEmpty(title) ? appName : title;
    }
}
