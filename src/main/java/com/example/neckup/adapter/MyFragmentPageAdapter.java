/*
 * Backs a ViewPager with a fragment list supplied by the caller, giving the fragment at each
 * position and the list size as the page count. The list is held by reference, so changes to it
 * show up in later calls.
 */
package com.example.neckup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the home screen, one fragment a page in list order.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentlist;

    public MyFragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragmentlist) {
        super(fm);
        this.fragmentlist = fragmentlist;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentlist.get(position);
    }

    @Override
    public int getCount() {
        return fragmentlist.size();
    }
}
