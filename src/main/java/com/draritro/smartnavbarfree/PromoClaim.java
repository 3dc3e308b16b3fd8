/*
 * Runs a promo-code claim through a separate companion app. The constructor records which of two
 * companion packages is installed, launchClaimActivity starts that app's claim screen for a
 * result, and the host activity must pass its onActivityResult arguments on to onClaimResult. On
 * the first claim the returned code is saved to shared preferences and an animated unlock dialog
 * is shown. Later claims set the unlockRewarded flag by comparing the new code with the saved one.
 */
package com.draritro.smartnavbarfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PromoClaim {

    private Activity activity;
    private PackageManager packageManager;

    /**
     * Both flags are set once in the constructor, so this instance does not see a companion app
     * installed or removed afterwards.
     */
    private boolean isProInstalled = false, isFreeInstalled = false;

    public PromoClaim(Activity activity){
        this.activity = activity;
        packageManager = activity.getPackageManager();

        isFreeInstalled = isPackageInstalled("com.draritro.redeemerfree");
        isProInstalled = isPackageInstalled("com.draritro.RedeemerPro");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is turned into false.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    public void launchClaimActivity(){

        Intent intent = new Intent();
        // The extra carries this app's own package name to the claim screen.
        intent.putExtra("packageName", activity.getPackageName());
        if(isFreeInstalled) {
            intent.setAction("com.draritro.redeemerfree.claimcheck.ClaimCheckActivity");
            intent.setPackage("com.draritro.redeemerfree");
        }
        // This is checked after the free package, so when both are installed the Pro action and
        // package overwrite the free ones.
        if(isProInstalled) {
            intent.setAction("com.draritro.RedeemerPro.claimcheck.ClaimCheckActivity");
            intent.setPackage("com.draritro.RedeemerPro");
        }

        // If neither companion is installed, the intent has no action or package, resolveActivity
        // finds nothing and no activity starts. 1138 is the request code that onClaimResult checks
        // for.
        if(intent.resolveActivity(getPackageManager()) != null)
            activity.startActivityForResult(intent, 1138);
    }

    public static final String[] UNLOCK_LABELS = {"Removing Ads",
            "Unlocking photos",
            "Unlocking color options",
            "Unlocking notes",
            "Unlocking animations"};

    /**
     * Static and shared across instances. It is reset to 0 each time the dialog starts and
     * advanced on every timer tick, serving as the index into UNLOCK_LABELS.
     */
    static int unlockProgress;

    /**
     * Builds a dialog whose vertical container gains one TextView per timer tick, so the list of
     * steps appears to grow while the dialog is open.
     */
    private void showUnlockDialog(){
        final Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LinearLayout container = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(lp);
        container.setGravity(Gravity.CLIP_VERTICAL);
        container.setPadding(30, 30, 30, 30);

        {

            TextView title;

            title = new TextView(activity);
            title.setText("Redeemer promo code claim");
            title.setPadding(40, 40, 40, 40);
            title.setGravity(Gravity.LEFT);
            title.setTextSize(20);


            builder.setView(container);
            builder.setCustomTitle(title);
            // Back presses and outside taps do not close the dialog; the Done button is the way
            // out, because an AlertDialog button dismisses the dialog even with an empty listener.
            builder.setCancelable(false);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        final TextView tmpText = new TextView(activity);
        tmpText.setText("Unlocking Features..");
        tmpText.setAllCaps(true);
        tmpText.setTextSize(16);
        LinearLayout.LayoutParams _lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _lp.bottomMargin = 5;
        container.addView(tmpText, _lp);

        dialog = builder.create();
        try {
            dialog.show();

            // With five labels, max is 5 and the timer runs 6000 ms in 1000 ms steps, one step
            // more than there are labels, which leaves room for the closing message.
            int max = UNLOCK_LABELS.length;
            unlockProgress = 0;

            // adds one label per second, then the final message
            new CountDownTimer(1000 * (max + 1), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Once the index has passed the last label, at 5 of 5, the closing message is
                    // added instead of another label.
                    if (unlockProgress == UNLOCK_LABELS.length) {

                        TextView txtLabel = new TextView(activity);
                        txtLabel.setTextSize(14);
                        txtLabel.setText("\n\n" + activity.getString(R.string.app_name) + " is unlocked now !!" + "\n\n\n" +
                                "If you like the app, please review and rate it on playstore.\n\nThank you, Enjoy !!");
                        LinearLayout.LayoutParams _lp =
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                        container.addView(txtLabel, _lp);
                    } else {
                        TextView txtLabel = new TextView(activity);
                        txtLabel.setTextSize(14);
                        txtLabel.setText("$  " + UNLOCK_LABELS[unlockProgress]);
                        LinearLayout.LayoutParams _lp =
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                        container.addView(txtLabel, _lp);
                    }
                    // Advanced after either branch, so each tick moves on by exactly one.
                    unlockProgress++;
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }catch (Exception e){
            // Failures while showing the dialog or starting the timer are only logged, and
            // onClaimResult still goes on to store the code.
            e.printStackTrace();
        }
    }

    /**
     * Expects the arguments of the host's onActivityResult; it ignores any other request code and
     * a null data intent.
     */
    public void onClaimResult(final int requestCode, final int resultCode, final Intent data) {
        if(requestCode == 1138 && data != null) {
            String claimCode = data.getStringExtra("claimcode");
            // A missing or empty claimcode extra leaves the preferences untouched.
            if (claimCode != null && claimCode.length() > 0) {
                String storedCode = MyApplication.prefs.getString("claimcode", "");
                SharedPreferences.Editor edit;
                // A saved code means this is a repeat claim. unlockRewarded becomes true only when
                // the new code equals the saved one ignoring case; for example, saved ABC and
                // returned abc still unlock.
                if (storedCode.length() > 0) {
                    if (!storedCode.equalsIgnoreCase(claimCode))
                        edit = MyApplication.prefs.edit().putBoolean("unlockRewarded", false);
                    else
                        edit = MyApplication.prefs.edit().putBoolean("unlockRewarded", true);
                } else {
                    // First claim: the dialog is shown, the code is saved so later claims are
                    // checked against it, and unlockRewarded is set to true.
                    showUnlockDialog();
                    MyApplication.prefs.edit().putString("claimcode", claimCode).commit();
                    edit = MyApplication.prefs.edit().putBoolean("unlockRewarded", true);
                }
                // commit writes the change synchronously on the calling thread.
                edit.commit();
            }
        }
    }
}
