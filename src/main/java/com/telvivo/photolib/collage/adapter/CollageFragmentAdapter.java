/*
 * Maps each of the pager's nine page positions to a fragment object held by the PuzzleActivity
 * passed in, instead of creating new ones. Those fields are read when getItem is called, so they
 * must already be set by then.
 */
package com.telvivo.photolib.collage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivo.photolib.collage.PuzzleActivity;
import com.telvivo.photolib.collage.fragment.CollageMainMenuFragment;

/**
 * 主界面adapter
 */
public final class CollageFragmentAdapter extends FragmentPagerAdapter {
    private PuzzleActivity activity;

    public CollageFragmentAdapter(FragmentManager fm, PuzzleActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.mainMenuFragment;
            case 1:
                return activity.addTextFragment;
            case 2:
                return activity.editorFragment;
            case 3:
                return activity.doodleFragment;
            case 4:
                return activity.beautyFragment;
            case 5:
                return activity.editBorderFragment;
            case 6:
                return activity.ratioFragment;
            case 7:
                return activity.tagFragment;
            case 8:
                return activity.filterListFragment;
            default:
                // getCount fixes nine pages, so the pager asks only for positions 0 to 8. This
                // branch builds a fresh menu fragment for any other position.
                return CollageMainMenuFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 9;
    }
}
