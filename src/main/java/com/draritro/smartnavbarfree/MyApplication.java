/*
 * Sets up app-wide state when the process starts: the static context and default preferences used
 * across activities, the notification channel and the ads SDK. These statics stay null until this
 * onCreate runs.
 */
package com.draritro.smartnavbarfree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {

    public static SharedPreferences prefs;
    public static Context appContext;
    /**
     * Assigned by MainActivity.onCreate and null before that.
     */
    public static MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        NotificationHelper.createChannel();

        MobileAds.initialize(this);
    }



}
