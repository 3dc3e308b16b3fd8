/*
 * Exercises the main activity from first launch. Without permissions it shows the permission gate,
 * whose two rows lead to the system overlay settings and, after an explanation dialog, to the
 * storage permission request; once storage is granted the gate gives way to the home pager and the
 * overlay service starts. Later tests begin past the gate through startMain and check the
 * four-page pager and the drawer items, the on/off switch that stores isAppOn and starts or stops
 * the service, and the nine-step guided tour that walks the pages before returning home.
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.draritro.smartnavbarfree.fragments.AnimationFragment;
import com.draritro.smartnavbarfree.fragments.BatteryFragment;
import com.draritro.smartnavbarfree.fragments.HomeFragment;
import com.draritro.smartnavbarfree.fragments.PermissionFragment;
import com.draritro.smartnavbarfree.fragments.SettingsFragment;
import com.draritro.smartnavbarfree.fragments.SlideshowFragment;
import com.draritro.smartnavbarfree.fragments.TextStyleFragment;
import com.google.android.material.navigation.NavigationView;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

/** Jobs 1 to 3 and 13: the permission gate, the home pager and drawer, the on/off switch, the tour. */
public class StartTest extends AppTest {

    @Test
    public void permissionGateAsksForBothThenOpensHomeAndStartsTheService() {
        // Built directly rather than through startMain, so no permission is granted and the gate
        // is the shown fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionFragment gate = (PermissionFragment) shown(main);

        click(gate, R.id.viewSystemOverlay);
        // The overlay row starts the system overlay settings for this package, expecting a result.
        Intent overlaySettings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.getAction());
        assertEquals("package:" + app.getPackageName(), overlaySettings.getDataString());

        // Android wants an explanation first: its OK asks for the permission.
        click(gate, R.id.viewAccessibility);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The permission request shows up as a started intent with the platform's request action
        // and the single storage permission; the gate stays until an answer arrives.
        Intent request = nextStarted(main);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertTrue(shown(main) instanceof PermissionFragment);

        // The permission is granted in the shadow, then the answer is delivered by calling the
        // callback directly; the gate then opens home and starts the service.
        grantPermissions();
        gate.onRequestPermissionsResult(1234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(SmartNavBarServiceNew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deniedStorageKeepsTheGateAndSaysWhy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionFragment gate = (PermissionFragment) shown(main);
        // A denied answer keeps the gate, shows a dialog and leaves the accessibility switch
        // unchecked.
        gate.onRequestPermissionsResult(1234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shown(main) instanceof PermissionFragment);
        assertTrue(latestDialog().isShowing());
        assertFalse(((SwitchCompat) gate.getView().findViewById(R.id.chkAccessibility)).isChecked());
    }

    @Test
    public void homePagerHasFourPagesAndTheDrawerOpensEach() {
        MainActivity main = startMain();
        HomeFragment home = (HomeFragment) shown(main);
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // The pager holds four pages, starts on the first and shows one indicator dot per page;
        // the photo page already exists at launch.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, ((CircleIndicator) home.getView().findViewById(R.id.indicator)).getChildCount());
        assertNotNull(page(main, SlideshowFragment.class));

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Parallel arrays: each drawer item must show the pager at the paired index, text at 1,
        // battery at 2, animation at 3 and slideshow at 0, with the matching page fragment
        // present.
        int[] items = {R.id.nav_text, R.id.nav_battery, R.id.nav_anim, R.id.nav_slideshow};
        int[] indexes = {1, 2, 3, 0};
        Class<?>[] pages = {TextStyleFragment.class, BatteryFragment.class, AnimationFragment.class, SlideshowFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            ViewPager shownPager = shown(main).getView().findViewById(R.id.viewpager);
            assertEquals(indexes[i], shownPager.getCurrentItem());
            // asSubclass lets the Class<?> entries pass where page expects a framework Fragment
            // subclass, and throws if an entry is not one.
            assertNotNull(page(main, pages[i].asSubclass(android.app.Fragment.class)));
        }

        // Settings and help replace the pager with a fragment of their own.
        drawer.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertTrue(shown(main) instanceof SettingsFragment);
        drawer.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertTrue(shown(main) instanceof SlideshowFragment);

        // Rate and share start outward intents; the shared text must end with the store query for
        // this package, while unlock only shows the dialog.
        drawer.getMenu().performIdentifierAction(R.id.nav_rateus, 0);
        assertStorePage(app.getPackageName(), nextStarted(main));
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        drawer.getMenu().performIdentifierAction(R.id.nav_unlock, 0);
        assertUnlockDialogShown();

        // The join view sits in the activity, not in a fragment, and opens a fixed web page.
        main.findViewById(R.id.viewJoinGPlus).performClick();
        Intent join = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://social.example/page/posts/", join.getDataString());
    }

    @Test
    public void unlockedDrawerHidesUnlock() {
        // Unlocking before launch hides the drawer's unlock item.
        unlock();
        MainActivity main = startMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_unlock).isVisible());
    }

    @Test
    public void overlaySwitchStoresAndStartsOrStopsTheService() {
        MainActivity main = startMain();
        SwitchCompat onOff = onOffSwitch(main);
        assertTrue(onOff.isChecked());
        // Drains the services started during launch so the later check sees only the one the
        // switch starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the launch started
        }

        // Turning the switch off stores false and stops the service; turning it on again stores
        // true and starts it.
        onOff.performClick();
        assertFalse(prefs().getBoolean("isAppOn", true));
        assertEquals(SmartNavBarServiceNew.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        onOff.performClick();
        assertTrue(prefs().getBoolean("isAppOn", false));
        assertTrue(onOff.isChecked());
        assertEquals(SmartNavBarServiceNew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void overlaySwitchStaysOffWithoutPermission() {
        // Storage is granted but overlay drawing refused: the switch starts off and stays off
        // after a click, isAppOn is never written and no service starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat onOff = onOffSwitch(main);
        assertFalse(onOff.isChecked());

        onOff.performClick();
        assertFalse(onOff.isChecked());
        assertFalse(prefs().contains("isAppOn"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void guidedTourStepsThroughEveryPageToHome() {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        // Nine steps, each heading a string resource looked up by name, paired with the screen
        // expected under it: three photo, two text, two battery and two animation steps.
        String[] headings = {"intro_1_title", "intro_2_title", "intro_3_title", "intro_4_title", "intro_5_title",
                "intro_6_title", "intro_7_title", "intro_8_title", "intro_9_title"};
        Class<?>[] screens = {SlideshowFragment.class, SlideshowFragment.class, SlideshowFragment.class,
                TextStyleFragment.class, TextStyleFragment.class, BatteryFragment.class, BatteryFragment.class,
                AnimationFragment.class, AnimationFragment.class};
        for (int step = 0; step < headings.length; step++) {
            assertTrue(screens[step].isInstance(shown(main)));
            View spotlight = spotlight(main);
            // getIdentifier resolves the name at runtime and returns 0 when it is missing;
            // getString then throws, failing that step.
            String heading = app.getString(app.getResources().getIdentifier(headings[step], "string", app.getPackageName()));
            assertTrue("step " + (step + 1), org.robolectric.shadows.ShadowView.innerText(spotlight).contains(heading));
            // Clicking the spotlight advances the tour; after the ninth click no spotlight remains
            // and home is shown.
            spotlight.performClick();
        }
        assertNull(spotlight(main));
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
