package com.image.singleselector.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The viewer's layout manager: one full-screen page after another.
 */
public class PhotoLinearLayoutManager extends LinearLayoutManager {
    public PhotoLinearLayoutManager(Context context) {
        super(context);
    }
}
