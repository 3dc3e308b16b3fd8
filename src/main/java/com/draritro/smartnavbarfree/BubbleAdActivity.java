/*
 * Shows a popup advertising one of four apps, chosen at random when the activity is created. The
 * four parallel arrays share the index randomIndex, so the title, description, icon and store
 * target always match. onCreate fills the views and registers this activity as the click listener
 * for the icon, the download image and the close text. onClick then either opens the store page
 * for the chosen package or finishes the popup.
 */
package com.draritro.smartnavbarfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class BubbleAdActivity extends Activity implements View.OnClickListener{
    /**
     * Set once in onCreate and read by onClick, so a tap opens the same entry whose text and icon
     * are on screen.
     */
    private int randomIndex = 0;
    /**
     * Kept parallel with adTitles, adDescriptions and adIconResIds, in the same order and length,
     * because the random index is bounded by this array's length alone.
     */
    private String[] packageNames = {"com.light.bubblee","com.example.shotonlogofree","com.light.paidappssales","com.example.knobbyfree"};
    private String[] adTitles = {"Bubbles Charging Animations","ShotOn Watermark on Photos","Paid Apps Free","Knobby Free",};
    private String[] adDescriptions = {"Try free app for cool charging animations","Add ShotOn watermark to camera photos.","Get daily updates for free app sales and offers.","Dashing unique way to control volumes"};
    private int[] adIconResIds = {R.drawable.bubble_icon,R.drawable.logo_big,R.drawable.appsales_icon,R.drawable.knobby_icon};

    private ImageView downloadNowView;
    private TextView closeView;
    private TextView adTitleView,adSubTitleView;
    private ImageView adIconView;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgDownloadNowAd:
                AppUtils.openAppInStore(packageNames[randomIndex],this);
                break;
            case R.id.imgAppIconAd:
                AppUtils.openAppInStore(packageNames[randomIndex],this);
                break;

            case R.id.txtClose:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bubblee_popup);

        // nextInt(4) yields 0 to 3. For example, 2 picks the third title, description, icon and
        // package together.
        randomIndex = new Random().nextInt(packageNames.length);

        adTitleView = findViewById(R.id.txtAdTitle);
        adTitleView.setText(adTitles[randomIndex]);

        adSubTitleView = findViewById(R.id.txtAdSubTitle);
        adSubTitleView.setText(adDescriptions[randomIndex]);

        adIconView = findViewById(R.id.imgAppIconAd);
        adIconView.setImageResource(adIconResIds[randomIndex]);
        adIconView.setOnClickListener(this);

        closeView = findViewById(R.id.txtClose);
        closeView.setOnClickListener(this);

        downloadNowView = findViewById(R.id.imgDownloadNowAd);
        downloadNowView.setOnClickListener(this);

    }
}
