package com.draritro.smartnavbarfree.pager;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are kept in the order added. getItem(i) returns page i and getCount() the count, so valid
 * indices are 0 to getCount()-1.
 */
public class PagesAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public PagesAdapter(FragmentManager fm) {
        super(fm);
        this.pages = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int i) {
        return this.pages.get(i);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    public void addFragment(Fragment fragment) {
        this.pages.add(fragment);
    }
}
