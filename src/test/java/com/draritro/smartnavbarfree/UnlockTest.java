package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** Jobs 14 to 17: unlock and purchase, the promo claim, ads and the rating prompt. */
public class UnlockTest extends AppTest {

    /**
     * Fires the drawer's nav_unlock item as a menu tap would, then returns the newest dialog,
     * which is the unlock dialog.
     */
    private static Dialog openUnlockDialog(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_unlock, 0);
        return latestDialog();
    }

    @Test
    public void unlockDialogLinksAndUnpaidPurchaseStaysLocked() {
        MainActivity main = startMain();
        openUnlockDialog(main).findViewById(R.id.txtBuyProApp).performClick();
        // txtBuyProApp must lead to the store page of the package given here.
        assertStorePage("com.example.smartnavbar", nextStarted(main));

        Dialog dialog = openUnlockDialog(main);
        // With selling left false, the stub's launchBillingFlow reports USER_CANCELED and adds
        // nothing to owned, so the dialog closes and the app stays locked.
        dialog.findViewById(R.id.txtUnlock).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppUtils.isUnlocked());
        assertTrue(BillingClient.owned.isEmpty());
        // Clicking txtTip under the same unpaid stub must not unlock either.
        openUnlockDialog(main).findViewById(R.id.txtTip).performClick();
        assertFalse(AppUtils.isUnlocked());
    }

    @Test
    public void purchaseIsAcknowledgedUnlocksAndThanksWithRestart() {
        MainActivity main = startMain();
        // With selling true, launchBillingFlow adds a PURCHASED purchase for the flow's sku to
        // owned and reports OK, so the app has to unlock and acknowledge it.
        BillingClient.selling = true;
        openUnlockDialog(main).findViewById(R.id.txtUnlock).performClick();
        assertTrue(AppUtils.isUnlocked());
        assertEquals(1, BillingClient.owned.size());
        // The stub's acknowledgePurchase marks only purchases whose token, "token:" plus the sku,
        // matches the one sent.
        assertTrue(BillingClient.owned.get(0).isAcknowledged());

        AlertDialog thanks = (AlertDialog) latestDialog();
        assertTrue(ShadowView.innerText(thanks.getWindow().getDecorView()).contains("App unlocked successfully"));
        // The positive button of the thanks dialog must restart MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, checked after idle().
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = nextStarted(main);
        assertEquals(new ComponentName(main, MainActivity.class), restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void launchRestoresAPaidPurchaseButNotAPendingOne() {
        // A paid, unacknowledged unlock purchase held before launch is returned by queryPurchases
        // at startup, so the launch alone must unlock and acknowledge it.
        BillingClient.owned.add(new Purchase("com.example.smartnavbarfree.unlock", false));
        startMain();
        assertTrue(AppUtils.isUnlocked());
        assertTrue(BillingClient.owned.get(0).isAcknowledged());

        BillingClient.owned.clear();
        // A pending purchase of the tip sku must neither unlock nor be acknowledged.
        BillingClient.owned.add(new Purchase("com.example.smartnavbarfree.tip", true));
        startMain();
        assertFalse(AppUtils.isUnlocked());
        assertFalse(BillingClient.owned.get(0).isAcknowledged());
    }

    /** Installs a redeemer app whose claim check answers the claim action. */
    private void installRedeemer() {
        PackageInfo redeemer = new PackageInfo();
        redeemer.packageName = "com.draritro.redeemerfree";
        shadowOf(app.getPackageManager()).installPackage(redeemer);
        // The filter's action is the check activity's class name with CATEGORY_DEFAULT, so an
        // implicit intent for that action can resolve to this component.
        ComponentName check = new ComponentName("com.draritro.redeemerfree", "com.draritro.redeemerfree.claimcheck.ClaimCheckActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(check);
        IntentFilter filter = new IntentFilter("com.draritro.redeemerfree.claimcheck.ClaimCheckActivity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(check, filter);
    }

    private static void claim(MainActivity main, String code) {
        // Feeds MainActivity the result that a successful redeemer check would give: request code
        // 1138, RESULT_OK, and the code in the "claimcode" extra.
        shadowOf(main).callOnActivityResult(1138, Activity.RESULT_OK, new Intent().putExtra("claimcode", code));
    }

    @Test
    public void promoClaimUnlocksWithProgressThenKeepsItsCode() throws Exception {
        installRedeemer();
        MainActivity main = startMain();
        // Once the redeemer is installed, launching MainActivity has to start its check for result
        // with request code 1138, aimed at the redeemer package and carrying this app's package
        // name.
        org.robolectric.shadows.ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1138, check.requestCode);
        assertEquals("com.draritro.redeemerfree", check.intent.getPackage());
        assertEquals(app.getPackageName(), check.intent.getStringExtra("packageName"));

        claim(main, "CODE1");
        assertTrue(AppUtils.isUnlocked());
        // A first claim keeps its code under "claimcode" in prefs.
        assertEquals("CODE1", prefs().getString("claimcode", ""));
        Dialog progress = latestDialog();
        String shown = ShadowView.innerText(progress.getWindow().getDecorView());
        assertTrue(shown.contains("Removing Ads"));
        assertFalse(shown.contains("Unlocking photos"));
        // The progress text moves on over time. At 0 s it shows "Removing Ads" but not "Unlocking
        // photos". After 1 s "Unlocking photos" appears, and after 5 s more the final "is unlocked
        // now" text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowView.innerText(progress.getWindow().getDecorView()).contains("Unlocking photos"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowView.innerText(progress.getWindow().getDecorView()).contains("is unlocked now"));
    }

    @Test
    public void claimCodeIsMatchedLaterAndAnotherCodeLocks() {
        MainActivity main = startMain();
        // Backing out of the claim check gives no data, or no code.
        shadowOf(main).callOnActivityResult(1138, Activity.RESULT_CANCELED, null);
        shadowOf(main).callOnActivityResult(1138, Activity.RESULT_CANCELED, new Intent());
        assertFalse(AppUtils.isUnlocked());
        // With "CODE1" already stored, a claim of "code1" still unlocks, so the match ignores
        // case, and it shows no progress dialog.
        prefs().edit().putString("claimcode", "CODE1").commit();
        claim(main, "code1");
        assertTrue(AppUtils.isUnlocked());
        assertNull(ShadowDialog.getLatestDialog());
        // A different code locks the app again and leaves the stored code as it was.
        claim(main, "CODE2");
        assertFalse(AppUtils.isUnlocked());
        assertEquals("CODE1", prefs().getString("claimcode", ""));
        // A result for any other request code, 7 here, is ignored even when it carries the
        // matching code.
        shadowOf(main).callOnActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("claimcode", "CODE1"));
        assertFalse(AppUtils.isUnlocked());
    }

    @Test
    public void interstitialLoadsFromTheSecondLaunchWhileLockedAndBackLeavesWithNoneLoaded() {
        startMain();
        // The first launch creates no interstitial. The second launch, still locked, creates one
        // whose load fails in the ads stub, so isLoaded() stays false.
        assertNull(MainActivity.interstitialAd);
        MainActivity main = startMain();
        assertTrue(MainActivity.interstitialAd != null);
        assertFalse(MainActivity.interstitialAd.isLoaded());
        // Back with no loaded interstitial finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // interstitialAd is static, so it is cleared by hand before checking that a launch with an
        // owned unlock purchase leaves it null.
        MainActivity.interstitialAd = null;
        BillingClient.owned.add(new Purchase("com.example.smartnavbarfree.unlock", false));
        startMain();
        assertNull(MainActivity.interstitialAd);
    }

    @Test
    public void houseAdShowsARandomAppOpensItsStorePageAndCloses() {
        // The arrays are parallel: titles[i] goes with packages[i], so the title shown decides
        // which store page the download button must open.
        String[] titles = {"Bubbles Charging Animations", "ShotOn Watermark on Photos", "Paid Apps Free", "Knobby Free"};
        String[] packages = {"com.light.bubblee", "com.example.shotonlogofree", "com.light.paidappssales", "com.example.knobbyfree"};
        BubbleAdActivity ad = Robolectric.buildActivity(BubbleAdActivity.class).setup().get();
        String title = ((TextView) ad.findViewById(R.id.txtAdTitle)).getText().toString();
        // indexOf gives -1 for a title not in the list, and the next assertion rejects that.
        int shown = java.util.Arrays.asList(titles).indexOf(title);
        assertTrue(shown >= 0);
        ad.findViewById(R.id.imgDownloadNowAd).performClick();
        assertStorePage(packages[shown], nextStarted(ad));
        ad.findViewById(R.id.txtClose).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void ratingPromptComesAfterSomeLaunchesUnlessAnswered() {
        // With launch_count preset to 3, the next launch starts nothing and the one after it
        // starts RatingPopupActivity.
        prefs().edit().putLong("launch_count", 3).commit();
        MainActivity main = startMain();
        assertNull(nextStarted(main));
        main = startMain();
        assertEquals(RatingPopupActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Once isRateclicked is true, a launch no longer starts the prompt.
        prefs().edit().putBoolean("isRateclicked", true).commit();
        main = startMain();
        assertNull(nextStarted(main));
    }

    @Test
    public void ratingAboveTwoByTheUserOpensTheStoreAndAnyRatingAnswers() {
        prefs().edit().putLong("launch_count", 7).commit();
        RatingPopupActivity popup = Robolectric.buildActivity(RatingPopupActivity.class).setup().get();
        // Creating the popup resets launch_count to 0, here from 7.
        assertEquals(0, prefs().getLong("launch_count", -1));
        RatingBar stars = popup.findViewById(R.id.ratingbar);
        // A user rating of 4 opens this app's store page, sets isRateclicked and finishes the
        // popup.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        assertStorePage(app.getPackageName(), nextStarted(popup));
        assertTrue(prefs().getBoolean("isRateclicked", false));
        assertTrue(popup.isFinishing());

        prefs().edit().putBoolean("isRateclicked", false).commit();
        popup = Robolectric.buildActivity(RatingPopupActivity.class).setup().get();
        stars = popup.findViewById(R.id.ratingbar);
        // A user rating of 2 opens nothing, and neither does 5 when fromUser is false, yet
        // together they still leave isRateclicked set.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, false);
        assertNull(nextStarted(popup));
        assertTrue(prefs().getBoolean("isRateclicked", false));

        prefs().edit().putLong("launch_count", 7).commit();
        popup = Robolectric.buildActivity(RatingPopupActivity.class).setup().get();
        // launch_count is set to 7 again after setup, because setup already zeroed it, so that the
        // close button's own reset can be seen.
        prefs().edit().putLong("launch_count", 7).commit();
        popup.findViewById(R.id.txtClose).performClick();
        assertEquals(0, prefs().getLong("launch_count", -1));
        assertTrue(popup.isFinishing());
    }
}
