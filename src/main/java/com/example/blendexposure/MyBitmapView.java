/*
 * Shows a double-exposure picture and lets the user paint a mask that decides where the exposure
 * shows. onDraw draws a border picture, then draws the mask bitmap in an offscreen layer and
 * blends the exposure picture over it with the current Porter-Duff mode. Single-finger touches are
 * smoothed into quadratic curves by commitStroke, which records each segment in a history list and
 * paints it straight onto the mask canvas. A second finger hands pan and zoom to the
 * GestureFrameLayout. exportResult uses the mask to cut out the source picture, and setGestureView
 * must be called before touch drawing is enabled because touch handling reads gestureLayout.
 */
package com.example.blendexposure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mask bitmap is both the target of every stroke and the layer shown under the exposure
 * picture, so a stroke changes the display on the next redraw.
 */
public class MyBitmapView extends View {
	/**
	 * Border picture, then the exposure, mask and source pictures
	 */
	private Bitmap borderBitmap, exposureBitmap, maskBitmap, sourceBitmap;
	/**
	 * Blend mode used to draw the exposure picture over the mask
	 */
	private PorterDuff.Mode blendMode = PorterDuff.Mode.MULTIPLY;

	
	/**
	 * onDraw uses this paint for both the mask and exposure draws, setting its xfermode only
	 * around the exposure draw.
	 */
	private Paint overlayPaint;
	// The last touch point
	private float lastX, lastY;
	// The middle point between the last and the current touch point
	float midX, midY;
	// Picks white instead of orange for the repair brush
	private boolean colorFlag = false;
	// Whether the finger has moved far enough to start drawing
	private boolean dragged;
	/**
	 * Screen size in pixels, read once at construction; every scaled picture takes this width, and
	 * the mask and export bitmaps are created at this size.
	 */
	private int width;
	private int height;
	// Operating mode, whether to erase
	private boolean eraserMode = false;
	// Whether touch drawing is enabled
	private boolean clickEnabled = false;
	private ColorMatrix identityMatrix, dimMatrix;
	private Path repairPath, eraserPath;
	private List<Path> repairPathList, eraserPathList;
	private Paint repairPaint, eraserPaint, maskPaint;
	private PorterDuffXfermode xfermode;
	// 1 while a single finger draws, 2 while several fingers are down
	private int touchState = 1;
	// For recording the blend mode, true is bottom blend, false is top blend
	private boolean isTurn = false;
	/**
	 * Holds one entry per committed segment: "path" is a copy of the whole path so far, "paint" is
	 * the brush object, which redrawHistory compares by reference, and "isTurn" is the blend flag
	 * at commit time.
	 */
	private List<Map<String, Object>> history;
	/**
	 * Wraps maskBitmap after it has been replaced by the scaled copy, so strokes land in the
	 * bitmap that onDraw shows.
	 */
	private Canvas maskCanvas;
	private GestureFrameLayout gestureLayout;

	/**
	 * Reads the screen size first because scaleToWidth and the mask bitmap need it, then builds
	 * four stroke paints, each 100 pixels wide with round caps, joins and 100-pixel corner
	 * rounding.
	 */
	public MyBitmapView(Context context) {
		super(context);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Draws this view in a software layer, so saveLayer and the Porter-Duff blends are
		// rendered on the CPU.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setColor(0xFFFF6600);
		// when draw the line, the cornor can use around
		overlayPaint.setStrokeCap(Paint.Cap.ROUND);
		overlayPaint.setDither(true);
		// The circle of connecting points
		overlayPaint.setStrokeJoin(Paint.Join.ROUND);

		overlayPaint.setStyle(Paint.Style.STROKE);
		// Set the connection to round Angle
		overlayPaint.setPathEffect(new CornerPathEffect(100));
		overlayPaint.setStrokeWidth(100);

		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		eraserPaint.setColor(0xFFFFFFFF);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setDither(true);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);

		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setPathEffect(new CornerPathEffect(100));
		eraserPaint.setStrokeWidth(100);
		
		repairPaint = new Paint();
		repairPaint.setAntiAlias(true);
		repairPaint.setColor(0xFFFF6600);
		repairPaint.setStrokeCap(Paint.Cap.ROUND);
		repairPaint.setDither(true);
		repairPaint.setStrokeJoin(Paint.Join.ROUND);

		repairPaint.setStyle(Paint.Style.STROKE);
		repairPaint.setPathEffect(new CornerPathEffect(100));
		repairPaint.setStrokeWidth(100);

		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setStyle(Paint.Style.STROKE);
		maskPaint.setStrokeCap(Paint.Cap.ROUND);
		maskPaint.setDither(true);
		maskPaint.setStrokeJoin(Paint.Join.ROUND);
		maskPaint.setPathEffect(new CornerPathEffect(100));
		maskPaint.setStrokeWidth(100);

		// Loads the default border picture; setBmpText can replace it later.
		borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_1);
		borderBitmap = scaleToWidth(borderBitmap);
		// Reads the exposure picture from a static getter on DoubleExposureActivity; it must be
		// non-null here because scaleToWidth reads its size.
		exposureBitmap = DoubleExposureActivity.getLayerTwoBitmap();
		exposureBitmap = scaleToWidth(exposureBitmap);
		// The mask starts fully transparent and screen-sized, and its scale factor is width /
		// width = 1, so its size does not change.
		maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		maskBitmap = scaleToWidth(maskBitmap);
		// Unlike the other pictures, the source is not scaled; exportResult draws it at its own
		// size at the origin.
		sourceBitmap = ExposureChangeActivity.firstBitmap;
		repairPath = new Path();
		eraserPath = new Path();
		repairPathList = new ArrayList<Path>();
		eraserPathList = new ArrayList<Path>();
		history = new ArrayList<Map<String, Object>>();

		maskCanvas = new Canvas(maskBitmap);
		
		identityMatrix = new ColorMatrix(new float[] {
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0
		});

		// Keeps red and alpha, scales green to 0.4 and drops blue, so a pixel (200, 100, 50)
		// becomes (200, 40, 0).
		dimMatrix = new ColorMatrix(new float[] {
				1, 0, 0, 0, 0,
				0, 0.4f, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 1, 0
		});

		// blendMode is still MULTIPLY from its field initializer, so this always runs setMode(2),
		// and the view starts in SRC_OUT with isTurn true.
		if (getMode() == PorterDuff.Mode.MULTIPLY) {
			setMode(2);
		} else if (getMode() == PorterDuff.Mode.SRC_OUT) {
			setMode(3);
		}

		// colorFlag becomes true, so commitStroke sets the repair brush to white.
		colorFlag = !colorFlag;

		// The history list was created just above and is empty, so this replays nothing.
		redrawHistory(history, maskCanvas);

		invalidate();
	}

    /**
     * With SRC_OUT the exposure shows only where the mask is transparent; with MULTIPLY it shows
     * only where both have pixels, multiplied with the mask colors.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

		canvas.drawBitmap(borderBitmap, 0, 0, null);
		
		// Blending inside this layer means the exposure combines only with the mask and not with
		// the border underneath; restoreToCount then composites the result over the border.
		int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		
		canvas.drawBitmap(maskBitmap, 0, 0, overlayPaint);
		
		overlayPaint.setXfermode(new PorterDuffXfermode(blendMode));

		canvas.drawBitmap(exposureBitmap, 0, 0, overlayPaint);
		// Cleared so the mask draw on the next frame uses the default source-over.
		overlayPaint.setXfermode(null);
		canvas.restoreToCount(sc);

    }


	/**
	 * Does nothing unless setIsClick(true) was called, but always returns true, so this view keeps
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clickEnabled == true) {
			int action = event.getAction();

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// Turns off pan, zoom and double-tap so a one-finger stroke paints instead of
				// moving the picture, then starts a new subpath at the touch point.
				touchState = 1;
				Settings settings = gestureLayout.getController().getSettings();
				settings.setPanEnabled(false);
				settings.setZoomEnabled(false);
				settings.setDoubleTapEnabled(false);
				if (eraserMode) {
					eraserPath.moveTo(event.getX(), event.getY());
				} else {
					repairPath.moveTo(event.getX(), event.getY());
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			}

			case MotionEvent.ACTION_UP: {
				touchState = 1;
				dragged = false;

				// A release within 10 pixels of the last point on either axis commits one last
				// segment toward the midpoint shifted by 5. For example, last (100,100) and
				// release (104,200) give mid (107,155).
				if (Math.abs(event.getX() - lastX) < 10 || Math.abs(event.getY() - lastY) < 10) {
					midX = (lastX + event.getX()) / 2 + 5;
					midY = (lastY + event.getY()) / 2 + 5;
					commitStroke();
					
					// start a new path, or could be used in ACTION_DOWN
					lastX = event.getX();
					lastY = event.getY();
				}

				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				// A second finger switches to gesture mode: pan and zoom are turned on with an
				// overzoom factor of 2, and ACTION_MOVE stops painting while touchState is 2.
				touchState = 2;
				Settings settings = gestureLayout.getController().getSettings();
				settings.setDoubleTapZoom(-1);
				settings.setPanEnabled(true);
				settings.setZoomEnabled(true);
				settings.setDoubleTapEnabled(false);
				settings.setOverzoomFactor(2f);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				 touchState = 1;
				 dragged = false;
				 // The lifting pointer is at getActionIndex; the remaining finger is index 1 if
				 // index 0 lifted, otherwise index 0. The path restarts there, so painting
				 // continues without a line back to the old point.
				 int remaining = event.getActionIndex() == 0 ? 1 : 0;
				 lastX = event.getX(remaining);
				 lastY = event.getY(remaining);
				 if (eraserMode) {
					 eraserPath.moveTo(lastX, lastY);
				 } else {
					 repairPath.moveTo(lastX, lastY);
				 }
				 break;
			 }

			case MotionEvent.ACTION_MOVE: {

				if (touchState == 1) {
					// Painting starts only after the finger has moved more than 10 pixels from the
					// last point; dragged then stays true until an up or pointer-up event.
					if (Math.abs(event.getX() - lastX) > 10 || Math.abs(event.getY() - lastY) > 10 && !dragged) {
						dragged = true;
					}

					if (dragged) {
						// The segment uses the last point as its control point and ends at the
						// midpoint, which smooths the line. For example, last (0,0) and current
						// (20,10) give an end at (10,5).
						midX = (lastX + event.getX()) / 2;
						midY = (lastY + event.getY()) / 2;
						commitStroke();
						
						// start a new path, or could be used in ACTION_DOWN
						lastX = event.getX();
						lastY = event.getY();
					}
				}
				else {
					// With several fingers down, the active path is discarded so panning adds
					// nothing to it; the mask already painted is unchanged.
					if (eraserMode) {
						eraserPath.reset();
					} else {
						repairPath.reset();
					}
					invalidate();

				}

			}
			}
		}

		return true;
	}

	/**
	 * Set mode for Repair model and Eraser
	 *  0 : repair model
	 *  1: eraser model
	 *  2 : In this mode, the bottom exposure picture is displayed (actually the top exposure picture is cut)
	 *  3 : In this mode, the top layer exposure is displayed
	 */
	public void setMode(int mode) {

		 // Repair restores MULTIPLY only when isTurn is false, so picking the brush keeps a
		 // SRC_OUT blend; resetting the path keeps the new stroke from joining earlier ones.
		 if (mode == 0) { 				
			if (!isTurn) {
				blendMode = PorterDuff.Mode.MULTIPLY;
			}
			repairPath.reset();
			eraserMode = false;
		}
		
		 else if (mode == 1) { 
			// Resetting the path makes the next eraser stroke start fresh.
			eraserPath.reset();
			eraserMode = true;
		}
		
		else if (mode == 2) {
			// Modes 2 and 3 change only the blend and isTurn, not the brush; postInvalidate asks
			// for a redraw and can be called off the UI thread.
			blendMode = PorterDuff.Mode.SRC_OUT;
			postInvalidate();
			isTurn = true;
			
		}
		
		else if (mode == 3){
			blendMode = PorterDuff.Mode.MULTIPLY;
			postInvalidate();
			isTurn = false;
		}

	}

	public PorterDuff.Mode getMode() {
		return blendMode;
	}

	/**
	 * While this is false, onTouchEvent still consumes events but changes nothing.
	 */
	public void setIsClick(boolean isClick) {
		clickEnabled = isClick;
	}

	/**
	 * Draws the mask into a new screen-sized bitmap, then draws the source over it: SRC_IN keeps
	 * source pixels only where the mask has pixels, and SRC_OUT only where it is transparent,
	 * chosen by isTurn. The source is drawn unscaled at the origin, so anything beyond the screen
	 * size is cut off.
	 */
	public final Bitmap exportResult() {
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas resultCanvas = new Canvas(resultBitmap);

		resultCanvas.save();

		resultCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		if (isTurn) {
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		}
		else {
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		resultCanvas.drawBitmap(sourceBitmap, 0, 0, maskPaint);
		// Cleared so the mask draw at the start of the next export uses plain source-over.
		maskPaint.setXfermode(null);
		resultCanvas.restore();

		return resultBitmap;
	}

	/**
	 * Replaces the border with a copy scaled to screen width; there is no invalidate here, so the
	 * change shows on the next redraw.
	 */
	public void setBmpText(Bitmap bmp) {
		borderBitmap = bmp;
		borderBitmap = scaleToWidth(borderBitmap);
	}
	
	/**
	 * Replaces the exposure picture with a copy scaled to screen width and asks for a redraw.
	 */
	public void setBmpSRC(Bitmap bmp) {
		exposureBitmap = bmp;
		exposureBitmap = scaleToWidth(exposureBitmap);
		exportResult();
		invalidate();
	}

	/**
	 * Replaces the picture that exportResult cuts out; it is used unscaled.
	 */
	public void setmBitmap(Bitmap bmp) {
		sourceBitmap = bmp;
	}
	
	/**
	 * The stroke width is the given size plus 50 pixels, so size 0 gives a 50-pixel stroke and
	 * size 50 gives 100.
	 */
	public void setEraserPaint(float size) {
		eraserPaint.setStrokeWidth(size + 50);
	}
	
	public void setRepairPaint(float size) {
		repairPaint.setStrokeWidth(size + 50);
	}
	
	/**
	 * Scale the Bitmap to the width of the screen width
	 */
	private Bitmap scaleToWidth(Bitmap img) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();

		// One factor for both axes keeps the aspect ratio: a 540x960 image on a 1080-wide screen
		// gets scale 2 and becomes 1080x1920. The filter flag smooths the resampling.
		float scale = width / (float) imgWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		
		return Bitmap.createBitmap(img, 0, 0, imgWidth, imgHeight, matrix, true);
	}

	/**
	 * Adds one quadratic segment ending at (midX, midY) to the active path, so callers must set
	 * the midpoint first. It records a copy of the whole accumulated path in the history and
	 * paints that whole path onto the mask.
	 */
	private void commitStroke() {
		// brush color of the repair paint
		if (colorFlag) {
			repairPaint.setColor(0xFFFFFFFF);
		}
		else {
			repairPaint.setColor(0xFFFF6600);
		}
		
		if (eraserMode) {
			eraserPath.quadTo(lastX, lastY, midX, midY);

			// The entry stores the paint object itself, so later width changes apply when the
			// entry is replayed.
			HashMap<String, Object> map = new HashMap<String, Object>();
			Path path = new Path(eraserPath);
			map.put("path", path);
			map.put("paint", eraserPaint);
			map.put("isTurn", isTurn);
			history.add(map);

			if (isTurn) {
				eraserPaint.setXfermode(null);
			} else {
				eraserPaint.setXfermode(null);
			}
			// Eraser strokes are painted opaque with source-over and fill the mask where they
			// pass, which hides the exposure under SRC_OUT and shows it under MULTIPLY.
			maskCanvas.drawPath(eraserPath, eraserPaint);
			eraserPaint.setXfermode(null);

			invalidate();
		} else{
			repairPath.quadTo(lastX, lastY, midX, midY);

			// add line to history
			HashMap<String, Object> map = new HashMap<String, Object>();
			Path path = new Path(repairPath);
			map.put("path", path);
			map.put("paint", repairPaint);
			map.put("isTurn", isTurn);
			history.add(map);

			// according the model, add them to the canvas
			if (isTurn == false) {
				repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
			// CLEAR makes the mask transparent under the stroke, which shows the exposure under
			// SRC_OUT and hides it under MULTIPLY.
			maskCanvas.drawPath(repairPath, repairPaint);
			// Reset so repairPaint has no xfermode outside this draw.
			repairPaint.setXfermode(null);
			invalidate();
		}

	}

	private void setmPorterDuffXfermode(PorterDuff.Mode mode) {
		xfermode = new PorterDuffXfermode(mode);
		postInvalidate();
	}

	/**
	 * Replays history entries onto the given canvas, telling repair from eraser entries by
	 * comparing the stored paint with the two paint fields. Repair entries are drawn with CLEAR,
	 * and eraser entries with the eraser paint's current settings.
	 */
	private void redrawHistory(List<Map<String, Object>> hi, Canvas canvas) {
		for (int i = 0; i < hi.size() - 1; i++) {

			if (isTurn == true) {
				if (hi.get(i).get("paint") == repairPaint) {
					repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPath((Path)hi.get(i).get("path"), repairPaint);
					repairPaint.setXfermode(null);
				} else {
					canvas.drawPath((Path)hi.get(i).get("path"), eraserPaint);
				}
			}

			else { // the default mode, exposure should be deep
				if (hi.get(i).get("paint") == eraserPaint) {
					if ((boolean) hi.get(i).get("isTurn")) {
						eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
						eraserPaint.setXfermode(null);
						canvas.drawPath((Path)hi.get(i).get("path"), eraserPaint);
					} else {
						canvas.drawPath((Path)hi.get(i).get("path"), eraserPaint);
					}
				}
				else if (hi.get(i).get("paint") == repairPaint) {
					repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPath((Path)hi.get(i).get("path"), repairPaint);
					repairPaint.setXfermode(null);
				}
			}

		}
	}
	
	/**
	 * True after setMode(2) and false after setMode(3); exportResult uses it to choose SRC_OUT or
	 * SRC_IN.
	 */
	public boolean getmIsTurn() {
		return isTurn;
	}
	
	/**
	 * Must be set before touch drawing is enabled, because every down and pointer-down event
	 * changes this layout's settings.
	 */
	public void setGestureView(final GestureFrameLayout scLayout) {
		gestureLayout = scLayout;
	}

}
