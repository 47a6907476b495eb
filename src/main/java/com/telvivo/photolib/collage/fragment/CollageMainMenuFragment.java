/*
 * Main collage menu: each of eight buttons opens one editing tool on the host activity. A click
 * sends a local broadcast "receiver_btn_click_collage" with the button's localized label as
 * "btn_name", moves activity.viewPager to that tool's page, asks the matching activity fragment to
 * prepare its panel, and logs an analytics event. All tool state lives on the host activity,
 * reached through the inherited activity field. onCreateView must run before onActivityCreated,
 * because the buttons are looked up in the cached rootView. Each click branch catches every
 * exception, so a failure skips the rest of that branch without crashing.
 */
package com.telvivo.photolib.collage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.util.LogUtils;
import com.telvivo.photolib.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 主编辑页面子菜单
 */
public class CollageMainMenuFragment extends BaseCollageFragment implements View.OnClickListener {

    public static final String TAG = "com.telvivo.photolib.collage.fragment.g";

    private View rootView;

    private LinearLayout itemLayout;


    /**
     * Bound to the host activity's undoImageView in onActivityCreated. The text branch hides it
     * and the paint branch shows it.
     */
    public ImageView indicator;

    /**
     * 滤镜按钮
     */
    private LinearLayout filterButton;
    /**
     * 背景按钮
     */
    private LinearLayout backgroundMenuButton;

    /**
     * 边框编辑按钮
     */
    private LinearLayout borderButton;
    /**
     * 比例编辑按钮
     */
    private LinearLayout ratioButton;

    /**
     * 贴图按钮
     */
    private LinearLayout stickersButton;

    /**
     * 文本按钮
     */
    private LinearLayout textButton;
    /**
     * 涂鸦按钮
     */
    private LinearLayout paintButton;
    /**
     * 添加标签按钮
     */
    private LinearLayout tagButton;



    public static CollageMainMenuFragment newInstance() {
        CollageMainMenuFragment fragment = new CollageMainMenuFragment();
        return fragment;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is inflated once and reused until onDestroyView() clears rootView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated with no parent, so the layout_ attributes on the XML root are not applied
            // here. The view is created only when rootView is null, so repeated onCreateView calls
            // return the same instance.
            rootView = inflater.inflate(R.layout.fragment_edit_collage_main_menu, null);
        }
        return rootView;
    }


    /**
     * Runs on every call with no first-init guard. Views are looked up again and click listeners
     * re-registered, so this also works after onDestroyView() forces a new layout.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the host activity to have set undoImageView before this fragment's activity is
        // created. Otherwise indicator stays null and the text and paint branches end in their
        // catch blocks.
        indicator = activity.undoImageView;
        itemLayout = (LinearLayout) rootView.findViewById(R.id.item_layout);

        filterButton = (LinearLayout) rootView.findViewById(R.id.btn_fliter);
        backgroundMenuButton = (LinearLayout) rootView.findViewById(R.id.btn_background);
        borderButton = (LinearLayout) rootView.findViewById(R.id.btn_border);
        ratioButton = (LinearLayout) rootView.findViewById(R.id.btn_ratio);
        stickersButton = (LinearLayout) rootView.findViewById(R.id.btn_stickers);
        tagButton = (LinearLayout) rootView.findViewById(R.id.btn_tag);
        textButton = (LinearLayout) rootView.findViewById(R.id.btn_text);
        paintButton = (LinearLayout) rootView.findViewById(R.id.btn_paint);


        // All eight buttons share this one listener. onClick tells them apart by reference against
        // the fields assigned just above, so these lookups must finish before any click can be
        // handled.
        filterButton.setOnClickListener(this);
        backgroundMenuButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
        stickersButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == stickersButton) {
            try {
                // The broadcast goes out before the page changes, so receivers get the tool label
                // even when viewPager or the target fragment is missing.
                Intent showStickersPanelIntent = new Intent("receiver_btn_click_collage");
                showStickersPanelIntent.putExtra("btn_name", getResources().getString(R.string.stickers));
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showStickersPanelIntent);

                // Stickers use page 2. The other branches use text 1 (through showStickerPanel),
                // paint 3, background 4, border 5, ratio 6, tag 7 and filter 8. The null guard
                // only skips the page change; the event is still logged.
                if(activity.viewPager!=null)
                activity.viewPager.setCurrentItem(2);

                if(activity.editorFragment!=null)
                activity.editorFragment.showStickers();

                MobclickAgent.onEvent(activity, "collage_click_stickers");

            } catch (Exception e) {
            }
        } else if (v == textButton) {
            try {
                Intent showTextPanelIntent = new Intent("receiver_btn_click_collage");
                showTextPanelIntent.putExtra("btn_name", getResources().getString(R.string.text));
                // The text branch hides the indicator, while paint shows it. The page change and
                // the new text piece come from showStickerPanel, not from the broadcast.
                indicator.setVisibility(View.GONE);
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showTextPanelIntent);
                showStickerPanel();

                MobclickAgent.onEvent(activity, "collage_click_text");
            } catch (Exception e) {
            }
        } else if (v == paintButton) {
            try {
                // Doodle mode is switched on first. If doodleView is null, the exception is caught
                // and the broadcast, page change and event are all skipped.
                activity.doodleView.setIsDoodle(true);
                Intent showPaintPanelIntent = new Intent("receiver_btn_click_collage");
                showPaintPanelIntent.putExtra("btn_name", getResources().getString(R.string.doodle));
                indicator.setVisibility(View.VISIBLE);
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showPaintPanelIntent);
                if(activity.viewPager!=null)
                activity.viewPager.setCurrentItem(3);

                if(activity.doodleFragment!=null){
                    activity.doodleFragment.showDoodle();
                }

                MobclickAgent.onEvent(activity, "collage_click_doodle");

            } catch (Exception e) {
            }
        } else if (v == backgroundMenuButton) {
            try {
                Intent showBgPanelIntent = new Intent("receiver_btn_click_collage");
                showBgPanelIntent.putExtra("btn_name", getResources().getString(R.string.background));
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showBgPanelIntent);
                LogUtils.log();
                if(activity.viewPager!=null)
                activity.viewPager.setCurrentItem(4);

                if(activity.beautyFragment!=null)
                activity.beautyFragment.enterBackgroundMode();

                MobclickAgent.onEvent(activity, "collage_click_backgroud");
            } catch (Exception e) {
            }
        } else if (v == borderButton) {
            try {
                Intent showBorderPanelIntent = new Intent("receiver_btn_click_collage");
                showBorderPanelIntent.putExtra("btn_name", getResources().getString(R.string.border));
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showBorderPanelIntent);
                LogUtils.log();

                if(activity.viewPager!=null)
                activity.viewPager.setCurrentItem(5);

                // Before the border page is used, saveTempValue2 snapshots the current seek-bar
                // values, border bitmap and color choice so that restoreOutline2 can roll them
                // back.
                if(activity.editBorderFragment!=null)
                activity.editBorderFragment.saveTempValue2();
                MobclickAgent.onEvent(activity, "collage_click_border");
            } catch (Exception e) {
            }
        } else if (v == ratioButton) {
            try {
                Intent showRatiotPanelIntent = new Intent("receiver_btn_click_collage");
                showRatiotPanelIntent.putExtra("btn_name", getResources().getString(R.string.ratio));
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showRatiotPanelIntent);
                LogUtils.log();
                if(activity.viewPager!=null)
                activity.viewPager.setCurrentItem(6);
                // syncSelectedRatio reads the ratio now applied to the workspace, so the list
                // highlights the matching entry.
                if(activity.ratioFragment!=null)
                activity.ratioFragment.syncSelectedRatio();
                MobclickAgent.onEvent(activity, "collage_click_ratio");
            } catch (Exception e) {
            }
        } else if (v == tagButton) {
            try {
                Intent showTagPanelIntent = new Intent("receiver_btn_click_collage");
                showTagPanelIntent.putExtra("btn_name", getResources().getString(R.string.tag));
                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(showTagPanelIntent);
                // The tag branch delegates its page change (7) and panel setup to showTagPanel.
                showTagPanel();
                MobclickAgent.onEvent(activity, "collage_click_tag");
            } catch (Exception e) {
            }
        } else if (v == filterButton) {
            try {
                // The filter fragment is given activity.sourceBitmaps before its panel opens.
                activity.filterListFragment.sourceImages = activity.sourceBitmaps;
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name",
                        getResources().getString(R.string.fliter));

                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                // Filters sit on page 8, the highest index this menu selects.
                if(activity.viewPager!=null)
                activity.viewPager.setCurrentItem(8);

                if(activity.filterListFragment!=null)
                activity.filterListFragment.showFilters();

                MobclickAgent.onEvent(activity, "collage_click_filter");

            } catch (Exception e) {
            }
        }
    }

    /**
     * Moves to page 1 and adds a text piece through addTextFragment. The text button is this
     * method's only caller in this class.
     */
    public void showStickerPanel() {
        if(activity.viewPager!=null)
        activity.viewPager.setCurrentItem(1);

        if(activity.addTextFragment!=null)activity.addTextFragment.addTextPiece();
    }


    /**
     * Moves to page 7 and asks tagFragment to show its tags. Each step is skipped when its target
     * is null.
     */
    public void showTagPanel() {
        LogUtils.log();
        if(activity.viewPager!=null)
        activity.viewPager.setCurrentItem(7);

        if(activity.tagFragment!=null)activity.tagFragment.showTags();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached view makes the next onCreateView(...) call inflate a fresh layout.
        rootView=null;
    }
}
