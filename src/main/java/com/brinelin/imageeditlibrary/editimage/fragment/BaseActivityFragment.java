package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.BaseCommonActivity;

/**
 * Holds the host cast to BaseCommonActivity. It is set once in c() and nulled in r().
 */
public abstract class BaseActivityFragment extends Fragment {
    public BaseCommonActivity activity;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (activity == null) {
            activity = (BaseCommonActivity) k();
        }
    }

    @Override
    public void r() {
        super.r();
        activity = null;
    }
}
