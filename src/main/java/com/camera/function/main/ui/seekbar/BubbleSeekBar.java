package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over min..max in sectionCount equal steps that snaps to a step; the steps that the
 * label source names get their label under the track, the chosen value is shown in a bubble
 * over the thumb.
 */
public class BubbleSeekBar extends View {
    /** Labels of the steps, keyed by step index. */
    public interface b {
        SparseArray<String> a();
    }

    /** Told the new value after each step change. */
    public interface c {
        void a(float progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max = 100f;
    private int sectionCount = 10;
    private int section;
    private SparseArray<String> labels = new SparseArray<>();
    private c listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(float min, float max, int sectionCount) {
        this.min = min;
        this.max = max;
        this.sectionCount = sectionCount;
        invalidate();
    }

    public void setCustomSectionTextArray(b source) {
        labels = source.a();
        invalidate();
    }

    public void setOnProgressChangedListener(c listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the step nearest value, without telling the listener. */
    public void setProgress(float value) {
        section = Math.max(0, Math.min(sectionCount, Math.round((value - min) / (max - min) * sectionCount)));
        invalidate();
    }

    public float getProgressFloat() {
        return min + (max - min) * section / sectionCount;
    }

    /** wrap_content is a bar's height, 40 dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(getResources().getDisplayMetrics().density * 40), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = getHeight() / 2f;
        float x = Math.max(0f, Math.min(1f, (event.getX() - pad) / (getWidth() - 2 * pad)));
        int next = Math.round(x * sectionCount);
        if (next != section) {
            section = next;
            invalidate();
            if (listener != null) {
                listener.a(getProgressFloat());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = getHeight() / 2f, y = getHeight() / 2f, w = getWidth() - 2 * pad;
        paint.setColor(Color.WHITE);
        canvas.drawLine(pad, y, pad + w, y, paint);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.valueAt(i), pad + w * labels.keyAt(i) / sectionCount, getHeight() - 2, paint);
        }
        float tx = pad + w * section / sectionCount;
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(tx, y, pad / 3, paint);
        canvas.drawText(String.valueOf(getProgressFloat()), tx, paint.getTextSize(), paint);
    }
}
