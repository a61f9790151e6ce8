/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager and labels their tabs. Titles
 * depend on the index alone: position 0 gets the future string and every other position gets the
 * past string, so the list order must match. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps
 * off-screen pages below the resumed state.
 */
package com.fenvelio.classreminder.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenvelio.classreminder.R;

import java.util.ArrayList;

/**
 * Pages over MainActivity's fragments: index 0 is the Future tab, index 1 the Past tab.
 */
public class ReminderPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final ArrayList<Fragment> fragmentArrayList;

    public ReminderPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_future : R.string.tab_past);
    }
}
