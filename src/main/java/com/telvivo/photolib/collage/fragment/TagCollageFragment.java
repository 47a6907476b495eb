/*
 * Adds tags in the collage editor on top of BaseTagFragment. Showing the tag bar sets the shared
 * activity's currentMode to 7 and reveals its toolbar; resetMode returns the mode to 0, which
 * isDefaultMode reads back.
 */
package com.telvivo.photolib.collage.fragment;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.BaseTagFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description：添加标签
 */
public final class TagCollageFragment extends BaseTagFragment {

	private final String simpleName = getClass().getSimpleName();
	public static TagCollageFragment newInstance() {
		return new TagCollageFragment();
	}

	@Override
	public void showTagBar() {
		activity.currentMode = 7;
		activity.toolbarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Logs a tag tap to analytics with tags numbered from 1, so content 0 is reported as "tag1".
	 */
	@Override
	public void onTagClicked(int content) {
		//umeng 统计
		MobclickAgent.onEvent(getContext(),"collage_click_tag_para", "tag"+(content+1));
	}

	@Override
	public void resetMode() {
		activity.currentMode = 0;
	}

	@Override
	public boolean isDefaultMode() {
		// True only when the fragment is attached and the mode is 0. Any exception makes it false.
		try {
			return isAdded() && activity.currentMode == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
