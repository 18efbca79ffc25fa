/*
 * Receives push messages, stores the latest message ID in a static field that Helper.reportAction
 * uses by default, and decodes the notification and command JSON entries of the data payload.
 * Messages carrying neither are dropped. Otherwise the message is forwarded through
 * JobIntentService to the app's own service for the notification-received action, provided that
 * service is declared with the BIND_JOB_SERVICE permission.
 */
package com.zaltelio.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltelio.service.data.CommandInfo;
import com.zaltelio.service.data.NotificationInfo;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FirebaseService extends FirebaseMessagingService {

    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_COMMAND = "command";
    private Gson mGson;
    private static final int NOTIFICATION_JOB_ID = 10001;
    private static final String PERMISSION_BIND_JOB_SERVICE = "android.permission.BIND_JOB_SERVICE";
    /**
     * Volatile because it is written on the messaging thread and read elsewhere, such as by
     * Helper; only the most recent message is kept.
     */
    public static volatile String messageID;

    @Override
    public void onCreate() {
        super.onCreate();
        mGson = new Gson();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        messageID = remoteMessage.getMessageId();
        dispatchMessage(remoteMessage);
    }

    private void dispatchMessage(RemoteMessage message) {
        Map<String, String> extra = message.getData();
        if (extra != null) {
            Type notificationType = new TypeToken<NotificationInfo>() {
            }.getType();
            // Gson returns null for a missing entry, so either object may be null.
            NotificationInfo notificationInfo = mGson.fromJson(extra.get(KEY_NOTIFICATION), notificationType);
            Type commandType = new TypeToken<CommandInfo>() {
            }.getType();
            CommandInfo commandInfo = mGson.fromJson(extra.get(KEY_COMMAND), commandType);
            if (notificationInfo == null && commandInfo == null)
                return;
            Intent intent = new Intent();
            intent.setAction(getString(R.string.zaltelio_action_notification_received));
            intent.setPackage(getApplication().getPackageName());
            intent.putExtra("remoteMessage", message);
            // The first query only checks that some service handles the action. The second takes
            // the first match, whose class is loaded by name; unless it carries the required
            // permission and the class loads, nothing is sent.
            if (getPackageManager().queryIntentServices(intent, PackageManager.MATCH_ALL).size() > 0) {
                if (notificationInfo != null)
                    intent.putExtra(KEY_NOTIFICATION, notificationInfo);
                if (commandInfo != null)
                    intent.putExtra(KEY_COMMAND, commandInfo);
                List<ResolveInfo> list = getPackageManager().queryIntentServices(intent, 0);
                if (list.size() > 0) {
                    ResolveInfo resolveInfo = list.get(0);
                    if (resolveInfo != null && resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.permission != null && resolveInfo.serviceInfo.permission.equals(PERMISSION_BIND_JOB_SERVICE))
                        try {
                            JobIntentService.enqueueWork(FirebaseService.this, Class.forName(resolveInfo.serviceInfo.name), NOTIFICATION_JOB_ID, intent);
                        } catch (ClassNotFoundException ignored) {
                        }
                }
            }
        }
    }

}
