/*
 * Gson-mapped kit state that the server sends inside User, CheckDiscountResopnse and
 * SetLanguageResponse; it is Serializable so it can be placed in an Intent or Bundle.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveKit implements Serializable {

    public static final int ONLINE_OFFLINE = 0, OFFLINE_ONLY = 1, ONLINE_ONLY = 2;

    @SerializedName("isExpired")
    public boolean isExpired;

    @SerializedName("desc")
    public String desc;

    @SerializedName("title")
    public String title;

    @SerializedName("expiresAt")
    public String expiresAt;

    /**
     * Expected to hold one of the constants above; if the key is missing it stays 0, which reads
     * as ONLINE_OFFLINE.
     */
    @SerializedName("mode")
    public int mode;

    @SerializedName("show_expire")
    public boolean showExpire;
}
