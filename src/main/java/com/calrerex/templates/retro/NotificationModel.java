/*
 * Notification entry mapped by Gson; the JSON keys ID and content land in the fields id and desc.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

public class NotificationModel {
    @SerializedName("ID")
    public long id;

    @SerializedName("content")
    public String desc;

    @SerializedName("image")
    public String image;

    @SerializedName("title")
    public String title;
}
