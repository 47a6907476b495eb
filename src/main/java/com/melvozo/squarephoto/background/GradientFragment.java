/*
 * Shows the gradient background choices in a RecyclerView. Nothing is built in onActivityCreated;
 * the list is filled only when reloadList is called. Each reloadList looks up the list, creates a
 * fresh GradientAdapter and layout manager, attaches them, then asks the adapter to load its data.
 */
package com.melvozo.squarephoto.background;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.adapter.GradientAdapter;

/**
 * 渐变背景界面
 */
public final class GradientFragment extends BaseFragment {
    public RecyclerView gradientList;
    public GradientAdapter gradientAdapter;

    private View rootView; // 当前界面根布局
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_square_bg_gradient, container, false);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** 构建列表控件 */
    private void setupList() {
        // Uses rootView, so this must run after onCreateView. Before that, rootView is null and
        // the lookup throws a NullPointerException.
        gradientList = rootView.findViewById(R.id.rv_gradient_list);
        gradientAdapter = new GradientAdapter(getContext());

        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);
        gradientList.setLayoutManager(layoutManager);
        gradientList.setAdapter(gradientAdapter);
    }

    /** 重新加载列表 */
    public final void reloadList() {
        setupList();
        // The previous adapter is discarded, and loadData runs on the one just attached.
        gradientAdapter.loadData();
    }
}
