/*
 * Feeds a fragment pager from a caller-supplied list, so the page count and order follow that
 * list. The list is kept by reference, so later changes to it show up in getCount.
 */
package com.hpplay.link;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 页卡适配器
 *
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list makes List.get throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

}
