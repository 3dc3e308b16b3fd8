/*
 * Base for the Robolectric tests. Before each test it takes the application and resets static
 * billing state and the stored interstitial ad, because static fields can keep values from an
 * earlier test in the same process. The helpers grant both permissions, launch MainActivity, and
 * find fragments, dialogs, started intents and the tour spotlight. Most lookups call idle() first,
 * so posted work such as fragment transactions and dialog shows has run before the test reads the
 * screen.
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** What every test shares: a fresh app, and the user's ways in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        // Without this reset, a purchase or an open sale left by one test would change what the
        // next test sees.
        BillingClient.owned.clear();
        BillingClient.selling = false;
        MainActivity.interstitialAd = null;
    }

    protected static SharedPreferences prefs() {
        return MyApplication.prefs;
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** As a purchase or claim leaves it; a launch asks billing again (see MainActivity.restorePurchases). */
    protected static void unlock() {
        // commit() returns only after the write, so the next line of a test already reads the
        // unlocked flag.
        prefs().edit().putBoolean("unlockRewarded", true).commit();
    }

    /** Launches the app with both permissions held. */
    protected MainActivity startMain() {
        // Permissions are granted before the activity is built, so its first checks during setup()
        // already see them.
        grantPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void idle() {
        // Runs every task due at the current clock on the main looper; delayed tasks wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(Activity activity) {
        idle();
        // Returns whatever fragment occupies the content frame once pending transactions have run.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The attached page or screen of this type (the home pager keeps its pages beside each other). */
    protected static <T extends Fragment> T page(Activity activity, Class<T> type) {
        idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // A fragment can sit in the manager with no view, or with a view off the window. Only
            // the first fragment whose view is attached counts.
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.getView().isAttachedToWindow()) {
                return type.cast(fragment);
            }
        }
        // Failing with the type's name shows which screen was expected.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    protected static void click(Fragment fragment, int id) {
        // idle() afterwards lets handlers that the click posted take effect before the test checks
        // anything.
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    /** A user's drag of the bar to this progress. */
    protected static void drag(SeekBar.OnSeekBarChangeListener page, SeekBar bar, int progress) {
        // The listener is called in the order of a real drag with fromUser true. The bar's own
        // progress is not moved, so bar.getProgress() keeps its old value.
        page.onStartTrackingTouch(bar);
        page.onProgressChanged(bar, progress, true);
        page.onStopTrackingTouch(bar);
    }

    /** The action-bar switch that turns the overlay on and off. */
    protected static SwitchCompat onOffSwitch(MainActivity main) {
        idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The switch is the action view of the toggleservice menu item, not a view in the layout.
        return (SwitchCompat) toolbar.getMenu().findItem(R.id.toggleservice).getActionView();
    }

    protected static Dialog latestDialog() {
        idle();
        // ShadowDialog gives the most recently created dialog even if it was dismissed, which is
        // why callers check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** The unlock dialog is the one holding the unlock link. */
    protected static void assertUnlockDialogShown() {
        Dialog dialog = latestDialog();
        assertEquals(true, dialog.isShowing());
        // A visible txtUnlock tells the unlock dialog apart from other dialogs.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtUnlock).getVisibility());
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes and returns the next recorded intent, so repeated calls walk through
        // the activities in the order they started.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStorePage(String packageName, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected data string is the same store-page prefix that AppUtils uses, followed by
        // the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + packageName, intent.getDataString());
    }

    /** The tour step on screen, or null. */
    protected static SpotlightView spotlight(Activity activity) {
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are checked, because the spotlight is added
        // there.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpotlightView) {
                return (SpotlightView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
