/*
 * Shows the aspect ratio choices in a RecyclerView backed by a RatioAdapter that is handed this
 * fragment itself. The root view is inflated once and reused; aspectRatio, aspectOffset and
 * activity are public fields that other code can read or set.
 */
package com.melvozo.squarephoto.background;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.SquarePhotoActivity;
import com.melvozo.squarephoto.adapter.RatioAdapter;

/**
 * 背景比例界面
 */
public final class RatioFragment extends BaseFragment {
    // 当前界面根布局
    private View rootView;
    public RecyclerView ratioList;
    public RatioAdapter ratioAdapter;
    public float aspectRatio;
    public float aspectOffset;
    public SquarePhotoActivity activity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with no parent and not attached; the fragment host attaches the returned
            // view.
            rootView = inflater.inflate(R.layout.fragment_square_ratio, null);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There is no first-load guard here, so every onActivityCreated replaces the layout
        // manager and creates a new RatioAdapter, dropping any state held by the old one.
        ratioList = rootView.findViewById(R.id.ratio_list);
        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);
        ratioList.setLayoutManager(layoutManager);
        ratioAdapter = new RatioAdapter(this, getContext());
        ratioList.setAdapter(ratioAdapter);
    }
}
