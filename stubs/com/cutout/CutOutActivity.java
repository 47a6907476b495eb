// Small working replacement for the cut-out library's screen (com.cutout.CutOutActivity, not
// available): it shows the picture named by CUTOUT_EXTRA_SOURCE (a path or a Uri), the finger
// erases it to transparency, and "Done" saves the result as a PNG into the gallery (DCIM/Camera,
// through MediaSaver as the editors save) and returns its Uri (as the result's data and as
// CUTOUT_EXTRA_RESULT). The views are built in code.
package com.cutout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.base.common.util.MediaSaver;

import java.io.IOException;
import java.io.InputStream;

public class CutOutActivity extends Activity {

    public static final String CUTOUT_EXTRA_SOURCE = "CUTOUT_EXTRA_SOURCE";
    public static final String CUTOUT_EXTRA_RESULT = "CUTOUT_EXTRA_RESULT";

    private EraseView eraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = loadSource(getIntent());
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        eraseView = new EraseView(this, source.copy(Bitmap.Config.ARGB_8888, true));
        root.addView(eraseView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    public EraseView getEraseView() {
        return eraseView;
    }

    private Bitmap loadSource(Intent intent) {
        Object extra = intent.getExtras() == null ? null : intent.getExtras().get(CUTOUT_EXTRA_SOURCE);
        if (extra instanceof String) {
            return BitmapFactory.decodeFile((String) extra);
        }
        if (extra instanceof Uri) {
            try (InputStream in = getContentResolver().openInputStream((Uri) extra)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private void saveAndFinish() {
        String name = "cutout_" + System.currentTimeMillis() + ".png";
        String path = MediaSaver.savePng(this, eraseView.getBitmap(), name, "Camera");
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = MediaSaver.getUriFromPath(this, path);
        Intent result = new Intent();
        result.setData(uri);
        result.putExtra(CUTOUT_EXTRA_RESULT, uri);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Shows the bitmap fitted into the view; a finger stroke clears the pixels under it. */
    public static class EraseView extends View {

        private final Bitmap bitmap;
        private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix toView = new Matrix();
        private final Matrix toBitmap = new Matrix();
        private final Canvas canvas;
        private final float brushRadiusPx;
        private float lastX;
        private float lastY;

        public EraseView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.canvas = new Canvas(bitmap);
            brushRadiusPx = 16 * context.getResources().getDisplayMetrics().density;
            eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            eraser.setStyle(Paint.Style.STROKE);
            eraser.setStrokeCap(Paint.Cap.ROUND);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            toView.invert(toBitmap);
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            viewCanvas.drawBitmap(bitmap, toView, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            toBitmap.mapPoints(p);
            eraser.setStrokeWidth(2 * toBitmap.mapRadius(brushRadiusPx));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    canvas.drawPoint(p[0], p[1], eraser);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    canvas.drawLine(lastX, lastY, p[0], p[1], eraser);
                    break;
                default:
                    return true;
            }
            lastX = p[0];
            lastY = p[1];
            invalidate();
            return true;
        }
    }
}
