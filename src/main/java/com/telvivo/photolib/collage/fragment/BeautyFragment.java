package com.telvivo.photolib.collage.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

/**
 * Background page (4) of the collage, as the screen cancels and commits it.
 */
public class BeautyFragment extends BackgroundFragment {
    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    /**
     * Cancel: the background chosen before the page opened comes back.
     */
    public void backToMain() {
        resetEditState();
    }

    /**
     * Commit: keeps the background and returns to the main menu.
     */
    public void applyChanges() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.viewPager.getLayoutParams();
        params.height = com.blankj.utilcode.util.SizeUtils.dp2px(70.0F);
        activity.viewPager.setLayoutParams(params);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_back_to_main"));
    }
}
