package com.image.singleselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

    final class ShowProductionImageActivity$14 implements View.OnClickListener {
        final ShowProductionImageActivity this$0;

        ShowProductionImageActivity$14(ShowProductionImageActivity activity) {
            this.this$0 = activity;
        }

        public final void onClick(View view) {
            if (System.currentTimeMillis() - this.this$0.lastTime > 500L) {
                MobclickAgent.onEvent(this.this$0, "gallery_click_share_para", "more");
                int position = this.this$0.snapHelper.position;
                // Any position below 0 or at or past imagePaths.size() goes to the error toast.
                // With 3 paths, only positions 0, 1 and 2 are shared.
                if (position >= 0 && position < this.this$0.imagePaths.size()) {
                    try {
                        // currentPath is written on the activity, not kept in a local, so it still
                        // holds this path after the click has finished.
                        this.this$0.currentPath = (String) this.this$0.imagePaths.get(position);
                        boolean isImage = MediaSaver.isImage(this.this$0.currentPath);
                        if (!isImage) {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            File file = new File(this.this$0.currentPath);
                            // When the path is missing or is a directory, neither type nor stream
                            // is set. The chooser still opens, carrying only the subject and an
                            // empty text.
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/*");
                                    shareIntent.putExtra("android.intent.extra.STREAM", MediaSaver.getVideoContentUri(this.this$0, file.getAbsolutePath()));
                                } else {
                                    shareIntent.setType("video/*");
                                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }

                            shareIntent.putExtra("android.intent.extra.SUBJECT", this.this$0.getResources().getString(R.string.image_share));
                            shareIntent.putExtra("android.intent.extra.TEXT", "");
                            shareIntent.setFlags(268435456);
                            this.this$0.startActivity(Intent.createChooser(shareIntent, this.this$0.getResources().getString(R.string.image_share)));
                        } else {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            File file = new File(this.this$0.currentPath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra("android.intent.extra.STREAM", MediaSaver.getImageContentUri(this.this$0, file.getAbsolutePath()));
                                } else {
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }

                            shareIntent.putExtra("android.intent.extra.SUBJECT", this.this$0.getResources().getString(R.string.image_share));
                            shareIntent.putExtra("android.intent.extra.TEXT", "");
                            shareIntent.setFlags(268435456);
                            this.this$0.startActivity(Intent.createChooser(shareIntent, this.this$0.getResources().getString(R.string.image_share)));
                        }
                    } catch (Exception e) {
                        ;
                    }
                } else {
                    try {
                        ToastUtil.makeText(this.this$0, this.this$0.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        ;
                    }
                }

                this.this$0.lastTime = System.currentTimeMillis();
            }

        }

    }
