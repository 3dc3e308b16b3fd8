package com.draritro.smartnavbarfree.pager;

import android.app.Fragment;
import android.app.FragmentManager;

import b.m.a.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are kept in the order added. m(i) returns page i and c() the count, so valid indices are 0
 * to c()-1.
 */
public class PagesAdapter extends b_2 {
    private final List<Fragment> pages;

    public PagesAdapter(FragmentManager fm) {
        super(fm);
        this.pages = new ArrayList<>();
    }

    @Override
    public Fragment m(int i) {
        return this.pages.get(i);
    }

    @Override
    public int c() {
        return this.pages.size();
    }

    public void addFragment(Fragment fragment) {
        this.pages.add(fragment);
    }
}
