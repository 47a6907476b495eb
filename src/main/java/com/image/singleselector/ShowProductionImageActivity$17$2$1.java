/*
 * Deletes the file the viewer is showing and then updates the viewer. run dismisses the dialog
 * from the enclosing listener and starts an AsyncTask. doInBackground removes the MediaStore row
 * and the file for currentPath, and drops any preference entry keyed by that path. onPostExecute,
 * on the main thread, removes val$position from imagePaths, refreshes the adapter and the shared
 * selection list, or closes the viewer when no other item remains. When the platform requires the
 * user's consent, the exception is stored on the activity and onPostExecute launches its intent.
 * If starting the task throws an Error, run does the same work itself.
 */
package com.image.singleselector;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.base.common.util.MediaSaver;
import com.blankj.utilcode.util.FileUtils;
import com.image.singleselector.util.AlbumNavigator;

import java.io.File;
import java.util.Locale;

    final class ShowProductionImageActivity$17$2$1 implements Runnable {
        /**
         * This is the enclosing listener. It supplies val$dialog and val$position and, through
         * this$1.this$0, the activity whose fields this code reads and writes.
         */
        final ShowProductionImageActivity$17$2 this$2;

        ShowProductionImageActivity$17$2$1(ShowProductionImageActivity$17$2 outer) {
            this.this$2 = outer;
        }

        public final void run() {
            try {
                // The dialog is closed before any work starts. It has its own try, so a failure
                // here cannot stop the deletion.
                this.this$2.val$dialog.dismiss();
            } catch (Exception e) {
                ;
            }

            // An Exception while creating or executing the task is ignored. An Error instead falls
            // to the direct deletion path at the end of run.
            try {
                (new AsyncTask<Void, Void, Boolean>() {
                    protected final void onPreExecute() {
                        super.onPreExecute();
                    }

                    protected final Boolean doInBackground(Void... params) {
                        // Returns true only when one of the four deletion branches found the file
                        // and ran to its end. A missing file or any thrown exception yields false.
                        return this.deleteFileAndMedia();
                    }

                    // Chooses one of four branches by media type and API level. From API 29 the
                    // row is deleted through a content URI supplied by MediaSaver. Below 29 the
                    // matching row is found by scanning the _data column. Every branch first sets
                    // the activity's imageFile to currentPath, and every branch that finds the
                    // file also deletes it and clears the preference entry named by the path.
                    private Boolean deleteFileAndMedia() {
                        boolean deleted = false;

                        try {
                            // The type is decided by ".mp4", in any letter case, appearing anywhere in the path, not
                            // only at the end. For example "/a/clip.mp4.jpg" takes the video
                            // branch; every other path takes the image branch.
                            boolean isVideo = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath.toLowerCase(Locale.ROOT).contains(".mp4");
                            ContentResolver resolver;
                            if (isVideo) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    // imageFile is stored on the activity, so after this method it
                                    // points at the path just handled, whether or not deletion
                                    // happened.
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile = new File(ShowProductionImageActivity$17$2$1.this.this$2.this$1
                                            .this$0.currentPath);
                                    // When no file exists at the path, all deletion is skipped.
                                    // The dialog is dismissed once more and deleted stays false,
                                    // so onPostExecute leaves imagePaths as it is.
                                    if (!ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.exists()) {
                                        try {
                                            ShowProductionImageActivity$17$2$1.this.this$2.val$dialog.dismiss();
                                        } catch (Exception e) {
                                            ;
                                        }
                                    } else {
                                        ContentResolver videoResolver = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext()
                                                .getContentResolver();
                                        Uri videoUri = MediaSaver.getVideoContentUri(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0,
                                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath);
                                        // The MediaStore row is removed before the file. On API 29
                                        // and later, this resolver call can throw
                                        // RecoverableSecurityException when the app lacks write
                                        // access to the item. Control then jumps to that catch,
                                        // and the file delete below does not run.
                                        videoResolver.delete(videoUri, (String) null, (String[]) null);
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.delete();
                                        // The entry named by the file path is removed only when a
                                        // String is stored under that key. apply writes the
                                        // removal asynchronously, so this background thread does
                                        // not wait for it.
                                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).getString
                                                (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath, (String) null) != null) {
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this
                                                    .this$2.this$1.this$0);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            String path = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath;
                                            editor.remove(path).apply();
                                        }

                                        deleted = true;
                                    }
                                } else {
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile = new File(ShowProductionImageActivity$17$2$1.this.this$2.this$1
                                            .this$0.currentPath);
                                    if (!ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.exists()) {
                                        try {
                                            ShowProductionImageActivity$17$2$1.this.this$2.val$dialog.dismiss();
                                        } catch (Exception e) {
                                            ;
                                        }
                                    } else {
                                        // Below API 29 no content URI is built. Instead, every row
                                        // of the video table is read with its _id and _data
                                        // columns and compared with imageFile's path.
                                        String[] projection = new String[]{"_id", "_data"};
                                        resolver = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext().getContentResolver();
                                        // A null selection and null sort order return all rows of
                                        // the external video table, so the loop below may read
                                        // many rows before it finds a match.
                                        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, (String) null, (String[]) null, (String) null);
                                        if (cursor != null) {
                                            // The finally block closes the cursor even when
                                            // getColumnIndexOrThrow throws because _data or _id is
                                            // absent.
                                            try {
                                            // The loop stops at the first row whose _data equals
                                            // the path exactly. For example, with rows for
                                            // /a/x.mp4 and /a/y.mp4 and the path /a/y.mp4, the
                                            // second row's _id, say 42, produces the selection
                                            // "_id=42". When no row matches, nothing is deleted
                                            // from MediaStore, but the file is still removed
                                            // below.
                                            while (cursor.moveToNext()) {
                                                String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                                if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.getPath().equals(data)) {
                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext()
                                                            .getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + id, (String[])
                                                                    null);
                                                    break;
                                                }
                                            }
                                            } finally {
                                            cursor.close();
                                            }
                                        }

                                        // A MediaScanner is built for the path before the file is
                                        // removed. The object is not kept in any field or local.
                                        new MediaSaver.MediaScanner(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext
                                                (), ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.getPath());
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.delete();
                                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).getString
                                                (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath, (String) null) != null) {
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1
                                                    .this.this$2.this$1.this$0);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            String path = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath;
                                            editor.remove(path).apply();
                                        }

                                        // deleted becomes true even when the scan found no
                                        // matching row. Only a missing file or an exception keeps
                                        // it false.
                                        deleted = true;
                                    }
                                }
                            } else if (Build.VERSION.SDK_INT >= 29) {
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile = new File(ShowProductionImageActivity$17$2$1.this.this$2.this$1
                                        .this$0.currentPath);
                                if (!ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.exists()) {
                                    try {
                                        ShowProductionImageActivity$17$2$1.this.this$2.val$dialog.dismiss();
                                    } catch (Exception e) {
                                        ;
                                    }
                                } else {
                                    // This is the image counterpart of the API 29 video branch.
                                    // The content URI comes from getImageContentUri, and the same
                                    // consent exception can arise from this delete call.
                                    resolver = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext().getContentResolver();
                                    Uri imageUri = MediaSaver.getImageContentUri(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0,
                                            ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath);
                                    resolver.delete(imageUri, (String) null, (String[]) null);
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.delete();
                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).getString
                                            (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath, (String) null) != null) {
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this
                                                .this$2.this$1.this$0);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        String path = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath;
                                        editor.remove(path).apply();
                                    }

                                    deleted = true;
                                }
                            } else {
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile = new File(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0
                                        .currentPath);
                                if (!ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.exists()) {
                                    try {
                                        ShowProductionImageActivity$17$2$1.this.this$2.val$dialog.dismiss();
                                    } catch (Exception e) {
                                        ;
                                    }
                                } else {
                                    // This is the image counterpart of the pre-29 video scan,
                                    // reading MediaStore.Images. Here close runs once the loop
                                    // ends, not inside a finally block.
                                    String[] projection = new String[]{"_id", "_data"};
                                    Cursor cursor = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext().getContentResolver()
                                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, (String) null, (String[]) null, (String) null);
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                            if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.getPath().equals(data)) {
                                                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext()
                                                        .getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + id, (String[]) null);
                                                break;
                                            }
                                        }

                                        cursor.close();
                                    }

                                    new MediaSaver.MediaScanner(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext
                                            (), ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.getPath());
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageFile.delete();
                                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).getString
                                            (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath, (String) null) != null) {
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1
                                                .this.this$2.this$1.this$0);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        String path = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath;
                                        editor.remove(path).apply();
                                    }

                                    // From this point every successful branch converges on the
                                    // same result. The UI changes all wait for onPostExecute on
                                    // the main thread.
                                    deleted = true;
                                }
                            }
                        } catch (RecoverableSecurityException e) {
                            // Kept so that onPostExecute can ask the user for permission to delete
                            ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.pendingReload = true;
                            ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.pendingSecurityException = e;
                            deleted = false;
                        } catch (Exception e) {
                            // Any other Exception, such as one from getColumnIndexOrThrow or a
                            // delete call, yields false with no further record kept.
                            deleted = false;
                        } catch (Error e) {
                            // Errors are caught as well, so the task always returns a value and
                            // onPostExecute always runs.
                            deleted = false;
                        }

                        return deleted;
                    }

                    // Runs on the main thread once doInBackground returns. A true result updates
                    // the list, the selection and the icons, then returns. A false result only
                    // acts when pendingReload was set during the background step.
                    protected final void onPostExecute(Boolean result) {
                        super.onPostExecute(result);

                        try {
                            if (result) {
                                int index = 0;
                                // With more than one path, the item at val$position is removed and
                                // the viewer stays open. With a null list, or one holding zero or
                                // one path, nothing would be left to show, so the viewer closes
                                // and the album opens instead.
                                if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths != null && ShowProductionImageActivity$17$2$1.this
                                        .this$2.this$1.this$0.imagePaths.size() > 1) {
                                    // Removing the last index needs a fresh setAdapter and a new
                                    // snap position, because the old one would point past the end.
                                    // For example, with 4 paths and val$position 3, 3 remain and
                                    // snapHelper.position becomes 2.
                                    if (ShowProductionImageActivity$17$2$1.this.this$2.val$position == ShowProductionImageActivity$17$2$1.this.this$2.this$1
                                            .this$0.imagePaths.size() - 1) {
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths.remove(ShowProductionImageActivity$17$2$1
                                                .this.this$2.val$position);
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.images = ShowProductionImageActivity$17$2$1
                                                .this.this$2.this$1.this$0.imagePaths;
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.notifyDataSetChanged();
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.setAdapter
                                                (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter);
                                        // The list is hidden while it rebinds, but only when more
                                        // than one item remains. With exactly one left it stays
                                        // visible, and the delayed step still reattaches the snap
                                        // helper at index 0.
                                        if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths.size() > 1) {
                                            ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.setAlpha(0.0F);
                                        }

                                        // The 100 ms delay lets the RecyclerView take the new
                                        // adapter before the snap helper is reattached at the new
                                        // last index and the list is shown again.
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.postDelayed(new Runnable() {
                                            public final void run() {
                                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.snapHelper.position = ShowProductionImageActivity$17$2$1
                                                        .this.this$2.val$position - 1;
                                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.snapHelper.attachToRecyclerView(ShowProductionImageActivity$17$2$1
                                                        .this.this$2.this$1.this$0.recyclerView);
                                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.setAlpha(1.0F);
                                            }
                                        }, 100L);
                                    } else {
                                        // Removing any other index shifts later paths down by one.
                                        // The snap position is left unchanged and the adapter is
                                        // simply notified, so the same index now holds the
                                        // following path.
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths.remove(ShowProductionImageActivity$17$2$1
                                                .this.this$2.val$position);
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.images = ShowProductionImageActivity$17$2$1
                                                .this.this$2.this$1.this$0.imagePaths;
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // finish_activity is sent through LocalBroadcastManager, so
                                    // only receivers registered in this process receive it. The
                                    // viewer then finishes, and AlbumNavigator opens
                                    // albumFolderPath.
                                    Intent finishIntent = new Intent("finish_activity");
                                    LocalBroadcastManager.getInstance(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).sendBroadcast(finishIntent);
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.finish();
                                    AlbumNavigator.openAlbum(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0,
                                            ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.albumFolderPath);
                                }

                                // hasChanged is set on every successful deletion, whether the
                                // viewer stays open or closes.
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.hasChanged = true;
                                if (AlbumNavigator.selectedImages.size() > 0) {
                                    int size = AlbumNavigator.selectedImages.size();
                                    // After a removal, both index and size step back so that the
                                    // entry sliding into the freed slot is checked too. For
                                    // example, with selected paths [A, B, B] and currentPath B,
                                    // the loop removes index 1 twice and ends with [A].
                                    for (; index < size; index++) {
                                        if (AlbumNavigator.selectedImages.get(index).path.equals(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath)) {
                                            AlbumNavigator.selectedImages.remove(index);
                                            index--;
                                            size--;
                                        }
                                    }
                                }

                                // These run only on success, after imagePaths and the selection
                                // list already reflect the deletion.
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.updateFavoriteIcon();
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.updateEditIcon();
                                return;
                            }

                            // A false result with pendingReload set means the platform asked for
                            // the user's consent. On API 29 and later, the exception's action
                            // intent is launched with request code 1. The flag is then cleared in
                            // every case, so a later failure does not relaunch it.
                            if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.pendingReload) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.startIntentSenderForResult(ShowProductionImageActivity$17$2$1.this
                                            .this$2.this$1.this$0.pendingSecurityException.getUserAction().getActionIntent().getIntentSender(), 1, (Intent) null, 0, 0, 0,
                                            null);
                                }

                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.pendingReload = false;
                            }
                        } catch (Exception e) {
                            // Failures while updating views or launching the consent intent are
                            // dropped. By then the file and its row may already be gone.
                            ;
                        } catch (Error e) {
                            ;
                        }

                    }
                }).execute();
            } catch (Exception e) {
                ;
            } catch (Error error) {
                // This fallback runs when starting the task threw an Error. Deletion and the view
                // update happen here, on the thread running run. Every API level uses
                // FileUtils.delete and the _data scan, with no existence check and no consent
                // handling.
                try {
                    // Nothing is deleted or updated when currentPath is null.
                    if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath != null) {
                        boolean isVideo = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath.toLowerCase(Locale.ROOT).contains(".mp4");
                        ContentResolver resolver;
                        if (isVideo) {
                            // Here the file is removed before the MediaStore row, the reverse of
                            // the background branches. The row is matched against currentPath
                            // itself, not against a File's path.
                            FileUtils.delete(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath);
                            String[] projection = new String[]{"_id", "_data"};
                            resolver = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext().getContentResolver();
                            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            Cursor cursor = resolver.query(videoUri, projection, (String) null, (String[]) null, (String) null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                    if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath.equals(data)) {
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext().getContentResolver().delete(MediaStore.Video
                                                .Media.EXTERNAL_CONTENT_URI, "_id=" + id, (String[]) null);
                                        break;
                                    }
                                }

                                cursor.close();
                            }
                        } else {
                            // This is the image counterpart of the video fallback just above:
                            // FileUtils.delete first, then a scan of the Images table for a row
                            // whose _data equals currentPath.
                            FileUtils.delete(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath);
                            String[] projection = new String[]{"_id", "_data"};
                            resolver = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext()
                                    .getContentResolver();
                            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, (String) null, (String[]) null, (String) null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                    if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath.equals(data)) {
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext().getContentResolver().delete(MediaStore.Images
                                                .Media.EXTERNAL_CONTENT_URI, "_id=" + id, (String[]) null);
                                        break;
                                    }
                                }

                                cursor.close();
                            }
                        }

                        // The scanner is created after both the file and the row are removed,
                        // whereas the background branches create it before deleting the file.
                        new MediaSaver.MediaScanner(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.getApplicationContext
                                (), ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath);
                        // This repeats the background preference cleanup: the entry named by
                        // currentPath is removed only when it holds a String.
                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).getString
                                (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath, (String) null) != null) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity$17$2$1.this.this$2.this$1
                                    .this$0);
                            SharedPreferences.Editor editor = preferences.edit();
                            String path = ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath;
                            editor.remove(path).apply();
                        }

                        // From here the steps repeat the success path of onPostExecute: the list
                        // update or viewer close, then hasChanged, the selection cleanup and the
                        // two icon updates. They run even when the file was not there to delete.
                        if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths != null && ShowProductionImageActivity$17$2$1.this.this$2
                                .this$1.this$0.imagePaths.size() > 1) {
                            if (ShowProductionImageActivity$17$2$1.this.this$2.val$position == ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0
                                    .imagePaths.size() - 1) {
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths.remove(ShowProductionImageActivity$17$2$1.this
                                        .this$2.val$position);
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.images = ShowProductionImageActivity$17$2$1.this
                                        .this$2.this$1.this$0.imagePaths;
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.notifyDataSetChanged();
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.setAdapter
                                        (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter);
                                if (ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths.size() > 1) {
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.setAlpha(0.0F);
                                }

                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.postDelayed(new Runnable() {
                                    public final void run() {
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.snapHelper.position = ShowProductionImageActivity$17$2$1
                                                .this.this$2.val$position - 1;
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.snapHelper.attachToRecyclerView(ShowProductionImageActivity$17$2$1.this
                                                .this$2.this$1.this$0.recyclerView);
                                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.recyclerView.setAlpha(1.0F);
                                    }
                                }, 100L);
                            } else {
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imagePaths.remove(ShowProductionImageActivity$17$2$1.this
                                        .this$2.val$position);
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.images = ShowProductionImageActivity$17$2$1.this
                                        .this$2.this$1.this$0.imagePaths;
                                ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.imageAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Intent finishIntent = new Intent("finish_activity");
                            LocalBroadcastManager.getInstance(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0).sendBroadcast(finishIntent);
                            ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.finish();
                            AlbumNavigator.openAlbum(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0,
                                    ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.albumFolderPath);
                        }

                        // index starts at 0 for the selection scan below, which removes every
                        // entry whose path equals currentPath.
                        int index = 0;
                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.hasChanged = true;
                        if (AlbumNavigator.selectedImages.size() > 0) {
                            int size = AlbumNavigator.selectedImages.size();
                            for (; index < size; index++) {
                                if (AlbumNavigator.selectedImages.get(index).path.equals(ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.currentPath)) {
                                    AlbumNavigator.selectedImages.remove(index);
                                    index--;
                                    size--;
                                }
                            }
                        }

                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.updateFavoriteIcon();
                        ShowProductionImageActivity$17$2$1.this.this$2.this$1.this$0.updateEditIcon();
                    }
                } catch (Exception e) {
                    // Any Exception or Error in the fallback is swallowed. Steps that already ran,
                    // such as the file delete, stay done.
                    ;
                } catch (Error e) {
                    ;
                }
            }

        }
    }
