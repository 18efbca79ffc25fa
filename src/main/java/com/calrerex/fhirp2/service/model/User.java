/*
 * User record returned by verifyLogin, which adds a language code and an ActiveKit to BaseUser.
 * save and delete run the base behaviour first, then post userSaved or userDeleted through
 * NotificationCenter; delete also clears the stored Language.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;
import com.calrerex.easify.utils.NotificationCenter;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.templates.retro.BaseUser;

public class User extends BaseUser {

    @SerializedName("language")
    public String language;

    @SerializedName("activeKit")
    public ActiveKit activeKit;

    @Override
    public void save() {
        super.save();
        NotificationCenter.getInstance().postNotificationName(Constants.userSaved, this);
    }

    @Override
    public void delete() {
        super.delete();
        Language.deleteLanguage();
        NotificationCenter.getInstance().postNotificationName(Constants.userDeleted, this);
    }

    @Override
    public boolean isSuccess() {
        // Error code 20 also counts as success, in addition to whatever the base class accepts.
        return super.isSuccess() || error == 20;
    }

    @Override
    public Object getMe() {
        return this;
    }
}
