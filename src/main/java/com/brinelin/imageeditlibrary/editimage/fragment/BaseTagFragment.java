package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;

/**
 * Tag panel: a row of tag texts. A tap puts that tag on the host's TagStickerView and reports the
 * index through onTagClicked. Subclasses say how the host shows the tag bar and leaves tag mode.
 */
public class BaseTagFragment extends BaseActivityFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] texts = getResources().getStringArray(R.array.tag_texts);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            item.setTag(i);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(this);
            row.addView(item);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(row);
        return scroll;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (activity != null && activity.tagStickerView != null) {
            activity.tagStickerView.addTag(((TextView) v).getText().toString());
            activity.undoImageView.setVisibility(View.VISIBLE);
        }
        onTagClicked(index);
    }

    /**
     * Opens tag mode.
     */
    public void showTags() {
        showTagBar();
    }

    /**
     * Leaves tag mode without committing: the selection is dropped and the main page comes back.
     */
    public void backToMain() {
        if (activity != null) {
            if (activity.tagStickerView != null) {
                activity.tagStickerView.clearSelection();
            }
            activity.viewPager.setCurrentItem(0);
        }
        resetMode();
    }

    public void showTagBar() {
        activity.currentMode = 7;
        activity.toolbarLayout.setVisibility(View.VISIBLE);
    }

    public void onTagClicked(int index) {
    }

    public void resetMode() {
        if (activity != null) {
            activity.currentMode = 0;
        }
    }

    public boolean isDefaultMode() {
        return activity == null || activity.currentMode == 0;
    }
}
