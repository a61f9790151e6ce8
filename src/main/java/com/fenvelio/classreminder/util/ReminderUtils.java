package com.fenvelio.classreminder.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;

import com.fenvelio.classreminder.R;

public class ReminderUtils {

    // Used to pass the data to Notification
    public static final String EXTRA_IS_REPEATED = "IS_REPEATED";
    public static final String EXTRA_NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String EXTRA_NOTIFICATION_CONTENT = "NOTIFICATION_CONTENT";
    public static final String EXTRA_REMINDER_TITLE = "EVENT_TITLE";
    public static final String EXTRA_REMINDER_DATE = "EVENT_DATE";
    public static final String EXTRA_REMINDER_ID = "EVENT_ID";

    public static void buildNormalReminder(Context context, long reminderDateMillis,
                                           String title, int reminderPref, int interval,
                                           long reminderId) {

        long reminderTimeMillis;
        String alarmTime;

        // Codes 1 to 5 select the unit, and any other value fires at the event time. The interval
        // also picks the plural form of the label.
        switch (reminderPref) {
            case 1:
                alarmTime = context.getString(R.string.remind_unit_now);
                reminderTimeMillis = reminderDateMillis;
                break;
            case 2:
                alarmTime = context.getResources().getQuantityString(R.plurals.remind_unit_minute,
                        interval, interval);
                // DateUtils' long constants keep the product from overflowing int. For example, 90
                // minutes moves the alarm 5,400,000 ms before the event.
                reminderTimeMillis = reminderDateMillis - interval * DateUtils.MINUTE_IN_MILLIS;
                break;
            case 3:
                alarmTime = context.getResources().getQuantityString(R.plurals.remind_unit_hour,
                        interval, interval);
                reminderTimeMillis = reminderDateMillis - interval * DateUtils.HOUR_IN_MILLIS;
                break;
            case 4:
                alarmTime = context.getResources().getQuantityString(R.plurals.remind_unit_day,
                        interval, interval);
                reminderTimeMillis = reminderDateMillis - interval * DateUtils.DAY_IN_MILLIS;
                break;
            case 5:
                alarmTime = context.getResources().getQuantityString(R.plurals.remind_unit_week,
                        interval, interval);
                reminderTimeMillis = reminderDateMillis - interval * DateUtils.WEEK_IN_MILLIS;
                break;
            default:
                alarmTime = context.getString(R.string.remind_unit_now);
                reminderTimeMillis = reminderDateMillis;
        }

        createAlarmManager(context, reminderDateMillis, title, reminderId, reminderTimeMillis,
                alarmTime, false);

    }

    // Common create Alarm method.
    private static void createAlarmManager(Context context, long reminderDateMillis, String title,
                                           long reminderId, long reminderTimeMillis,
                                           String alarmTime, boolean isRepeated) {

        // Get the ComponentName of the BroadCastReceiver.
        ComponentName componentName = new ComponentName(context, ReminderReceiver.class);

        // Create an intent to pass the data.
        Intent intent = new Intent();
        // The request code is always 0 and extras are ignored when PendingIntents are matched, so
        // this data URI is what keeps one alarm per reminder id. Scheduling the same id again
        // replaces its earlier alarm because of FLAG_CANCEL_CURRENT.
        intent.setData(Uri.parse(String.valueOf(reminderId)));
        intent.setComponent(componentName);
        intent.putExtra(EXTRA_IS_REPEATED, isRepeated);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(ReminderUtils.EXTRA_NOTIFICATION_CONTENT,
                alarmTime + ": " + DateTimeUtils.longToString(reminderDateMillis, 2));
        intent.putExtra(EXTRA_REMINDER_ID, reminderId);
        // buildNormalReminder always passes false, so only other callers add these extras.
        if (isRepeated) {
            intent.putExtra(EXTRA_REMINDER_TITLE, title);
            intent.putExtra(EXTRA_REMINDER_DATE, reminderDateMillis);
            intent.putExtra(EXTRA_REMINDER_ID, reminderId);
        }

        // Create a pending intent to pass to the alarmManager.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Create an Alarm Manager to trigger at reminderTimeMillis
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle exists only from API 23 and still fires during Doze. Older
        // versions fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    reminderTimeMillis, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminderTimeMillis, pendingIntent);
        }

    }


    public static void cancelReminder(Context context, String uri) {

        // Get the ComponentName of the BroadCastReceiver.
        ComponentName componentName = new ComponentName(context, ReminderReceiver.class);

        // Create an intent to pass the data.
        Intent intent = new Intent();
        // The uri must be String.valueOf(reminderId) as used when scheduling, and the component
        // must match, or no alarm is found.
        intent.setData(Uri.parse(uri));
        intent.setComponent(componentName);

        // Look up the existing pending intent without creating a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_NO_CREATE);

        // FLAG_NO_CREATE yields null when no matching alarm exists, so cancelling an unknown
        // reminder does nothing.
        if (pendingIntent != null) {
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

    }


    /**
     * Get the interval from an encoded single reminder value.
     *
     * @param singleReminderInterval encoded reminder (interval * 10 + remindType)
     * @return the interval of reminder, or -1 if there is none
     */
    public static int getSingleRemindInterval(int singleReminderInterval) {
        // Values below 10, including -1, carry no interval. For example, 53 gives 5.
        if (singleReminderInterval < 10) {
            return -1;
        } else {
            return singleReminderInterval / 10;
        }
    }

    /**
     * Get the reminder type from the singleReminderInterval
     *
     * @param singleReminderInterval encoded reminder (interval * 10 + remindType)
     * @return Reminder type
     */
    public static int getRemindType(int singleReminderInterval) {
        // For -1, Java's remainder gives -1, so "no reminder" keeps its meaning.
        return (singleReminderInterval % 10);
    }

    /**
     * Encode the reminder type and interval into a single int.
     *
     * @param remindType   The type of reminder
     * @param timeInterval The interval of reminder
     * @return reminder integer, or -1 if remindType is -1
     */
    public static int buildReminder(int remindType, int timeInterval) {

        if (remindType == -1) {
            return -1;
        } else {
            // The type must stay within 0 to 9 to decode back out. For example, type 3 with
            // interval 5 gives 53.
            return (remindType + (timeInterval * 10));
        }
    }

}
