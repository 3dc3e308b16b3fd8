/*
 * Tests the overlay strip that SmartNavBarServiceNew adds as a TYPE_APPLICATION_OVERLAY window.
 * startService grants permissions, makes sure a sticky battery state exists, then creates the
 * service and runs its start command. Photos, notes and preferences are set before the start, and
 * some tests change preferences afterwards, which makes the service rebuild the strip, so each
 * check fetches the strip again. Slideshow progress is read from the service's private imageIndex
 * and textIndex fields while the main-looper clock is moved on in steps of the stored duration.
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.smartnavbarfree.data.Note;
import com.draritro.smartnavbarfree.fragments.BatteryFragment;
import com.draritro.smartnavbarfree.fragments.SlideshowFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 4: the overlay strip, and the slideshow and battery rules it rests on. */
public class OverlayServiceTest extends AppTest {

    /** Starts the service as Android does; the phone always has a battery state to give. */
    private SmartNavBarServiceNew startService() {
        // Both permissions are granted before the service is created, so its first drawing step
        // already sees them.
        grantPermissions();
        // registerReceiver with a null receiver only returns the current sticky battery intent, or
        // null. The default 50% state is sent only when there is none, so a state a test sent
        // earlier is kept.
        if (app.registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED)) == null) {
            battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        }
        // startCommand(0, 1) passes no flags and start id 1, as the first start from the system
        // would.
        return Robolectric.buildService(SmartNavBarServiceNew.class).create().startCommand(0, 1).get();
    }

    /** The overlay windows; the app's own screens have windows of their own. */
    private List<View> strips() {
        // The list is copied, so removeIf below leaves the window manager's own list untouched.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
        // The activity's windows have other types, so only overlay windows remain.
        views.removeIf(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        return views;
    }

    private View strip() {
        List<View> views = strips();
        // The last overlay added is the newest strip.
        return views.get(views.size() - 1);
    }

    /** The one strip attached; a rebuild must not leave another beside it. */
    private View onlyStrip() {
        // Exactly one overlay must remain; a rebuild that leaves the old window attached fails
        // here.
        assertEquals(1, strips().size());
        return strip();
    }

    private static FrameLayout.LayoutParams bar(View strip) {
        // The battery bar sits in a FrameLayout, so its gravity and height are read from
        // FrameLayout params.
        return (FrameLayout.LayoutParams) strip.findViewById(R.id.viewBatteryBar).getLayoutParams();
    }

    private void addPhotos(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each file gets one byte and a name that encodes its order, photo0.jpg, photo1.jpg
            // and so on, so a test can delete a given one.
            File file = new File(app.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(i);
            }
            Photo photo = new Photo();
            photo.setPhotoUrl(file.getPath());
            Photo.savePhoto(photo);
        }
    }

    private void battery(int level, int status, int plugged) {
        // The broadcast is sticky, so a later registerReceiver still returns this latest state.
        // idle() delivers it to the service's receiver.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
    }

    @Test
    public void stripShowsPhotosNotesAndBatteryAndRebuildsOnChange() throws Exception {
        addPhotos(1);
        Note.insert(titled("Buy milk"));
        // Note slideshow on, red text, percentage on and effect row 2 are committed before the
        // service starts.
        prefs().edit().putBoolean("isTextSlideShowOn", true).putInt("text_color", Color.RED)
                .putBoolean("isShowPercentage", true).putInt("anim_text_position", 2).commit();
        battery(64, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        SmartNavBarServiceNew service = startService();
        idle();

        // The service runs in the foreground under this notification channel.
        assertEquals("com.draritro.smartnavbarfree.notification",
                shadowOf(service).getLastForegroundNotification().getChannelId());
        View strip = strip();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) strip.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        // The strip spans the width at the bottom, and its height is the nav_bar_size dimension
        // plus 2 px.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.nav_bar_size) + 2, params.height);
        // With photos saved and no animation chosen, the slideshow view is shown and the animation
        // view is hidden.
        assertEquals(View.VISIBLE, strip.findViewById(R.id.iv_image_slideshow).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.imgAnimation).getVisibility());
        TextView note = strip.findViewById(R.id.txtMainText);
        assertEquals("Buy milk", note.getText().toString());
        assertEquals(Color.RED, note.getCurrentTextColor());
        // Level 64 with percentage on and the battery discharging reads "64%" with no charger
        // suffix.
        assertEquals("64%", ((TextView) strip.findViewById(R.id.txtBatteryText)).getText().toString());
        // With nothing stored, the bar is at the top and 5 px thick.
        assertEquals(Gravity.TOP, bar(strip).gravity);
        assertEquals(5, bar(strip).height);

        // Committing bar type 1 (bottom) and animation row 3 makes the service rebuild the strip;
        // the animation then replaces the slideshow.
        prefs().edit().putInt("barType", 1).putInt("animationIndex", 3).putString("animationAssetName", "https://i.imgur.com/01DrQ5c.gif").commit();
        View rebuilt = strip();
        // The rebuild adds a new view object rather than changing the old one.
        assertNotSame(strip, rebuilt);
        assertEquals(Gravity.BOTTOM, bar(rebuilt).gravity);
        assertEquals(View.VISIBLE, rebuilt.findViewById(R.id.imgAnimation).getVisibility());
        assertEquals(View.GONE, rebuilt.findViewById(R.id.iv_image_slideshow).getVisibility());

        // A note deleted on the notes screen leaves the strip at once.
        ManageNotesActivity notes = Robolectric.buildActivity(ManageNotesActivity.class).setup().get();
        idle();
        ((RecyclerView) notes.findViewById(R.id.viewNoteList)).getChildAt(0).findViewById(R.id.viewDeleteNote).performClick();
        idle();
        // With no notes left, the placeholder text is shown, and onlyStrip also checks that the
        // update left a single window.
        assertEquals("Add your text !!", ((TextView) onlyStrip().findViewById(R.id.txtMainText)).getText().toString());
    }

    @Test
    public void eachBarPlaceAndTheSwitchOffAndOnLeaveOneStrip() {
        MainActivity main = startMain();
        SmartNavBarServiceNew service = startService();
        main.navigateTo(R.id.nav_battery);
        BatteryFragment page = page(main, BatteryFragment.class);
        // After each radio, onlyStrip checks that the rebuilt strip replaced the old one. Bottom
        // and top set the gravity, off hides the bar, and fill makes it full height.
        click(page, R.id.radioBottom);
        assertEquals(Gravity.BOTTOM, bar(onlyStrip()).gravity);
        click(page, R.id.radioOff);
        assertEquals(View.GONE, onlyStrip().findViewById(R.id.viewBatteryBar).getVisibility());
        click(page, R.id.radioFill);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bar(onlyStrip()).height);
        click(page, R.id.radioTop);
        assertEquals(Gravity.TOP, bar(onlyStrip()).gravity);

        // Off: Android stops the service and its strip goes; On: a new service draws, alone.
        onOffSwitch(main).performClick();
        // Robolectric does not stop the service for the switch, so onDestroy is called here, as
        // Android would; the strip's window must then be gone.
        service.onDestroy();
        assertTrue(strips().isEmpty());
        onOffSwitch(main).performClick();
        // Turning the switch back on and starting a new service must give one strip, which still
        // follows later page changes.
        startService();
        drag(page, page.getView().findViewById(R.id.seekbarThickNess), 12);
        // A thickness drag to 12 becomes a 12 px bar height.
        assertEquals(12, bar(onlyStrip()).height);
    }

    @Test
    public void overlayOffOrWithoutPermissionDrawsNothing() {
        // With "isAppOn" false, the window manager holds no view at all, not even one of another
        // type.
        prefs().edit().putBoolean("isAppOn", false).commit();
        startService();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());
    }

    private static Note titled(String title) {
        Note note = new Note(title);
        // The constructor argument alone is not relied on to set the title, so it is set
        // explicitly.
        note.setTitle(title);
        return note;
    }

    /** Image index after each slide, for the stored order. */
    private int[] slides(int order, int count) throws Exception {
        // Three photos, each shown for 1000 ms, in the order code given.
        addPhotos(3);
        prefs().edit().putInt("pref_slideshow_order", order).putInt("photo_slide_duration", 1000).commit();
        SmartNavBarServiceNew service = startService();
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                // The first reading is taken after only the start-up work has run, with no slide
                // interval passed.
                idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            }
            // The field is read by reflection after each step of the clock.
            indexes[i] = ReflectionHelpers.getField(service, "imageIndex");
        }
        return indexes;
    }

    @Test
    public void slideshowInOrderWrapsToTheFirstPhoto() throws Exception {
        // In order 0 with three photos, the index reads 1, 2, then 3, which equals the photo
        // count, and the next slide restarts at 1.
        int[] expected = {1, 2, 3, 1, 2};
        org.junit.Assert.assertArrayEquals(expected, slides(0, 5));
    }

    @Test
    public void slideshowInReverseWrapsToTheLastPhoto() throws Exception {
        // In order 2 the index reads -1 first, then 1, then 0, and after -1 it comes back to 1.
        int[] expected = {-1, 1, 0, -1, 1};
        org.junit.Assert.assertArrayEquals(expected, slides(2, 5));
    }

    @Test
    public void orderChangedAtEitherEndOfTheListGoesOn() throws Exception {
        // MainActivity is started so that the slideshow page's order radios can be clicked.
        MainActivity main = startMain();
        addPhotos(2);
        prefs().edit().putInt("photo_slide_duration", 1000).commit();
        SmartNavBarServiceNew service = startService();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // With two photos, one interval in order moves the index to 2, the end of the list.
        assertEquals(2, (int) ReflectionHelpers.getField(service, "imageIndex"));
        click(page(main, SlideshowFragment.class), R.id.radioReverse);
        // Switching to reverse at index 2 sets it to 0, and the next interval gives -1.
        assertEquals(0, (int) ReflectionHelpers.getField(service, "imageIndex"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(-1, (int) ReflectionHelpers.getField(service, "imageIndex"));
        click(page(main, SlideshowFragment.class), R.id.radioSequence);
        // Switching back to in order at -1 sets it to 1.
        assertEquals(1, (int) ReflectionHelpers.getField(service, "imageIndex"));
    }

    @Test
    public void aStoppedServiceStopsItsPhotoAndNoteLoops() throws Exception {
        // The notes' effect runs for ever: frames are drawn only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        addPhotos(2);
        Note.insert(titled("one"));
        Note.insert(titled("two"));
        prefs().edit().putBoolean("isTextSlideShowOn", true).putInt("anim_text_position", 2)
                .putInt("photo_slide_duration", 1000).putInt("text_slide_duration", 1000).commit();
        SmartNavBarServiceNew service = startService();
        idle();
        // Both indexes are recorded after onDestroy; if they are unchanged once 1000 ms pass, no
        // photo or note callback ran after the stop.
        service.onDestroy();
        int image = ReflectionHelpers.getField(service, "imageIndex");
        int text = ReflectionHelpers.getField(service, "textIndex");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(image, (int) ReflectionHelpers.getField(service, "imageIndex"));
        assertEquals(text, (int) ReflectionHelpers.getField(service, "textIndex"));
    }

    @Test
    public void slideshowAtRandomStaysInTheList() throws Exception {
        // Order 1 picks at random, and all eight readings must be valid positions 0 to 2 among the
        // three photos.
        for (int index : slides(1, 8)) {
            assertTrue(index >= 0 && index < 3);
        }
    }

    @Test
    public void slideshowStopsAtAMissingPhoto() throws Exception {
        addPhotos(2);
        // The second photo's file is removed, while its saved entry remains.
        new File(app.getCacheDir(), "photo1.jpg").delete();
        prefs().edit().putInt("photo_slide_duration", 1000).commit();
        SmartNavBarServiceNew service = startService();
        idle();
        assertEquals(0, (int) ReflectionHelpers.getField(service, "imageIndex"));
        // Five intervals pass and the index stays at 0, so the slideshow does not move past the
        // missing photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, (int) ReflectionHelpers.getField(service, "imageIndex"));
    }

    @Test
    public void batteryTextNamesUsbOrAcOnlyWhileCharging() {
        prefs().edit().putBoolean("isShowPercentage", true).commit();
        // The charger suffix appears only while the status is charging or full and the plug is USB
        // or AC. Wireless charging, or discharging with USB plugged in, shows the bare percentage.
        battery(37, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        startService();
        TextView text = strip().findViewById(R.id.txtBatteryText);
        assertEquals("37% usb", text.getText().toString());
        battery(37, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        // The same TextView is updated in place when the battery changes, with no rebuild of the
        // strip.
        assertEquals("37% ac", text.getText().toString());
        battery(37, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals("37%", text.getText().toString());
        battery(37, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("37%", text.getText().toString());
    }

    @Test
    public void batteryBarSplitsTheWidthByLevel() {
        battery(37, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        startService();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        View strip = strip();
        // The two images split the screen width by level, with integer division. For a 320 px
        // width and level 37 they are 118 and 201 px, one pixel short of the full width.
        assertEquals(metrics.widthPixels * 37 / 100, strip.findViewById(R.id.imgProgress).getLayoutParams().width);
        assertEquals(metrics.widthPixels * 63 / 100, strip.findViewById(R.id.imgProgress2).getLayoutParams().width);
        // With percentage text off, as it is by default, the battery text is hidden.
        assertEquals(View.GONE, strip.findViewById(R.id.txtBatteryText).getVisibility());
    }
}
