/*
 * Foreground service that draws a non-touchable overlay window over the bottom of the screen. The
 * window shows either an animated asset image or a photo slideshow, an optional cycling text
 * slideshow with YoYo animations, and a battery bar. onStartCommand and any change to the watched
 * preference keys rebuild the whole overlay with removeOverlay followed by showNavBar. Two
 * Handlers repost the image and text runnables on preference-driven delays, and a BatteryReceiver
 * redraws the bar. The slide indices are fields, so they survive rebuilds and the slideshows carry
 * on from where they were.
 */
package com.draritro.smartnavbarfree;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draritro.smartnavbarfree.data.Note;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmartNavBarServiceNew extends Service {

    private WindowManager windowManager;
    private View overlayView;
    private KenBurnsView kenBurnsView;
    private ImageView animationImage;
    private Handler slideHandler, textHandler;
    private ArrayList<Photo> imageList;
    private List<Note> textList;
    private TextView batteryTextView, mainTextView;
    private LinearLayout batteryBarLayout;
    private ImageView batteryBar, batteryBarSecond;
    private BroadcastReceiver batteryReceiver;
    private boolean receiverRegistered = false;
    /**
     * imageIndex and textIndex are not reset by showNavBar, so a rebuild continues both
     * slideshows; textAnimationIndex is a position in animations, where 0 means a random pick on
     * each tick.
     */
    private int imageIndex = 0, textIndex = 0, textAnimationIndex = 1;
    private Random random;

    /**
     * The order of TextEffect values must match the rows saved as "anim_text_position", because
     * that saved position is used directly as an index here.
     */
    private TextEffect[] animations = TextEffect.values();

    /**
     * Keys are compared without regard to case, and keys not in this list are ignored; any match
     * throws away the current overlay and builds a new one from the current preferences.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {

            if (key.equalsIgnoreCase("pref_image_changes")
                    || key.equalsIgnoreCase("photo_scroll_effect")
                    || key.equalsIgnoreCase("pref_slideshow_order")
                    || key.equalsIgnoreCase("photo_slide_duration")
                    || key.equalsIgnoreCase("animationIndex")
                    || key.equalsIgnoreCase("animtext")
                    || key.equalsIgnoreCase("isTextSlideShowOn")
                    || key.equalsIgnoreCase("anim_text_speed")
                    || key.equalsIgnoreCase("text_slide_duration")
                    || key.equalsIgnoreCase("text_color")
                    || key.equalsIgnoreCase("text_size")
                    || key.equalsIgnoreCase("text_X")
                    || key.equalsIgnoreCase("text_Y")
                    || key.equalsIgnoreCase("dummyupdatetext")
                    || key.equalsIgnoreCase("anim_text_position")
                    || key.equalsIgnoreCase("batteryDummyUpdate")
                    || key.equalsIgnoreCase("barTransparency")
                    || key.equalsIgnoreCase("barType")
                    || key.equalsIgnoreCase("isShowCharingStatus")
                    || key.equalsIgnoreCase("isShowPercentage")
                    || key.equalsIgnoreCase("isShowBattery")
                    || key.equalsIgnoreCase("percentageTextColor")
                    || key.equalsIgnoreCase("barThickNess")
                    || key.equalsIgnoreCase("percentageTextSize")
                    || key.equalsIgnoreCase("percentageTextPositionX")
                    || key.equalsIgnoreCase("percentageTextPositionY")
                    || key.equalsIgnoreCase("barColor")

            ) {

                // showNavBar overwrites overlayView with a newly inflated view, so the old view
                // has to be detached first; once the reference is lost it can no longer be removed
                // from the window manager.
                removeOverlay();
                showNavBar();
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start requests.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops listening and cancels both slide chains before the views go away, so no queued
        // runnable touches a detached view.
        MyApplication.prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        if (slideHandler != null)
            slideHandler.removeCallbacks(imageSlideRunnable);
        if (textHandler != null)
            textHandler.removeCallbacks(textSlideRunnable);
        // receiverRegistered prevents a second unregisterReceiver on the same receiver, which
        // Android rejects with an IllegalArgumentException.
        if (batteryReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(batteryReceiver);
        }
        removeOverlay();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         super.onStartCommand(intent, flags, startId);

        // From Android O on, the service runs in the foreground, posting a notification with empty
        // title and text on this channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(95432, new Notification.Builder(this, "com.draritro.smartnavbarfree.notification")
                    .setContentTitle("")
                    .setContentText("").build());
        }
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // stopSelf does not return early, so the code below still runs; showNavBar checks the
        // permission again and adds nothing without it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.getApplicationContext())) {
            this.stopSelf();
        }
        MyApplication.prefs.registerOnSharedPreferenceChangeListener(prefListener);


        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(getApplicationContext()))
                stopSelf();
        }
        // Clears any overlay left by an earlier start before adding a new one, so repeated start
        // commands keep a single window.
        removeOverlay();
        showNavBar();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and rebuilds the overlay.
        return START_STICKY;
    }

    /**
     * Builds a new overlay view from the preferences and adds it to the window manager. The caller
     * must remove any previous overlay first. It adds nothing without overlay permission or when
     * "isAppOn" is false, which defaults to true.
     */
    private void showNavBar() {
        if (VersionUtil.isMarshmallowOrLater && !Settings.canDrawOverlays(this)){
            return;
        }

        if(!MyApplication.prefs.getBoolean("isAppOn",true)){
            return;
        }

        final int navBarHeight = getResources().getDimensionPixelSize(R.dimen.nav_bar_size);


        // Cancels any queued image tick before this rebuild decides whether to start a new one, so
        // only one image chain runs at a time.
        if (slideHandler != null)
            slideHandler.removeCallbacks(imageSlideRunnable);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The view is inflated with no parent; its size and position come from the window layout
        // params set below.
        overlayView = layoutInflater.inflate(R.layout.view_nav_bar_slideshow, null);


        kenBurnsView = overlayView.findViewById(R.id.iv_image_slideshow);
        animationImage = overlayView.findViewById(R.id.imgAnimation);

        // A positive "animationIndex" switches to an animated asset that Glide loads from the path
        // in "animationAssetName"; 0 uses the photo slideshow in the KenBurns view.
        if (MyApplication.prefs.getInt("animationIndex", 0) > 0) {

            kenBurnsView.setVisibility(View.GONE);
            animationImage.setVisibility(View.VISIBLE);

            Glide.with(this).load(MyApplication.prefs.getString("animationAssetName", "")).into(animationImage);

        } else {
            kenBurnsView.setVisibility(View.VISIBLE);
            animationImage.setImageResource(R.drawable.divider);
            animationImage.setVisibility(View.GONE);

            // With the scroll effect off, the view is left paused, so the photo stays still
            // instead of panning.
            if (MyApplication.prefs.getBoolean("photo_scroll_effect", true)) {
                kenBurnsView.resume();
            } else {
                kenBurnsView.resume();
                kenBurnsView.pause();
            }

            // A null list shows the bundled wallpaper. A single photo is loaded once with no
            // timer, but only if findExistingPath returns a non-empty path. More than one photo
            // starts the timed slideshow. An empty list hides the view.
            imageList = Photo.getAllPhotos();
            if (imageList == null) {
                Glide.with(this.getApplicationContext()).load(R.drawable.wallpaper3_optimized).into(kenBurnsView);
            } else if (imageList != null && imageList.size() == 1) {

                String path = PhotoPaths.findExistingPath(imageList.get(0).getPhotoUrl(), imageList);
                if (path.length() > 0) {
                    Glide.with(this.getApplicationContext()).load(imageList.get(0).getPhotoUrl()).into(kenBurnsView);
                }
            } else if (imageList.size() > 1) {
                if (slideHandler == null)
                    slideHandler = new Handler();
                slideHandler.post(imageSlideRunnable);
            } else {
                kenBurnsView.setImageDrawable(null);
                kenBurnsView.setVisibility(View.GONE);
            }
        }

        final FrameLayout textSlideLayout = overlayView.findViewById(R.id.viewTopTextSlideShow);

        if (MyApplication.prefs.getBoolean("isTextSlideShowOn", false)) {
            textSlideLayout.setVisibility(View.VISIBLE);
            mainTextView = overlayView.findViewById(R.id.txtMainText);
            mainTextView.setTextColor(MyApplication.prefs.getInt("text_color", Color.BLACK));
            // setTextSize with a plain number is in sp, so the default of 12 means 12sp.
            mainTextView.setTextSize(MyApplication.prefs.getInt("text_size", 12));
            int x = MyApplication.prefs.getInt("text_X", 0);
            int y = MyApplication.prefs.getInt("text_Y", 0);
            // "text_X" and "text_Y" become start and top padding in pixels, moving the text away
            // from the top-start corner of its frame.
            mainTextView.setPaddingRelative(x, y, 0, 0);

            textList = Note.loadAll();
            // The position saved by TextAnimationListActivity is read here; 0 selects a random
            // animation on each tick.
            textAnimationIndex = MyApplication.prefs.getInt("anim_text_position", 0);

            // With no notes, a fixed prompt is shown and any running text chain is stopped.
            if (textList == null || textList.size() == 0) {
                mainTextView.setText("Add your text !!");
                if (textHandler != null && textSlideRunnable != null) {
                    textHandler.removeCallbacks(textSlideRunnable);
                }
            } else {
                if (textHandler == null) {
                    textHandler = new Handler();
                }
                // Removing the callbacks before posting keeps one chain running; otherwise each
                // rebuild would add another chain and speed up the text changes.
                textHandler.removeCallbacks(textSlideRunnable);
                textHandler.post(textSlideRunnable);
            }

        } else {
            textSlideLayout.setVisibility(View.GONE);
        }


        batteryTextView = overlayView.findViewById(R.id.txtBatteryText);

        batteryBarLayout = overlayView.findViewById(R.id.viewBatteryBar);
        batteryBar = batteryBarLayout.findViewById(R.id.imgProgress);
        batteryBarSecond = batteryBarLayout.findViewById(R.id.imgProgress2);

        if (MyApplication.prefs.getBoolean("isShowBattery", true)) {
            batteryBarLayout.setVisibility(View.VISIBLE);
            batteryBar.setVisibility(View.VISIBLE);
            batteryBarSecond.setVisibility(View.VISIBLE);
            batteryTextView.setVisibility(View.VISIBLE);
            // A newly created receiver listens only for ACTION_BATTERY_CHANGED. A receiver that is
            // reused after being unregistered, for example because the battery bar was hidden, is
            // registered again and also listens for power connect and disconnect.
            if (batteryReceiver == null) {
                batteryReceiver = new BatteryReceiver();
                if (!receiverRegistered) {
                    receiverRegistered = true;
                    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                }
            } else {
                if (!receiverRegistered) {
                    receiverRegistered = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    filter.addAction(Intent.ACTION_POWER_CONNECTED);
                    filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                    registerReceiver(batteryReceiver, filter);
                }
            }
            // Passing null makes updateBatteryStatus read the sticky battery intent, so the bar is
            // filled at once instead of waiting for the next broadcast.
            updateBatteryStatus(null);
        } else {
            batteryBarLayout.setVisibility(View.GONE);
            batteryBar.setVisibility(View.GONE);
            batteryBarSecond.setVisibility(View.GONE);
            batteryTextView.setVisibility(View.GONE);
            // Hiding the battery bar unregisters the receiver but keeps the object, so it goes
            // through the re-registration branch above if the bar is turned back on.
            if (batteryReceiver != null && receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(batteryReceiver);
            }
        }

        // The window is full width and navBarHeight + 2 pixels tall. It uses the overlay type
        // required on each API level. It takes no focus and no touches, so input passes through to
        // what is underneath.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                navBarHeight + 2, Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSLUCENT);

        localLayoutParams.x = 0;
        // With BOTTOM gravity, y is measured upward from the bottom edge, so a negative value
        // moves the window down by the nav bar height; for a 48px bar, the 50px window sits 48px
        // lower.
        localLayoutParams.y = -navBarHeight;
        localLayoutParams.gravity = Gravity.BOTTOM;
        windowManager.addView(overlayView, localLayoutParams);
    }

    /**
     * Every battery or power broadcast it is registered for is passed straight to
     * updateBatteryStatus as the intent to read.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryStatus(intent);
        }
    }

    /**
     * Redraws the percentage text and the two-part bar from a battery intent. The filled part is
     * width × level / 100 and the rest fills what is left. The bar's thickness, edge, colour,
     * transparency and text placement all come from the preferences each time this runs.
     */
    private void updateBatteryStatus(Intent battery) {
        if (!MyApplication.prefs.getBoolean("isShowBattery", true))
            return;
        // registerReceiver with a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        if (battery == null)
            battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryTextView.setText(level + "%");
        batteryTextView.setTextColor(MyApplication.prefs.getInt("percentageTextColor", Color.WHITE));
        batteryTextView.setTextSize(MyApplication.prefs.getInt("percentageTextSize", 12));
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Both charging and full count as charging; with "isShowCharingStatus" on, only USB and AC
        // plugs add a suffix, so other plug types keep the plain "N%" text.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        if (isCharging) {
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            if (MyApplication.prefs.getBoolean("isShowCharingStatus", true)) {
                if (usbCharge)
                    batteryTextView.setText(level + "% usb");
                if (acCharge)
                    batteryTextView.setText(level + "% ac");
            } else {
                batteryTextView.setText(level + "%");
            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);


        ////******* progress bar **///////
        final int screenWidth = displayMetrics.widthPixels;
        // The bar treats the level as a percentage of the screen width: at 1080px and level 37,
        // the filled part is 399px and the rest is 680px, which adds up to 1079px because integer
        // division drops the fractions.
        final int filledWidth = (screenWidth * level) / 100;
        final int remainingWidth = (screenWidth * (100 - level)) / 100;

        int x = MyApplication.prefs.getInt("percentageTextPositionX", 0);
        int y = MyApplication.prefs.getInt("percentageTextPositionY", 0);
        batteryTextView.setPaddingRelative(x, y, 0, 0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // barType 0 places a "barThickNess" pixel strip at the top and 1 places it at the bottom;
        // any other value keeps full height and the default gravity.
        int barType = MyApplication.prefs.getInt("barType", 0);
        if (barType == 0) {
            layoutParams.height = MyApplication.prefs.getInt("barThickNess", 5);
            layoutParams.gravity = Gravity.TOP;
        } else if (barType == 1) {
            layoutParams.height = MyApplication.prefs.getInt("barThickNess", 5);
            layoutParams.gravity = Gravity.BOTTOM;
        }

        batteryBarLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                filledWidth, FrameLayout.LayoutParams.MATCH_PARENT
        );
        // "barTransparency" goes from 0 to 100 and becomes the alpha directly, so 100 is opaque
        // and 40 gives 0.4.
        float alpha = MyApplication.prefs.getInt("barTransparency", 100) / 100f;
        batteryBar.setAlpha(alpha);
        batteryBar.setBackgroundColor(MyApplication.prefs.getInt("barColor", ContextCompat.getColor(this, R.color.colorAccent)));

        batteryBar.setLayoutParams(layoutParams2);

        // This runs after showNavBar has made the text visible, so "isShowPercentage", which
        // defaults to false, decides whether the text is finally shown.
        if (MyApplication.prefs.getBoolean("isShowPercentage", false)) {
            batteryTextView.setVisibility(View.VISIBLE);
        } else {
            batteryTextView.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                remainingWidth, FrameLayout.LayoutParams.MATCH_PARENT
        );
        batteryBarSecond.setLayoutParams(layoutParams3);

    }

    /**
     * Shows one photo in the order set by "pref_slideshow_order": 0 is forward, 1 is random and 2
     * is reverse. It then schedules the next tick after "photo_slide_duration" ms, 10000 by
     * default. An empty path from findExistingPath or an unknown order returns without
     * rescheduling, which ends the slideshow. The caller must have a list with more than one photo
     * and a non-null slideHandler.
     */
    private void showNextImage() {

        int slideIndex = MyApplication.prefs.getInt("pref_slideshow_order", 0);
        int slideTime = MyApplication.prefs.getInt("photo_slide_duration", 10000);

        switch (slideIndex) {
            case 0:
                // Wraps to 0 after the last image. It also resets an index left past the end of a
                // shorter reloaded list, or before the start by the reverse order.
                if (imageIndex < 0 || imageIndex >= imageList.size())
                    imageIndex = 0;
                String path = PhotoPaths.findExistingPath(imageList.get(imageIndex).getPhotoUrl(), imageList);
                if (path.length() > 0) {
                    Glide.with(this.getApplicationContext()).load(imageList.get(imageIndex).getPhotoUrl()).into(kenBurnsView);
                    // The index moves on only after a successful load; the bounds check above
                    // wraps it to 0 on the next call.
                    imageIndex++;
                } else {
                    return;
                }
                break;
            case 1:
                int min, max;
                min = 0;
                max = imageList.size();
                // Picks an index from 0 to size − 1; the same photo may come up twice in a row.
                imageIndex = new Random().nextInt((max - min)) + min;
                path = PhotoPaths.findExistingPath(imageList.get(imageIndex).getPhotoUrl(), imageList);
                if (path.length() > 0) {
                    Glide.with(this.getApplicationContext()).load(imageList.get(imageIndex).getPhotoUrl()).into(kenBurnsView);
                } else {
                    return;
                }
                break;
            case 2:
                // Wraps to the last image after index 0 has been shown. It also resets an index
                // left past the end by the forward order or a shorter reloaded list.
                if (imageIndex < 0 || imageIndex >= imageList.size())
                    imageIndex = imageList.size() - 1;
                path = PhotoPaths.findExistingPath(imageList.get(imageIndex).getPhotoUrl(), imageList);
                if (path.length() > 0) {
                    Glide.with(this.getApplicationContext()).load(imageList.get(imageIndex).getPhotoUrl()).into(kenBurnsView);
                    // After index 0 the value becomes -1, which the bounds check above turns into
                    // the last index on the next call.
                    imageIndex--;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        slideHandler.postDelayed(imageSlideRunnable, slideTime);
    }

    /**
     * Each run shows one image, and showNextImage reposts this same runnable to keep the chain
     * going.
     */
    private Runnable imageSlideRunnable = new Runnable() {
        @Override
        public void run() {
            showNextImage();
        }
    };


    /**
     * Shows the next note, plays an entrance animation on it and reposts itself after
     * "text_slide_duration" ms, 5000 by default. showNavBar posts it only when textList is
     * non-empty, and this code relies on that.
     */
    private Runnable textSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // Also resets an index left past the end by a shorter list after a rebuild.
            if (textIndex >= textList.size())
                textIndex = 0;
            mainTextView.setText(textList.get(textIndex).getDisplayText());
            textIndex++;

            YoYo.AnimationComposer composer;
            if (textAnimationIndex == 0) {
                // index 0 picks a random animation
                random = new Random();
                int min = 0;
                int max = animations.length;
                // Picks a value from 0 to animations.length − 1, so the effect at position 0 can
                // be chosen as well.
                int rndm = random.nextInt((max - min)) + min;
                composer = YoYo.with(animations[rndm].getAnimator());
                composer.duration(MyApplication.prefs.getInt("anim_text_speed", 1000));
                composer.interpolate(new AccelerateDecelerateInterpolator());
                composer.withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }
                });
                composer.playOn(mainTextView);
            } else {
                //not random
                composer = YoYo.with(animations[textAnimationIndex].getAnimator());
                composer.duration(MyApplication.prefs.getInt("anim_text_speed", 1000));
                composer.interpolate(new AccelerateDecelerateInterpolator());
                composer.withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }
                });
                composer.playOn(mainTextView);
            }
            // The delay between texts is separate from the animation speed, so a speed longer than
            // the delay can overlap with the next text.
            textHandler.postDelayed(textSlideRunnable, MyApplication.prefs.getInt("text_slide_duration", 5000));
        }
    };


    /**
     * Removes the view while the window manager holds it (its parent is set by addView, before the
     * first layout pass gives it a window token). Repeated calls, or calls before any overlay was
     * added, do nothing.
     */
    private void removeOverlay() {
        if (overlayView != null) {
            if (overlayView.getParent() != null) {
                windowManager.removeView(overlayView);
            }
        }
    }
}
