/*
 * Small stand-in written for this project for FirebaseMessaging of firebase-messaging 22.0.0; the rest
 * of that library (FirebaseMessagingService, RemoteMessage ...) is used as served. The library's token
 * and topic calls go through Google Play services to Google's servers, which a Robolectric host has
 * neither of (there the library's topic tasks never complete). Just the members the push client calls:
 * - getInstance() needs the default FirebaseApp, as the library's does (IllegalStateException).
 * - getToken() fails with IOException("SERVICE_NOT_AVAILABLE"), as the library's does when Google's
 *   servers can't be reached.
 * - subscribeToTopic and unsubscribeFromTopic keep this device's topics in the app's preferences and
 *   complete at once; standInSubscriptions() gives them to test code.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging.standin";
    private static final String KEY_TOPICS = "topics";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = standInSubscriptions(context);
        topics.add(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).apply();
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Set<String> topics = standInSubscriptions(context);
        topics.remove(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).apply();
        return Tasks.forResult(null);
    }

    /** For test code: the topics this device is subscribed to. */
    public static Set<String> standInSubscriptions(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
