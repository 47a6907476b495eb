/*
 * Records finger strokes as paths and redraws all of them on each draw, in one red, 12-pixel,
 * round-capped stroke. Strokes are built only while setIsDoodle(true) is in force. The list of
 * paths only grows, so earlier strokes stay on screen.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Freehand drawing layer. While doodling is on, each finger stroke becomes a path drawn over the
 * content; while it is off, touches pass through to the views below.
 */
public class DoodleView extends View {
    /**
     * Set by the collage host, whose layer covers the whole collage.
     */
    public boolean isCollageMode;
    private boolean isDoodle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Path> paths = new ArrayList<>();
    private Path currentPath;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setIsDoodle(boolean isDoodle) {
        this.isDoodle = isDoodle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view gets no more events of that gesture,
        // so they go to the views below.
        if (!isDoodle) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                // The path is listed at once, so the stroke shows on screen while the finger is
                // still moving.
                paths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(event.getX(), event.getY());
                }
                break;
            // Up, cancel and a second finger's down all end the stroke. Later moves are ignored
            // until the next down starts a new path.
            default:
                currentPath = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }
}
