/*
 * Keeps the app in the foreground with a notification while navigating. A start intent with extras
 * builds a notification that opens MainActivity, promotes the service with it and sets the static
 * running flag. A null intent drops the foreground state instead. Destroying the service removes
 * the notification and clears the flag.
 */
package com.ellaza.navigation.zero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.util.NotificationHelper;

public class NaviForegroundService extends Service {
    public static boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int smallIconRes = intent.getIntExtra("smallIconRes", R.drawable.start_navi_icon);
            int largeIconRes = intent.getIntExtra("largeIconRes",
                    R.drawable.ic_launcher);
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            String tickerMessage = intent.getStringExtra("tickerMessage");
            // Missing icon extras fall back to the default drawables. The notification id is
            // fixed, so each later start with extras replaces the same notification.
            startForeground(12306, NotificationHelper.buildNotification(this,smallIconRes,largeIconRes,new Intent(this,MainActivity.class),message,title,tickerMessage));
            running = true;
        } else {
            stopForeground(true);
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        running = false;
    }
}
