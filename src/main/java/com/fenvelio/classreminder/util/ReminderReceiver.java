/*
 * Turns a fired reminder alarm into a high-priority notification that clears when tapped. The
 * title and text are read from the intent's extras. The notification id is the reminder id, so a
 * second firing for the same reminder replaces its earlier notification instead of adding another.
 */
package com.fenvelio.classreminder.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenvelio.classreminder.R;

/**
 * Receives the alarms that ReminderUtils sets and posts one notification per reminder.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26) on; creating a channel again with an
        // existing id is allowed and keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra(ReminderUtils.EXTRA_NOTIFICATION_TITLE))
                .setContentText(intent.getStringExtra(ReminderUtils.EXTRA_NOTIFICATION_CONTENT))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // A missing id extra gives 0, so all such alarms share notification id 0.
        long reminderId = intent.getLongExtra(ReminderUtils.EXTRA_REMINDER_ID, 0);
        notificationManager.notify((int) reminderId, builder.build());
    }
}
