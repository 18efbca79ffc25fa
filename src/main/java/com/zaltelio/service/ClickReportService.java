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
        Helper.reportAction(this, "click", this);
        PendingIntent pendingIntent = intent.getParcelableExtra("userPendingIntent");
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void stop() {
        stopSelf();
    }
}
