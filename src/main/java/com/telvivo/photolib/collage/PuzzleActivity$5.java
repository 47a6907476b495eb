/*
 * Loads every path in the activity's picturePaths into a Bitmap and fills three activity lists
 * from it. Each loaded bitmap goes into bitmaps, and copies go into sourceBitmaps and
 * backupBitmaps. After each path, the size of bitmaps is compared with pictureSize. When they
 * match, the local broadcast "receiver_load_bitmap_finished" tells listeners that loading is done.
 */
package com.telvivo.photolib.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;

import java.util.Iterator;

final class PuzzleActivity$5 implements Runnable {
    final PuzzleActivity activity;

    PuzzleActivity$5(PuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Iterator iterator = this.activity.picturePaths.iterator();

        while(true) {
            while(iterator.hasNext()) {
                String path = (String)iterator.next();
                Bitmap bitmap;
                // On API level 29 and later the bitmap is loaded through MediaSaver.loadBitmap.
                // Earlier levels decode the file path directly and then rotate the result by the
                // angle that NetworkUtils.getRotation reports for that path.
                if(Build.VERSION.SDK_INT >= 29) {
                    bitmap = MediaSaver.loadBitmap(this.activity, path);
                    // A path that yields no bitmap adds nothing to any of the three lists, so it
                    // is not counted toward pictureSize.
                    if(this.activity.bitmaps != null && bitmap != null) {
                        this.activity.bitmaps.add(bitmap);
                        // With a single picture, sourceBitmaps and backupBitmaps each get two
                        // copies made by Bitmap.createBitmap. For example, one path gives bitmaps
                        // 1 entry, sourceBitmaps 2 and backupBitmaps 2; with several pictures each
                        // list grows by one per loaded picture.
                        if(this.activity.picturePaths.size() == 1) {
                            this.activity.sourceBitmaps.add(Bitmap.createBitmap(bitmap));
                            this.activity.sourceBitmaps.add(Bitmap.createBitmap(bitmap));
                            this.activity.backupBitmaps.add(Bitmap.createBitmap(bitmap));
                            this.activity.backupBitmaps.add(Bitmap.createBitmap(bitmap));
                        } else {
                            this.activity.sourceBitmaps.add(Bitmap.createBitmap(bitmap));
                            this.activity.backupBitmaps.add(Bitmap.createBitmap(bitmap));
                        }
                    }

                    // Checked after every path, so the broadcast is sent when the count of loaded
                    // bitmaps first equals pictureSize.
                    if(this.activity.bitmaps.size() == this.activity.pictureSize) {
                        Intent intent = new Intent("receiver_load_bitmap_finished");
                        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                    int rotate = NetworkUtils.getRotation(this.activity, path);
                    Bitmap rotated = NetworkUtils.rotateBitmap(rotate, bitmap);
                    if(this.activity.bitmaps != null && rotated != null) {
                        this.activity.bitmaps.add(rotated);
                        if(this.activity.picturePaths.size() == 1) {
                            this.activity.sourceBitmaps.add(Bitmap.createBitmap(rotated));
                            this.activity.sourceBitmaps.add(Bitmap.createBitmap(rotated));
                            this.activity.backupBitmaps.add(Bitmap.createBitmap(rotated));
                            this.activity.backupBitmaps.add(Bitmap.createBitmap(rotated));
                        } else {
                            this.activity.sourceBitmaps.add(Bitmap.createBitmap(rotated));
                            this.activity.backupBitmaps.add(Bitmap.createBitmap(rotated));
                        }
                    }

                    if(this.activity.bitmaps.size() == this.activity.pictureSize) {
                        Intent intent = new Intent("receiver_load_bitmap_finished");
                        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
                    }
                }
            }

            return;
        }
    }

}
