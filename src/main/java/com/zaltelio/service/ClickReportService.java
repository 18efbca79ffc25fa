/*
 * Handles a notification click: reports a click action for the messageID extra, then fires the
 * userPendingIntent extra if present, and stops itself once the report request completes or fails.
 */
package com.zaltelio.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class ClickReportService extends Service implements Stoppable {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Helper.assertNotNull(Zaltelio.getInstance());
        // A null intent, as on a service restart, reports with a null message ID.
        Helper.reportAction(this, "click", intent == null ? null : intent.getStringExtra("messageID"), this);
        PendingIntent pendingIntent = intent == null ? null : intent.getParcelableExtra("userPendingIntent");
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void stop() {
        stopSelf();
    }
}
