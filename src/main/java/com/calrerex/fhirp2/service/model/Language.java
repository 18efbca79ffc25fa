/*
 * Describes a UI language and stores the user's choice as JSON in the shared preferences under
 * lang-selected. save writes the choice and broadcasts notif_LanguageSelected. getSelectedLanguage
 * reads the choice back and returns null when it is absent or unreadable, and getLayoutGravity
 * turns that result into right or left alignment. deleteLanguage clears the stored choice;
 * User.delete calls it.
 */
package com.calrerex.fhirp2.service.model;

import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.calrerex.easify.Easify;
import com.calrerex.easify.utils.NotificationCenter;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.utils.Constants;

import java.io.Serializable;

public class Language implements Serializable {

    public String locale;
    public String displayName;
    public int iconResId;

    /**
     * Returns a new array of the three supported locales, en, fr and fa, on each call.
     */
    public static Language[] getAvailableLanguages() {
        return new Language[] {
                create("en", "English", R.drawable.ic_england),
                create("fr", "Français", R.drawable.ic_france),
                create("fa", "فارسی", R.drawable.ic_iran)
        };
    }

    public boolean isRtl() {
        // Only Persian counts as right-to-left; a null locale gives false instead of throwing,
        // because the literal is the receiver.
        return "fa".equals(locale);
    }

    public static int getLayoutGravity() {
        Language l = getSelectedLanguage();
        // With no saved language, or a left-to-right one, the method falls back to Gravity.LEFT.
        if (l != null && l.isRtl())
            return Gravity.RIGHT;
        return Gravity.LEFT;
    }

    public static Language create(String locale, String disp, @DrawableRes int res) {
        Language l = new Language();
        l.locale = locale;
        l.displayName = disp;
        l.iconResId = res;
        return l;
    }

    @Nullable
    public static Language getSelectedLanguage() {
        String langJson = Easify.prefs.getString("lang-selected", null);
        // A missing or empty stored value returns null before Gson is used.
        if (TextUtils.isEmpty(langJson))
            return null;
        Gson gson = new Gson();
        Language language = null;
        // Any parse failure, including malformed JSON, is swallowed, so callers get null just as
        // if nothing were stored.
        try {
            language = gson.fromJson(langJson, Language.class);
        }
        catch (Throwable ignored) {
        }
        return language;
    }

    public void save() {
        Gson gson = new Gson();
        // apply writes to disk later, but the in-memory preferences already hold the new value, so
        // listeners that react to the notification below read the new choice.
        Easify.prefs.edit().putString("lang-selected", gson.toJson(this)).apply();
        NotificationCenter.getInstance().postNotificationName(Constants.notif_LanguageSelected, this);
    }

    public static void deleteLanguage() {
        // Only the stored choice is removed; unlike save, no notification is posted.
        Easify.prefs.edit().remove("lang-selected").apply();
    }
}
