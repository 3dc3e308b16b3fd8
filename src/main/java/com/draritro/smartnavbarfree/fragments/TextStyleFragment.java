/*
 * Settings page for the text slideshow: on/off radios, a text color picker that needs the unlock,
 * links to the animation list and notes, and five seek bars saved in MyApplication.prefs. Seek bar
 * values are saved once, at the end of each drag. The position bars store signed offsets from the
 * centre of their range. When opened with "isforintro" while "key_intro_text" is still true, it
 * waits for the first layout, then shows two spotlight steps in turn and finally replaces
 * content_frame with a BatteryFragment that continues the intro.
 */
package com.draritro.smartnavbarfree.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draritro.smartnavbarfree.AppUtils;
import com.draritro.smartnavbarfree.ManageNotesActivity;
import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.draritro.smartnavbarfree.TextAnimationListActivity;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

public class TextStyleFragment extends Fragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView yourTextView, animationTextView;
    private SeekBar slideDurationSeekBar, animSpeedSeekBar, textSizeSeekBar, positionXSeekBar, positionYSeekBar;
    private RelativeLayout textColorView;
    private LinearLayout animationEffectView, manageNotesView;
    private RadioButton radioOn, radioOff;
    /**
     * Comes from the "isforintro" argument; it is needed together with key_intro_text to start the
     * tour.
     */
    private boolean fromIntro = false;
    private ImageView colorPreview;
    private SpotlightConfig spotlightConfig;

    /**
     * Set in onCreateView and used again in onStopTrackingTouch to turn progress into a stored
     * offset. Both places must use the same values, or saved positions drift.
     */
    private int horizontalRange = 0, verticalRange = 0;
    /**
     * Default used when "text_slide_duration" has never been saved; the bar's max is 20000.
     */
    private int defaultSlideDuration = 10000;
    private int defaultAnimSpeed = 1000;

    /**
     * Sets both radios every time, so exactly one is checked and it matches the preference, which
     * defaults to off.
     */
    private void updateTextModeRadios() {
        if (MyApplication.prefs.getBoolean("isTextSlideShowOn", false)) {
            radioOff.setChecked(false);
            radioOn.setChecked(true);
        } else {
            radioOff.setChecked(true);
            radioOn.setChecked(false);
        }
    }

    /**
     * Latest progress of the bar being touched. onStartTrackingTouch starts it from that bar,
     * onProgressChanged fills it and onStopTrackingTouch saves it, so preferences are written once
     * per drag rather than on every step.
     */
    private int pendingProgress = 0;
    /**
     * Builds the shared look of both spotlight steps. showAnimationSpotlight reuses
     * spotlightConfig without building it, so it depends on showTextSpotlight having run first.
     */
    private void configureSpotlight(Activity activity) {
        spotlightConfig = new SpotlightConfig();
        spotlightConfig.setIntroAnimationDuration(400);
        spotlightConfig.setRevealAnimationEnabled(true);
        spotlightConfig.setPerformClick(false);
        spotlightConfig.setFadingTextDuration(400);
        spotlightConfig.setHeadingTvColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        spotlightConfig.setHeadingTvSize(32);
        spotlightConfig.setSubHeadingTvColor(ContextCompat.getColor(activity, R.color.colorIntroSubHeading));
        spotlightConfig.setSubHeadingTvSize(16);
        spotlightConfig.setMaskColor(ContextCompat.getColor(activity, R.color.colorIntroMask));
        spotlightConfig.setLineAnimationDuration(400);
        spotlightConfig.setLineAndArcColor(ContextCompat.getColor(activity, R.color.colorAccent));
        spotlightConfig.setDismissOnTouch(true);
    }

    private void showTextSpotlight(final Activity activity) {
        try {
            configureSpotlight(activity);
            final SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(yourTextView)
                    .headingTvText(getString(R.string.intro_4_title))
                    .subHeadingTvText(getString(R.string.intro_4_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();
            // The flag is cleared as soon as the first step shows, so the tour does not restart in
            // onCreateView even if the user leaves it halfway.
            MyApplication.prefs.edit().putBoolean("key_intro_text", false).commit();
            // Clicking the first spotlight moves the tour on to the animation step.
            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String spotlightViewId) {
                    showAnimationSpotlight(activity);
                }
            });

        } catch (Exception e) {
        }
    }

    private void showAnimationSpotlight(Activity activity) {
        try {
            final SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(animationTextView)
                    .headingTvText(getString(R.string.intro_5_title))
                    .subHeadingTvText(getString(R.string.intro_5_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();

            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String spotlightViewId) {
                    // Last tour step: it swaps content_frame to a BatteryFragment tagged with its
                    // class name and passes isforintro so that page goes on with the intro.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    Fragment fragment = new BatteryFragment();
                    Bundle bdl = new Bundle();
                    bdl.putBoolean("isforintro", true);
                    fragment.setArguments(bdl);

                    ft.replace(R.id.content_frame, fragment, BatteryFragment.class.getName());
                    ft.commit();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radioTextON:
                // Each radio writes the preference first and then resyncs both radios from it.
                MyApplication.prefs.edit().putBoolean("isTextSlideShowOn", true).commit();
                updateTextModeRadios();
                break;
            case R.id.radioTextOFF:
                MyApplication.prefs.edit().putBoolean("isTextSlideShowOn", false).commit();
                updateTextModeRadios();
                break;
            case R.id.viewTextColor:
                // Without the unlock, the unlock dialog is shown instead. The picker opens on the
                // saved text_color, black by default, and dialog id 1004 marks its result for the
                // color picker's listener.
                if (AppUtils.isUnlocked()) {
                    com.jrummyapps.android.colorpicker.ColorPickerDialog.Builder colorPickerDialogBuilder = com.jrummyapps.android.colorpicker.ColorPickerDialog.newBuilder();
                    colorPickerDialogBuilder.setDialogId(1004);
                    colorPickerDialogBuilder.setShowAlphaSlider(true);
                    colorPickerDialogBuilder.setAllowCustom(true);
                    colorPickerDialogBuilder.setColor(MyApplication.prefs.getInt("text_color", Color.BLACK));
                    colorPickerDialogBuilder.show(getActivity());
                } else {
                    MyApplication.mainActivity.showUnlockDialog();
                }
                break;
            case R.id.viewAnimationEffect:
                // The animation list always opens; the interstitial is shown on top only when not
                // unlocked and an ad is already loaded.
                getActivity().startActivity(new Intent(getActivity(), TextAnimationListActivity.class));
                if (!AppUtils.isUnlocked()) {
                    if (MyApplication.mainActivity.interstitialAd != null) {
                        if (MyApplication.mainActivity.interstitialAd.isLoaded()) {
                            MyApplication.mainActivity.interstitialAd.show();
                        }
                    }
                }
                break;
            case R.id.viewManageNotes:
                getActivity().startActivity(new Intent(getActivity(), ManageNotesActivity.class));
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.text_fragment_layout,
                container, false);
        yourTextView = rootView.findViewById(R.id.txtYourText);
        animationTextView = rootView.findViewById(R.id.txtAnimation);
        textColorView = rootView.findViewById(R.id.viewTextColor);
        textColorView.setOnClickListener(this);

        animationEffectView = rootView.findViewById(R.id.viewAnimationEffect);
        animationEffectView.setOnClickListener(this);

        manageNotesView = rootView.findViewById(R.id.viewManageNotes);
        manageNotesView.setOnClickListener(this);

        slideDurationSeekBar = rootView.findViewById(R.id.seekbarSlideDuration);
        // Slide duration range is 0 to 20000.
        slideDurationSeekBar.setMax(20000);

        slideDurationSeekBar.setProgress(MyApplication.prefs.getInt("text_slide_duration", defaultSlideDuration));
        slideDurationSeekBar.setOnSeekBarChangeListener(this);

        animSpeedSeekBar = rootView.findViewById(R.id.seekbarTextAnimSpeed);
        // Animation speed range is 0 to 10000, with 1000 as the default.
        animSpeedSeekBar.setMax(10000);
        animSpeedSeekBar.setProgress(MyApplication.prefs.getInt("anim_text_speed", defaultAnimSpeed));
        animSpeedSeekBar.setOnSeekBarChangeListener(this);

        radioOn = rootView.findViewById(R.id.radioTextON);
        radioOn.setOnClickListener(this);
        radioOff = rootView.findViewById(R.id.radioTextOFF);
        radioOff.setOnClickListener(this);
        updateTextModeRadios();
        textSizeSeekBar = rootView.findViewById(R.id.seekbarTextSize);
        // Text size range is 0 to 50, with 12 as the default.
        textSizeSeekBar.setMax(50);
        textSizeSeekBar.setProgress(MyApplication.prefs.getInt("text_size", 12));
        textSizeSeekBar.setOnSeekBarChangeListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Vertical range is fixed at 96, so Y offsets run from -48 to 48. Horizontal range is
        // twice the screen width, e.g. 1080 px gives 2160 and X offsets from -1080 to 1080.
        verticalRange = 96;
        horizontalRange = displayMetrics.widthPixels * 2;

        // Stored positions are offsets from the centre of the seek bar range
        positionXSeekBar = rootView.findViewById(R.id.seekbarTextPositionX);
        positionXSeekBar.setMax(horizontalRange);
        // Adds half the range back to the stored offset, e.g. text_X = -200 on a 2160 range gives
        // progress 880. With no key stored, or a stored 0, the bar starts at the centre.
        positionXSeekBar.setProgress(MyApplication.prefs.getInt("text_X", 0) != 0 ? (MyApplication.prefs.getInt("text_X", (horizontalRange / 2)) + (horizontalRange / 2)) : (horizontalRange / 2));
        positionXSeekBar.setOnSeekBarChangeListener(this);

        positionYSeekBar = rootView.findViewById(R.id.seekbarTextPositionY);
        positionYSeekBar.setMax(verticalRange);
        // Same scheme as X, with half-range 48: a stored text_Y of 10 gives progress 58, and a
        // missing key gives 48.
        positionYSeekBar.setProgress(MyApplication.prefs.getInt("text_Y", 0) != 0 ? (MyApplication.prefs.getInt("text_Y", verticalRange / 2) + (verticalRange / 2)) : verticalRange / 2);
        positionYSeekBar.setOnSeekBarChangeListener(this);

        colorPreview = rootView.findViewById(R.id.imgBarColorTextPreview);
        AppUtils.setPreviewColor(colorPreview, MyApplication.prefs.getInt("text_color", Color.BLACK));
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromIntro = bundle.getBoolean("isforintro", false);
        }

        if (MyApplication.prefs.getBoolean("key_intro_text", false) && fromIntro) {
            // Waits for the first layout so the spotlight targets have a size and position. The
            // listener removes itself, so the tour starts only once; the older removal call covers
            // APIs below Jelly Bean.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showTextSpotlight(getActivity());
                }
            });
        }

        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags count; the setProgress calls in onCreateView do not touch
        // pendingProgress.
        if (!fromUser) return;

        pendingProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting from the bar's current value means a tap with no movement saves that value
        // unchanged.
        pendingProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // A single handler serves all five bars and picks the preference key by bar id.
        int progress = pendingProgress;

        switch (seekBar.getId()) {
            case R.id.seekbarTextPositionX:
                // Saves the offset from the centre: progress 880 on a 2160 range stores -200, and
                // the centre, 1080, stores 0, which onCreateView also reads back as centre.
                MyApplication.prefs.edit().putInt("text_X", progress - (horizontalRange / 2)).commit();
                break;

            case R.id.seekbarTextPositionY:
                // With half-range 48, progress 0 stores -48 and progress 96 stores 48.
                MyApplication.prefs.edit().putInt("text_Y", progress - (verticalRange / 2)).commit();
                break;

            case R.id.seekbarTextSize:
                // Size, speed and duration are saved as raw progress, with no offset.
                MyApplication.prefs.edit().putInt("text_size", progress).commit();
                break;

            case R.id.seekbarTextAnimSpeed:
                MyApplication.prefs.edit().putInt("anim_text_speed", progress).commit();
                break;

            case R.id.seekbarSlideDuration:
                MyApplication.prefs.edit().putInt("text_slide_duration", progress).commit();
                break;
        }
    }
}
