package com.zaltelio.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Builder handed to ZaltelioService.extendNotification. A tap always goes through
 * ClickReportService first: it reports the click with the id of the push that posted it, then
 * sends the PendingIntent given to setContentIntent.
 */
public class ZaltelioNotificationBuilder extends NotificationCompat.Builder {

    private final Context mServiceContext;
    private final int mRequestCode;
    private final String mMessageId;

    ZaltelioNotificationBuilder(Context context, String channelId, int requestCode, String messageId) {
        super(context, channelId);
        mServiceContext = context;
        mRequestCode = requestCode;
        mMessageId = messageId;
    }

    @Override
    public NotificationCompat.Builder setContentIntent(PendingIntent intent) {
        if (intent == null)
            return super.setContentIntent(null);
        Intent report = new Intent(mServiceContext, ClickReportService.class);
        report.putExtra("userPendingIntent", intent);
        report.putExtra("messageID", mMessageId);
        return super.setContentIntent(PendingIntent.getService(mServiceContext, mRequestCode, report, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
