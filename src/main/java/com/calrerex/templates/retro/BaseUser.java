/*
 * Stores a user as JSON in Easify.prefs: save writes the object returned by getMe under
 * getPrefKey, and delete removes that key. The static get reads the JSON back into a given class.
 * It returns null when the key is absent or when reading or parsing throws anything.
 */
package com.calrerex.templates.retro;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calrerex.easify.Easify;

public abstract class BaseUser extends NeoResponse  {
    public static String defaultPrefKey = "user-info";

    @SerializedName("token")
    public String token;

    @SerializedName("username")
    public String username;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("phone")
    public String phone;


    public abstract Object getMe();

    public String getPrefKey() {
        return defaultPrefKey;
    }

    public void save() {
        Gson gson = new Gson();
        Easify.prefs.edit().putString(getPrefKey(), gson.toJson(getMe())).apply();
    }


    /**
     * Reads defaultPrefKey, so a subclass that overrides getPrefKey must call get with that key
     * instead.
     */
    public static <T extends BaseUser> T get(Class<T> clazz) {
        return get(clazz, defaultPrefKey);
    }

    public static <T extends BaseUser> T get(Class<T> clazz, String key) {
        Gson gson = new Gson();
        try {
            return Easify.prefs.contains(key)
                    ? gson.fromJson(Easify.prefs.getString(key, null), clazz)
                    : null;
        } catch (Throwable e) {
            return null;
        }
    }


    public void delete() {
        Easify.prefs.edit().remove(getPrefKey()).apply();
    }
}
