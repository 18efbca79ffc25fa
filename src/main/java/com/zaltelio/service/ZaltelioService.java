package com.zaltelio.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.RemoteMessage;
import com.zaltelio.service.data.CommandInfo;
import com.zaltelio.service.data.NotificationInfo;

/**
 * Receives the work FirebaseService enqueues: posts the pushed notification and runs the pushed
 * command. Apps extend it and declare it with the action zaltelio_action_notification_received
 * and the BIND_JOB_SERVICE permission.
 */
public abstract class ZaltelioService extends JobIntentService {

    private static final String CHANNEL_ID = "zaltelio";
    private static final String CHANNEL_NAME = "Notifications";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The extras hold this library's Parcelables, which the default class loader cannot find.
        intent.setExtrasClassLoader(getClassLoader());
        NotificationInfo notification = intent.getParcelableExtra(FirebaseService.KEY_NOTIFICATION);
        RemoteMessage message = intent.getParcelableExtra("remoteMessage");
        if (notification != null)
            showNotification(notification, message != null ? message.getMessageId() : null);
        CommandInfo command = intent.getParcelableExtra(FirebaseService.KEY_COMMAND);
        if (command != null && handleCommand(command))
            runCommand(command);
    }

    /**
     * Called before the notification is posted. Does nothing by default.
     */
    protected void extendNotification(ZaltelioNotificationBuilder notificationBuilder, NotificationInfo notification) {
    }

    /**
     * Returns true to run the command: type 1 opens the url, type 2 shows the dialog. Runs none by
     * default.
     */
    protected boolean handleCommand(CommandInfo command) {
        return false;
    }

    private void showNotification(NotificationInfo notification, String messageId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
        ZaltelioNotificationBuilder builder = new ZaltelioNotificationBuilder(this, CHANNEL_ID, notification.getId(), messageId);
        builder.setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setSmallIcon(R.drawable.ic_notification_small_24dp)
                .setAutoCancel(true);
        // Default tap: the open command, or the app's launcher screen. The subclass may replace it.
        Intent open = notification.getOpenCommand() != null ? getCommandIntent(notification.getOpenCommand()) : null;
        if (open == null)
            open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null)
            builder.setContentIntent(PendingIntent.getActivity(this, notification.getId(), open, PendingIntent.FLAG_UPDATE_CURRENT));
        extendNotification(builder, notification);
        manager.notify(notification.getId(), builder.build());
    }

    private void runCommand(CommandInfo command) {
        Intent intent = getCommandIntent(command);
        if (intent == null)
            return;
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Helper.log("no activity for command: " + command.getType());
        }
    }

    private Intent getCommandIntent(CommandInfo command) {
        switch (command.getType()) {
            case CommandInfo.TYPE_OPEN_URL:
                String url = command.getArguments().get(CommandInfo.KEY_URL);
                if (url == null)
                    return null;
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            case CommandInfo.TYPE_SHOW_DIALOG:
                return new Intent(this, CommandDialogActivity.class)
                        .putExtra(FirebaseService.KEY_COMMAND, command)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            default:
                return null;
        }
    }
}
