/*
 * Hosts the blur controls of the background editor: a button that asks for an image through a
 * local broadcast, a preview image, and a 0 to 100 SeekBar whose final position sets the radius on
 * blurView. The root view is inflated once and reused, and needsInit keeps onActivityCreated from
 * binding views and listeners a second time. While a finger is on the touch layer, the shared
 * static flag NetworkUtils.disableIntercept is raised. It is lowered on release or cancel, and
 * again when SeekBar tracking stops.
 */
package com.melvozo.squarephoto.background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.base.common.utils.NetworkUtils;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.view.SquareLayoutView;

/**
 * 模糊界面
 */
public final class BlurFragment extends BaseFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public SeekBar blurSeekBar;       // 模糊SeekBar
    public SquareLayoutView blurView; // 模糊结果视图
    public int blurRadius = 20;       // 模糊半径
    private Intent selectIntent;
    /**
     * Set false at the end of the first onActivityCreated, so later calls keep the views and
     * listeners already bound.
     */
    private boolean needsInit = true; // 是否需要初始化控件
    private FrameLayout touchLayout;  // 触摸层
    private ImageView previewView; // 预览视图
    private ImageView selectButton;   // 选择图片按钮

    private View rootView; // 当前界面根布局
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the same views, and the state they hold, when the fragment's view
        // is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_square_bg_blur, container, false);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needsInit) {
            selectButton = rootView.findViewById(R.id.iv_select);
            previewView = rootView.findViewById(R.id.iv_preview);
            blurSeekBar = rootView.findViewById(R.id.seekbar_blur);
            touchLayout = rootView.findViewById(R.id.seekbar_blur_touch_layout);
            selectButton.setOnClickListener(this);
            blurSeekBar.setMax(100);
            // Returns false so the event still reaches the views below. A down event raises
            // NetworkUtils.disableIntercept, and an up or cancel event lowers it.
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        NetworkUtils.disableIntercept = true;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        NetworkUtils.disableIntercept = false;
                    }
                    return false;
                }
            });
            blurSeekBar.setOnSeekBarChangeListener(this);
            needsInit = false;
        }
    }

    /** 设置预览图 */
    public final void setPreviewBitmap(Bitmap previewBitmap) {
        // previewView is null until onActivityCreated has run, so earlier calls have no effect.
        if (previewView != null) {
            previewView.setImageBitmap(previewBitmap);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.iv_select) {
            // 点击选择图片
            if (selectIntent == null) {
                // Created once and reused for every later click, and sent through
                // LocalBroadcastManager with the select_image action.
                selectIntent = new Intent("select_image");
            }
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(selectIntent);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekbar_blur) {
            // 拖动模糊SeekBar
            if (blurView != null) {
                // Progress 0 to 100 maps to a radius of 0 to 24, truncated toward zero: 50 gives
                // 12.0, so 12, and 37 gives 8.88, so 8.
                blurView.setBlurRadius((int) (seekBar.getProgress() * 0.24f));
            }
            // Lowered here whether or not blurView is set.
            NetworkUtils.disableIntercept = false;
        }
    }
}
