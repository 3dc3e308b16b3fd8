/*
 * Settings screen for a photo slideshow. The user adds photos through the system picker and a crop
 * step, removes them, picks the play order, toggles the scroll effect and sets the slide duration,
 * and every choice is written to MyApplication.prefs. Adding a photo runs pickImage, then a
 * storage permission request if one is needed, then onActivityResult with request 1, then
 * startCropping, then onActivityResult with the crop request code, then saveCroppedImage, and
 * finally refreshPhotoList. Each add or delete stamps "pref_image_changes" with the current time.
 * When opened for the intro, three spotlights share spotlightConfig and run in a chain, and the
 * last one replaces this screen with TextStyleFragment.
 */
package com.draritro.smartnavbarfree.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draritro.smartnavbarfree.AppUtils;
import com.draritro.smartnavbarfree.MainActivity;
import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.Photo;
import com.draritro.smartnavbarfree.R;
import com.bumptech.glide.Glide;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * All view clicks are routed to this class's onClick and told apart by view id. The duration seek
 * bar reports its changes here as well.
 */
public class SlideshowFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private SwitchCompat scrollEffectSwitch;
    private RelativeLayout scrollEffectLayout;
    private RelativeLayout knobyAdLayout;
    private RelativeLayout redeemerAdLayout;
    private TextView durationText;
    private LinearLayout animationsLayout;
    private LinearLayout textSlideShowLayout;
    private LinearLayout batteryBarLayout;
    private RadioButton sequenceRadio, randomRadio, reverseRadio;
    private SeekBar durationSeekBar;
    /**
     * Working value of the duration bar while it is touched, in the bar's own units from 0 to
     * 20000. It is set on touch start and during drags, and written to prefs on release.
     */
    private int slideDuration = 0;
    private KenBurnsView previewView;
    private TextView clickToGalleryText;

    /**
     * Set from the "isforintro" argument. The intro starts only when this and the stored
     * "key_intro_slideshow" flag are both true.
     */
    private boolean isForIntro = false;
    /**
     * Used when no duration is stored yet. It sits at the midpoint of the bar's 0 to 20000 range.
     */
    private int defaultSlideDuration = 10000;

    /**
     * Built once by configureSpotlight and reused unchanged by all three intro steps.
     */
    private SpotlightConfig spotlightConfig;

    /**
     * Holds one inflated row per saved photo. refreshPhotoList rebuilds it.
     */
    private ViewGroup selectedPhotosContainer;

    /**
     * Binds every view, loads the stored settings into the controls, fills the photo list and may
     * schedule the intro.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.slideshow_new_layout, container, false);

        knobyAdLayout = root.findViewById(R.id.viewKnobyAd);
        knobyAdLayout.setOnClickListener(this);

        redeemerAdLayout = root.findViewById(R.id.viewRedeemerAd);
        redeemerAdLayout.setOnClickListener(this);

        // Both ad rows are hidden when AppUtils.isUnlocked() is true.
        if (AppUtils.isUnlocked()) {
            knobyAdLayout.setVisibility(View.GONE);
            redeemerAdLayout.setVisibility(View.GONE);
        }

        scrollEffectLayout = root.findViewById(R.id.viewScrollEffect);
        scrollEffectLayout.setOnClickListener(this);

        scrollEffectSwitch = root.findViewById(R.id.switchScrollEffect);
        scrollEffectSwitch.setOnClickListener(this);
        // The scroll effect counts as on when the key has never been written.
        scrollEffectSwitch.setChecked(MyApplication.prefs.getBoolean("photo_scroll_effect", true));

        durationText = root.findViewById(R.id.txtDuration);

        animationsLayout = root.findViewById(R.id.viewAnimations);
        animationsLayout.setOnClickListener(this);

        textSlideShowLayout = root.findViewById(R.id.viewTextSlideShow);
        textSlideShowLayout.setOnClickListener(this);

        batteryBarLayout = root.findViewById(R.id.viewBatteryBar);
        batteryBarLayout.setOnClickListener(this);

        clickToGalleryText = root.findViewById(R.id.txtClickToGallery);
        clickToGalleryText.setOnClickListener(this);

        previewView = root.findViewById(R.id.kenBurnView);

        sequenceRadio = root.findViewById(R.id.radioSequence);
        sequenceRadio.setOnClickListener(this);

        randomRadio = root.findViewById(R.id.radioRandom);
        randomRadio.setOnClickListener(this);

        reverseRadio = root.findViewById(R.id.radioReverse);
        reverseRadio.setOnClickListener(this);

        durationSeekBar = root.findViewById(R.id.seekbarSlideDuration);

        // The stored progress is used as it is, so a stored value above 20000 is clamped by the
        // bar.
        durationSeekBar.setMax(20000);
        durationSeekBar.setProgress(MyApplication.prefs.getInt("photo_slide_duration", defaultSlideDuration));
        // The listener is attached after the initial setProgress, so loading the stored value
        // never reaches onProgressChanged. slideDuration is taken from the bar when it is touched.
        durationSeekBar.setOnSeekBarChangeListener(this);

        // Checks the radio that matches the stored order before any click arrives.
        refreshOrderRadios();

        selectedPhotosContainer = root.findViewById(R.id.selected_photos_container);

        refreshPhotoList();

        Bundle bundle = getArguments();
        if (bundle != null) {
            isForIntro = bundle.getBoolean("isforintro", false);
        }

        // showIntroSpotlight clears "key_intro_slideshow", so this branch fires at most once after
        // the flag is set.
        if (MyApplication.prefs.getBoolean("key_intro_slideshow", false) && isForIntro) {
            // The spotlight needs laid-out views, so start it after the first layout pass
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first because global layout fires again
                            // on later passes, which would restart the intro. The else branch uses
                            // the older method name for API levels below 16.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            showIntroSpotlight(getActivity());
                        }
                    });
        }

        return root;
    }

    /**
     * Handles every view click by id. Each setting is committed straight to prefs, and navigation
     * replaces the content frame.
     */
    @Override
    public void onClick(View view) {
        Fragment nextFragment;
        FragmentTransaction transaction;
        Bundle bundle;
        SharedPreferences.Editor editor;

        switch (view.getId()) {
            case R.id.txtClickToGallery:
                // Picking is blocked once more than two photos exist and AppUtils.isUnlocked() is false.
                // With 2 saved photos the picker opens; with 3 the unlock dialog shows instead.
                if (Photo.getAllPhotos().size() > 2 && !AppUtils.isUnlocked()) {
                    MyApplication.mainActivity.showUnlockDialog();
                    return;
                }
                pickImage();
                break;

            case R.id.switchScrollEffect:
            case R.id.viewScrollEffect:
                // Tapping the switch has already flipped it, so only the row needs to flip it by
                // hand. Either way the switch's current state is what gets saved.
                if (view.getId() == R.id.viewScrollEffect) {
                    scrollEffectSwitch.setChecked(!scrollEffectSwitch.isChecked());
                }
                MyApplication.prefs.edit().putBoolean("photo_scroll_effect",
                        scrollEffectSwitch.isChecked()).commit();
                break;

            case R.id.radioSequence:
                // Order codes are 0 for sequence, 1 for random and 2 for reverse.
                // refreshOrderRadios reads them back to check the matching radio.
                editor = MyApplication.prefs.edit().putInt("pref_slideshow_order", 0);

                editor.commit();
                refreshOrderRadios();
                break;
            case R.id.radioRandom:
                editor = MyApplication.prefs.edit().putInt("pref_slideshow_order", 1);

                editor.commit();
                refreshOrderRadios();
                break;
            case R.id.radioReverse:
                editor = MyApplication.prefs.edit().putInt("pref_slideshow_order", 2);

                editor.commit();
                refreshOrderRadios();
                break;
            case R.id.viewRedeemerAd:
                AppUtils.openAppInStore("com.example.redeemerfree",
                        getActivity());
                break;

            case R.id.viewKnobyAd:
                AppUtils.openAppInStore("com.example.knobbyfree",
                        getActivity());
                break;

            case R.id.viewAnimations:
                // The three navigation rows build the same HomeFragment and differ only in
                // "pageindex": 3 for animations, 1 for text slideshow and 2 for battery bar.
                nextFragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("pageindex", 3);
                nextFragment.setArguments(bundle);

                transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.replace(R.id.content_frame, nextFragment,
                        HomeFragment.class.getName());
                transaction.commit();
                break;

            case R.id.viewTextSlideShow:
                nextFragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("pageindex", 1);
                nextFragment.setArguments(bundle);

                transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.replace(R.id.content_frame, nextFragment,
                        HomeFragment.class.getName());
                transaction.commit();
                break;
            case R.id.viewBatteryBar:
                nextFragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("pageindex", 2);
                nextFragment.setArguments(bundle);

                transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.replace(R.id.content_frame, nextFragment,
                        HomeFragment.class.getName());
                transaction.commit();
                break;
        }
    }

    /**
     * Checks the one radio that matches the stored order code and unchecks the other two. A code
     * outside 0 to 2 matches no case, so the radios keep their current state.
     */
    private void refreshOrderRadios() {
        int type = MyApplication.prefs.getInt("pref_slideshow_order", 0);

        switch (type) {
            case 0:
                sequenceRadio.setChecked(true);
                randomRadio.setChecked(false);
                reverseRadio.setChecked(false);

                break;
            case 1:
                sequenceRadio.setChecked(false);
                randomRadio.setChecked(true);
                reverseRadio.setChecked(false);

                break;
            case 2:
                sequenceRadio.setChecked(false);
                randomRadio.setChecked(false);
                reverseRadio.setChecked(true);

                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as the initial setProgress, are ignored, so only drags update
        // slideDuration.
        if (!fromUser) {
            return;
        }

        slideDuration = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeds slideDuration with the current position, so a tap without a drag saves that
        // position and not a value left from earlier.
        slideDuration = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The duration is written once on release and not on every progress step.
        switch (seekBar.getId()) {
            case R.id.seekbarSlideDuration:
                MyApplication.prefs.edit().putInt("photo_slide_duration", slideDuration).commit();
                break;
        }
    }

    /**
     * Builds the shared spotlightConfig. showOrderSpotlight and showDurationSpotlight reuse it
     * without rebuilding it, so they must only run after this.
     */
    private void configureSpotlight(Activity activity) {
        spotlightConfig = new SpotlightConfig();
        spotlightConfig.setIntroAnimationDuration(400);
        spotlightConfig.setRevealAnimationEnabled(true);
        spotlightConfig.setPerformClick(false);
        spotlightConfig.setFadingTextDuration(400);
        spotlightConfig.setHeadingTvColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        spotlightConfig.setHeadingTvSize(32);
        spotlightConfig.setSubHeadingTvColor(ContextCompat.getColor(activity,
                R.color.colorIntroSubHeading));
        spotlightConfig.setSubHeadingTvSize(16);
        spotlightConfig.setMaskColor(ContextCompat.getColor(activity, R.color.colorIntroMask));
        spotlightConfig.setLineAnimationDuration(400);
        spotlightConfig.setLineAndArcColor(ContextCompat.getColor(activity, R.color.colorAccent));
        spotlightConfig.setDismissOnTouch(true);
    }

    /**
     * First intro step, pointing at the gallery link. Both intro flags are cleared right after
     * showing, so leaving midway still marks the intro as done. Any exception ends the chain with
     * no message.
     */
    private void showIntroSpotlight(final Activity activity) {
        try {
            configureSpotlight(activity);
            SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            // Each step gets a time-based usage id, so every show carries a new id.
            builder.target(clickToGalleryText)
                    .headingTvText(getString(R.string.intro_1_title))
                    .subHeadingTvText(getString(R.string.intro_1_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()))
            ;
            builder.show();

            MyApplication.prefs.edit().putBoolean("key_intro_slideshow", false).commit();
            MyApplication.prefs.edit().putBoolean("isFirstTime", false).apply();

            // A click on this spotlight moves on to the order step.
            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String s) {
                    showOrderSpotlight(activity);
                }
            });
        } catch (Exception er) {
        }
    }

    /**
     * Second intro step, pointing at the sequence radio. It depends on spotlightConfig having been
     * built by configureSpotlight in the first step.
     */
    private void showOrderSpotlight(final Activity activity) {
        try {
            SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(sequenceRadio)
                    .headingTvText(getString(R.string.intro_2_title))
                    .subHeadingTvText(getString(R.string.intro_2_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();

            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String s) {
                    showDurationSpotlight(activity);
                }
            });
        } catch (Exception er) {

        }
    }

    /**
     * Third and last intro step, pointing at the duration label.
     */
    private void showDurationSpotlight(final Activity activity) {
        try {
            SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(durationText)
                    .headingTvText(getString(R.string.intro_3_title))
                    .subHeadingTvText(getString(R.string.intro_3_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();

            // Continue the intro on the text style screen
            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String s) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    Fragment fragment = new TextStyleFragment();
                    Bundle bundle = new Bundle();
                    // Passes "isforintro" as true so the text style screen can go on with the
                    // intro.
                    bundle.putBoolean("isforintro", true);
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame, fragment, TextStyleFragment.class.getName());
                    transaction.commit();
                }
            });
        } catch (Exception er) {

        }
    }

    /**
     * Rebuilds the thumbnail rows and the preview from Photo.getAllPhotos(). It runs on create,
     * after a delete and after a save.
     */
    private void refreshPhotoList() {
        // Clears the old rows first so repeated calls don't add duplicates.
        selectedPhotosContainer.removeAllViews();

        ArrayList<Photo> items = Photo.getAllPhotos();

        // With a null or empty list the container is hidden and the preview shows the wallpaper.
        if (items == null || items.size() <= 0) {
            selectedPhotosContainer.setVisibility(View.GONE);
            Glide.with(getActivity()).load(R.drawable.wallpaper3_optimized).into(previewView);
            return;
        }

        selectedPhotosContainer.setVisibility(View.VISIBLE);

        // Turns 120 by 80 dp into pixels for the display density. At density 2.0 this gives 240 by
        // 160 px.
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());

        for (final Photo item : items) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, null);
            ImageView imageView = view.findViewById(R.id.media_image);

            ImageView viewCancelImage = view.findViewById(R.id.viewCancelImage);

            // The photo id is kept in the tag, and the delete handler parses it back with
            // Integer.valueOf, so the id's text form must be a plain integer.
            viewCancelImage.setTag(item.getId());
            viewCancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Photo.deletePhoto(Integer.valueOf(view.getTag().toString()));

                    // Stamps the change time so code that reads "pref_image_changes" can tell the
                    // photo set changed.
                    MyApplication.prefs.edit().putLong("pref_image_changes", System.currentTimeMillis()).commit();
                    refreshPhotoList();
                }
            });

            Glide.with(this).load(item.getPhotoUrl()).centerCrop().into(imageView);

            selectedPhotosContainer.addView(view);

            // Each thumbnail gets the fixed pixel size computed above.
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(imageWidth,
                    imageHeight);
            imageView.setLayoutParams(params);
        }

        // Show a random selected photo in the preview
        Random r = new Random();
        // nextInt(size) returns a value from 0 to size minus 1. The early return makes size at
        // least 1, so 3 photos give index 0, 1 or 2.
        int index = r.nextInt(items.size());

        Glide.with(getActivity()).load(items.get(index).getPhotoUrl()).into(previewView);
    }


    /**
     * On API 16 and up, a missing read permission leads to a request with code 101 and an early
     * return. onRequestPermissionsResult calls this method again once the permission is granted.
     * Otherwise the chooser opens with request code 1.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission
                    (getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, "For " + "slideshow, to read and crop images, app need storage permission.", 101);
                return;
            }
        }

        Intent i = new Intent();
        // A GET_CONTENT request for openable images returns one picked item as a URI in
        // data.getData().
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(i, "Choose Photos"), 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A null URI means nothing usable came back, so a toast is shown and cropping
                    // is skipped.
                    if (data.getData() != null) {
                        startCropping(data.getData());
                    } else {
                        Toast.makeText(getActivity(), "Can not retrieve selected image.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        // The crop result is checked apart from the picker switch, and its own resultCode picks
        // between saving and showing the crop error.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                saveCroppedImage(result.getUri());

                // The interstitial shows only when AppUtils.isUnlocked() is false and an ad is already
                // loaded.
                if (!AppUtils.isUnlocked()) {
                    if (MainActivity.interstitialAd != null) {
                        if (MainActivity.interstitialAd.isLoaded()) {
                            MainActivity.interstitialAd.show();
                        }
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getActivity(), "Can not crop image: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Passing this fragment routes the crop result to its onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropping(Uri uri) {
        CropImage.activity(uri)
                .start(getActivity().getApplicationContext(), this);
    }

    /**
     * Saves the cropped file's path, not the full URI, together with the creation time and the
     * flag "new". It then stamps the change time and rebuilds the list. A null URI only shows a
     * toast.
     */
    private void saveCroppedImage(Uri resultUri) {
        if (resultUri != null) {
            Photo item = new Photo();
            item.setCreatedOn(System.currentTimeMillis());
            item.setFlag("new");
            item.setPhotoUrl(resultUri.getPath());

            Photo.savePhoto(item);

            MyApplication.prefs.edit().putLong("pref_image_changes", System.currentTimeMillis()).commit();
            refreshPhotoList();
        } else {
            Toast.makeText(getActivity(), "Can not retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If a rationale should be shown, a dialog explains first and the request runs only on "Ok".
     * "Cancel" has no listener, so it just closes the dialog and the picker stays closed.
     * Otherwise the request runs at once, and its result comes back to onRequestPermissionsResult
     * with the same requestCode.
     */
    protected void requestStoragePermission(final String permission, String rationale,
                                            final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            String title = "For slideshow, to read and crop images, app need storage " +
                    "permission.";

            // Explain first, then request again when the user confirms
            showAlertDialog(title, rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission},
                                    requestCode);
                        }
                    },
                    "Ok",
                    null,
                    "Cancel");
        } else {
            requestPermissions(new String[]{permission},
                    requestCode);
        }
    }

    /**
     * Shows a generic two-button dialog. A null listener makes that button only dismiss the
     * dialog.
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener okButtonListner, String okButtonText,
                                   DialogInterface.OnClickListener cancelButtonListner, String cancelButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okButtonText, okButtonListner);
        builder.setNegativeButton(cancelButtonText, cancelButtonListner);
        builder.show();
    }
}
