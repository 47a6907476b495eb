/*
 * Keeps an ordered list of tags and draws them in that order. It tracks at most one selected tag,
 * which gets a border and follows drag moves. Touches are handled only when a controller is set
 * and it is not in default mode. The newest tag is drawn last, so it sits on top.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.BaseTagFragment;

import java.util.ArrayList;

/**
 * Layer of text tags. A new tag is placed in the middle and selected; a selected tag can be
 * dragged. commitTags() fixes all tags (no borders).
 */
public class TagStickerView extends View {
    private final ArrayList<Tag> tags = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Tag currentTag;
    private BaseTagFragment controller;
    /**
     * Position of the previous touch event, used to turn moves into deltas.
     */
    private float lastX, lastY;

    public TagStickerView(Context context) {
        this(context, null);
    }

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(18f * getResources().getDisplayMetrics().density);
        borderPaint.setStrokeWidth(2f);
    }

    public void setController(BaseTagFragment controller) {
        this.controller = controller;
    }

    public void addTag(String text) {
        if (currentTag != null) {
            currentTag.setNeedDrawBorder(false);
        }
        // Centres the text horizontally and puts its baseline at mid-height. Before layout, the
        // width and height are 0, so the tag lands at the top-left corner, shifted left by half
        // its width.
        currentTag = new Tag(text, getWidth() / 2f - textPaint.measureText(text) / 2f, getHeight() / 2f);
        tags.add(currentTag);
        invalidate();
    }

    public Tag getCurrentTag() {
        return currentTag;
    }

    public void clearSelection() {
        if (currentTag != null) {
            currentTag.setNeedDrawBorder(false);
        }
        currentTag = null;
        invalidate();
    }

    public void commitTags() {
        for (Tag tag : tags) {
            tag.setNeedDrawBorder(false);
        }
        currentTag = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || controller.isDefaultMode()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Tag hit = null;
                // Searches from the last tag back, matching the drawing order, so of overlapping
                // tags the one on top is picked.
                for (int i = tags.size() - 1; i >= 0 && hit == null; i--) {
                    if (tags.get(i).bounds.contains(event.getX(), event.getY())) {
                        hit = tags.get(i);
                    }
                }
                // The old selection is cleared even on a miss; returning false then lets the rest
                // of the gesture go to the views below.
                clearSelection();
                if (hit == null) {
                    return false;
                }
                currentTag = hit;
                hit.setNeedDrawBorder(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentTag != null) {
                    // Moves by the distance since the previous event, so the tag keeps its offset
                    // from the finger instead of jumping under it.
                    currentTag.x += event.getX() - lastX;
                    currentTag.y += event.getY() - lastY;
                }
                break;
            default:
                break;
        }
        // Recorded on down as well, so the first move measures from the touch point.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Tag tag : tags) {
            tag.draw(canvas, textPaint, borderPaint);
        }
    }
}
