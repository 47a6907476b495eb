package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The collage shot counter: one cell per shot of the collage layout, the shots taken filled.
 * Layouts 1..6 are 1x2, 2x1, 2x2, 1x3, 3x1 and 3x3.
 */
public class CollageIndicatorView extends View {
    private static final int[] ROWS = {1, 1, 2, 2, 1, 3, 3};
    private static final int[] COLUMNS = {1, 2, 1, 2, 3, 1, 3};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int layout = 1;
    private int index;

    public CollageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of shots taken so far. */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setCollageFlag(int layout) {
        this.layout = layout;
        index = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = ROWS[layout], columns = COLUMNS[layout];
        float cw = getWidth() / (float) columns, ch = getHeight() / (float) rows, gap = 2f;
        for (int i = 0; i < rows * columns; i++) {
            float left = (i % columns) * cw, top = (i / columns) * ch;
            paint.setStyle(i < index ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < index ? Color.YELLOW : Color.WHITE);
            canvas.drawRect(left + gap, top + gap, left + cw - gap, top + ch - gap, paint);
        }
    }
}
