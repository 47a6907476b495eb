package com.brinelin.imageeditlibrary.editimage.util.font;

import android.content.Context;
import android.graphics.Typeface;

import com.brinelin.imageeditlibrary.R;

/**
 * The text fonts, by list position: the font families of R.array.font_names.
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static Typeface getTypeface(Context context, int position) {
        String[] names = context.getResources().getStringArray(R.array.font_names);
        return Typeface.create(names[position], Typeface.NORMAL);
    }
}
