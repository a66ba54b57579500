/*
 * Receives a broadcast carrying id, title, text and payload extras and posts one notification from
 * them. A payload starting with "http" makes a tap open that URL; any other payload, null
 * included, reopens the app's launch activity with the payload in a "push_content" extra. On
 * Android O and later the channel is created on every receive, before posting; creating an
 * existing channel leaves the user's settings for it unchanged.
 */
package com.telvevio.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Turns an alarm of NotifyUtils into its notification.
 */
public class NotifyReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "notify_id";
    static final String EXTRA_TITLE = "notify_title";
    static final String EXTRA_TEXT = "notify_text";
    static final String EXTRA_PAYLOAD = "notify_payload";
    private static final String CHANNEL_ID = "telvevio_notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0; the id serves both as notification id and as PendingIntent request code,
        // so two posts with the same id replace each other's notification and tap intent.
        int notifyId = intent.getIntExtra(EXTRA_ID, 0);
        String payload = intent.getStringExtra(EXTRA_PAYLOAD);
        Intent open;
        // The prefix check matches both http and https URLs.
        if (payload != null && payload.startsWith("http")) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(payload));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            open.putExtra("push_content", payload);
        }
        // Needed because the activity is started from a receiver context, outside any task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // 0 means the app declares no icon, and the system info icon stands in.
        int icon = context.getApplicationInfo().icon;
        // Auto-cancel dismisses on tap; FLAG_UPDATE_CURRENT puts this payload's extras into an
        // existing intent with the same request code.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notifyId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(notifyId, builder.build());
    }
}
