package com.calrerex.fhirp2.utils;

import com.calrerex.fhirp2.BuildConfig;

public class Constants {

    // Request codes of startActivityForResult.
    public static final int reqCode_SelectLanguage = 1001;
    public static final int reqCode_CountryCodePicker = 1002;

    // NotificationCenter ids.
    public static final int notif_HistoryUpdated = 1;
    public static final int notif_LanguageSelected = 2;
    public static final int userSaved = 3;
    public static final int userDeleted = 4;

    /**
     * The build sold through a market's in-app billing (iabPay). It talks to the app-v2 backend
     * and sends no unlimited flag on sign-in.
     */
    public static boolean isForooshi() {
        return BuildConfig.iabPay;
    }

    /**
     * No build of this app is the unlimited sub-version: kits are time-limited and expire.
     */
    public static boolean isUnlimitedSubVersion() {
        return false;
    }
}
