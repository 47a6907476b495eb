/*
 * Background list of the graphic set: the pictures in the folder BackgroundDownloadHelper gives as
 * type four, after a leading white entry.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundItemListener;
import com.brinelin.imageeditlibrary.editimage.utils.download.BackgroundDownloadHelper;

/**
 * Pictures of the graphic background set.
 */
public class GraphicBackgroundAdapter extends FileBackgroundAdapter {

    public GraphicBackgroundAdapter(Context context, BackgroundItemListener listener) {
        super(context, listener, BackgroundDownloadHelper.getTypeFourDir(context));
    }
}
