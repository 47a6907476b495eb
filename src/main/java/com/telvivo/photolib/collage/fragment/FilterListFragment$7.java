package com.telvivo.photolib.collage.fragment;

import android.view.View;
import com.brinelin.imageeditlibrary.editimage.loader.callback.LoadCallback;

final class FilterListFragment$7
		implements LoadCallback {
	final FilterListFragment fragment;

	FilterListFragment$7(FilterListFragment paramFilterListFragment) {
		this.fragment = paramFilterListFragment;
	}

	@Override
	public final void onStart() {
		this.fragment.secondLoadingView.startLoading();
		// The second group's action button is hidden while loading.
		this.fragment.secondActionButton.setVisibility(View.GONE);
	}

	@Override
	public final void onSuccess() {
		this.fragment.secondLoadingView.stopLoading();
		// When isAdded() returns false, only the loading view stops and the content is left untouched.
		if (!this.fragment.isAdded()) {
			return;
		}
		this.fragment.refreshSecondGroup();
		this.fragment.contentLayout.setVisibility(View.VISIBLE);
		this.fragment.onSecondGroupLoaded();
	}

	@Override
	public final void onFailure() {
		this.fragment.secondLoadingView.stopLoading();
		// On failure the action button is shown again.
		this.fragment.secondActionButton.setVisibility(View.VISIBLE);
	}
}
