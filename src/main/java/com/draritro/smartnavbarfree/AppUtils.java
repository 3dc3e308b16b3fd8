/*
 * Static helpers shared by the app's activities. isUnlocked and init read and write
 * MyApplication.prefs. The store, share, feedback, URL and restart helpers each build one Intent
 * and start it from the given activity. init counts a launch on each call and opens
 * RatingPopupActivity once the count reaches five, until "isRateclicked" is set.
 */
package com.draritro.smartnavbarfree;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.ImageView;

public class AppUtils {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Launches counted before the rating popup is offered.
     */
    private static final long LAUNCHES_BEFORE_RATING = 5;

    /**
     * Set by a purchase (MainActivity) or a promo claim (PromoClaim).
     */
    public static boolean isUnlocked() {
        return MyApplication.prefs.getBoolean("unlockRewarded", false);
    }

    /**
     * Counts this launch and, after a few launches, asks for a rating unless it was answered.
     */
    public static void init(Activity activity) {
        long launches = MyApplication.prefs.getLong("launch_count", 0L) + 1;
        // commit() writes synchronously, so the new count is already stored before the popup
        // activity can start and read preferences.
        MyApplication.prefs.edit().putLong("launch_count", launches).commit();
        // The test is >=, not ==, so every launch from the fifth on opens the popup until
        // "isRateclicked" is true. For example, a stored 4 becomes 5 and the popup opens, and 5
        // becomes 6 and it opens again.
        if (launches >= LAUNCHES_BEFORE_RATING && !MyApplication.prefs.getBoolean("isRateclicked", false)) {
            activity.startActivity(new Intent(activity, RatingPopupActivity.class));
        }
    }

    public static void openAppInStore(String packageName, Activity activity) {
        // The store page is the fixed prefix followed by the package name, the same prefix that
        // shareApp sends as its text.
        openUrl(STORE_PAGE + packageName, activity);
    }

    public static void rateApp(Activity activity) {
        // Rating opens this app's own store listing.
        openAppInStore(activity.getPackageName(), activity);
    }

    public static void shareApp(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, STORE_PAGE + activity.getPackageName());
        // createChooser makes the user pick the target app on each share, rather than using a
        // remembered default.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.txt_Sharevia)));
    }

    public static void openUrl(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The subject is the app
        // name plus " feedback".
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@draritro.example"))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback"));
    }

    /**
     * Starts the app again in a fresh task.
     */
    public static void restartApp(Activity activity) {
        // makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so the
        // current task is cleared and MainActivity becomes its only screen.
        activity.startActivity(Intent.makeRestartActivityTask(new ComponentName(activity, MainActivity.class)));
    }

    public static boolean hasNavigationBar(Resources resources) {
        // getIdentifier returns 0 when the framework has no such boolean, and the id > 0 check
        // then makes the answer false instead of a lookup of id 0.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static void setPreviewColor(ImageView preview, int color) {
        // Sets the background colour and leaves the image itself unchanged.
        preview.setBackgroundColor(color);
    }
}
