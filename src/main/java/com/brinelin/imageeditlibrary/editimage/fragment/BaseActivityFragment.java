package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.BaseCommonActivity;

/**
 * Holds the host cast to BaseCommonActivity. It is set once in onActivityCreated() and nulled in onDestroyView().
 */
public abstract class BaseActivityFragment extends Fragment {
    public BaseCommonActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (BaseCommonActivity) getActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }
}
