/*
 * Shows the texture background choices in a RecyclerView that stays empty until reloadList is
 * called. reloadList finds the list in the cached root view and attaches a new TextureAdapter with
 * a SpeedLinearLayoutManager. It then calls loadData on that adapter. onActivityCreated only
 * forwards to the superclass.
 */
package com.melvozo.squarephoto.background;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.adapter.TextureAdapter;

/**
 * 纹理背景界面
 */
public final class TextureFragment extends BaseFragment {
    // 当前界面根布局
    private View rootView;

    /**
     * Both are null until the first reloadList and are replaced by fresh instances on every call.
     */
    public RecyclerView textureList;
    public TextureAdapter textureAdapter;

    /////////////////////////////////////////////////////////////////////////
    // Fragment生命周期相关
    /////////////////////////////////////////////////////////////////////////

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_square_bg_texture, container, false);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /////////////////////////////////////////////////////////////////////////
    // 业务
    /////////////////////////////////////////////////////////////////////////

    /** 构建列表控件 */
    private void setupList() {
        // Needs rootView from onCreateView. Called earlier, rootView is null and this line throws.
        textureList = rootView.findViewById(R.id.rv_texture_list);
        textureAdapter = new TextureAdapter(getContext());

        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);
        textureList.setLayoutManager(layoutManager);
        textureList.setAdapter(textureAdapter);
    }

    /** 重新加载列表 */
    public final void reloadList() {
        setupList();
        // loadData runs only after the new adapter is attached, so the data goes to the adapter
        // the list now shows.
        textureAdapter.loadData();
    }
}
