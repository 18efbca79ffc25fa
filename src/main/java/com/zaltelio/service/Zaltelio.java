/*
 * Holds the push client's configuration and the device identity it reports. A Builder collects the
 * key and optional user data. build creates the object, stores it as the process-wide instance
 * that getInstance returns and, when a listener was set, requests the device's unique id. That id
 * is the messaging token, or else a random UUID kept in a private preferences file; the same file
 * holds the install counter used by counter. getInstance returns null until build has run, and
 * each build replaces the previous instance.
 */
package com.zaltelio.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class Zaltelio {

    private static final String PREFS_NAME = "zaltelio";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final String KEY_INSTALL_COUNT = "install_count";
    private static final String KEY_INSTALL_TIME = "install_time";

    /**
     * Set only by Builder.build, and null before the first build.
     */
    private static Zaltelio sInstance;

    /**
     * Looked up by the app's package name when the object is constructed.
     */
    ApiProvider mApiProvider;
    final String API;
    final String USER_ID;
    final String PHONE;
    final String EMAIL;
    final String MARKET;
    final double LAT;
    final double LON;

    private Zaltelio(Builder builder) {
        API = builder.mApiKey;
        USER_ID = builder.mUserId;
        PHONE = builder.mPhone;
        EMAIL = builder.mEmail;
        MARKET = builder.mMarket;
        LAT = builder.mLat;
        LON = builder.mLon;
        mApiProvider = ApiProvider.getInstance(builder.mContext.getPackageName());
    }

    public static Zaltelio getInstance() {
        return sInstance;
    }

    /**
     * Gives the listener how many times the app has been installed on this device. An install is
     * known by the package's first-install time; a new one is counted when that time changes
     * (the count itself comes back with the app's backed-up preferences). The tag is not used.
     */
    public void counter(Context context, Object tag, ZaltelioListener<String> listener) {
        try {
            // firstInstallTime stays the same across updates but changes when the app is installed
            // again, so only a reinstall can raise the count.
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            int count = prefs.getInt(KEY_INSTALL_COUNT, 0);
            // Example: the first run stores count 1 with the time; a later run with the same time
            // reports 1 again; restored preferences with count 1 and a different time give 2. The
            // count == 0 test also counts a first run whose install time equals the default 0.
            if (count == 0 || prefs.getLong(KEY_INSTALL_TIME, 0) != installTime) {
                count++;
                prefs.edit().putInt(KEY_INSTALL_COUNT, count).putLong(KEY_INSTALL_TIME, installTime).apply();
            }
            listener.onSuccess(String.valueOf(count));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager cannot find this app's own package. Nothing is
            // stored, and the listener gets the exception.
            listener.onFailure(e);
        }
    }

    /**
     * The device's unique id is its messaging token. When the Google services are not set up in
     * this app (no default FirebaseApp), an id made once and kept in the app's preferences is used.
     */
    private void requestUniqueId(Context context, final ZaltelioListener<String> listener) {
        FirebaseMessaging messaging;
        try {
            // The fallback answers synchronously, so the listener runs before build returns. The
            // token path answers later, from the task's listener.
            messaging = FirebaseMessaging.getInstance();
        } catch (IllegalStateException e) {
            listener.onSuccess(getStoredId(context));
            return;
        }
        messaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A successful task with a null result counts as a failure. A failed task passes
                // on its own exception, and a ZaltelioException is made only when there is none.
                if (task.isSuccessful() && task.getResult() != null) {
                    listener.onSuccess(task.getResult());
                } else if (task.getException() != null) {
                    listener.onFailure(task.getException());
                } else {
                    listener.onFailure(new ZaltelioException("The messaging token could not be obtained."));
                }
            }
        });
    }

    private static String getStoredId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        // The first call creates and saves the UUID. apply writes to disk in the background, but
        // later reads in this process already see the value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    public static class Builder {

        private final Context mContext;
        private final String mApiKey;
        /**
         * Fields not set through setAdditionalData stay empty strings, and the coordinates stay 0.
         */
        private String mUserId = "";
        private String mPhone = "";
        private String mEmail = "";
        private String mMarket = "";
        private double mLat;
        private double mLon;
        private ZaltelioListener<String> mUniqueIdListener;

        public Builder(Context context, String apiKey) {
            mContext = context;
            mApiKey = apiKey;
        }

        /**
         * Replaces all six values together. A null argument is stored as null and overrides the
         * empty default.
         */
        public Builder setAdditionalData(String userId, String phone, String email, String market, double lat, double lon) {
            mUserId = userId;
            mPhone = phone;
            mEmail = email;
            mMarket = market;
            mLat = lat;
            mLon = lon;
            return this;
        }

        public Builder setUniqueIdListener(ZaltelioListener<String> listener) {
            mUniqueIdListener = listener;
            return this;
        }

        public Zaltelio build() {
            Zaltelio zaltelio = new Zaltelio(this);
            // Published before the id request starts, so getInstance already returns it when the
            // listener runs.
            sInstance = zaltelio;
            // With no listener, no id is requested.
            if (mUniqueIdListener != null)
                zaltelio.requestUniqueId(mContext, mUniqueIdListener);
            return zaltelio;
        }
    }
}
