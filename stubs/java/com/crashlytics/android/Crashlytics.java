/*
 * Small stand-in written for this project for Crashlytics (com.crashlytics.android, which no registry
 * serves): the crash-reporting kit. logException writes the reported throwable to the log
 * (android.util.Log) instead of sending it.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
