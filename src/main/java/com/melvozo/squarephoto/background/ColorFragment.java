/*
 * Shows the solid colour background choices in a RecyclerView driven by ColorAdapter with a
 * SpeedLinearLayoutManager. The root view is inflated once and reused, and firstLoad makes the
 * list get set up only on the first onActivityCreated.
 */
package com.melvozo.squarephoto.background;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.adapter.ColorAdapter;

/**
 * 纯色背景界面
 */
public final class ColorFragment extends BaseFragment {
    private boolean firstLoad = true;          // 是否首次加载
    public RecyclerView colorList;
    public ColorAdapter colorAdapter;

    private View rootView; // 当前界面根布局
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_square_bg_color, container, false);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (firstLoad) {
            colorList = rootView.findViewById(R.id.rv_color_list);
            // An adapter assigned to the public field before the first load is kept rather than
            // replaced.
            if (colorAdapter == null) {
                colorAdapter = new ColorAdapter(getContext());
            }
            SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);
            colorList.setLayoutManager(layoutManager);
            colorList.setAdapter(colorAdapter);
            // Later calls to onActivityCreated leave the existing list, layout manager and adapter
            // untouched.
            firstLoad = false;
        }
    }
}
