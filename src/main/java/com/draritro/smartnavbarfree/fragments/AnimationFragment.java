/*
 * Builds a scrolling list of animation choices and, when opened as part of the first-run tour,
 * plays two spotlight steps on one target view. onCreateView fills the RecyclerView from
 * loadItems, reads the "isforintro" argument and, if the stored "key_intro_ANIMATION" flag is also
 * set, waits for the first layout before calling showIntro. showIntro builds the shared
 * spotlightConfig, shows the first step and clears the flag so the tour runs once. A click on that
 * step calls showBatteryIntro, which reuses the same config, and a click on the second step swaps
 * the content frame to HomeFragment.
 */
package com.draritro.smartnavbarfree.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.draritro.smartnavbarfree.SlideTextInfo;
import com.draritro.smartnavbarfree.data.AnimationAdapter;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.util.ArrayList;
import java.util.List;

public class AnimationFragment extends Fragment {
    private RecyclerView recyclerView;
    private FrameLayout introTarget;
    /**
     * Read from the "isforintro" argument in onCreateView; stays false when the fragment is
     * created without arguments.
     */
    private boolean forIntro=false;
    /**
     * Set only by configureSpotlight inside showIntro and then read again by showBatteryIntro, so
     * the second step relies on the first having run.
     */
    private SpotlightConfig spotlightConfig;

    /**
     * Returns one "DISABLE" entry followed by one entry per animation, so for the 32 entries split
     * below the list holds 33 items.
     */
    private List<SlideTextInfo> loadItems() {
        // One tilde-separated string is split into the animation entries, kept in their listed
        // order.
        String[] animationUrls = "https://i.imgur.com/RbY7dnM.gif~https://i.imgur.com/73AvUvD.png~https://i.imgur.com/Ep5aUBV.gif~https://i.imgur.com/01DrQ5c.gif~https://i.imgur.com/prk9z46.gif~https://i.imgur.com/fbW7Kjk.gif~https://i.imgur.com/gLfcZGY.gif~https://i.imgur.com/JnEt8LA.gif~https://i.imgur.com/3OrbtqO.gif~https://i.imgur.com/sJ8fMgY.gif~https://i.imgur.com/8Adfixj.gif~https://i.imgur.com/NGN92kE.gif~https://i.imgur.com/w3W5ULA.gif~https://i.imgur.com/l43Lgke.gif~https://i.imgur.com/QNxuSa3.gif~https://i.imgur.com/imx3JTA.gif~https://i.imgur.com/Fq9hgl7.gif~https://i.imgur.com/LeJoM7d.gif~https://i.imgur.com/riloRvZ.gif~https://i.imgur.com/Fs4s5WG.gif~https://i.imgur.com/wyeCEaW.gif~https://i.imgur.com/kdDGE9C.gif~https://i.imgur.com/8ngsJsP.gif~https://i.imgur.com/KhXZDuR.gif~https://i.imgur.com/7XNnRYx.gif~https://i.imgur.com/xlFNfTt.gif~https://i.imgur.com/8Cs4blx.gif~https://i.imgur.com/olPxDnN.gif~https://i.imgur.com/ACfHgJo.gif~https://i.imgur.com/XjHJ53r.gif~https://i.imgur.com/EJERuTx.gif~https://i.imgur.com/debWk7E.gif".split("~");
        List<SlideTextInfo> items = new ArrayList<>();
        // Placed at list position 0, which shifts every animation one position after its array
        // index.
        items.add(new SlideTextInfo("DISABLE", "disable", "disable", "Nature", "0.57 mb", 1));
        for (int i = 0; i < animationUrls.length; i++) {
            // The same entry is passed for both string fields, and the last argument is the array
            // index i, so it runs 0, 1, 2… while the list positions run 1, 2, 3….
            items.add(new SlideTextInfo("Nature", animationUrls[i], animationUrls[i], "Nature", "0.57 mb", i));
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.animation_fragment_layout, container, false);
        introTarget = view.findViewById(R.id.viewForIntro);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's item count is fixed once built here, so the RecyclerView size does not
        // change with content.
        recyclerView.setHasFixedSize(true);
        AnimationAdapter animationAdapter = new AnimationAdapter(loadItems(), getActivity());
        recyclerView.setAdapter(animationAdapter);
        Bundle bundle=getArguments();
        if(bundle!=null){
            forIntro=bundle.getBoolean("isforintro",false);
        }
        // The tour step runs only when the stored flag is still true and the caller asked for the
        // tour; either one false skips it.
        if(MyApplication.prefs.getBoolean("key_intro_ANIMATION",false)&&forIntro){
            // The spotlight needs introTarget to be laid out with its size and position, so the
            // intro waits for the first global layout pass.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself so the intro starts once and not on every later
                    // layout; the older method name is the one available below API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showIntro(getActivity());
                }
            });
        }
        return view;
    }
    /**
     * Fills a new config with fixed timings of 400 ms, colors from app resources, a heading size
     * of 20 and dismissal by touch.
     */
    private void configureSpotlight(Activity activity) {
        spotlightConfig = new SpotlightConfig();
        spotlightConfig.setIntroAnimationDuration(400L);
        spotlightConfig.setRevealAnimationEnabled(true);
        spotlightConfig.setPerformClick(false);
        spotlightConfig.setFadingTextDuration(400L);
        spotlightConfig.setHeadingTvColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        spotlightConfig.setHeadingTvSize(20);
        spotlightConfig.setSubHeadingTvColor(ContextCompat.getColor(activity, R.color.colorIntroSubHeading));
        spotlightConfig.setSubHeadingTvSize(16);
        spotlightConfig.setMaskColor(ContextCompat.getColor(activity, R.color.colorIntroMask));
        spotlightConfig.setLineAnimationDuration(400L);
        spotlightConfig.setLineAndArcColor(ContextCompat.getColor(activity, R.color.colorAccent));
        spotlightConfig.setDismissOnTouch(true);
    }




    /**
     * Any exception while building or showing either step is caught and dropped, so the tour
     * simply stops there.
     */
    private void showIntro(Activity activity) {
        try {
            configureSpotlight(activity);

            SpotlightView.Builder builder=new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
                    builder.target(introTarget)
                    .headingTvText(getString(R.string.intro_8_title))
                    .subHeadingTvText(getString(R.string.intro_8_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
                    builder.show();
                    // The flag is cleared as soon as the first step is shown, so opening this
                    // fragment for the tour again does not repeat it.
                    MyApplication.prefs.edit().putBoolean("key_intro_ANIMATION",false).commit();
                    builder.setListener(new SpotlightListener() {
                        @Override
                        public void onUserClicked(String s) {

                    showBatteryIntro(activity);
                        }
                    });

        }catch (Exception e){
        }
    }
    /**
     * Needs spotlightConfig already built by showIntro; it targets the same introTarget with the
     * second pair of texts.
     */
    private void showBatteryIntro(Activity activity) {
        try {
            SpotlightView.Builder builder=new SpotlightView.Builder(activity);
            builder.setConfiguration(spotlightConfig);
            builder.target(introTarget)
                    .headingTvText(getString(R.string.intro_9_title))
                    .subHeadingTvText(getString(R.string.intro_9_subtitle))
                    .enableDismissAfterShown(false)
                    .usageId(String.valueOf(System.currentTimeMillis()));
            builder.show();
            builder.setListener(new SpotlightListener() {
                @Override
                public void onUserClicked(String s) {

                    // Ends the tour by replacing the content frame with a HomeFragment whose
                    // "isforintro" argument is false.
                    android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    Fragment homeFragment = new HomeFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isforintro", false);
                    homeFragment.setArguments(args);
                    ft.replace(R.id.content_frame, homeFragment, HomeFragment.class.getName());
                    ft.commit();
                }
            });
        }catch (Exception e){
        }
    }
}
