/*
 * A pager adapter over a replaceable list of fragments, with optional titles looked up by
 * position. Before replacing the data it removes every old fragment from the FragmentManager and
 * runs that removal at once. This way the pager builds pages from the new list and does not reuse
 * fragments the manager still holds.
 */
package com.common.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.common.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载fragment
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private SparseArray<String> titles;
    List<Fragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> data, SparseArray<String> titles) {
        super(fm);
        this.titles = titles;
        updateData(fm, data, titles);
    }

    public void updateData(FragmentManager fm, List<Fragment> data, SparseArray<String> titles) {
        this.titles = titles;

        // fragments starts as an empty list, so the first call, made from the constructor, removes
        // nothing.
        if (fragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }

            ft.commitAllowingStateLoss();
            // Runs the removal now, so it is done before notifyDataSetChanged makes the pager ask
            // for pages again.
            fm.executePendingTransactions();
        }

        // The caller's list is kept as is, so later changes to it alter getCount and getItem.
        this.fragments = data;
        notifyDataSetChanged();
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // SparseArray.get returns null for a position that has no title.
        return ObjectUtils.isNotEmpty(titles) ? titles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
