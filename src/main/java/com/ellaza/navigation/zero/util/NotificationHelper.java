/*
 * Builds and posts one ongoing, silent notification under a fixed ID, and can cancel it again.
 * buildNotification wraps the given Intent in an activity PendingIntent and creates a quiet
 * channel on Android O and later. It then posts the notification and returns it, and
 * cancelNotification clears the same ID. Because the ID is fixed, each new call replaces the
 * notification already shown instead of adding a second one.
 */
package com.ellaza.navigation.zero.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    /**
     * 通知ID
     */
    private static final int NOTIFICATION_ID = 12306;
    /**渠道ID*/
    private static final String NOTIFICATION_CHANNEL_ID = "naviCore_notification_id";
    /**渠道名称*/
    private static final String NOTIFICATION_CHANNEL_NAME = "naviCore_notification_name";

    /**
     * 构造通知
     *
     * @param smallIcon        小图标
     * @param largeIconRes     大图标
     * @param pendingIntent    导航界面
     * @param contentText      内容
     * @param contentTitle     标题
     * @param notificationText ticker文字
     */
    public static Notification buildNotification(Context context, int smallIcon, int largeIconRes,
                                                 Intent pendingIntent, String contentText, String contentTitle, String notificationText) {
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
        // replaces its extras with those of the new Intent. FLAG_IMMUTABLE is added only from API
        // 23, where it exists.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        final NotificationManager manager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);

        // Without a NotificationManager nothing is posted and null is returned, so callers must
        // check the result.
        if (manager == null) {
            return null;
        }
        // Channels exist from API 26. Creating a channel whose ID already exists does not
        // duplicate it, so this can run on every call. Sound, lights and vibration are turned off
        // on the channel because from O on the channel's settings govern the alert, not the
        // builder's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            manager.createNotificationChannel(channel);
        }
        // Priority applies only below O. From O on, the channel's IMPORTANCE_DEFAULT decides how
        // the notification is shown.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);//紧急通知
        // Auto-cancel off and ongoing on keep the notification until cancelNotification removes
        // it. The large icon is decoded from the resource ID on each call.
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent)
                .setAutoCancel(false)
                .setSound(null)
                .setOngoing(true);
        if (!TextUtils.isEmpty(notificationText)) {
            builder.setTicker(notificationText);
        }

        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * 停止通知
     */
    public static void cancelNotification(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

}
