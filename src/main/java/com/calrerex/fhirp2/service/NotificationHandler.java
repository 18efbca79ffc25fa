/*
 * Customises notifications raised by the superclass and accepts every command it receives. Before
 * a notification is shown, extendNotification reads its open command and, unless that command
 * opens a URL, sets the tap action to launch SplashActivity.
 */
package com.calrerex.fhirp2.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.calrerex.fhirp2.SplashActivity;
import com.zaltelio.service.ZaltelioNotificationBuilder;
import com.zaltelio.service.ZaltelioService;
import com.zaltelio.service.data.CommandInfo;
import com.zaltelio.service.data.NotificationInfo;

public class NotificationHandler extends ZaltelioService {

    @Override
    protected void extendNotification(ZaltelioNotificationBuilder notificationBuilder, NotificationInfo notification) {
        CommandInfo onClickCmd = notification.getOpenCommand();
        // Command type 1 brings its own click action; everything else opens the splash screen
        if (onClickCmd.getType() != CommandInfo.TYPE_OPEN_URL){
            // Request code 132 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so each new
            // notification updates the same intent rather than adding another.
            PendingIntent pIntent = PendingIntent.getActivity(this, 132, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pIntent);
        }
    }

    @Override
    protected boolean handleCommand(CommandInfo command) {
        // Returns true for every command without looking at it.
        return true;
    }
}
