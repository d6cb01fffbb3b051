package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.BaseFragment;

import java.util.List;

/**
 * ViewPager adapter over the caller's own fragment instances, one page per list entry.
 */
public class RiderAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> list;

    public RiderAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
