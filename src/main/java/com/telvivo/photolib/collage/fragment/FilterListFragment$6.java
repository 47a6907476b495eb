package com.telvivo.photolib.collage.fragment;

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
		// The first group's action button is hidden while loading (8 is View.GONE).
		this.fragment.firstActionButton.setVisibility(8);
	}

	@Override
	public final void onSuccess() {
		this.fragment.firstLoadingView.stopLoading();
		// When isAdded() returns false, only the loading view stops and the content is left untouched.
		if (!this.fragment.isAdded()) {
			return;
		}
		this.fragment.refreshFirstGroup();
		this.fragment.contentLayout.setVisibility(0);
		this.fragment.onFirstGroupLoaded();
	}

	@Override
	public final void onFailure() {
		this.fragment.firstLoadingView.stopLoading();
		// On failure the action button is shown again (0 is View.VISIBLE).
		this.fragment.firstActionButton.setVisibility(0);
	}
}
