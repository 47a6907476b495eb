package com.telvivo.photolib.collage.fragment;

import android.view.View;
import com.brinelin.imageeditlibrary.editimage.loader.callback.LoadCallback;

final class FilterListFragment$6
		implements LoadCallback {
	final FilterListFragment fragment;

	FilterListFragment$6(FilterListFragment paramFilterListFragment) {
		this.fragment = paramFilterListFragment;
	}

	@Override
	public final void onStart() {
		this.fragment.firstLoadingView.startLoading();
		// The first group's action button is hidden while loading.
		this.fragment.firstActionButton.setVisibility(View.GONE);
	}

	@Override
	public final void onSuccess() {
		this.fragment.firstLoadingView.stopLoading();
		// When isAdded() returns false, only the loading view stops and the content is left untouched.
		if (!this.fragment.isAdded()) {
			return;
		}
		this.fragment.refreshFirstGroup();
		this.fragment.contentLayout.setVisibility(View.VISIBLE);
		this.fragment.onFirstGroupLoaded();
	}

	@Override
	public final void onFailure() {
		this.fragment.firstLoadingView.stopLoading();
		// On failure the action button is shown again.
		this.fragment.firstActionButton.setVisibility(View.VISIBLE);
	}
}
