/*
 * Maps pager positions to new fragments. FragmentPagerAdapter keeps the fragment made for each
 * position in the FragmentManager, so getItem runs only when that position has no fragment yet.
 */
package com.ralvarex.android.xuzhou.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvarex.android.xuzhou.fragment.InformationFragment;
import com.ralvarex.android.xuzhou.fragment.NewHomeFragment;
import com.ralvarex.android.xuzhou.fragment.PersonalFragment;

/**
 * The three pages of MainActivity: 0 home, 1 news, 2 "me".
 * The one-argument super constructor keeps setUserVisibleHint calls, which BaseFragment's lazy
 * loading relies on.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 3;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new InformationFragment();
            case 2:
                return new PersonalFragment();
            // Position 0, and any position outside 1..2, falls back to the home page; getCount
            // keeps the pager within 0..2.
            default:
                return new NewHomeFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
