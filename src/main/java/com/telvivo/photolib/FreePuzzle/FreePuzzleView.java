/*
 * Keeps a stack of FreePuzzlePiece prints, lays them out once the view has a size, draws each one
 * through its own matrix, and turns touch into select, drag, pinch and twist. setBitmaps clears
 * the layout flag, and arrange places the prints the first time the view has a width. onDraw also
 * calls arrange, so a layout skipped for lack of size happens on the next draw. Later pieces draw
 * on top and are hit first. Frame, corner and shadow sizes are given in view pixels and divided by
 * each print's scale, so they look the same at any zoom.
 */
package com.telvivo.photolib.FreePuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Free collage: every photo is a print laid over the background in a loose grid, slightly
 * turned, with a frame (plain white or the chosen texture), rounded corners and a drop shadow.
 * Drag moves a print, two fingers scale and turn it, a tap selects it.
 */
public class FreePuzzleView extends View {
    /**
     * List order is draw order: index 0 is at the bottom and the last piece is on top.
     */
    public List<FreePuzzlePiece> pieces = new ArrayList<>();
    public FreePuzzlePiece selectedPiece;
    public FreePuzzlePiece previousPiece;
    public OnPieceSelectedListener pieceSelectedListener;

    private int borderSize;
    private int circularSize;
    private int shadowBlurRadius;
    private Bitmap borderBitmap;
    /**
     * True once arrange has placed the current pieces; while it is set, arrange only invalidates,
     * so the user's moves survive redraws.
     */
    private boolean placed;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private FreePuzzlePiece handling;
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;
    private boolean moved;

    public interface OnPieceSelectedListener {
        void onPieceSelected(FreePuzzlePiece piece);
    }

    public FreePuzzleView(Context context) {
        this(context, null);
    }

    public FreePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Before API 28, setShadowLayer on shapes draws only in software, so the view renders in a
        // software layer to show the frame shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(4f);
        selectPaint.setColor(Color.RED);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        pieces.clear();
        for (Bitmap bitmap : bitmaps) {
            pieces.add(new FreePuzzlePiece(bitmap));
        }
        placed = false;
        arrange();
    }

    // Lays the prints out on a grid of ceil(sqrt(n)) columns, each at 70% of its cell, turned
    // -6 / +6 degrees alternately.
    private void arrange() {
        if (getWidth() == 0 || placed) {
            invalidate();
            return;
        }
        int n = pieces.size();
        int cols = (int) Math.ceil(Math.sqrt(n));
        // n == 0 is guarded because cols is then 0. For example, 5 prints give cols = 3 and rows =
        // 2. On a 900x600 view each cell is 300x300, and print 4 is centred at (450, 450) in a
        // 210x210 box.
        int rows = n == 0 ? 1 : (int) Math.ceil(n / (float) cols);
        float cw = getWidth() / (float) cols, ch = getHeight() / (float) rows;
        for (int i = 0; i < n; i++) {
            FreePuzzlePiece piece = pieces.get(i);
            // A single print is left unturned.
            piece.rotation = n > 1 ? (i % 2 == 0 ? -6f : 6f) : 0f;
            piece.place(cw * (i % cols + 0.5f), ch * (i / cols + 0.5f), cw * 0.7f, ch * 0.7f);
        }
        placed = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change drops the placement and lays every print out again, which discards the
        // user's moves.
        placed = false;
        arrange();
    }

    public FreePuzzlePiece getPiece(int index) {
        return index >= 0 && index < pieces.size() ? pieces.get(index) : null;
    }

    /**
     * Puts the bitmap in the piece's place, fitted to the same box.
     */
    public void replacePiece(FreePuzzlePiece piece, Bitmap bitmap) {
        if (piece == null || bitmap == null) return;
        piece.bitmap = bitmap;
        if (placed) {
            // Re-fits the new bitmap into the current unrotated box, keeping rotation and flips;
            // for example, a 400x300 bitmap in a 200x200 box scales by 0.5 to 200x150.
            piece.place(piece.bounds.centerX(), piece.bounds.centerY(), piece.bounds.width(), piece.bounds.height());
        }
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedPiece == null ? -1 : pieces.indexOf(selectedPiece);
    }

    /**
     * These setters do not invalidate, so the new values show at the next draw.
     */
    public void setBorderSize(int px) {
        borderSize = px;
    }

    public void setCircularSize(int px) {
        circularSize = px;
    }

    public void setShadowBlurRadius(int px) {
        shadowBlurRadius = px;
    }

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    public void setBorderBitmap(Bitmap bitmap) {
        borderBitmap = bitmap;
    }

    public void setOnPieceSelectedlistener(OnPieceSelectedListener l) {
        pieceSelectedListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pieces == null) return;
        // Places the prints here if they were created before the view had a width.
        arrange();
        for (FreePuzzlePiece piece : pieces) {
            if (piece.bitmap == null) continue;
            canvas.save();
            canvas.concat(piece.matrix);
            float[] values = new float[9];
            piece.matrix.getValues(values);
            // The length of the matrix's first column is the print's current scale, and rotation
            // does not change it. Dividing by it keeps border, corner radius, shadow and selection
            // stroke constant in screen pixels. For example, at scale 0.5 a borderSize of 10 gives
            // b = 20 bitmap units, which is 10 px on screen.
            float scale = (float) Math.hypot(values[0], values[3]);
            float b = borderSize / scale, r = circularSize / scale;
            RectF rect = new RectF(0, 0, piece.bitmap.getWidth(), piece.bitmap.getHeight());
            RectF frame = new RectF(-b, -b, rect.right + b, rect.bottom + b);
            if (borderBitmap != null) {
                // The texture is tiled in the print's bitmap coordinates, so it scales and turns
                // with the print.
                framePaint.setShader(new BitmapShader(borderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                framePaint.setShader(null);
                framePaint.setColor(Color.WHITE);
            }
            if (shadowBlurRadius > 0) {
                // A half-transparent black shadow with no offset, its blur also divided by scale.
                framePaint.setShadowLayer(shadowBlurRadius / scale, 0, 0, 0x80000000);
            } else {
                framePaint.clearShadowLayer();
            }
            canvas.drawRoundRect(frame, r, r, framePaint);
            // Drawing the bitmap as a shader-filled round rect gives the photo the same rounded
            // corners as its frame.
            bitmapPaint.setShader(new BitmapShader(piece.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, r, r, bitmapPaint);
            if (piece.selected) {
                selectPaint.setStrokeWidth(4f / scale);
                // The selection outline is a plain rectangle around the frame, without the corner
                // radius.
                canvas.drawRect(frame, selectPaint);
            }
            canvas.restore();
        }
    }

    private FreePuzzlePiece pieceAt(float x, float y) {
        // Scans from the top of the stack down, so the print drawn last is hit first. contains
        // inverts the print's matrix, so the test follows rotation and scale, but covers the
        // bitmap only, not its frame.
        for (int i = pieces.size() - 1; i >= 0; i--) {
            if (pieces.get(i).bitmap != null && pieces.get(i).contains(x, y)) return pieces.get(i);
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
                return handling != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                // Baseline angle of the line from finger 0 to finger 1; differences from it give
                // each twist step.
                lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // Keeps the remaining finger as the pan anchor, so a one-finger move after the
                // pinch does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (handling == null) return true;
                if (Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
                if (event.getPointerCount() >= 2) {
                    float d = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    float a = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    // FreePuzzlePiece.scale also resizes bounds, so a later place or replacePiece
                    // uses the new size.
                    if (lastDistance > 0) handling.scale(d / lastDistance);
                    // Unlike scaling, rotation has no guard; for example, the finger line turning
                    // from 30 to 45 degrees rotates the print by 15 degrees.
                    handling.rotate(a - lastAngle);
                    lastDistance = d;
                    lastAngle = a;
                } else if (moved) {
                    // translate moves bounds along with the matrix, so the pivot for later scaling
                    // and rotation stays at the print's centre.
                    handling.translate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only an unmoved tap selects a print; after a drag the print simply stays where
                // it was dropped.
                if (handling != null && !moved) {
                    for (FreePuzzlePiece piece : pieces) piece.setSelected(piece == handling);
                    // previousPiece keeps the former selection, which may be the same piece when
                    // it is tapped again.
                    previousPiece = selectedPiece;
                    selectedPiece = handling;
                    invalidate();
                    if (pieceSelectedListener != null) pieceSelectedListener.onPieceSelected(handling);
                }
                handling = null;
                return true;
            default:
                return true;
        }
    }
}
