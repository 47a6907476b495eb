/*
 * Lets the user lengthen part of a picture. Two draggable guide lines mark a band of rows, the
 * seek bar sets how far the band stretches, and every change rebuilds the stretched picture from
 * the unchanged original. result holds the stretched picture without lines for saving, while a
 * copy with the lines drawn on it is shown. Touches are mapped from the view into the shown
 * picture and then back to rows of the original, so the band always stays in original coordinates.
 */
package com.photo.adjustbody;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.base.common.ShareActivity;

import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.util.BitmapUtil;

/**
 * Body shape: lengthens the legs by stretching a horizontal band of the picture (the band
 * between the two guide lines, which the user drags into place) by up to half its height, then
 * saves the longer picture into the gallery.
 */
public class AdjustLegActivity extends AppCompatActivity {

    private ImageView imageView;
    private SeekBar stretchSeekBar;
    /**
     * original is not modified; result is rebuilt from it on every update and is what save writes.
     */
    private Bitmap original, result;
    /** The band, in rows of the original picture. */
    private int bandTop, bandBottom;
    private final Paint linePaint = new Paint();

    public static void start(Activity activity, String path, String outputPath) {
        Intent intent = new Intent(activity, AdjustLegActivity.class);
        intent.putExtra("file_path", path);
        intent.putExtra("extra_output", outputPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_leg);
        original = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
        if (original == null) {
            Toast.makeText(this, R.string.beauty_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The starting band covers 55% to 90% of the height; for example, a 2000-row picture gives
        // rows 1100 to 1800.
        bandTop = original.getHeight() * 55 / 100;
        bandBottom = original.getHeight() * 90 / 100;
        linePaint.setColor(0xFFF7B935);
        // Line width scales with the picture and is at least 2; for example, 2000 rows give 10.
        linePaint.setStrokeWidth(Math.max(2, original.getHeight() / 200f));
        imageView = (ImageView) findViewById(R.id.leg_image);
        stretchSeekBar = (SeekBar) findViewById(R.id.leg_stretch);
        stretchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move events both move a line, so the line follows the finger; returning
                // true keeps the rest of the gesture coming to this listener.
                if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                    moveLine(event.getX(), event.getY());
                }
                return true;
            }
        });
        findViewById(R.id.leg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.leg_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Shows the starting band at the seek bar's current progress.
        update();
    }

    /** The band's rows stretched by (1 + progress/200); the rows above and below stay. */
    static Bitmap stretch(Bitmap source, int top, int bottom, int progress) {
        int w = source.getWidth(), h = source.getHeight();
        int band = bottom - top;
        // For example, a 700-row band at progress 100 becomes 1050 rows, so a 2000-row picture
        // grows to 2350 rows.
        int longBand = Math.round(band * (1 + progress / 200f));
        Bitmap out = Bitmap.createBitmap(w, h - band + longBand, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Draws in three parts: rows above the band are copied unchanged, the band is scaled into
        // longBand rows, and the rows below are shifted down by the added length.
        canvas.drawBitmap(source, new Rect(0, 0, w, top), new Rect(0, 0, w, top), paint);
        canvas.drawBitmap(source, new Rect(0, top, w, bottom), new Rect(0, top, w, top + longBand), paint);
        canvas.drawBitmap(source, new Rect(0, bottom, w, h), new Rect(0, top + longBand, w, out.getHeight()), paint);
        return out;
    }

    private void update() {
        result = stretch(original, bandTop, bandBottom, stretchSeekBar.getProgress());
        // Lines are drawn on a mutable copy so result stays free of them for saving.
        Bitmap shown = result.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shown);
        // The bottom line moves down by the added rows; in the example, 1800 + 350 = 2150.
        int longBottom = bandBottom + result.getHeight() - original.getHeight();
        canvas.drawLine(0, bandTop, shown.getWidth(), bandTop, linePaint);
        canvas.drawLine(0, longBottom, shown.getWidth(), longBottom, linePaint);
        imageView.setImageBitmap(shown);
    }

    /** A touch moves the nearer guide line to the touched row. */
    private void moveLine(float x, float y) {
        Matrix inverse = new Matrix();
        // Inverting the image matrix maps the touch from view pixels to pixels of the shown,
        // stretched picture.
        imageView.getImageMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        int extra = result.getHeight() - original.getHeight();
        int longBand = bandBottom - bandTop + extra;
        // Rows above the band map unchanged, rows inside it shrink by band/longBand, and rows
        // below lose the added rows. For example, with top 1100 and a 700-row band shown as 1050,
        // shown row 1625 maps to 1100 + 525 × 700 / 1050 = 1450, and shown row 2000 maps to 1650.
        float shownRow = p[1];
        // The touched row of the original picture (the band is shown stretched).
        int row = (int) (shownRow <= bandTop ? shownRow : shownRow < bandTop + longBand
                ? bandTop + (shownRow - bandTop) * (bandBottom - bandTop) / longBand : shownRow - extra);
        // Distances are measured in the shown picture, where the bottom line sits at bandBottom +
        // extra.
        if (Math.abs(shownRow - bandTop) <= Math.abs(shownRow - (bandBottom + extra))) {
            // The clamps keep top at 0 or more and bottom at the height or less, with at least one
            // row between them, so stretch always gets a band of at least one row.
            bandTop = Math.max(0, Math.min(bandBottom - 1, row));
        } else {
            bandBottom = Math.max(bandTop + 1, Math.min(original.getHeight(), row));
        }
        update();
    }

    private void save() {
        // Saves result without the guide lines; a null path means the save failed.
        String path = BitmapUtil.saveToGallery(this, result);
        if (path == null) {
            Toast.makeText(this, R.string.beauty_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("enter_from_camera", false);
        intent.putExtra("extra_output", path);
        startActivity(intent);
        // Closes the editor once the share screen has been started.
        finish();
    }
}
