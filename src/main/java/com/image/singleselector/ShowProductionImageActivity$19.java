/*
 * Handles the info button. After the 500 ms lastTime debounce it reads the file at
 * snapHelper.position and shows a details dialog. Paths containing ".mp4" take their dimensions
 * from a decoded frame and their name, date, size, duration and path from the video media store.
 * Other files take their dimensions from decodeOptions and the rest from the image media store.
 * Results pass through activity fields (mediaTitle, mediaDate, mediaSize, dataPath, videoDuration,
 * imageWidth, imageHeight), which are reset first and then read to fill the dialog. An
 * out-of-range index shows an error toast.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.image.singleselector.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

final class ShowProductionImageActivity$19 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$19(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.this$0.lastTime > 500) {
            MobclickAgent.onEvent(this.this$0, "gallery_click_info");
            int position = this.this$0.snapHelper.position;
            if (position >= 0 && position < this.this$0.imagePaths.size()) {
                this.this$0.currentPath = (String) this.this$0.imagePaths.get(position);
                // The details of an earlier click are cleared, so a file with no media-store row
                // shows none of them.
                this.this$0.mediaTitle = null;
                this.this$0.mediaDate = null;
                this.this$0.mediaSize = null;
                this.this$0.dataPath = null;
                // With no matching video row the duration stays 0, and the dialog shows
                // durationFormat applied to the epoch instant.
                this.this$0.videoDuration = 0;
                if (this.this$0.currentPath.contains(".mp4")) {
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        Bitmap frameAtTime;
                        try {
                            // From API 29 the video is opened through the content URI from
                            // MediaSaver.getVideoUri. Earlier versions pass the file path
                            // directly.
                            if (Build.VERSION.SDK_INT >= 29) {
                                mediaMetadataRetriever.setDataSource(this.this$0, MediaSaver.getVideoUri(this.this$0, this.this$0.currentPath));
                            } else {
                                mediaMetadataRetriever.setDataSource(this.this$0.currentPath);
                            }
                            frameAtTime = mediaMetadataRetriever.getFrameAtTime();
                        } finally {
                            mediaMetadataRetriever.release();
                        }
                        // The frame is used only for its width and height, stored as strings, and
                        // is recycled right after. If no frame comes back, reading its width
                        // throws into the outer catch.
                        this.this$0.imageWidth = String.valueOf(frameAtTime.getWidth());
                        this.this$0.imageHeight = String.valueOf(frameAtTime.getHeight());
                        frameAtTime.recycle();
                        String[] strArr = new String[]{"_id", "_display_name", "_data", "_size", "width", "height", "duration", "datetaken"};
                        // The query has no selection, so every video row is scanned. Each row is
                        // matched by comparing its _data string with the File form of the current
                        // path, which collapses repeated separators, so "/a//b.mp4" compares as
                        // "/a/b.mp4". A null _data simply fails the equals.
                        Cursor query2 = this.this$0.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr, null, null, null);
                        File file2 = new File(this.this$0.currentPath);
                        if (query2 != null) {
                            while (query2.moveToNext()) {
                                // Each matching row overwrites the fields, so the last match wins.
                                // With no match, the fields keep the values reset above.
                                if (file2.getPath().equals(query2.getString(query2.getColumnIndexOrThrow("_data")))) {
                                    this.this$0.mediaTitle = query2.getString(query2.getColumnIndexOrThrow("_display_name"));
                                    this.this$0.mediaDate = query2.getString(query2.getColumnIndexOrThrow("datetaken"));
                                    this.this$0.mediaSize = query2.getString(query2.getColumnIndexOrThrow("_size"));
                                    this.this$0.videoDuration = query2.getLong(query2.getColumnIndexOrThrow("duration"));
                                    this.this$0.dataPath = query2.getString(query2.getColumnIndexOrThrow("_data"));
                                }
                            }
                            query2.close();
                        }
                        View inflate = View.inflate(this.this$0, R.layout.dialog_detail, null);
                        TextView textView2 = (TextView) inflate.findViewById(R.id.title);
                        ((TextView) inflate.findViewById(R.id.address)).setVisibility(View.GONE);
                        TextView textView3 = (TextView) inflate.findViewById(R.id.time);
                        TextView textView4 = (TextView) inflate.findViewById(R.id.width);
                        TextView textView5 = (TextView) inflate.findViewById(R.id.height);
                        TextView textView = (TextView) inflate.findViewById(R.id.duration);
                        // The duration row is shown only for videos. The address row is hidden in
                        // both branches.
                        textView.setVisibility(View.VISIBLE);
                        TextView textView6 = (TextView) inflate.findViewById(R.id.size);
                        TextView textView7 = (TextView) inflate.findViewById(R.id.path);
                        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ok);
                        // Strip the file extension from the shown title
                        if (this.this$0.mediaTitle != null && this.this$0.mediaTitle.contains(".")) {
                            // Only the text after the last dot is dropped, so "clip.v1.mp4"
                            // becomes "clip.v1". A null title is printed as "null".
                            this.this$0.mediaTitle = this.this$0.mediaTitle.substring(0, this.this$0.mediaTitle.lastIndexOf("."));
                        }
                        textView2.setText(this.this$0.getResources().getString(R.string.image_title) + ": " + this.this$0.mediaTitle);
                        try {
                            // datetaken is parsed as a long and formatted by the activity's
                            // dateFormat. A null or non-numeric value makes Long.valueOf throw,
                            // and the row reads "failure".
                            textView3.setText(this.this$0.getResources().getString(R.string.image_time) + ": " + this.this$0.dateFormat.format(Long.valueOf(this.this$0.mediaDate)));
                        } catch (Exception e) {
                            textView3.setText(this.this$0.getResources().getString(R.string.image_time) + ": failure");
                        }
                        textView4.setText(this.this$0.getResources().getString(R.string.image_width) + ": " + this.this$0.imageWidth);
                        textView5.setText(this.this$0.getResources().getString(R.string.image_height) + ": " + this.this$0.imageHeight);
                        // videoDuration is wrapped in a Date as milliseconds since the epoch and
                        // rendered by durationFormat.
                        textView.setText(this.this$0.getResources().getString(R.string.video_duration) + ": " + this.this$0.durationFormat.format(new Date(this.this$0.videoDuration)));
                        if (this.this$0.mediaSize != null) {
                            // Sizes use integer division: more than 1024 KB is shown in whole MB,
                            // otherwise in whole KB. For 3,500,000 bytes, 3,500,000/1024 = 3417,
                            // which is above 1024, so 3417/1024 = 3 MB is shown. 500,000 bytes
                            // gives 488 KB. Exactly 1,048,576 bytes gives 1024, which is not above
                            // 1024, so it shows "1024 KB". Fewer than 1024 bytes shows 0 KB.
                            if (Long.valueOf(this.this$0.mediaSize).longValue() / 1024 > 1024) {
                                textView6.setText(this.this$0.getResources().getString(R.string.image_size) + ": " + ((Long.valueOf(this.this$0.mediaSize).longValue() / 1024) / 1024) + " MB");
                            } else {
                                textView6.setText(this.this$0.getResources().getString(R.string.image_size) + ": " + (Long.valueOf(this.this$0.mediaSize).longValue() / 1024) + " KB");
                            }
                        } else {
                            textView6.setText(this.this$0.getResources().getString(R.string.image_size) + ": failure");
                        }
                        textView7.setText(this.this$0.getResources().getString(R.string.image_path) + ": " + this.this$0.dataPath);
                        Dialog dialog = new Dialog(this.this$0);
                        dialog.setContentView(inflate);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        View findViewById = dialog.findViewById(this.this$0.getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (findViewById != null) {
                            findViewById.setBackgroundColor(0);
                        }
                        linearLayout.setOnClickListener(new ShowProductionImageActivity$19$1(this, dialog));
                        // In the video branch, show() and the resize sit inside the outer try that
                        // wraps the whole branch, so a failure here ends the click without a
                        // dialog.
                        dialog.show();
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        // The dialog is 330 dp wide, with height -2 (WRAP_CONTENT) and gravity 16
                        // (Gravity.CENTER_VERTICAL). The back key cancels it, but an outside touch
                        // does not.
                        attributes.width = Math.round(DensityUtil.dpToPx(this.this$0, 330.0f));
                        attributes.height = -2;
                        attributes.gravity = 16;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(attributes);
                    } catch (Exception e) {
                    }
                } else {
                    // From API 29 the image is opened read-only through the content URI from
                    // MediaSaver.getImageUri and decoded into decodeOptions. Before that, the file
                    // path is decoded directly. Either way, outWidth and outHeight supply the
                    // shown size.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        // Without this reset, a failed open or decode would show the width and
                        // height of an earlier file. With it, the dialog shows "-1".
                        this.this$0.decodeOptions.outWidth = -1;
                        this.this$0.decodeOptions.outHeight = -1;
                        try {
                            parcelFileDescriptor = this.this$0.getApplicationContext().getContentResolver().openFileDescriptor(MediaSaver.getImageUri(this.this$0, this.this$0.currentPath), "r");
                            // The decode runs only when a descriptor was obtained. Otherwise the
                            // -1 values stay.
                            if (!(parcelFileDescriptor == null || parcelFileDescriptor.getFileDescriptor() == null)) {
                                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, this.this$0.decodeOptions);
                            }
                            // The descriptor is closed on success, after an Exception, and before
                            // any other Throwable is rethrown. Failures from close() are ignored.
                            if (parcelFileDescriptor != null) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                            if (parcelFileDescriptor != null) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (Exception e2) {
                                }
                            }
                        } catch (Throwable th) {
                            if (parcelFileDescriptor != null) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (Exception e) {
                                }
                            }
                            throw th;
                        }
                        // These are read even when the decode threw; decodeOptions was reset to
                        // -1 above.
                        this.this$0.imageWidth = String.valueOf(this.this$0.decodeOptions.outWidth);
                        this.this$0.imageHeight = String.valueOf(this.this$0.decodeOptions.outHeight);
                    } else {
                        BitmapFactory.decodeFile(this.this$0.currentPath, this.this$0.decodeOptions);
                        this.this$0.imageWidth = String.valueOf(this.this$0.decodeOptions.outWidth);
                        this.this$0.imageHeight = String.valueOf(this.this$0.decodeOptions.outHeight);
                    }
                    String[] strArr2 = new String[]{"_id", "_display_name", "_data", "_size", "datetaken"};
                    // This is the same full scan as for videos, but against the image store, and
                    // rows whose _data is null are skipped by an explicit check.
                    Cursor cursor = this.this$0.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArr2, null, null, null);
                    File file = new File(this.this$0.currentPath);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            if (string != null && string.equals(file.getPath())) {
                                this.this$0.mediaTitle = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                this.this$0.mediaDate = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
                                this.this$0.mediaSize = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                                this.this$0.dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            }
                        }
                        cursor.close();
                    }
                    // Strip the file extension from the shown title
                    if (this.this$0.mediaTitle != null && this.this$0.mediaTitle.contains(".")) {
                        // With no match, the fields were reset to null above.
                        this.this$0.mediaTitle = this.this$0.mediaTitle.substring(0, this.this$0.mediaTitle.lastIndexOf("."));
                    }
                    View inflate2 = View.inflate(this.this$0, R.layout.dialog_detail, null);
                    TextView textView8 = (TextView) inflate2.findViewById(R.id.title);
                    TextView textView9 = (TextView) inflate2.findViewById(R.id.time);
                    TextView textView10 = (TextView) inflate2.findViewById(R.id.address);
                    TextView textView11 = (TextView) inflate2.findViewById(R.id.width);
                    TextView textView12 = (TextView) inflate2.findViewById(R.id.height);
                    ((TextView) inflate2.findViewById(R.id.duration)).setVisibility(View.GONE);
                    TextView textView13 = (TextView) inflate2.findViewById(R.id.size);
                    TextView textView14 = (TextView) inflate2.findViewById(R.id.path);
                    LinearLayout linearLayout2 = (LinearLayout) inflate2.findViewById(R.id.ok);
                    textView8.setText(this.this$0.getResources().getString(R.string.image_title) + ": " + this.this$0.mediaTitle);
                    try {
                        textView9.setText(this.this$0.getResources().getString(R.string.image_time) + ": " + this.this$0.dateFormat.format(Long.valueOf(this.this$0.mediaDate)));
                    } catch (Exception e) {
                        textView9.setText(this.this$0.getResources().getString(R.string.image_time) + ": failure");
                    }
                    textView10.setVisibility(View.GONE);
                    textView11.setText(this.this$0.getResources().getString(R.string.image_width) + ": " + this.this$0.imageWidth);
                    textView12.setText(this.this$0.getResources().getString(R.string.image_height) + ": " + this.this$0.imageHeight);
                    // Sizes use the same KB/MB integer rounding as the video branch. A null
                    // mediaSize, as when no row matched, shows "failure".
                    if (this.this$0.mediaSize != null) {
                        if (Long.valueOf(this.this$0.mediaSize).longValue() / 1024 > 1024) {
                            textView13.setText(this.this$0.getResources().getString(R.string.image_size) + ": " + ((Long.valueOf(this.this$0.mediaSize).longValue() / 1024) / 1024) + " MB");
                        } else {
                            textView13.setText(this.this$0.getResources().getString(R.string.image_size) + ": " + (Long.valueOf(this.this$0.mediaSize).longValue() / 1024) + " KB");
                        }
                    } else {
                        textView13.setText(this.this$0.getResources().getString(R.string.image_size) + ": failure");
                    }
                    // dataPath is set only from a matching row, so with no match the path row
                    // reads "null".
                    textView14.setText(this.this$0.getResources().getString(R.string.image_path) + ": " + this.this$0.dataPath);
                    Dialog dialog2 = new Dialog(this.this$0);
                    dialog2.setContentView(inflate2);
                    dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    View findViewById2 = dialog2.findViewById(this.this$0.getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (findViewById2 != null) {
                        findViewById2.setBackgroundColor(0);
                    }
                    linearLayout2.setOnClickListener(new ShowProductionImageActivity$19$2(this, dialog2));
                    // In the image branch only show() and the resize are wrapped in a try.
                    try {
                        dialog2.show();
                        WindowManager.LayoutParams attributes2 = dialog2.getWindow().getAttributes();
                        attributes2.width = Math.round(DensityUtil.dpToPx(this.this$0, 330.0f));
                        attributes2.height = -2;
                        attributes2.gravity = 16;
                        dialog2.setCancelable(true);
                        dialog2.setCanceledOnTouchOutside(false);
                        dialog2.getWindow().setAttributes(attributes2);
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    ToastUtil.makeText(this.this$0, this.this$0.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            // lastTime is refreshed after the video, image and error-toast paths alike.
            this.this$0.lastTime = System.currentTimeMillis();
        }
    }
}
