/*
 * Registers the app's notification channel on Android 8.0 and later, and hands out a
 * NotificationManager taken from the application context and cached for reuse. createChannel
 * reaches the manager through the same getter, so neither call needs separate setup, provided
 * MyApplication.appContext is already set.
 */
package com.draritro.smartnavbarfree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {

    /**
     * Static and shared by every caller; filled on first use and then reused for the life of the
     * process.
     */
    private static NotificationManager notificationManager;

    protected NotificationHelper(){
        super(null);
    }

    public static void createChannel() {
        // Notification channels exist only from API 26, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel
                    = new NotificationChannel("com.draritro.smartnavbarfree.notification", "SMART NAVBAR CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);

            // Lights, vibration and sound are all switched off so notifications on this channel
            // arrive quietly, while still showing in full on the lock screen.
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);

            // Creating a channel whose id already exists does not add a second one, so calling
            // this more than once is allowed.
            NotificationHelper.getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    public static NotificationManager getNotificationManager(){
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }
}
