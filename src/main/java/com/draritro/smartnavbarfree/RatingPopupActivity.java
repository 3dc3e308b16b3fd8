/*
 * Shows a title-less rating popup and resets the "launch_count" preference to 0 when the popup
 * opens and again when it is closed. Any rating change stores "isRateclicked" as true and finishes
 * the popup, but only a user's rating above 2 stars calls AppUtils.rateApp first.
 */
package com.draritro.smartnavbarfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

public class RatingPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_popup);
        MyApplication.prefs.edit().putLong("launch_count", 0L).commit();
        findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyApplication.prefs.edit().putLong("launch_count", 0L).commit();
                RatingPopupActivity.this.finish();
            }
        });
        ((RatingBar)findViewById(R.id.ratingbar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                MyApplication.prefs.edit().putBoolean("isRateclicked", true).commit();
                // fromUser filters out changes made in code; a user rating of 3.0 calls rateApp,
                // while 2.0 or lower only closes the popup.
                if ((fromUser) && (rating > 2.0F))
                    AppUtils.rateApp(RatingPopupActivity.this);
                RatingPopupActivity.this.finish();
            }
        });
    }
}
