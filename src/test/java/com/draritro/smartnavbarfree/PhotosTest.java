/*
 * Drives the photo page of the main screen under Robolectric with native graphics, so real PNG
 * bytes can be written and decoded. The helper picture writes a file into the app cache, either a
 * small blue PNG or plain text. pickAndCrop walks the two hand-offs the page makes: a gallery
 * chooser, answered with that file, then the cropper, which the test builds for real and whose
 * result is fed back into the main activity. The tests then check the stored photo list, the
 * preferences, the list view, and the unlock dialog once three photos are stored. The counts
 * assume no photos are stored when a test begins.
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.draritro.smartnavbarfree.fragments.HomeFragment;
import com.draritro.smartnavbarfree.fragments.SlideshowFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Job 5: photos are picked, cropped, stored and listed; the page's other settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTest {

    /**
     * Writes the file under the app cache directory and returns a file Uri. With image false the
     * bytes are plain text, which the cropper cannot decode, so the crop takes its error path. A
     * repeated name overwrites the earlier file.
     */
    private Uri picture(String name, boolean image) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (image) {
                Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                // PNG is lossless, so the quality of 100 has no effect; the native graphics mode
                // makes the compressed bytes a real image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("not a picture".getBytes());
            }
        }
        return Uri.fromFile(file);
    }

    /** Picks the picture in the gallery and runs the crop; gives the crop's result code. */
    private int pickAndCrop(MainActivity main, Uri picked) {
        click(page(main, SlideshowFragment.class), R.id.txtClickToGallery);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // The gallery start is a chooser, so the actual pick intent sits in its EXTRA_INTENT, and
        // its action and type are checked there.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answering under the chooser's own intent delivers the result to the request it was
        // started for, and the page reacts by starting the crop.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The cropper is built from the same intent the page sent, so it sees the picked Uri; the
        // test expects it to finish during setup with no user step, which isFinishing confirms.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertTrue(cropper.isFinishing());
        // The cropper's result code and data are handed to the main activity as the answer to the
        // crop request; idle then lets posted work run before the caller checks storage.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // RESULT_OK for a decodable picture, the cropper's error code for the text file.
        return shadowOf(cropper).getResultCode();
    }

    @Test
    public void pickedPhotoIsCroppedStoredListedAndDeleted() throws Exception {
        MainActivity main = startMain();
        assertEquals(Activity.RESULT_OK, pickAndCrop(main, picture("picked.png", true)));

        // A successful crop leaves exactly one stored Photo whose path is a file in the app cache,
        // beside the source file, and it writes the pref_image_changes key.
        assertEquals(1, Photo.getAllPhotos().size());
        File cropped = new File(Photo.getAllPhotos().get(0).getPhotoUrl());
        assertTrue(cropped.exists());
        assertEquals(app.getCacheDir(), cropped.getParentFile());
        assertTrue(prefs().contains("pref_image_changes"));
        // The list container becomes visible with one row per photo; the row's cancel view deletes
        // the photo and hides the list again once it is empty.
        ViewGroup list = page(main, SlideshowFragment.class).getView().findViewById(R.id.selected_photos_container);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.viewCancelImage).performClick();
        assertEquals(0, Photo.getAllPhotos().size());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void unreadablePictureOrALeftCropStoresNothing() throws Exception {
        MainActivity main = startMain();
        // The text file fails in the cropper with its error code; a cancelled crop is then
        // delivered straight to the page with a null intent, and neither case adds a photo.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, pickAndCrop(main, picture("broken.png", false)));
        page(main, SlideshowFragment.class).onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(0, Photo.getAllPhotos().size());
    }

    @Test
    public void lockedAppGivesTheUnlockDialogPastTheThirdPhoto() throws Exception {
        // Three photos stored before launch reach the locked limit, so the gallery click shows the
        // unlock dialog and starts no activity.
        for (int i = 0; i < 3; i++) {
            Photo photo = new Photo();
            photo.setPhotoUrl(picture("p" + i + ".png", true).getPath());
            Photo.savePhoto(photo);
        }
        MainActivity main = startMain();
        click(page(main, SlideshowFragment.class), R.id.txtClickToGallery);
        assertUnlockDialogShown();
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        // After unlocking, the same click starts the gallery chooser.
        unlock();
        click(page(main, SlideshowFragment.class), R.id.txtClickToGallery);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void scrollEffectOrderAndDurationAreStoredAndRowsOpenTheOtherPages() {
        MainActivity main = startMain();
        SlideshowFragment page = page(main, SlideshowFragment.class);
        // The scroll effect switch starts on; one click on its row turns it off and stores false.
        click(page, R.id.viewScrollEffect);
        assertFalse(((SwitchCompat) page.getView().findViewById(R.id.switchScrollEffect)).isChecked());
        assertFalse(prefs().getBoolean("photo_scroll_effect", true));

        // Reverse is stored as 2 and random as 1 in pref_slideshow_order; neither equals the
        // getInt default of 0, so neither check can pass without a write.
        click(page, R.id.radioReverse);
        assertEquals(2, prefs().getInt("pref_slideshow_order", 0));
        click(page, R.id.radioRandom);
        assertEquals(1, prefs().getInt("pref_slideshow_order", 0));

        SeekBar duration = page.getView().findViewById(R.id.seekbarSlideDuration);
        // The value arrives as a user change and is then completed by the stop-tracking call, as a
        // real drag would; 4000 is expected back unchanged, so no scaling applies to it.
        page.onProgressChanged(duration, 4000, true);
        page.onStopTrackingTouch(duration);
        assertEquals(4000, prefs().getInt("photo_slide_duration", 0));

        // The battery row leaves the photo page and shows the home pager on its third page, index
        // 2.
        click(page, R.id.viewBatteryBar);
        HomeFragment home = (HomeFragment) shown(main);
        assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }
}
