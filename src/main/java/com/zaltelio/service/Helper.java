/*
 * Static helpers for reporting user actions to the push API and for device-bound codes.
 * reportAction first asks Zaltelio for the install count, then sends a report signed with an MD5
 * code over the action, API key, device ID, model, platform and count. A failed count lookup sends
 * an empty count instead. The code helpers derive from the Android ID and return null when no
 * context is given.
 */
package com.zaltelio.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract class Helper {

    /**
     * Uses the ID of the last message FirebaseService received and stops nothing afterwards.
     */
    protected static void reportAction(Context context, String action) {
        reportAction(context, action, FirebaseService.messageID, null);
    }

    protected static void reportAction(final Context context, final String action, final String messageID, final Stoppable stoppable) {
        final Zaltelio zaltelio = Zaltelio.getInstance();
        // Throws ZaltelioException if Zaltelio was never built, before any network work starts.
        Helper.assertNotNull(zaltelio);
        zaltelio.counter(context, null, new ZaltelioListener<String>() {
            @Override
            public void onSuccess(String installCount) {
                sendReport(installCount);
            }

            @Override
            public void onFailure(Exception error) {
                sendReport("");
            }

            private void sendReport(String installCount) {
                zaltelio
                        .mApiProvider
                        .getZaltelioApi()
                        .report(zaltelio.API,
                                getCodeReport(context, action, zaltelio.API, Build.MODEL, "android", installCount),
                                action,
                                messageID,
                                getDeviceId(context),
                                Build.MODEL,
                                "android",
                                zaltelio.LAT,
                                zaltelio.LON,
                                installCount)
                        .enqueue(new Callback<SendResponse>() {
                            @Override
                            public void onResponse(Call<SendResponse> call, Response<SendResponse> response) {
                                // Success and failure both stop the caller, so a service like
                                // ClickReportService ends whether or not the report got through.
                                if (stoppable != null)
                                    stoppable.stop();
                            }

                            @Override
                            public void onFailure(Call<SendResponse> call, Throwable t) {
                                if (stoppable != null)
                                    stoppable.stop();
                            }
                        });
            }
        });
        log("report action sent: " + action);
    }

    protected static void assertNotNull(Zaltelio zaltelio) {
        if (zaltelio == null) {
            throw new ZaltelioException("You must first initialize Zaltelio in you Application class with com.zaltelio.service.Zaltelio.Builder.");
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    public static String getCode(Context context, String COM_API) {
        if (context == null) {
            return null;
        }
        // If the Android ID is null, string concatenation hashes the text null followed by
        // COM_API.
        return md5(getDeviceId(context) + COM_API);
    }

    public static String getCodeReport(Context context, String action, String API, String modelName, String platform, String countInstall) {
        if (context == null) {
            return null;
        }
        String deviceId = getDeviceId(context);
        String postfix = "YOUR_REPORT_SALT";
        // Fields are joined with no separator in this fixed order; changing the order or any field
        // changes every code.
        String code = action + API + deviceId + modelName + platform + countInstall + postfix;
        return md5(code);
    }

    public static String md5(String s) {
        try {
            MessageDigest enc = MessageDigest.getInstance("MD5");
            enc.update(s.getBytes());
            byte[] bytes = enc.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0 to 255, and padding keeps two
                // digits per byte: 10 becomes 0a and -1 becomes ff, giving 32 lowercase hex
                // characters for the 16-byte digest.
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2)
                    hex = "0" + hex;
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, returning an empty string instead of a hash.
        return "";
    }

    protected static void log(String message) {
    }

}
