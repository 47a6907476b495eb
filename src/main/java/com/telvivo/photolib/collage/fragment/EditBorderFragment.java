/*
 * Border editing panel for collages. Three seek bars, each 0 to 40, set border width, corner
 * radius and shadow blur. Each value is converted to pixels and pushed into the activity's
 * FreePuzzleView, PuzzleView, FreePathView and the static Line.borderWidth, and the activity's
 * undoImageView is shown once a value exceeds 1 px. saveTempValue2 snapshots the bars, border
 * bitmap and color index when the panel opens, and restoreOutline2 writes that snapshot back and
 * returns to page 0. A popup holding a BorderColorAdapter list offers border colors above the
 * viewPager. All setup runs once, guarded by firstInit, and saveTempValue2 and restoreOutline2
 * dereference fields that only that setup assigns.
 */
package com.telvivo.photolib.collage.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.util.LogUtils;
import com.telvivo.photolib.FreePath.FreePathView;
import com.telvivo.photolib.FreePuzzle.FreePuzzleView;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.adapter.BorderColorAdapter;
import com.telvivo.photolib.puzzle.PuzzleView;
import com.telvivo.photolib.puzzle.model.Line;
import com.image.singleselector.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 自由拼图--边框编辑界面
 */

public final class EditBorderFragment extends BaseCollageFragment implements View.OnClickListener {
    /**
     * Cached layout: inflated only while null, and otherwise returned unchanged from onCreateView.
     */
    private View rootView;
    /**
     * 背景按钮
     */
    private LinearLayout backgroundButton;
    /**
     * 颜色列表
     */
    public RecyclerView colorList;
    /**
     * 背景选择弹窗
     */
    private PopupWindow popupWindow;
    /**
     * Layout inside the popup window. onClick measures it so the popup can be placed by its
     * height.
     */
    private View popupView;
    /**
     * Its selectedPosition is the color choice that saveTempValue2 records and restoreOutline2
     * writes back.
     */
    private BorderColorAdapter colorAdapter;
    /**
     * 边框SeekBar
     */
    public SeekBar borderSeekBar;
    /**
     * 边框和圆角SeekBar点击区域对应布局
     */
    private FrameLayout borderTouchLayout, cornerTouchLayout;
    /**
     * 圆角SeekBar
     */
    public SeekBar cornerSeekBar;
    /**
     * 确定按钮、阴影SeekBar点击区域、阴影控制区域、阴影SeekBar
     */
    public View bottomBar;
    private FrameLayout shadowTouchLayout;
    private LinearLayout shadowLayout;
    public SeekBar shadowSeekBar;
    private View divider;


    /**
     * These three references are copied from the activity once, on first init, and stay pointed at
     * those instances afterwards.
     */
    public FreePathView freePathView;
    public FreePuzzleView freePuzzleView;
    public PuzzleView puzzleView;



    public    static EditBorderFragment newInstance() {
        EditBorderFragment fragment=new EditBorderFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_border, null);
        }
        return rootView;
    }

    /**
     * 是否首次初始化页面
     */
    private boolean firstInit = true;
    /**
     * 保存的SeekBar值、边框位图对象及颜色索引
     */
    private int savedBorderSize, savedCornerSize, savedShadowSize, savedColorIndex;
    /**
     * The border bitmap from freePuzzleView, captured when the panel opens so it can be put back
     * on cancel.
     */
    private Bitmap savedBorderBitmap;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.log();
        super.onActivityCreated(savedInstanceState);
        // Everything below runs only on the first call. Later calls reuse the same cached
        // rootView, so the existing bindings and listeners stay valid.
        if (firstInit) {
            backgroundButton = (LinearLayout) rootView.findViewById(
                    R.id.ll_border_background_collage);
            backgroundButton.setOnClickListener(this);

            freePuzzleView=activity.freePuzzleView;
            puzzleView=activity.puzzleView;
            freePathView=activity.freePathView;

            // The activity's undoImageView acts as this panel's confirm control. The listeners
            // show it, and saveTempValue2 and restoreOutline2 hide it.
            bottomBar = activity.undoImageView;
            shadowLayout = (LinearLayout) rootView.findViewById(R.id.ll_shadow);

            borderTouchLayout = (FrameLayout) rootView.findViewById(R.id.seekbar_border_touch_layout);
            cornerTouchLayout = (FrameLayout) rootView.findViewById(R.id.seekbar_corner_touch_layout);
            shadowTouchLayout = (FrameLayout) rootView.findViewById(R.id.seekbar_shadow_touch_layout);

            borderSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_border);
            cornerSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_corner);
            shadowSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_shadow);

            divider = rootView.findViewById(R.id.divider);

            new StringBuilder("initView(): activity.mInitBorderWidth ").append(activity.borderWidthDp);
            LogUtils.log();
            new StringBuilder("initView(): activity.mInitCircleRadius ").append(activity.cornerRadiusDp);
            LogUtils.log();
            // All three bars range from 0 to 40, and their progress is treated as dp. The initial
            // progress comes from the activity and is set before any change listener is attached,
            // so these calls do not push values into the views.
            borderSeekBar.setMax(40);
            cornerSeekBar.setMax(40);
            shadowSeekBar.setMax(40);
            borderSeekBar.setProgress(activity.borderWidthDp);
            cornerSeekBar.setProgress(activity.cornerRadiusDp);
            shadowSeekBar.setProgress(activity.shadowRadiusDp);

            // 增加点击SeekBar头的监听事件，使点击SeekBar头，不拖动也能改变进度
            borderTouchLayout.setOnTouchListener(new SeekBarStripTouch(borderSeekBar));
            cornerTouchLayout.setOnTouchListener(new SeekBarStripTouch(cornerSeekBar));
            shadowTouchLayout.setOnTouchListener(new SeekBarStripTouch(shadowSeekBar));

            // 边框大小的调节seekbar
            borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    new StringBuilder("调节边框： ").append(progress)
                            .append("   （fromUser？）- ").append(fromUser);
                    LogUtils.log();
                    // The pixel width is truncated by the int cast, while corner and shadow use
                    // Math.round. For example, a converted value of 27.6 gives a width of 27 but a
                    // radius of 28.
                    int intCurWidth = (int) DensityUtil.dpToPx(getContext(), progress);
                    new StringBuilder("dp->px 换算后的调节边框值： ").append(intCurWidth);
                    LogUtils.log();


                    freePuzzleView.setBorderSize(intCurWidth);
                    freePuzzleView.invalidate();

                    puzzleView.setOutLineWidth(intCurWidth);
                    puzzleView.setBorderWidthAnHeight(intCurWidth);
                    puzzleView.invalidate();

                    // Line.borderWidth is static, so this one assignment changes the border width
                    // used by every Line.
                    Line.borderWidth = intCurWidth;

                    if (freePathView != null) {
                        freePathView.setBorderMargin(intCurWidth);
                    }


                    // Only a value above 1 px shows the confirm control. Dragging back to 0 or 1
                    // px leaves it in whatever state it already has.
                    if (intCurWidth > 1) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 圆角大小调节
            cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Unlike the border listener, this one checks all three views for null and
                    // catches any exception, so a missing view only skips its own update.
                    try {
                        new StringBuilder("调节圆角： ").append(progress);
                        LogUtils.log();
                        int intCurRadius = Math.round(DensityUtil.dpToPx(getContext(), progress));// 圆角半径值
                        new StringBuilder("dp->px 换算后的调节圆角值： ").append(intCurRadius);
                        LogUtils.log();


                        if (freePuzzleView != null) {
                            freePuzzleView.setCircularSize(intCurRadius);
                            freePuzzleView.invalidate();
                        }

                        if (puzzleView != null) {
                            puzzleView.setCircleRadius(intCurRadius);
                            puzzleView.invalidate();
                        }

                        if (freePathView != null) {
                            freePathView.setCircleRadius(intCurRadius);
                        }

                        if (intCurRadius > 1) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // 阴影模糊半径调节
            shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    new StringBuilder("调节阴影模糊半径： ").append(progress);
                    LogUtils.log();
                    int intCurBlurRadius = Math.round(DensityUtil.dpToPx(getContext(), progress));
                    new StringBuilder("dp->px 换算后的调节阴影模糊值： ").append(intCurBlurRadius);
                    LogUtils.log();

                    // Shadow is applied only to freePuzzleView. That matches saveTempValue2
                    // showing the shadow row only when layoutMode is 1.
                    freePuzzleView.setShadowBlurRadius(intCurBlurRadius);
                    freePuzzleView.invalidate();

                    if (intCurBlurRadius > 1) {

                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 初始化选择背景弹窗
            if (null == popupWindow) {
                // The popup is built only once. It is inflated without a parent and sized to the
                // full width and its content height.
                popupView = LayoutInflater.from(getContext()).inflate(
                        R.layout.popupwindow_freepuzzle_set_border_color_collage, null);
                popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                colorList = (RecyclerView) popupView.findViewById(R.id.border_background_list);

                SpeedLinearLayoutManager mLinearLayoutManager = new SpeedLinearLayoutManager(
                        getContext(), (byte) 0);

                // The adapter receives this fragment. Its selectedPosition is read and written by
                // saveTempValue2 and restoreOutline2.
                colorAdapter = new BorderColorAdapter(this,
                        getContext());
                colorList.setAdapter(colorAdapter);
                colorList.setLayoutManager(mLinearLayoutManager);
            }
            // setOutsideTouchable together with a non-null background drawable lets a touch
            // outside the popup dismiss it. Focusable lets it take key events, such as back, while
            // it is shown.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Cleared only after setup has finished, so an exception partway through leaves
            // firstInit true and the whole block runs again on the next call.
            firstInit = false;
        }
    }


    /**
     * 保存当前参数值
     */
    public void saveTempValue2() {
        // Sets currentMode to 5, the same index as the border page; restoreOutline2 resets it to
        // 0. Background, divider and shadow controls are shown only when layoutMode is 1 and
        // hidden for any other value.
        activity.currentMode = 5;
        if (activity.layoutMode == 1) {
            backgroundButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.VISIBLE);
        } else {
            backgroundButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
        }
        // 隐藏确定按钮
        activity.undoImageView.setVisibility(View.GONE);

        // The snapshot taken here is the state restoreOutline2 returns to. It dereferences the
        // bars, freePuzzleView and colorAdapter, so onActivityCreated must already have completed.
        savedBorderSize = borderSeekBar.getProgress();
        savedCornerSize = cornerSeekBar.getProgress();
        savedShadowSize = shadowSeekBar.getProgress();
        savedBorderBitmap = freePuzzleView.getBorderBitmap();
        savedColorIndex = colorAdapter.selectedPosition;
        new StringBuilder("saveTempValue(): mSeekbarBorderSize ").append(savedBorderSize);
        LogUtils.log();
        new StringBuilder("saveTempValue(): mSeekbarCornerSize ").append(savedCornerSize);
        LogUtils.log();
        new StringBuilder("saveTempValue(): mSeekbarShadowSize ").append(savedShadowSize);
        LogUtils.log();
    }

    /**
     * 恢复到保存的参数值
     */
    public void restoreOutline2() {
        new StringBuilder("restoreOutline(): mSeekbarBorderSize ").append(savedBorderSize);
        LogUtils.log();
        new StringBuilder("restoreOutline(): mSeekbarCornerSize ").append(savedCornerSize);
        LogUtils.log();
        new StringBuilder("restoreOutline(): mSeekbarShadowSize ").append(savedShadowSize);
        LogUtils.log();

        // setProgress fires onProgressChanged when the value changes, so the listeners push the
        // restored sizes back into the views. Those listeners can also make the confirm control
        // visible again, which is why it is hidden only after this step.
        borderSeekBar.setProgress(savedBorderSize);
        cornerSeekBar.setProgress(savedCornerSize);
        shadowSeekBar.setProgress(savedShadowSize);

        borderSeekBar.invalidate();
        cornerSeekBar.invalidate();
        shadowSeekBar.invalidate();

        // The bitmap is restored directly, since no seek bar carries it.
        freePuzzleView.setBorderBitmap(savedBorderBitmap);
        freePuzzleView.invalidate();

        // Writing the saved index back and calling notifyDataSetChanged redraws the list with the
        // earlier color highlighted.
        colorAdapter.selectedPosition = savedColorIndex;
        colorAdapter
                .notifyDataSetChanged();

        // 隐藏确定按钮
        activity.undoImageView.setVisibility(View.GONE);
        // Returns to mode 0 and page 0, the state the main menu starts from.
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backgroundButton) {
            LogUtils.log();
            // A zero height means the popup view has not been measured yet. measure(0, 0) passes
            // UNSPECIFIED specs, so the view reports its natural size before it is ever shown.
            if (popupView.getMeasuredHeight() == 0) {
                popupView.measure(0, 0);
            }
            new StringBuilder("getMeasuredHeight(): ").append(popupView.getMeasuredHeight());
            LogUtils.log();
            int[] locations = new int[2];
            activity.viewPager.getLocationOnScreen(locations);
            new StringBuilder("locations(0): ").append(locations[0]);
            LogUtils.log();
            new StringBuilder("locations(1): ").append(locations[1]);
            LogUtils.log();
            // The popup's top is placed one popup-height above the viewPager's top edge, so its
            // bottom meets the viewPager. For example, with the viewPager at y 1500 and a 300 px
            // popup, the popup is shown at y 1200.
            popupWindow.showAtLocation(activity.viewPager,
                    Gravity.NO_GRAVITY, 0, locations[1] - popupView.getMeasuredHeight());

            MobclickAgent.onEvent(getContext(), "common_click_adjust_para", "color");
        }
    }

}
