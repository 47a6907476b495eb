/*
 * Background list of the dream set: the pictures in the folder BackgroundDownloadHelper gives as
 * type one, after a leading white entry.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundItemListener;
import com.brinelin.imageeditlibrary.editimage.utils.download.BackgroundDownloadHelper;

/**
 * Pictures of the dream background set.
 */
public class DreamBackgroundAdapter extends FileBackgroundAdapter {

    public DreamBackgroundAdapter(Context context, BackgroundItemListener listener) {
        super(context, listener, BackgroundDownloadHelper.getTypeOneDir(context));
    }
}
