/*
 * Builds the all-skins screen. A ViewPager gets one page per entry of R.array.categories, and a
 * TabLayout is bound to it, so tab labels come from the same array. Pages are created lazily by
 * the adapter as the user swipes.
 */
package com.calrodor.skins.hacker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** All skins: one tab per category, each page a Cat_Frgmnt grid. */
public class MainFrgmnt extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_main, container, false);
        final String[] titles = getResources().getStringArray(R.array.categories);
        ViewPager pager = layout.findViewById(R.id.pager);
        // Child fragment manager, since the pages are fragments nested inside this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The string passed is numbered from 1, so page 0 gets "1", page 2 gets "3".
                return Cat_Frgmnt.newInstance(String.valueOf(position + 1));
            }

            @Override
            public int getCount() {
                // Page count follows the titles array; Sk_Adptr maps only numbers 1 to 3 to
                // thumbnail arrays.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = layout.findViewById(R.id.tabs);
        // Creates one tab per page, labelled by getPageTitle.
        tabs.setupWithViewPager(pager);
        return layout;
    }
}
