package com.telvevio.base.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Local notifications at a set time, once or repeating: an alarm that NotifyReceiver turns into
 * the notification.
 */
public class NotifyUtils {

    /**
     * Posts notification notifyId at triggerAtMillis (wall clock), again every intervalMillis when
     * repeated; a tap opens payload when it is a web address, else the game with it as extra
     * "push_content". Setting an id again replaces its alarm.
     */
    public static void setNotify(Context context, boolean repeated, int notifyId, String title, String text,
                                 long triggerAtMillis, long intervalMillis, String payload) {
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.putExtra(NotifyReceiver.EXTRA_ID, notifyId);
        intent.putExtra(NotifyReceiver.EXTRA_TITLE, title);
        intent.putExtra(NotifyReceiver.EXTRA_TEXT, text);
        intent.putExtra(NotifyReceiver.EXTRA_PAYLOAD, payload);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (repeated && intervalMillis > 0) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, pendingIntent(context, notifyId, intent));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(context, notifyId, intent));
        }
    }

    /** Cancels the alarm of notifyId and removes its notification. */
    public static void cancelNotify(Context context, int notifyId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, notifyId, new Intent(context, NotifyReceiver.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    private static PendingIntent pendingIntent(Context context, int notifyId, Intent intent) {
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
