/*
 * Builds the home screen: a pager of four setting pages with a dot indicator, opened at the page
 * index passed in the arguments, and a banner ad when the app is not unlocked. onCreateView reads
 * "pageindex" into startPage before setupPager hands off to setupAdapter, so the pager opens on
 * that page. The page fragments are kept in fields because onDestroyView removes them again.
 */
package com.draritro.smartnavbarfree.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.draritro.smartnavbarfree.AppUtils;
import com.draritro.smartnavbarfree.R;
import com.draritro.smartnavbarfree.pager.PagesAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private CircleIndicator pageIndicator;
    private AdView adView;

    SlideshowFragment slideshowFragment;
    TextStyleFragment textFragment;
    AnimationFragment animationFragment;
    BatteryFragment batteryFragment;
    /**
     * Index into the page order set in setupAdapter; it stays 0 when there are no arguments or no
     * "pageindex" key.
     */
    private int startPage = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_fragment,
                container, false);

        if(getArguments() != null) {
            // Must be read before setupPager, because setupAdapter applies startPage as the
            // opening page.
            startPage = getArguments().getInt("pageindex", 0);
        }
        setupPager(rootView);
        // When unlocked no banner is loaded and adView stays null, which is why onDestroyView
        // checks it before destroying.
        if(!AppUtils.isUnlocked()) {
            loadAd(rootView, getActivity());
        }

        return rootView;
    }

    /**
     * The pages live in the activity's FragmentManager, so they go with this screen; otherwise the
     * next home screen finds them by tag and shows their views from this detached pager. The
     * banner goes with it too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null)
            adView.destroy();
        FragmentTransaction removal = getFragmentManager().beginTransaction();
        for (Fragment page : new Fragment[]{slideshowFragment, textFragment, batteryFragment, animationFragment}) {
            // Only pages that are currently attached are removed; the pager may never have created
            // some of them.
            if (page.isAdded()) {
                removal.remove(page);
            }
        }
        // This allows the removal even after the activity has saved its state, when a plain commit
        // would throw.
        removal.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void loadAd(View rootView, Activity activity) {

        adView = rootView.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A default request with no extra targeting.
        adView.loadAd(adRequest);

    }


    private void setupPager(View rootView) {
        // Locate the viewpager in home_fragment.xml
        viewPager = rootView.findViewById(R.id.viewpager);

        pageIndicator = rootView.findViewById(R.id.indicator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int value) {

            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });
        setupAdapter(viewPager);
    }

    /**
     * The order of addFragment calls defines page indices: 0 slideshow, 1 text, 2 battery, 3
     * animation. pageindex refers to this order.
     */
    private void setupAdapter(ViewPager viewPager) {
        PagesAdapter adapter = new PagesAdapter(getActivity().getFragmentManager());
        slideshowFragment = new SlideshowFragment();
        textFragment = new TextStyleFragment();
        animationFragment = new AnimationFragment();
        batteryFragment = new BatteryFragment();
        adapter.addFragment(slideshowFragment);
        adapter.addFragment(textFragment);
        adapter.addFragment(batteryFragment);
        adapter.addFragment(animationFragment);
        viewPager.setAdapter(adapter);
        // The indicator is bound after the adapter is set, so it sees all four pages.
        pageIndicator.setViewPager(viewPager);
        // ViewPager clamps an index outside 0 to 3 to the nearest page.
        viewPager.setCurrentItem(startPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }
}
