/*
 * Lays photos into the polygons of a CollageLayoutModel and handles touch on them. setBitmaps,
 * addPiece and refreshPieces build FreePathPiece objects, relayout maps them into the view once it
 * has a size (onSizeChanged repeats this), and onDraw fills each piece's path through its bitmap
 * shader. Touch picks the first piece under the finger. One finger pans that piece's matrix, two
 * fingers scale it around its box centre, and a tap without movement selects it. A drag released
 * over another piece resets the dragged photo's crop and broadcasts both indices.
 * setCollageLayoutModel must come before the piece-building calls, which read layoutModel.shapes.
 */
package com.telvivo.photolib.FreePath;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telvivo.photolib.FreePath.model.CollageLayoutModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape collage: photo i fills polygon i of the template, with gaps between the polygons and
 * rounded corners. A photo pans and pinches inside its polygon, a tap selects it, and dropping it
 * on another polygon asks the screen to swap the two photos ("receiver_switch_bitmap").
 */
public class FreePathView extends View {
    /**
     * Index i is drawn in shape i, and pieces.indexOf supplies the indices sent in the swap
     * broadcast.
     */
    public List<FreePathPiece> pieces = new ArrayList<>();
    public FreePathPiece selectedPiece;
    public FreePathPiece previousPiece;
    public FreePathPiece replacingPiece;
    public CollageLayoutModel layoutModel;
    public boolean hasSelectedPiece;

    /**
     * Kept so that refreshPieces can rebuild the pieces for a new template from the same photos.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int borderMargin;
    private int circleRadius;
    private int selectedBorderColor = Color.RED;
    private OnPieceSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * The piece under the finger since ACTION_DOWN; null means the gesture started outside every
     * polygon.
     */
    private FreePathPiece handling;
    private float downX, downY, lastX, lastY, lastDistance;
    private boolean moved;

    public interface OnPieceSelectedListener {
        void onPieceSelected(FreePathPiece piece);
    }

    public FreePathView(Context context) {
        this(context, null);
    }

    public FreePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    public void setCollageLayoutModel(CollageLayoutModel model) {
        layoutModel = model;
    }

    /**
     * One piece per shape, photo i in shape i, for as many shapes as there are photos.
     */
    public void setBitmaps(List<Bitmap> list) {
        bitmaps = list;
        pieces.clear();
        // Photos beyond the shape count, and shapes beyond the photo count, are left out; for
        // example, 5 photos on a 3-shape template make 3 pieces.
        for (int i = 0; i < Math.min(list.size(), layoutModel.shapes.size()); i++) {
            pieces.add(new FreePathPiece(layoutModel.shapes.get(i), list.get(i)));
        }
        relayout();
    }

    public void addPiece(Bitmap bitmap, int index) {
        // An index below pieces.size() swaps the photo in place. Otherwise, if the template has a
        // shape at that index, a new piece for it is appended. Indices beyond the template are
        // ignored.
        if (index < pieces.size()) {
            replacePiece(index, bitmap);
        } else if (index < layoutModel.shapes.size()) {
            pieces.add(new FreePathPiece(layoutModel.shapes.get(index), bitmap));
            relayout();
        }
    }

    /**
     * New pieces for the current template, the photos repeated when it has more shapes.
     */
    public void refreshPieces() {
        pieces.clear();
        selectedPiece = null;
        hasSelectedPiece = false;
        // The modulo cycles through the photos; for example, 2 photos on a 4-shape template are
        // used as 0, 1, 0, 1. With no photos, no pieces are made.
        for (int i = 0; i < layoutModel.shapes.size() && !bitmaps.isEmpty(); i++) {
            pieces.add(new FreePathPiece(layoutModel.shapes.get(i), bitmaps.get(i % bitmaps.size())));
        }
        relayout();
    }

    public void replacePiece(int index, Bitmap bitmap) {
        if (index < 0 || index >= pieces.size() || bitmap == null) return;
        FreePathPiece piece = pieces.get(index);
        piece.setBitmap(bitmap);
        // Re-crops only if the piece has been laid out, because fill needs bounds; otherwise the
        // next relayout calls fill.
        if (piece.canvasRect != null) piece.fill();
        invalidate();
    }

    public int getSelectedIndex() {
        return hasSelectedPiece ? pieces.indexOf(selectedPiece) : -1;
    }

    public void setBorderMargin(int px) {
        borderMargin = px;
        relayout();
    }

    public void setCircleRadius(int px) {
        circleRadius = px;
        invalidate();
    }

    public void setSelectedBorderColor(int color) {
        selectedBorderColor = color;
        invalidate();
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener l) {
        listener = l;
    }

    private void relayout() {
        // Before the first measure the width is 0, so pieces stay without a canvasRect and are
        // skipped by onDraw and pieceAt until onSizeChanged lays them out.
        if (getWidth() > 0) {
            // Half the margin is inset at the view edge, and each polygon shrinks by another half
            // margin on every side of its box. Neighbouring polygons therefore end up roughly a
            // full margin apart, and the outer gap also totals one margin. For example, a margin
            // of 10 insets 5 px and shrinks 5 px.
            int m = borderMargin / 2;
            Rect canvas = new Rect(m, m, getWidth() - m, getHeight() - m);
            for (FreePathPiece piece : pieces) {
                piece.layout(canvas, borderMargin / 2f);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pieces == null) return;
        // CornerPathEffect rounds the polygon corners with the given radius, and the frame paint
        // copies it so the outline follows the same rounded path.
        paint.setPathEffect(circleRadius > 0 ? new CornerPathEffect(circleRadius) : null);
        framePaint.setPathEffect(paint.getPathEffect());
        for (FreePathPiece piece : pieces) {
            // Skips pieces that are not laid out yet or have been released.
            if (piece.canvasRect == null || piece.shader == null) continue;
            // The matrix is applied as the shader's local matrix, so panning moves the photo
            // inside a fixed polygon instead of moving the polygon.
            piece.shader.setLocalMatrix(piece.matrix);
            paint.setShader(piece.shader);
            canvas.drawPath(piece.path, paint);
            // A selected-border colour of 0 turns the outline off.
            if (piece.selected && hasSelectedPiece && selectedBorderColor != 0) {
                framePaint.setColor(selectedBorderColor);
                canvas.drawPath(piece.path, framePaint);
            }
        }
    }

    private FreePathPiece pieceAt(float x, float y) {
        for (FreePathPiece piece : pieces) {
            // Where regions overlap, the first match in list order wins.
            if (piece.canvasRect != null && piece.contains(x, y)) return piece;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pieces == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                handling = pieceAt(x, y);
                // Returning false for a touch outside every polygon means the view receives no
                // further events for that gesture.
                return handling != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline for pinch scaling; the ratio of later distances to it gives each zoom
                // step.
                lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Moves the pan anchor to the finger that stays down, so the next single-finger
                // move does not jump by the gap between the two fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handling == null) return true;
                // Once the slop is passed, the gesture counts as a drag until it ends, even if the
                // finger comes back.
                if (Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
                if (event.getPointerCount() >= 2) {
                    float d = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // Scales by d/lastDistance around the box centre; for example, fingers moving
                    // from 100 px to 120 px apart zoom by 1.2. The guard skips the step while the
                    // baseline is 0.
                    if (lastDistance > 0) handling.matrix.postScale(d / lastDistance, d / lastDistance, handling.bounds.centerX(), handling.bounds.centerY());
                    lastDistance = d;
                } else if (moved) {
                    // Panning starts only after the slop is passed, and small moves before that
                    // are dropped rather than accumulated, because lastX and lastY still update.
                    handling.matrix.postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (handling != null) {
                    FreePathPiece target = pieceAt(x, y);
                    // A gesture that never passed the slop is a tap. It marks only this piece as
                    // selected and keeps the former selection in previousPiece.
                    if (!moved) {
                        for (FreePathPiece piece : pieces) piece.selected = piece == handling;
                        previousPiece = selectedPiece;
                        selectedPiece = handling;
                        hasSelectedPiece = true;
                        if (listener != null) listener.onPieceSelected(handling);
                    } else if (target != null && target != handling) {
                        // The dragged photo's crop is reset to a centre fit before the broadcast.
                        // The two extras carry the indices of the dragged piece and of the piece
                        // it was dropped on.
                        handling.fill();
                        Intent intent = new Intent("receiver_switch_bitmap");
                        intent.putExtra("switch_bitmap_replace", pieces.indexOf(handling));
                        intent.putExtra("switch_bitmap_will_replace", pieces.indexOf(target));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                    invalidate();
                }
                // Cleared on every up, so the next gesture starts without a piece.
                handling = null;
                return true;
            default:
                return true;
        }
    }
}
