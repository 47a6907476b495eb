/*
 * Keeps the placed stickers in an ordered map and draws them in insertion order, so later ones lie
 * on top. It handles its own touches: a down picks the topmost sticker under the finger, each move
 * shifts it, and an up with no move past the touch slop deletes it.
 */
package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The layer of stickers over the preview. A sticker is dragged with one finger; a tap on it
 * without moving removes it. When the last one is gone the OnHideListener is told.
 */
public class StickerView extends View {
    public interface OnHideListener {
        void onHide();
    }

    /**
     * Keys come from nextKey and are never reused, so a removal leaves a gap; the map's order is
     * the drawing order and, walked backwards, the hit-test order.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnHideListener onHideListener;
    private int nextKey;
    private StickerItem touched;
    private float lastX;
    private float lastY;
    private boolean moved;
    private float downX;
    private float downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHideListener(OnHideListener listener) {
        onHideListener = listener;
    }

    /** Puts a sticker in the middle of the view; returns its key in the bank. */
    public int addSticker(Bitmap bitmap) {
        int key = nextKey++;
        // Centres on the view's current size; before the first layout that size is 0, so the
        // sticker starts at the corner.
        bank.put(key, new StickerItem(bitmap, getWidth() / 2f, getHeight() / 2f));
        setVisibility(VISIBLE);
        invalidate();
        return key;
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /** Shows the stickers again (after the camera was reopened). */
    public void refresh() {
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                List<StickerItem> items = new ArrayList<>(bank.values());
                // Walks from the newest sticker back, so where stickers overlap the one drawn on
                // top wins.
                for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        touched = items.get(i);
                    }
                }
                moved = false;
                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                // Returning false when no sticker is hit leaves the gesture to the views below,
                // and this view gets no more events of it.
                return touched != null;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    // Moves by the step since the last event, not from the down point, so the
                    // finger keeps its place inside the sticker.
                    touched.centerX += x - lastX;
                    touched.centerY += y - lastY;
                    // Once the distance from the down point, x plus y, exceeds the touch slop, the
                    // gesture is a drag for good, even if the finger comes back.
                    moved = moved || Math.abs(x - downX) + Math.abs(y - downY)
                            > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touched != null && !moved) {
                    // Removes the first entry holding this item; the listener hears only when this
                    // empties the bank.
                    bank.values().remove(touched);
                    invalidate();
                    if (bank.isEmpty() && onHideListener != null) {
                        onHideListener.onHide();
                    }
                }
                touched = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            item.draw(canvas, paint);
        }
    }
}
