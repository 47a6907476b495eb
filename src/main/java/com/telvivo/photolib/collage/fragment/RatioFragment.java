/*
 * Aspect-ratio panel for the collage workspace, backed by a RatioAdapter list. When the panel
 * opens, syncSelectedRatio reads the ratio now applied to the activity's workspace layout and
 * highlights the matching list entry. applyRatio pushes a ratio into that layout, and closePanel
 * reapplies the stored ratio and returns the activity to page 0. onActivityCreated must run first,
 * because it binds the layout and the adapter.
 */
package com.telvivo.photolib.collage.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.RatioFrameLayout;
import com.telvivo.photolib.collage.adapter.RatioAdapter;

/**
 * 自由拼图--比例Fragment
 */
public final class RatioFragment extends BaseCollageFragment {
    private View rootView;
    /**
     * 比例列表
     */
    public RecyclerView ratioList;
    /**
     * 比例调节框
     */
    private RatioFrameLayout ratioLayout;

    private  float ratio;
    public ImageView ratioIndicator;
    private RatioAdapter ratioAdapter;

    public static RatioFragment newInstance() {
        return new RatioFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_ratio, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ratioIndicator=activity.undoImageView;
        // The activity's workplaceLayout is cast to RatioFrameLayout, so that view must be of that
        // type or this cast throws.
        ratioLayout = (RatioFrameLayout) activity.workplaceLayout;
        ratioList = (RecyclerView) rootView.findViewById(R.id.ratio_list);
        SpeedLinearLayoutManager mLinearLayoutManager = new SpeedLinearLayoutManager(
                getContext(), (byte) 0);

        ratioList.setLayoutManager(mLinearLayoutManager);
        ratioAdapter = new RatioAdapter(this,
                getContext());
        ratioList.setAdapter(ratioAdapter);
    }

    /**
     * 使选中与生效的比例值一致
     */

    public void syncSelectedRatio() {
        // Sets currentMode to 6, the ratio page's index, and hides the confirm control until a
        // ratio is applied.
        activity.currentMode = 6;
        activity.undoImageView.setVisibility(View.GONE);
        ratio = ratioLayout.getRatio();
        if (null != ratioAdapter) {
            // The chained assignment stores the workspace ratio in the adapter and uses the same
            // value for matching.
            float selectedRatio = ratioAdapter.ratio = ratio;
            // Floats are matched exactly. With no match, selectedIndex keeps its previous value
            // while ratio still takes the new one.
            for (int i = 0; i < ratioAdapter.ratioValues.length; i++) {
                if (selectedRatio == ratioAdapter.ratioValues[i]) {
                    ratioAdapter.selectedIndex = i;
                    break;
                }
            }
            ratioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭比例选择面板
     */
    public void closePanel() {
        // Applies the ratio field, which only syncSelectedRatio sets in this class. applyRatio
        // shows the indicator, and the next line hides it again.
        applyRatio(ratio);
        ratioIndicator.setVisibility(View.GONE);
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);

        ratioIndicator.setVisibility(View.GONE);
        activity.toolbarLayout.setVisibility(View.GONE);
        activity.puzzlePanel.setVisibility(View.VISIBLE);
        activity.leftTextView.setText("");
    }
    /**
     * 应用当前的比例值
     */
    public void applyRatio(float ratio) {
        ratioIndicator.setVisibility(View.VISIBLE);
        // pendingFill is set before setRatio so that the layout sees the flag when the new ratio
        // takes effect.
        ratioLayout.pendingFill = true;
        ratioLayout.setRatio(ratio);
    }

}
