package com.camera.function.main.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** The frames taken from a clip for a GIF: the sampling rate, the span in seconds, the size. */
public class GifFrames {
    public int frameRate;
    public int startTime;
    public int endTime;
    public int width;
    public int height;
    public ArrayList<Bitmap> frames = new ArrayList<>();
}
