/*
 * Background list of the light set: the pictures in the folder BackgroundDownloadHelper gives as
 * type three, after a leading white entry.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundItemListener;
import com.brinelin.imageeditlibrary.editimage.utils.download.BackgroundDownloadHelper;

/**
 * Pictures of the light background set.
 */
public class LightBackgroundAdapter extends FileBackgroundAdapter {

    public LightBackgroundAdapter(Context context, BackgroundItemListener listener) {
        super(context, listener, BackgroundDownloadHelper.getTypeThreeDir(context));
    }
}
