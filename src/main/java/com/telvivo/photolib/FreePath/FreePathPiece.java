/*
 * Holds one photo's placement inside a template polygon. layout() turns the fractional polygon
 * into a pixel Path and box, and fill() centre-crops the bitmap into that box. FreePathView then
 * fills the path through shader, using matrix as its local matrix. layout must run before
 * contains(), which reads canvasRect, and before the piece can be drawn.
 */
package com.telvivo.photolib.FreePath;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.telvivo.photolib.FreePath.model.PointModel;
import com.telvivo.photolib.FreePath.model.ShapeModel;
import com.telvivo.photolib.FreePath.utils.FloatPoint;

/**
 * A photo clipped to one polygon of a shape template. bounds is the polygon's box in view pixels
 * and matrix places the bitmap (centre-cropped into bounds at first).
 */
public class FreePathPiece {
    public ShapeModel shapeModel;
    public Rect canvasRect;
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();
    public boolean needHorizontalFlip;
    public boolean needVerticalFlip;
    public boolean selected;
    Bitmap bitmap;
    /**
     * Rebuilt on every setBitmap, so swapping the photo never leaves a shader pointing at the old
     * bitmap.
     */
    BitmapShader shader;
    final Path path = new Path();

    FreePathPiece(ShapeModel shapeModel, Bitmap bitmap) {
        this.shapeModel = shapeModel;
        setBitmap(bitmap);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Maps the polygon into canvas, shrinks it towards its centre by margin px on each side, and
     * centre-crops the bitmap into the polygon's box.
     */
    void layout(Rect canvas, float margin) {
        canvasRect = canvas;
        path.reset();
        // The box starts inverted so that the first union sets it exactly to that point.
        RectF box = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (PointModel p : shapeModel.points) {
            FloatPoint f = p.toPoint(canvas);
            box.union(f.x, f.y);
        }
        // These factors pull every vertex toward the box centre. For example, a 200 px wide box
        // with margin 5 gives sx = 190/200 = 0.95, which trims 5 px from each side. A box no wider
        // than 2*margin collapses to a line.
        float sx = box.width() > 2 * margin ? (box.width() - 2 * margin) / box.width() : 0f;
        float sy = box.height() > 2 * margin ? (box.height() - 2 * margin) / box.height() : 0f;
        for (int i = 0; i < shapeModel.points.size(); i++) {
            FloatPoint f = shapeModel.points.get(i).toPoint(canvas);
            float x = box.centerX() + (f.x - box.centerX()) * sx;
            float y = box.centerY() + (f.y - box.centerY()) * sy;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        // bounds keeps the unshrunk box, so the crop also covers the area trimmed by the margin.
        bounds.set(box);
        fill();
    }

    void fill() {
        // Takes the larger ratio so the bitmap covers the box in both directions. For example, a
        // 400x300 bitmap in a 200x200 box scales by max(0.5, 0.667) = 0.667, giving 267x200
        // centred, with the sides cropped.
        float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2f, bounds.centerY() - bitmap.getHeight() * scale / 2f);
    }

    boolean contains(float x, float y) {
        Region region = new Region();
        // Clips the path's region to the canvas rect before testing; the touch coordinates are
        // truncated to ints.
        region.setPath(path, new Region(canvasRect));
        return region.contains((int) x, (int) y);
    }

    public void rotate(float degrees) {
        // Pivots on the box centre and composes onto any pan or zoom already in matrix.
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
    }

    public void release() {
        shader = null;
        bitmap = null;
    }
}
