/*
 * Describes a dialog that Gson loads from JSON. isValid allows showing it only when showDialog is
 * true, shown is still false and the title is non-empty, so an untitled or already shown dialog is
 * skipped.
 */
package com.calrerex.templates.retro;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DialogModel {
    @SerializedName("showDialog")
    public boolean showDialog;

    @SerializedName("canDismiss")
    public boolean canDismiss;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("imageDialog")
    public String imageDialog;

    @SerializedName("url")
    public String url;

    @SerializedName("positiveButton")
    public String positiveButton;

    @SerializedName("negativeButton")
    public String negativeButton;

    @SerializedName("shown")
    public boolean shown = false;

    public boolean isValid() {
        return showDialog && !shown && !TextUtils.isEmpty(title);
    }
}
