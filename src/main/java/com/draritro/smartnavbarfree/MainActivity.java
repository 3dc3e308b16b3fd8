/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into content_frame,
 * a toolbar switch that starts or stops the overlay service, in-app billing that unlocks the app,
 * and an interstitial ad tied to the first back press. onCreate sets the theme, window colours,
 * intro flags and drawer, then chooses the first screen through navigateTo, and finally starts
 * billing, the promo claim helper and ad loading. Purchase results flow from
 * purchasesUpdatedListener and restorePurchases into handlePurchase, which writes the shared
 * "unlockRewarded" preference. navigateTo rechecks the overlay and storage permissions on every
 * call and shows the permission screen when either is missing.
 */
package com.draritro.smartnavbarfree;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.draritro.smartnavbarfree.fragments.HomeFragment;
import com.draritro.smartnavbarfree.fragments.PermissionFragment;
import com.draritro.smartnavbarfree.fragments.SettingsFragment;
import com.draritro.smartnavbarfree.fragments.SlideshowFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ColorPickerDialogListener {

    private DrawerLayout drawerLayout;
    /**
     * Static, so code outside this activity can reach the ad. It stays null until loadInterstitial
     * runs, and that happens only for a locked app whose "isfullscreenshow" flag was set on an
     * earlier launch.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Built in setupBillingClient during onCreate. The unlock dialog, restorePurchases and
     * handlePurchase use it afterwards.
     */
    private BillingClient billingClient = null;
    /**
     * Stays null until a SKU query returns OK with a non-empty list. The unlock dialog checks for
     * null and empty before launching a purchase.
     */
    private List<SkuDetails> skuDetailsList = null;
    /**
     * Created near the end of onCreate. onActivityResult calls it without a null check, so it has
     * to exist before any result arrives.
     */
    private PromoClaim activityResultHelper;

    /**
     * Receives the results of purchase flows launched from the unlock dialog.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            // On success the thanks dialog runs before the purchases are handled.
            // showPurchaseThanks sets unlockRewarded to true, and handlePurchase then sets it to
            // false again for any purchase whose state is not PURCHASED, such as a pending one.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null){

                showPurchaseThanks(billingResult.getResponseCode());

                for(Purchase purchase: purchases){
                    handlePurchase(purchase);
                }
            }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                // Nothing to do when the user cancels the purchase.

            }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){

                // An already-owned item counts as unlocked here, without going through
                // handlePurchase.
                showPurchaseThanks(billingResult.getResponseCode());
            }
        }
    };

    /**
     * The listener is attached before build() so purchase results reach purchasesUpdatedListener.
     * enablePendingPurchases lets pending purchases arrive, and handlePurchase treats them as not
     * purchased.
     */
    private void setupBillingClient() {
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.setListener(purchasesUpdatedListener);
        billingClientBuilder.enablePendingPurchases();
        billingClient = billingClientBuilder.build();
       startBillingConnection();
    }
    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override public void onBillingSetupFinished(BillingResult billingResult) {

                // Only an OK setup runs the restore and the SKU query. Otherwise skuDetailsList
                // stays null, and the purchase links in the unlock dialog just dismiss it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    restorePurchases();
                    querySkuDetails();

                }
            }

        });
    }

    /**
     * Clears the unlock flag first and sets it again only when the returned INAPP purchases
     * include one of the two SKUs. So if neither SKU is present, the flag ends up false after each
     * successful connection.
     */
    private void restorePurchases() {

        // commit() writes synchronously, so the reset is stored before the purchase list is read.
        MyApplication.prefs.edit().putBoolean("unlockRewarded",false).commit();
        Purchase.PurchasesResult purchasesResult =
                billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if(purchasesResult.getPurchasesList() != null){

            for(Purchase purchase:purchasesResult.getPurchasesList() ){

                if(purchase.getSku().equals("com.example.smartnavbarfree.tip") || purchase.getSku().equals("com.example.smartnavbarfree.unlock")){

                    // Purchase found: unlock the app again
                    MyApplication.prefs.edit().putBoolean("unlockRewarded",true).commit();
                    // handlePurchase can turn the flag back to false if this purchase is not in
                    // the PURCHASED state.
                    handlePurchase(purchase);
                }
            }
        }
    }

    /**
     * Requests details for both in-app SKUs. launchBillingFlow needs these SkuDetails objects, not
     * just the SKU strings.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.example.smartnavbarfree.unlock");
        skuList.add("com.example.smartnavbarfree.tip");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null && !list.isEmpty()) {
                    // Only a non-empty OK response replaces the list. The unlock dialog later
                    // picks entries from it by position.
                    skuDetailsList = list;

                }
            }
        });
    }

    /**
     * Set on the first back press that is not used to close the drawer, so each activity instance
     * makes at most one interstitial attempt.
     */
    private boolean interstitialShown = false;

    /**
     * Creates the ad, sets its unit ID from resources and starts the first load. The close
     * callback requests a new ad, so a later show would have fresh content.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad)); // Set the ad unit ID
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Preload the next ad once this one is closed.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets unlockRewarded from the purchase state: PURCHASED gives true, any other state gives
     * false. A PURCHASED purchase that is not yet acknowledged gets an acknowledgement request
     * with its token.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            MyApplication.prefs.edit().putBoolean("unlockRewarded",true).commit();

            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams
                        .newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

                // The acknowledgement result is ignored. If it did not succeed, the purchase is
                // still unacknowledged the next time restorePurchases passes it here, and the
                // request is sent again.
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }else{
            MyApplication.prefs.edit().putBoolean("unlockRewarded",false).commit();
        }

    }

    /**
     * Sets the unlock flag before the dialog appears, so pressing Ok without restarting still
     * leaves the app marked unlocked in preferences.
     */
    private void showPurchaseThanks(int responseCode){
        MyApplication.prefs.edit().putBoolean("unlockRewarded",true).commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thank you for the purchase");
        builder.setMessage("App unlocked successfully, Please restart the app.");
        builder.setIcon(R.mipmap.ic_launcher);
        // "Restart" hands off to AppUtils.restartApp; the null listener on "Ok" just closes the
        // dialog.
        builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppUtils.restartApp(MainActivity.this);
            }
        });
        builder.setNegativeButton("Ok",null);
        builder.show();
    }

    /**
     * Recomputed in onCreate and on every navigateTo call, so both reflect the permissions as of
     * the last check.
     */
    private boolean overlayPermitted = false;
    private boolean serviceEnabled = false;

    /**
     * Every request passes a permission gate first. If overlay or storage permission is missing,
     * the permission screen replaces the content whatever itemId was asked for. Otherwise itemId
     * picks the fragment and its arguments. The value 1001 is a special request for the permission
     * screen. The drawer is closed at the end on every path.
     */
    public void navigateTo(int itemId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(this)) { // Check if has the draw over other apps permission

                overlayPermitted = false;

            } else {

                overlayPermitted = true;
            }

        } else {

            // Below API 23 the overlay permission is granted at install time.

            overlayPermitted = true;
        }

        if (!PermissionFragment.hasStoragePermission()) {

            serviceEnabled = false;


        } else {

            serviceEnabled = true;
        }

        // Either missing permission is enough. For example, storage granted but overlay denied
        // still lands on PermissionFragment.
        if(!serviceEnabled || !overlayPermitted){

            PermissionFragment permissionFragment = new PermissionFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.replace(R.id.content_frame, permissionFragment, PermissionFragment.class.getName());
            transaction.commit();

        }else{

            // fragment starts as a HomeFragment with empty args. Cases that only run an action,
            // and ids not listed such as 0, therefore still replace the content with a fresh
            // HomeFragment.
            Fragment fragment = new HomeFragment();
            android.app.FragmentTransaction transaction;
            Bundle args = new Bundle();

            // Reached only when both permissions are granted. Even then a 1001 request still shows
            // PermissionFragment, through the else branch.
            if (itemId != 1001) {
                switch (itemId) {
                    case R.id.nav_slideshow:
                        // onCreate writes isFirstTime as false before it calls navigateTo, so
                        // calls from there take the else branch to HomeFragment page 0. The intro
                        // path runs only while the flag is still true, which is its default when
                        // unset.
                        if (MyApplication.prefs.getBoolean("isFirstTime", true)) {
                            MyApplication.prefs.edit().putBoolean("isFirstTime", false).apply();
                            MyApplication.prefs.edit().putBoolean("key_intro_slideshow", true).apply();
                            MyApplication.prefs.edit().putBoolean("key_intro_text", true).apply();
                            MyApplication.prefs.edit().putBoolean("key_intro_battery", true).apply();
                            MyApplication.prefs.edit().putBoolean("key_intro_ANIMATION", true).commit();
                            fragment = new SlideshowFragment();
                            args.putBoolean("isforintro", false);
                        } else {
                            fragment = new HomeFragment();
                            // Page indexes: slideshow 0, text 1, battery 2, animation 3. The
                            // battery and animation cases are listed in the opposite order.
                            args.putInt("pageindex", 0);
                        }

                        break;

                    case R.id.nav_text:
                        fragment = new HomeFragment();
                        args.putInt("pageindex", 1);
                        break;

                    case R.id.nav_anim:
                        fragment = new HomeFragment();
                        args.putInt("pageindex", 3);
                        break;

                    case R.id.nav_battery:
                        fragment = new HomeFragment();
                        args.putInt("pageindex", 2);
                        break;

                    // Help turns all four intro flags back on and opens the slideshow with
                    // isforintro true. The first-time branch above passes false instead.
                    case R.id.nav_help:
                        MyApplication.prefs.edit().putBoolean("key_intro_slideshow", true).apply();
                        MyApplication.prefs.edit().putBoolean("key_intro_text", true).apply();
                        MyApplication.prefs.edit().putBoolean("key_intro_battery", true).apply();
                        MyApplication.prefs.edit().putBoolean("key_intro_ANIMATION", true).commit();
                        fragment = new SlideshowFragment();
                        args.putBoolean("isforintro", true);
                        break;

                    case R.id.nav_rateus:
                        // Like share and unlock below, this case leaves fragment as the initial
                        // HomeFragment with no page index, so the content is replaced after the
                        // action starts.
                        AppUtils.rateApp(this);
                        break;

                    case R.id.nav_setting:
                        fragment = new SettingsFragment();
                        break;

                    case R.id.nav_share:
                        AppUtils.shareApp(MainActivity.this);
                        break;

                    case R.id.nav_unlock:
                        showUnlockDialog();
                        break;

                }
            } else {
                // 1001 requests the permission screen
                fragment = new PermissionFragment();
            }

            // args can be empty. SettingsFragment and the action-only cases get an empty bundle.
            fragment.setArguments(args);

            transaction = getFragmentManager()
                    .beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.replace(R.id.content_frame, fragment, fragment.getClass().getName());
            transaction.commit();

        }
        // drawerLayout has to be assigned before any navigateTo call. onCreate assigns it before
        // its own calls.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Builds a custom dialog from unlock_popup with four actions: open the pro app's store page,
     * buy through the SKU at position 1 of the queried list, buy through the SKU at position 0, or
     * close. Every action dismisses the dialog. The method is public so other activities can show
     * it through MyApplication.mainActivity.
     */
    public void showUnlockDialog(){

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Requested before the dialog is shown, so the custom view appears without a title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.unlock_popup, null);

        TextView closeView, buyProView,txtUnlock,txtTip;
         closeView = view.findViewById(R.id.txtClose);
        buyProView = view.findViewById(R.id.txtBuyProApp);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and adds an
        // underline.
        buyProView.setPaintFlags(buyProView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        buyProView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openAppInStore("com.example.smartnavbar", MainActivity.this);
                dialog.dismiss();
            }
        });
        txtUnlock = view.findViewById(R.id.txtUnlock);
        txtUnlock.setPaintFlags(txtUnlock.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txtUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no SKU details yet, a tap only dismisses the dialog. The purchase outcome
                // arrives later through purchasesUpdatedListener; the response code read here is
                // not kept.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {

                    BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                    billingFlowParams.setSkuDetails(skuDetailsList.get(1));
                    BillingFlowParams params = billingFlowParams.build();
                    billingClient
                            .launchBillingFlow(MainActivity.this, params)
                            .getResponseCode();
                }

                dialog.dismiss();
            }
        });
        txtTip = view.findViewById(R.id.txtTip);
        txtTip.setPaintFlags(txtTip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the unlock link, but it uses the SKU at position 0 of the list.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {

                    BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                    billingFlowParams.setSkuDetails(skuDetailsList.get(0));
                    BillingFlowParams params = billingFlowParams.build();
                    billingClient
                            .launchBillingFlow(MainActivity.this, params)
                            .getResponseCode();
                }

                dialog.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }
    /**
     * Forwards each result to the promo claim helper first, then to the superclass.
     */
    @Override  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        activityResultHelper.onClaimResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to come before super.onCreate and setContentView, or the dark theme would
        // not apply to the inflated views.
        if (MyApplication.prefs.getBoolean("isDarkTheme", false)) {
            setTheme(R.style.ThemeBaseDark);
        }

        super.onCreate(savedInstanceState);

        // The status and navigation bar colour setters need API 21, and they take effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_main);

        // Kept in a static field so ManageNotesActivity can call showUnlockDialog on this
        // instance.
        MyApplication.mainActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Every launch resets isFirstTime and the four intro flags to false. So the first-time
        // slideshow branch in navigateTo does not run from onCreate, and the intros stay off until
        // Help turns them on. The final commit() writes the batch synchronously.
        MyApplication.prefs.edit().putBoolean("isFirstTime", false).apply();
        MyApplication.prefs.edit().putBoolean("key_intro_slideshow", false).apply();
        MyApplication.prefs.edit().putBoolean("key_intro_text", false).apply();
        MyApplication.prefs.edit().putBoolean("key_intro_battery", false).apply();
        MyApplication.prefs.edit().putBoolean("key_intro_ANIMATION", false).commit();

        MyApplication.prefs.edit().putBoolean("havnavbar", AppUtils.hasNavigationBar(getResources())).commit();

        //Navigation drawer listener code
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Checked once per onCreate. After a purchase the unlock item stays visible until the
        // activity is recreated, which is why the thanks dialog asks for a restart.
        if(AppUtils.isUnlocked()){
            navigationView.getMenu().findItem(R.id.nav_unlock).setVisible(false);
        }
        navigationView.findViewById(R.id.viewJoinGPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl("https://social.example/page/posts/",MainActivity.this);
            }
        });
        navigationView.setNavigationItemSelectedListener(this);


        // Same permission checks as in navigateTo. Here they decide which screen opens first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check if has the draw over other apps permission
            if (!Settings.canDrawOverlays(this)) {

                overlayPermitted = false;

            } else {

                overlayPermitted = true;
            }

        } else {

            // Below API 23 the overlay permission is granted at install time.

            overlayPermitted = true;
        }

        if (!PermissionFragment.hasStoragePermission()) {

            serviceEnabled = false;


        } else {

            serviceEnabled = true;
            // When storage is granted, navigateTo runs here and again below. The later call
            // decides the screen: the slideshow when overlay is also allowed, otherwise a 1001
            // request that the gate turns into the permission screen.
            navigateTo(R.id.nav_slideshow);
        }

        // Example: storage granted, overlay denied. serviceEnabled is true and overlayPermitted is
        // false, so 1001 is passed.
        if(serviceEnabled && overlayPermitted){
            navigateTo(R.id.nav_slideshow);
        }else{

            // 1001 requests the permission screen
            navigateTo(1001);
        }

        AppUtils.init(this);

        setupBillingClient();


        activityResultHelper = new PromoClaim(this);
        activityResultHelper.launchClaimActivity();

        // A locked app skips the interstitial on its first launch. On launch 1 the flag defaults
        // to false and is set to true, with no ad. From launch 2 on, loadInterstitial runs during
        // onCreate.
        if(!AppUtils.isUnlocked()) {
            if (MyApplication.prefs.getBoolean("isfullscreenshow", false)) {
                loadInterstitial();
            } else {
                MyApplication.prefs.edit().putBoolean("isfullscreenshow", true).commit();
            }
        }

    }

    /**
     * Wires the toolbar switch that turns the overlay service on and off. It then sets the switch
     * to match the saved "isAppOn" value (default true) and starts or stops the service to match.
     * When storage permission is missing, it calls navigateTo(0), and the permission gate there
     * shows the permission screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.switch_menu, menu);
        // switchView is effectively final, so the click listener below can capture it.
        SwitchCompat switchView = (SwitchCompat)
                menu.findItem(R.id.toggleservice).getActionView();

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check permissions before saying that status is on
                if (switchView.isChecked()) {

                    int currentapiVersion = Build.VERSION.SDK_INT;

                    if (!PermissionFragment.hasStoragePermission()) {

                        switchView.setChecked(false);
                        return;
                    }

                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {

                            Snackbar.make(drawerLayout, "Please enable all required permissions.", Snackbar.LENGTH_LONG).show();
                            switchView.setChecked(false);
                            return;
                        }
                    }
                }

                // Past the checks above, the stored value equals the switch position.
                MyApplication.prefs.edit().putBoolean("isAppOn", switchView.isChecked()).commit();

                if (!switchView.isChecked()) {
                    // Switching off also resets animationIndex to 0.
                    MyApplication.prefs.edit().putInt("animationIndex", 0).commit();
                }

                // Reads back the value just committed, so this branch follows the switch position.
                if (MyApplication.prefs.getBoolean("isAppOn", true)) {

                   if (!PermissionFragment.hasStoragePermission()) {

                       switchView.setChecked(false);
                        navigateTo(0);
                    }

                    int currentapiVersion = Build.VERSION.SDK_INT;

                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            Snackbar.make(drawerLayout, "Please enable all required permissions.", Snackbar.LENGTH_LONG).show();

                            switchView.setChecked(false);
                        }
                    }

                    switchView.setChecked(true);

                    // From API 26, a service started while the app may be in the background has to
                    // go through startForegroundService.
                    if (currentapiVersion >= Build.VERSION_CODES.O) {
                        MyApplication.appContext.startForegroundService(new Intent(MyApplication.appContext, SmartNavBarServiceNew.class));

                    } else {
                        MyApplication.appContext.startService(new Intent(MyApplication.appContext, SmartNavBarServiceNew.class));

                    }

                } else {
                    switchView.setChecked(false);
                    stopService(new Intent(getApplicationContext(), SmartNavBarServiceNew.class));
                }

            }
        });


        // Now toggle status in switch
        if (MyApplication.prefs.getBoolean("isAppOn", true)) {

            // This initial sync returns before starting the service when a permission is missing,
            // and leaves the switch unchecked.
            if (!PermissionFragment.hasStoragePermission()) {


                switchView.setChecked(false);
                navigateTo(0);
                return true;
            }

            int currentapiVersion = Build.VERSION.SDK_INT;

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(MainActivity.this)) {

                    Snackbar.make(drawerLayout, "Please enable all required permissions.", Snackbar.LENGTH_LONG).show();

                    switchView.setChecked(false);
                    return true;
                }
            }

                switchView.setChecked(true);

            if (currentapiVersion >= Build.VERSION_CODES.O) {
                MyApplication.appContext.startForegroundService(new Intent(MyApplication.appContext, SmartNavBarServiceNew.class));

            } else {
                MyApplication.appContext.startService(new Intent(MyApplication.appContext, SmartNavBarServiceNew.class));

            }

        } else {

            // A saved off state unchecks the switch and stops any running service instance.
            switchView.setChecked(false);
            stopService(new Intent(getApplicationContext(), SmartNavBarServiceNew.class));
        }
        return true;
    }


    /**
     * An open drawer is closed first. Otherwise the first back press shows the interstitial, if
     * the app is locked and an ad has loaded, instead of leaving. interstitialShown is set even
     * when no ad is shown, so later presses always use the default back handling.
     */
    @Override
    public void onBackPressed() {


        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            if (!interstitialShown) {

                interstitialShown = true;

              if(!AppUtils.isUnlocked() && interstitialAd != null) {
                  if (interstitialAd.isLoaded()) {
                      interstitialAd.show();
                      return;
                  }
              }
              super.onBackPressed();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The toolbar's Up/Home button goes through onBackPressed, including the drawer and
     * interstitial handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Every drawer item goes through navigateTo. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        navigateTo(menuItem.getItemId());
        return true;
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Saves the chosen colour under the key for the dialog id, then reopens the page that uses it
     * so the page is rebuilt with the new value. Any other id is ignored.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {

        // Dialog ids: 1001 bar background, 1002 percentage text, 1004 text colour
        switch (dialogId){

            case 1001:
                MyApplication.prefs.edit().putInt("barColor", color).commit();
                navigateTo(R.id.nav_battery);
                break;
            case 1002:
                MyApplication.prefs.edit().putInt("percentageTextColor", color).commit();
                navigateTo(R.id.nav_battery);
                break;
            case 1004:
                MyApplication.prefs.edit().putInt("text_color", color).commit();
                navigateTo(R.id.nav_text);
                break;
        }
    }
}
