/*
 * Gson model of an update check reply, carrying a forced-update flag, a latest version code and a
 * nested dialog object.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

public class UpdateModel extends NeoResponse {

    @SerializedName("forceUpdate")
    public boolean forceUpdate;

    @SerializedName("latestVersionCode")
    public int latestVersionCode;

    @SerializedName("dialog")
    public DialogModel dialog;
}
