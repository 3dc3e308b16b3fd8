/*
 * Shows and stores the settings for the battery bar: whether it appears and where, its thickness,
 * transparency and color, and an optional percentage text with its color, size and position.
 * onCreateView loads every control from MyApplication.prefs, and each later change is written
 * straight back with commit: clicks through onClick, seek bars when a drag ends in
 * onStopTrackingTouch. Position seek bars save a signed offset from the middle of their range, not
 * the raw progress. When opened for the first-run tour with "key_intro_battery" still set, it
 * shows two spotlight steps and then replaces itself with AnimationFragment, passing the tour on.
 */
package com.draritro.smartnavbarfree.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.draritro.smartnavbarfree.AppUtils;
import com.draritro.smartnavbarfree.BubbleAdActivity;
import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * The same instance is the click listener for rows, switches and radio buttons and the change
 * listener for all five seek bars; the view id decides what each event does.
 */
public class BatteryFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SwitchCompat showChargingSwitch, showTextSwitch;
    private RelativeLayout showChargingLayout, showTextLayout, textColorLayout,barColorLayout;
    private LinearLayout textSizeLayout, textPositionXLayout, textPositionYLayout;
    private SeekBar thicknessSeekBar, transparencySeekBar, textSizeSeekBar, textPositionXSeekBar, textPositionYSeekBar;

    private RadioButton radioTop, radioBottom, radioFill,radioOff;
    private ImageView textColorPreview,barColorPreview;
    private boolean forIntro = false;
    /**
     * Seek bar maximum for the horizontal text offset, set to twice the screen width in pixels in
     * onCreateView.
     */
    private int maxPositionX = 0;
    /**
     * Seek bar maximum for the vertical text offset, fixed at 96 so the centre is 48.
     */
    private int maxPositionY = 0;
    /**
     * Shared scratch value for whichever seek bar is being dragged; see onProgressChanged.
     */
    private int progress = 0;
    /**
     * Built by configureSpotlight in showBatteryIntro and reused by showNextIntro.
     */
    private SpotlightConfig spotlightConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.battery_fragment_layout, container, false);
        showChargingLayout = view.findViewById(R.id.viewShowChargingStatus);
        showChargingLayout.setOnClickListener(this);

        showTextLayout = view.findViewById(R.id.viewShowText);
        showTextLayout.setOnClickListener(this);

        textColorLayout = view.findViewById(R.id.viewTextColor);
        textColorLayout.setOnClickListener(this);

        textSizeLayout = view.findViewById(R.id.viewPercentageTextSize);
        textPositionXLayout = view.findViewById(R.id.viewTextPositionX);
        textPositionYLayout = view.findViewById(R.id.viewTextPositionY);

        showChargingSwitch = view.findViewById(R.id.switchShowCharging);
        showChargingSwitch.setOnClickListener(this);
        // The charging switch defaults to on and the percentage switch to off when their keys were
        // never stored.
        showChargingSwitch.setChecked(MyApplication.prefs.getBoolean("isShowCharingStatus", true));

        showTextSwitch = view.findViewById(R.id.switchShowText);
        showTextSwitch.setOnClickListener(this);
        showTextSwitch.setChecked(MyApplication.prefs.getBoolean("isShowPercentage", false));

        // Must follow the findViewById calls above, since it changes the visibility of those
        // layouts.
        updateVisibility();

        thicknessSeekBar = view.findViewById(R.id.seekbarThickNess);
        // Thickness runs 0..60 with a default of 5; transparency below runs 0..100 with a default
        // of 100, and text size 0..50 with a default of 12.
        thicknessSeekBar.setMax(60);
        thicknessSeekBar.setProgress(MyApplication.prefs.getInt("barThickNess", 5));
        thicknessSeekBar.setOnSeekBarChangeListener(this);

        transparencySeekBar = view.findViewById(R.id.seekbarTransparency);
        transparencySeekBar.setMax(100);
        transparencySeekBar.setProgress(MyApplication.prefs.getInt("barTransparency", 100));
        transparencySeekBar.setOnSeekBarChangeListener(this);

        textSizeSeekBar = view.findViewById(R.id.seekbarTextSize);
        textSizeSeekBar.setMax(50);
        textSizeSeekBar.setProgress(MyApplication.prefs.getInt("percentageTextSize", 12));
        textSizeSeekBar.setOnSeekBarChangeListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        // Screen width in pixels sets the horizontal range, so the same stored offset maps to a
        // different progress on a different screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        maxPositionY = 96;
        maxPositionX = 2 * metrics.widthPixels;
        // saved text positions are offsets from the middle of the seek bar
        textPositionXSeekBar = view.findViewById(R.id.seekbarTextPositionX);
        // Range 0..2×width puts the centre at width, letting the offset go from minus width to
        // plus width.
        textPositionXSeekBar.setMax(maxPositionX);
        // A non-zero saved offset is added to the centre. A saved -200 on a 1080-pixel screen
        // gives progress 880. When the key is absent or 0, the thumb is placed at the centre.
        if (MyApplication.prefs.getInt("percentageTextPositionX", 0) != 0)
            textPositionXSeekBar.setProgress(maxPositionX / 2 + MyApplication.prefs.getInt("percentageTextPositionX", maxPositionX / 2));
        else
            textPositionXSeekBar.setProgress(maxPositionX / 2);

        textPositionXSeekBar.setOnSeekBarChangeListener(this);

        textPositionYSeekBar = view.findViewById(R.id.seekbarTextPositionY);
        textPositionYSeekBar.setMax(maxPositionY);
        // Same mapping as X around the centre of 48: a stored 10 gives progress 58, while an
        // absent or 0 value gives 48.
        if (MyApplication.prefs.getInt("percentageTextPositionY", 0) != 0)
            textPositionYSeekBar.setProgress(maxPositionY / 2 + MyApplication.prefs.getInt("percentageTextPositionY", maxPositionY / 2));
        else
            textPositionYSeekBar.setProgress(maxPositionY / 2);

        textPositionYSeekBar.setOnSeekBarChangeListener(this);

        radioTop = view.findViewById(R.id.radioTop);
        radioTop.setOnClickListener(this);

        radioBottom = view.findViewById(R.id.radioBottom);
        radioBottom.setOnClickListener(this);

        radioFill = view.findViewById(R.id.radioFill);
        radioFill.setOnClickListener(this);

        radioOff = view.findViewById(R.id.radioOff);
        radioOff.setOnClickListener(this);
        barColorLayout = view.findViewById(R.id.viewBarColor);
        barColorLayout.setOnClickListener(this);

        barColorPreview = view.findViewById(R.id.imgBarColorPreview);
        // Previews default to the accent color for the bar and white for the text when no color
        // was stored.
        AppUtils.setPreviewColor(barColorPreview, MyApplication.prefs.getInt("barColor", ContextCompat.getColor(getActivity(), R.color.colorAccent)));
       textColorPreview = view.findViewById(R.id.imgBarColorTextPreview);
        AppUtils.setPreviewColor(textColorPreview, MyApplication.prefs.getInt("percentageTextColor", Color.WHITE));

        // Stored barType picks the one checked radio button: 0 top, 1 bottom, 2 fill, 3 off; any
        // other value matches no case and none of them is set here.
        switch (MyApplication.prefs.getInt("barType", 0)) {
            case 0:
                radioTop.setChecked(true);
                radioBottom.setChecked(false);
                radioFill.setChecked(false);
                radioOff.setChecked(false);
                break;
            case 1:
                radioTop.setChecked(false);
                radioBottom.setChecked(true);
                radioFill.setChecked(false);
                radioOff.setChecked(false);
                break;
            case 2:
                radioTop.setChecked(false);
                radioBottom.setChecked(false);
                radioOff.setChecked(false);
                radioFill.setChecked(true);
                break;
            case 3:
                radioTop.setChecked(false);
                radioBottom.setChecked(false);
                radioFill.setChecked(false);
                radioOff.setChecked(true);
                break;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            forIntro = bundle.getBoolean("isforintro", false);
        }
        // The tour step runs only when both the stored flag and the "isforintro" argument are
        // true.
        if (MyApplication.prefs.getBoolean("key_intro_battery", false) && forIntro) {
            // Waits for the first layout so radioTop has its size and position, then removes the
            // listener so the intro starts only once.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showBatteryIntro(getActivity());
                }
            });
        }

        return view;
    }

    /**
     * All five percentage-text rows follow the stored "isShowPercentage" value, not the switch, so
     * it must be called after that value is written.
     */
    private void updateVisibility() {
        if (MyApplication.prefs.getBoolean("isShowPercentage", false)) {
            showChargingLayout.setVisibility(View.VISIBLE);
            textColorLayout.setVisibility(View.VISIBLE);
            textSizeLayout.setVisibility(View.VISIBLE);
            textPositionXLayout.setVisibility(View.VISIBLE);
            textPositionYLayout.setVisibility(View.VISIBLE);
        } else {
            showChargingLayout.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            textPositionXLayout.setVisibility(View.GONE);
            textPositionYLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same settings as the animation tour except a heading size of 32.
     */
    private void configureSpotlight(Activity activity) {
        spotlightConfig = new SpotlightConfig();
        spotlightConfig.setIntroAnimationDuration(400L);
        spotlightConfig.setRevealAnimationEnabled(true);
        spotlightConfig.setPerformClick(false);
        spotlightConfig.setFadingTextDuration(400L);
        spotlightConfig.setHeadingTvColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        spotlightConfig.setHeadingTvSize(32);
        spotlightConfig.setSubHeadingTvColor(ContextCompat.getColor(activity, R.color.colorIntroSubHeading));
        spotlightConfig.setSubHeadingTvSize(16);
        spotlightConfig.setMaskColor(ContextCompat.getColor(activity, R.color.colorIntroMask));
        spotlightConfig.setLineAnimationDuration(400L);
        spotlightConfig.setLineAndArcColor(ContextCompat.getColor(activity, R.color.colorAccent));
        spotlightConfig.setDismissOnTouch(true);
    }
    /**
     * First tour step, pointing at radioTop; any exception during building or showing is caught
     * and the tour stops there.
     */
    private void showBatteryIntro(Activity activity) {
        try {
            configureSpotlight(activity);

            SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(radioTop)
                    .headingTvText(getString(R.string.intro_6_title))
                    .subHeadingTvText(getString(R.string.intro_6_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();
            // Cleared right after showing, so reopening this fragment for the tour does not replay
            // it.
            MyApplication.prefs.edit().putBoolean("key_intro_battery", false).commit();
            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String s) {
                    showNextIntro(activity);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Second step, pointing at showTextSwitch and reusing spotlightConfig; a click on it hands the
     * tour to AnimationFragment.
     */
    private void showNextIntro(Activity activity) {
        try {
            SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(showTextSwitch)
                    .headingTvText(getString(R.string.intro_7_title))
                    .subHeadingTvText(getString(R.string.intro_7_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();
            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String s) {

                    android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    Fragment animationFragment = new AnimationFragment();
                    Bundle args = new Bundle();
                    // True here so AnimationFragment continues the tour with its own steps.
                    args.putBoolean("isforintro", true);
                    animationFragment.setArguments(args);
                    ft.replace(R.id.content_frame, animationFragment, AnimationFragment.class.getName());
                    ft.commit();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the row flips the stored value, not the switch's own state, then writes the
            // switch's new state back; so row and switch stay in step with prefs.
            case R.id.viewShowChargingStatus:
                showChargingSwitch.setChecked(!MyApplication.prefs.getBoolean("isShowCharingStatus", true));
                MyApplication.prefs.edit().putBoolean("isShowCharingStatus", showChargingSwitch.isChecked()).commit();
                // When the app is not unlocked, an interstitial ad is shown only if one exists and
                // has finished loading.
                if(!AppUtils.isUnlocked()&& MyApplication.mainActivity.interstitialAd !=null&& MyApplication.mainActivity.interstitialAd.isLoaded()){
                    MyApplication.mainActivity.interstitialAd.show();
                }
                break;
            case R.id.viewShowText:
                // Flips the stored value like the charging row, then refreshes the dependent rows.
                showTextSwitch.setChecked(!MyApplication.prefs.getBoolean("isShowPercentage", false));
                MyApplication.prefs.edit().putBoolean("isShowPercentage", showTextSwitch.isChecked()).commit();
                updateVisibility();
                break;
            case R.id.viewTextColor:
                // Color pickers open only when unlocked, starting from the stored color with an
                // alpha slider; otherwise the unlock dialog is shown.
                if (AppUtils.isUnlocked()) {
                    ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();

                    // Id 1002 for the text-color picker, against 1001 for the bar-color picker
                    // below.
                    builder.setDialogId(1002)
                            .setShowAlphaSlider(true)
                            .setAllowCustom(true)
                            .setColor(MyApplication.prefs.getInt("percentageTextColor", Color.WHITE))
                            .show(getActivity());
                } else {
                    MyApplication.mainActivity.showUnlockDialog();
                }
                break;
            case R.id.viewBarColor:
                if (AppUtils.isUnlocked()) {
                    ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();

                    builder.setDialogId(1001)
                            .setShowAlphaSlider(true)
                            .setAllowCustom(true)
                            .setColor(MyApplication.prefs.getInt("barColor", ContextCompat.getColor(getActivity(), R.color.colorAccent)))
                            .show(getActivity());
                } else {
                    MyApplication.mainActivity.showUnlockDialog();
                }
                break;
            // A tap on the switch itself has already toggled it, so its current checked state is
            // stored as is.
            case R.id.switchShowCharging:
                MyApplication.prefs.edit().putBoolean("isShowCharingStatus", showChargingSwitch.isChecked()).commit();
                break;
            case R.id.switchShowText:
                MyApplication.prefs.edit().putBoolean("isShowPercentage", showTextSwitch.isChecked()).commit();
                updateVisibility();
                break;
            // Each bar type also turns "isShowBattery" on, and the other three buttons are
            // unchecked by hand so only one stays checked.
            case R.id.radioTop:
                MyApplication.prefs.edit().putInt("barType", 0).commit();
                MyApplication.prefs.edit().putBoolean("isShowBattery", true).commit();
                radioBottom.setChecked(false);
                radioFill.setChecked(false);
                radioOff.setChecked(false);
                break;
            case R.id.radioBottom:
                MyApplication.prefs.edit().putInt("barType", 1).commit();
                MyApplication.prefs.edit().putBoolean("isShowBattery", true).commit();
                radioTop.setChecked(false);
                radioFill.setChecked(false);
                radioOff.setChecked(false);
                break;
            case R.id.radioFill:
                MyApplication.prefs.edit().putInt("barType", 2).commit();
                MyApplication.prefs.edit().putBoolean("isShowBattery", true).commit();
                radioTop.setChecked(false);
                radioBottom.setChecked(false);
                radioOff.setChecked(false);
                // Choosing the fill style also opens BubbleAdActivity on every tap.
                Intent intent = new Intent(getActivity(), BubbleAdActivity.class);
                startActivity(intent);
                break;
            case R.id.radioOff:
                // Off is the only choice that sets "isShowBattery" to false; it also checks itself
                // explicitly, unlike the other three cases.
                MyApplication.prefs.edit().putBoolean("isShowBattery", false).commit();
                MyApplication.prefs.edit().putInt("barType", 3).commit();
                radioTop.setChecked(false);
                radioBottom.setChecked(false);
                radioFill.setChecked(false);
                radioOff.setChecked(true);
                break;

        }
    }

    /**
     * Only user drags are recorded, so the setProgress calls in onCreateView are ignored. One
     * field serves all five bars: onStartTrackingTouch starts it from the bar touched, and it is
     * read in onStopTrackingTouch for the bar just released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
        if (!fromUser) return;
        progress = newProgress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeds the shared value from the bar just touched, so a tap with no drag still stores the
        // bar's current progress.
        progress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the last value on release; the three plain bars store progress directly, for
        // example thickness 12 is stored as 12.
        switch (seekBar.getId()) {
            case R.id.seekbarThickNess:
                MyApplication.prefs.edit().putInt("barThickNess", progress).commit();
                break;
            case R.id.seekbarTransparency:
                MyApplication.prefs.edit().putInt("barTransparency", progress).commit();
                break;
            case R.id.seekbarTextSize:
                MyApplication.prefs.edit().putInt("percentageTextSize", progress).commit();
                break;
            case R.id.seekbarTextPositionX:
                // Stored as an offset from the centre: on a 1080-pixel screen, releasing at 1280
                // stores 200, and releasing at the exact centre stores 0.
                MyApplication.prefs.edit().putInt("percentageTextPositionX", progress - maxPositionX / 2).commit();
                break;
            case R.id.seekbarTextPositionY:
                // Releasing at 60 stores 60 − 48 = 12; releasing at 0 stores −48.
                MyApplication.prefs.edit().putInt("percentageTextPositionY", progress - maxPositionY / 2).commit();
                break;
        }
    }

}
