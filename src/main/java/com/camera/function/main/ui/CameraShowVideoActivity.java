/*
 * Shows a just-recorded clip in a looping preview and lets the user keep it, convert it to a GIF,
 * share the clip or the GIF, or discard it. onCreate reads the clip path and length from the
 * launching intent, works out where the GIF goes, sizes the preview from the first frame and wires
 * every button. It also prepares an ExoPlayer, which starts only once the SurfaceView's surface
 * exists. Two shared flags coordinate the buttons: converting blocks leaving, sharing and saving
 * while a GIF is built, and saved decides whether leaving deletes the clip through a background
 * task. A worker thread scans the installed share apps into boolean flags that the per-app share
 * buttons read later.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.AppInfo;
import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.camera.function.main.gif.GifEncoder;
import com.camera.function.main.gif.GifFrames;
import com.base.common.loading.RotateLoading;
import com.camera.function.main.util.AppResources;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own surface callback and player listener. surfaceCreated attaches the player
 * to the surface, and the player callbacks loop playback at the end and rebuild the player after
 * errors.
 */
public class CameraShowVideoActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Player.EventListener {
    /**
     * These five flags are set only by the background scan in onCreate, when a matching package
     * name appears in the installed share-app list. Each stays false until that scan finishes, so
     * a share tap made before then shows the not-installed toast.
     */
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean linkedinInstalled;
    /**
     * Holds the latest GIF conversion so that onDestroy can cancel it. Each tap on the GIF layout
     * creates a new task and replaces this one.
     */
    SaveGifTask gifTask;
    /**
     * True from the GIF tap until SaveGifTask.onPostExecute. While it is set, the cancel, share,
     * save and back actions show the wait tip instead of acting.
     */
    boolean converting;
    /**
     * Filesystem path of the recorded clip, taken from the saved_media_file extra. It is used for
     * playback, frame sampling, sharing and deletion.
     */
    String mediaPath;
    /**
     * The share buttons check whether a file exists here to decide whether to offer a GIF. It
     * starts as the DCIM folder plus the clip's name with mp4 swapped for gif. Before Q the
     * encoder writes this file directly; from Q the path is replaced by the path returned for the
     * gallery copy.
     */
    String gifPath;
    FrameLayout saveLayout;
    FrameLayout gifLayout;
    ImageView saveVideoButton;
    ImageView gifButton;
    RotateLoading progressBar;
    RotateLoading gifProgressBar;
    LinearLayout snackbar;
    /**
     * Set on the first save tap. Once it is true, cancel and back no longer delete the clip, and a
     * second save tap just closes the screen.
     */
    boolean saved;
    private FrameLayout videoFrame;
    private SurfaceView surfaceView;
    private LinearLayout rootView;
    private LinearLayout instagramButton;
    private LinearLayout twitterButton;
    private LinearLayout whatsappButton;
    private LinearLayout facebookButton;
    private LinearLayout linkedinButton;
    private LinearLayout moreButton;
    private LinearLayout downButton;
    private SimpleExoPlayer player;
    private Uri videoUri;
    /**
     * Width and height come from the first decoded frame in onCreate and stay 0 if no frame
     * decodes. videoTime comes from the video_time extra, which generateGif treats as seconds
     * because it multiplies it by 1000000 to compare with frame times in microseconds.
     */
    private int videoWidth, videoHeight, videoTime;
    private FrameLayout cancelLayout;
    private FrameLayout shareLayout;
    private LinearLayout decorateTool;
    /**
     * Pattern for the timestamp in the IMG_ name given to the gallery GIF copy from Q onward.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * App-private file the encoder writes to from Q onward, before onPostExecute copies it into
     * the gallery. Every conversion uses this same file name.
     */
    private String tempGifPath = CameraApplication.getInstance().getFilesDir().getAbsolutePath()
            + File.separator + "temp.gif";
    /**
     * Shown by deleteVideo while the clip is being removed, and dismissed just before the activity
     * finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread and may touch views. The save tap posts message 0 with a
     * 300 ms delay, and this handler acts only on that code. onDestroy removes pending messages so
     * none arrives after the screen is gone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressBar != null) {
                    progressBar.stop();
                }
                if (saveVideoButton != null) {
                    saveVideoButton.setVisibility(View.VISIBLE);
                    // Swaps the save icon for the done icon and re-enables the layout. Because
                    // saved is already true, the next tap on it finishes the activity instead of
                    // saving again.
                    saveVideoButton.setImageResource(R.drawable.bg_save_video_done);
                }
                if (saveLayout != null) {
                    saveLayout.setEnabled(true);
                }
            }
        }
    };

    /**
     * Builds the whole screen inside one try block. Any exception while reading extras, resolving
     * paths, finding views or creating the player lands in the catch at the end, which finishes
     * the activity instead of leaving a half-wired screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(CameraShowVideoActivity.this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);

            // Back can dismiss this dialog, but a touch outside it cannot. deleteVideo shows it
            // before removing the clip and dismisses it in onPostExecute.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            // If the extra is missing, mediaPath is null, new File(null) throws a
            // NullPointerException, and the outer catch finishes the activity.
            mediaPath = getIntent().getStringExtra("saved_media_file");
            String name = new File(mediaPath).getName();
            // String.replace swaps every occurrence, not just the extension. For example, clip.mp4
            // becomes clip.gif.
            name = name.replace("mp4", "gif");

            StringBuilder stringBuilder = new StringBuilder();
            String path;
            // NetworkUtils.isCameraBuild() picks the DCIM subfolder, Camera or iCamera. The same
            // check picks the gallery folder when SaveGifTask copies the GIF from Q onward.
            if (NetworkUtils.isCameraBuild()) {
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM)
                        + File.separator + "Camera";
            } else {
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM)
                        + File.separator + "iCamera";
            }

            // The folder is created up front so that the pre-Q encoder can write gifPath straight
            // into it. mkdirs also creates any missing parent folders.
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // Example: for a clip named clip.mp4 on the iCamera branch, gifPath becomes the public
            // DCIM path followed by /iCamera/clip.gif.
            gifPath = stringBuilder.append(path).append(File.separator).append(name).toString();
            // Defaults to 0 when the extra is absent. With 0, the sampling loop in generateGif
            // runs no iterations, the frame list stays empty, and the conversion reports failure.
            videoTime = getIntent().getIntExtra("video_time", 0);

            // From Android N the player gets a content Uri from MediaSaver. Older releases parse
            // the raw path into a Uri with no scheme, which ExoPlayer's default data source opens
            // as a local file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = MediaSaver.getVideoUri(this, mediaPath);
            } else {
                videoUri = Uri.parse(mediaPath);
            }

            videoFrame = findViewById(R.id.video_frame);
            surfaceView = findViewById(R.id.surface_view);
            rootView = findViewById(R.id.root_view);
            decorateTool = findViewById(R.id.rl_frag_decorate_tool);
            AppResources.applyTheme(decorateTool, this);

            cancelLayout = findViewById(R.id.cancel_layout);
            saveLayout = findViewById(R.id.save_layout);
            shareLayout = findViewById(R.id.share_layout);
            gifLayout = findViewById(R.id.gif_layout);
            saveVideoButton = findViewById(R.id.btn_frag_save_video);
            gifButton = findViewById(R.id.btn_gif_video);

            progressBar = findViewById(R.id.progress_bar);
            gifProgressBar = findViewById(R.id.gif_progress_bar);
            // The whole layouts, not only their icons, are made clickable. This lets the click
            // listeners below receive taps, and setEnabled(false) blocks repeated taps while a
            // save or conversion runs.
            saveLayout.setClickable(true);
            gifLayout.setClickable(true);

            snackbar = findViewById(R.id.my_snackbar);
            instagramButton = findViewById(R.id.share_instagram);
            twitterButton = findViewById(R.id.share_twitter);
            whatsappButton = findViewById(R.id.share_whatsapp);
            facebookButton = findViewById(R.id.share_facebook);
            linkedinButton = findViewById(R.id.share_linkedin);
            moreButton = findViewById(R.id.share_more);
            downButton = findViewById(R.id.down_btn);

            // The share panel starts hidden. It becomes INVISIBLE at once, then GONE when a 20 ms
            // slide down by its own height ends. Both panel-closing paths finish with GONE, which
            // the VISIBLE checks in the root tap and back key rely on.
            snackbar.setVisibility(View.INVISIBLE);
            ObjectAnimator deploy = ObjectAnimator.ofFloat(snackbar, "translationY",
                    0F, snackbar.getHeight());
            deploy.setDuration(20);
            deploy.start();
            deploy.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbar.setVisibility(View.GONE);
                }
            });

            // Refreshes the static list of installed share apps off the main thread and derives
            // the per-app flags from it. The list is replaced and scanned under a lock on this
            // class, the same lock that deleteVideo's background work takes, so the two never
            // overlap. Any Exception or OutOfMemoryError is swallowed, which leaves the affected
            // flags false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (NetworkUtils.installedShareApps != null &&
                                NetworkUtils.installedShareApps.size() > 0) {
                            NetworkUtils.installedShareApps.clear();
                        }
                        synchronized (CameraShowVideoActivity.class) {
                            NetworkUtils.installedShareApps = NetworkUtils.getInstalledShareApps(
                                    getApplicationContext());
                            if (NetworkUtils.installedShareApps.size() > 0) {
                                for (AppInfo appInfo : NetworkUtils.installedShareApps) {
                                    // contains() is used instead of equals(), so any package whose
                                    // name includes the fixed string sets the flag. A flag is
                                    // never reset to false during this activity.
                                    if (appInfo.packageName.contains("com.facebook.katana")) {
                                        facebookInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.instagram.android")) {
                                        instagramInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.twitter.android")) {
                                        twitterInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.whatsapp")) {
                                        whatsappInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.linkedin.android")) {
                                        linkedinInstalled = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    } catch (OutOfMemoryError ex) {

                    }
                }
            }).start();

            // This share flow repeats for each named app below; only the package, the flag and the
            // analytics label change. If the flag is false, a toast is shown. If a file exists at
            // gifPath, a dialog offers the video or the GIF. Otherwise the video is sent straight
            // away. Any exception in this path is swallowed.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is logged before availability is checked, so it is counted even when
                    // the app is missing.
                    MobclickAgent.onEvent(CameraShowVideoActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        try {
                            // Whether a file exists at gifPath, not the converting flag, decides
                            // if the choice dialog appears. Before Q that file exists once the
                            // encoder has written it; from Q, once the gallery copy's path has
                            // replaced gifPath.
                            if (new File(gifPath).exists()) {
                                View dialogView = View.inflate(CameraShowVideoActivity.this, R.layout.dialog_share, null);
                                TextView shareVideo = dialogView.findViewById(R.id.share_video);
                                TextView shareGif = dialogView.findViewById(R.id.share_gif);
                                TextView shareCancel = dialogView.findViewById(R.id.share_cancel);

                                // A plain Dialog is used with a transparent window background. The
                                // platform title divider is looked up by resource name and painted
                                // with colour 0 when present, so only the inflated share layout is
                                // visible.
                                final Dialog dialog = new Dialog(CameraShowVideoActivity.this);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                                View dividerView = dialog.findViewById(dividerId);
                                if (dividerView != null) {
                                    dividerView.setBackgroundColor(0);
                                }

                                shareVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The clip is attached as EXTRA_STREAM: from API 24 as a
                                        // content Uri from MediaSaver, earlier as a file Uri. If
                                        // the file is gone, the intent is still sent but without a
                                        // stream.
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(mediaPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("video/*");
                                                Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("video/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        // setPackage limits the chooser to this button's target
                                        // app. The dialog is dismissed right after startActivity.
                                        shareIntent.setPackage("com.facebook.katana");
                                        shareIntent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareGif.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(gifPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("image/*");
                                                Uri contentUri = MediaSaver.getImageUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("image/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.facebook.katana");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                // Size and gravity are applied after show(). The width is 330 dp
                                // converted to whole pixels, the height wraps the content, and the
                                // dialog is centred vertically. Back cancels it; a touch outside
                                // does not.
                                dialog.show();
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(SizeUtils.dp2px(330));
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                            } else {
                                // No GIF exists yet, so the clip goes to the target app directly,
                                // without the choice dialog.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                File file = new File(mediaPath);
                                if (file.exists() && file.isFile()) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setType("video/*");
                                        Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this, file.getAbsolutePath());
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    } else {
                                        shareIntent.setType("video/*");
                                        Uri uri = Uri.fromFile(file);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    }
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setPackage("com.facebook.katana");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            // Reached when the app is absent or when the background scan has not
                            // finished yet; both leave the flag false.
                            ToastUtil.makeText(CameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow as the first share button, with a different package, flag and analytics
            // label.
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(CameraShowVideoActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {
                            // Checks the same gifPath file as the other buttons, so after one
                            // conversion every app button offers the choice dialog.
                            if (new File(gifPath).exists()) {
                                View dialogView = View.inflate(CameraShowVideoActivity.this, R.layout.dialog_share, null);
                                TextView shareVideo = dialogView.findViewById(R.id.share_video);
                                TextView shareGif = dialogView.findViewById(R.id.share_gif);
                                TextView shareCancel = dialogView.findViewById(R.id.share_cancel);

                                final Dialog dialog = new Dialog(CameraShowVideoActivity.this);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                                View dividerView = dialog.findViewById(dividerId);
                                if (dividerView != null) {
                                    dividerView.setBackgroundColor(0);
                                }

                                shareVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(mediaPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("video/*");
                                                Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("video/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        // The package is set on both the dialog branches and the
                                        // direct branch, so every path through this button targets
                                        // the same app.
                                        shareIntent.setPackage("com.instagram.android");
                                        shareIntent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareGif.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(gifPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("image/*");
                                                Uri contentUri = MediaSaver.getImageUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("image/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.instagram.android");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(SizeUtils.dp2px(330));
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                File file = new File(mediaPath);
                                if (file.exists() && file.isFile()) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setType("video/*");
                                        Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this, file.getAbsolutePath());
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    } else {
                                        shareIntent.setType("video/*");
                                        Uri uri = Uri.fromFile(file);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    }
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setPackage("com.instagram.android");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow again, for another target package and its own install flag.
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(CameraShowVideoActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            if (new File(gifPath).exists()) {
                                View dialogView = View.inflate(CameraShowVideoActivity.this, R.layout.dialog_share, null);
                                TextView shareVideo = dialogView.findViewById(R.id.share_video);
                                TextView shareGif = dialogView.findViewById(R.id.share_gif);
                                TextView shareCancel = dialogView.findViewById(R.id.share_cancel);

                                final Dialog dialog = new Dialog(CameraShowVideoActivity.this);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                                View dividerView = dialog.findViewById(dividerId);
                                if (dividerView != null) {
                                    dividerView.setBackgroundColor(0);
                                }

                                shareVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(mediaPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("video/*");
                                                Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("video/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.twitter.android");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareGif.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(gifPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("image/*");
                                                Uri contentUri = MediaSaver.getImageUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("image/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.twitter.android");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(SizeUtils.dp2px(330));
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                File file = new File(mediaPath);
                                if (file.exists() && file.isFile()) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setType("video/*");
                                        Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this, file.getAbsolutePath());
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    } else {
                                        shareIntent.setType("video/*");
                                        Uri uri = Uri.fromFile(file);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    }
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setPackage("com.twitter.android");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow again, for another target package and its own install flag.
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(CameraShowVideoActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            if (new File(gifPath).exists()) {
                                View dialogView = View.inflate(CameraShowVideoActivity.this, R.layout.dialog_share, null);
                                TextView shareVideo = dialogView.findViewById(R.id.share_video);
                                TextView shareGif = dialogView.findViewById(R.id.share_gif);
                                TextView shareCancel = dialogView.findViewById(R.id.share_cancel);

                                final Dialog dialog = new Dialog(CameraShowVideoActivity.this);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                                View dividerView = dialog.findViewById(dividerId);
                                if (dividerView != null) {
                                    dividerView.setBackgroundColor(0);
                                }

                                shareVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(mediaPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("video/*");
                                                Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("video/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.whatsapp");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareGif.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(gifPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("image/*");
                                                Uri contentUri = MediaSaver.getImageUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("image/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.whatsapp");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(SizeUtils.dp2px(330));
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                File file = new File(mediaPath);
                                if (file.exists() && file.isFile()) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setType("video/*");
                                        Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this, file.getAbsolutePath());
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    } else {
                                        shareIntent.setType("video/*");
                                        Uri uri = Uri.fromFile(file);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    }
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow again, for the last named target package and its own install flag.
            linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(CameraShowVideoActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            if (new File(gifPath).exists()) {
                                View dialogView = View.inflate(CameraShowVideoActivity.this, R.layout.dialog_share, null);
                                TextView shareVideo = dialogView.findViewById(R.id.share_video);
                                TextView shareGif = dialogView.findViewById(R.id.share_gif);
                                TextView shareCancel = dialogView.findViewById(R.id.share_cancel);

                                final Dialog dialog = new Dialog(CameraShowVideoActivity.this);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                                View dividerView = dialog.findViewById(dividerId);
                                if (dividerView != null) {
                                    dividerView.setBackgroundColor(0);
                                }

                                shareVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(mediaPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("video/*");
                                                Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("video/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.linkedin.android");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareGif.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        File file = new File(gifPath);
                                        if (file.exists() && file.isFile()) {
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                shareIntent.setType("image/*");
                                                Uri contentUri = MediaSaver.getImageUri(CameraShowVideoActivity.this,
                                                        file.getAbsolutePath());
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            } else {
                                                shareIntent.setType("image/*");
                                                Uri uri = Uri.fromFile(file);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            }
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setPackage("com.linkedin.android");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                        dialog.dismiss();
                                    }
                                });
                                shareCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(SizeUtils.dp2px(330));
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                File file = new File(mediaPath);
                                if (file.exists() && file.isFile()) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setType("video/*");
                                        Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this, file.getAbsolutePath());
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    } else {
                                        shareIntent.setType("video/*");
                                        Uri uri = Uri.fromFile(file);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    }
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setPackage("com.linkedin.android");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // General share. No setPackage is called, so the chooser lists every app that accepts
            // the MIME type, and no install flag is checked. Unlike the per-app buttons, a missing
            // file shows the error toast instead of sending an intent without a stream.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_click_share");
                        // As with the named apps, the video/GIF choice dialog appears only when a
                        // file exists at gifPath.
                        if (new File(gifPath).exists()) {
                            View dialogView = View.inflate(CameraShowVideoActivity.this, R.layout.dialog_share, null);
                            TextView shareVideo = dialogView.findViewById(R.id.share_video);
                            TextView shareGif = dialogView.findViewById(R.id.share_gif);
                            TextView shareCancel = dialogView.findViewById(R.id.share_cancel);

                            final Dialog dialog = new Dialog(CameraShowVideoActivity.this);
                            dialog.setContentView(dialogView);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                            View dividerView = dialog.findViewById(dividerId);
                            if (dividerView != null) {
                                dividerView.setBackgroundColor(0);
                            }

                            shareVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    File file = new File(mediaPath);
                                    if (file.exists() && file.isFile()) {
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            shareIntent.setType("video/*");
                                            Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this,
                                                    file.getAbsolutePath());
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                        } else {
                                            shareIntent.setType("video/*");
                                            Uri uri = Uri.fromFile(file);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        }
                                        // The subject, text and chooser are set up only when the
                                        // file exists. The dialog below is dismissed in either
                                        // case.
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                    } else {
                                        try {
                                            ToastUtil.makeText(CameraShowVideoActivity.this,
                                                    getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Dismissing after the toast or the chooser closes the dialog
                                    // whichever way the file check went.
                                    dialog.dismiss();
                                }
                            });
                            shareGif.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    File file = new File(gifPath);
                                    if (file.exists() && file.isFile()) {
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            shareIntent.setType("image/*");
                                            Uri contentUri = MediaSaver.getImageUri(CameraShowVideoActivity.this,
                                                    file.getAbsolutePath());
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                        } else {
                                            shareIntent.setType("image/*");
                                            Uri uri = Uri.fromFile(file);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                    } else {
                                        try {
                                            ToastUtil.makeText(CameraShowVideoActivity.this,
                                                    getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            shareCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                            layoutParams.width = Math.round(SizeUtils.dp2px(330));
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setAttributes(layoutParams);
                        } else {
                            // Direct video share with no dialog. A missing clip file shows the
                            // error toast instead of an empty chooser.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File file = new File(mediaPath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/*");
                                    Uri contentUri = MediaSaver.getVideoUri(CameraShowVideoActivity.this, file.getAbsolutePath());
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                } else {
                                    shareIntent.setType("video/*");
                                    Uri uri = Uri.fromFile(file);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            } else {
                                try {
                                    ToastUtil.makeText(CameraShowVideoActivity.this,
                                            getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {

                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Slides the share panel down by its own height over 350 ms and marks it GONE at the
            // end. The root tap and the back key use the same hide sequence.
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator deploy = ObjectAnimator.ofFloat(snackbar, "translationY",
                            0F, snackbar.getHeight());
                    deploy.setDuration(350);
                    deploy.start();
                    deploy.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // Decodes a single frame only to learn the clip's pixel size. From Q the retriever
            // reads the content Uri; earlier it reads the path. The finally block releases the
            // retriever even when decoding throws into the outer catch.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.setDataSource(this, MediaSaver.getVideoUri(this, mediaPath));
                } else {
                    retriever.setDataSource(mediaPath);
                }
                bitmap = retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
            // If no frame decodes, the preview frame keeps its layout size, and videoWidth and
            // videoHeight stay 0 for generateGif.
            if (bitmap != null) {
                videoWidth = bitmap.getWidth();
                videoHeight = bitmap.getHeight();
                // The preview width is fixed at 260 dp, and the height follows the frame's aspect
                // ratio. Example: a 1080x1920 frame gives a ratio of about 1.7778. On a density-3
                // screen the width is 780 px and the height is round(1.7778 x 780) = 1387 px.
                float ratio = videoHeight * 1.0f / videoWidth * 1.0f;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.width = SizeUtils.dp2px(260);
                layoutParams.height = Math.round(ratio * SizeUtils.dp2px(260));
                videoFrame.setLayoutParams(layoutParams);
            }

            // The surface callback is registered during onCreate, before the surface can exist, so
            // surfaceCreated is where the player first gets a surface and starts.
            surfaceView.getHolder().addCallback(this);
            // The player reads the clip through a progressive source built on the default data
            // source factory. Preparing it here lets loading begin while the surface is still
            // being created.
            player = ExoPlayerFactory.newSimpleInstance(CameraShowVideoActivity.this);
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(CameraShowVideoActivity.this,
                            Util.getUserAgent(CameraShowVideoActivity.this,
                                    getPackageName()));
            MediaSource videoSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(videoUri);

            player.prepare(videoSource);
            // With this listener registered, STATE_ENDED loops the clip and any playback error
            // rebuilds the player.
            player.addListener(this);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the background hides the panel only when it is VISIBLE, so a GONE
                    // panel is not animated again.
                    if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                        ObjectAnimator deploy = ObjectAnimator.ofFloat(snackbar, "translationY",
                                0F, snackbar.getHeight());
                        deploy.setDuration(350);
                        deploy.start();
                        deploy.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });

            // Blocked while converting. An unsaved clip is discarded through deleteVideo, which
            // finishes the activity after removal. A saved clip is kept, and the screen closes
            // with no enter animation and the activity_out exit animation.
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        if (!saved) {
                            deleteVideo();
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this,
                                    getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Opens the share panel unless a conversion is running, logging the tap for analytics.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_click_share");
                        // Made VISIBLE before the slide, from its own height up to 0 over 350 ms,
                        // so the animation is drawn. No end listener is needed because the panel
                        // stays visible.
                        snackbar.setVisibility(View.VISIBLE);
                        ObjectAnimator deploy = ObjectAnimator.ofFloat(snackbar, "translationY",
                                snackbar.getHeight(), 0F);
                        deploy.setDuration(350);
                        deploy.start();
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this,
                                    getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Starts a GIF conversion without checking converting. Disabling gifLayout right after
            // execute() stops a second tap from starting another task. converting then blocks
            // cancel, share, save and back until onPostExecute clears it.
            gifLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifTask = new SaveGifTask();
                    gifTask.execute();
                    gifLayout.setEnabled(false);
                    converting = true;
                    MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_turn_gif");
                }
            });

            // The first tap saves: it disables the layout, marks the clip saved, hides the icon,
            // copies the clip into the gallery's Camera folder and starts the spinner. Handler
            // message 0 stops the spinner 300 ms later. Blocked while converting.
            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        if (!saved) {
                            saveLayout.setEnabled(false);
                            MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_click_save");
                            // saved is set before the copy, so a copy that throws is swallowed,
                            // and leaving afterwards still keeps the clip instead of deleting it.
                            saved = true;
                            saveVideoButton.setVisibility(View.GONE);
                            Context context = getApplicationContext();
                            String filePath = mediaPath;
                            try {
                                if (!TextUtils.isEmpty(filePath) && context != null) {
                                    // The clip is copied into the gallery under its own name.
                                    MediaSaver.saveToGallery(context, filePath, new File(filePath).getName(), "Camera");
                                }
                            } catch (Exception e) {

                            }
                            // The spinner starts only after the copy call returns. The delayed
                            // message then stops it, shows the done icon and re-enables the
                            // layout.
                            progressBar.start();
                            handler.sendEmptyMessageDelayed(0, 300);
                        } else {
                            // A second save tap, with saved already true, closes the screen and
                            // keeps the clip.
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastUtil.makeText(CameraShowVideoActivity.this,
                                    getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });
            // Removes the window's background drawable, so nothing is drawn behind the activity's
            // layout.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Attaches the player to the new surface 200 ms later through the decor view's message queue,
     * then plays from the start. The null check skips the work if the player was released in the
     * meantime, for example by onDestroy.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CameraShowVideoActivity.this.player != null) {
                    CameraShowVideoActivity.this.player.setVideoSurface(holder.getSurface());
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Recovers from a playback error by discarding the player 200 ms later and building a fresh
     * one from videoUri. The new player is bound to the current surface and started from 0. Each
     * error triggers another rebuild; nothing here counts attempts.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                // The rebuild repeats onCreate's setup step by step and re-registers this activity
                // as the listener, so looping and error recovery carry over to the new player.
                player = ExoPlayerFactory.newSimpleInstance(CameraShowVideoActivity.this);
                DefaultDataSourceFactory dataSourceFactory =
                        new DefaultDataSourceFactory(CameraShowVideoActivity.this,
                                Util.getUserAgent(CameraShowVideoActivity.this,
                                        getPackageName()));
                MediaSource videoSource =
                        new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(videoUri);

                player.prepare(videoSource);
                player.addListener(CameraShowVideoActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }, 200);
    }

    /**
     * Only STATE_ENDED is acted on. Seeking to 0 with playWhenReady kept true makes the preview
     * loop without end. The other states are listed but do nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_ENDED:
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
                break;
            case Player.STATE_READY:
                break;
            case Player.STATE_IDLE:
                break;
        }
    }

    /**
     * After the activity was stopped, the player is rebuilt from scratch 200 ms later rather than
     * reused, and bound to the SurfaceView's current surface.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = ExoPlayerFactory.newSimpleInstance(CameraShowVideoActivity.this);
                DefaultDataSourceFactory dataSourceFactory =
                        new DefaultDataSourceFactory(CameraShowVideoActivity.this,
                                Util.getUserAgent(CameraShowVideoActivity.this,
                                        getPackageName()));
                MediaSource videoSource =
                        new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(videoUri);

                player.prepare(videoSource);
                player.addListener(CameraShowVideoActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }, 200);
    }

    /**
     * Ends analytics page and session timing; onResume starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CameraShowVideoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Starts analytics page and session timing, then restarts the preview from 0 after 200 ms on
     * every resume, provided a player exists then.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CameraShowVideoActivity");
        MobclickAgent.onResume(this);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CameraShowVideoActivity.this.player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    /**
     * Releases the player and cancels a running GIF task with interruption; a cancelled AsyncTask
     * does not run onPostExecute. Pending handler messages are dropped so the delayed save message
     * cannot reach views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        videoUri = null;
        if (gifTask != null) {
            gifTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Null-safe, so both rebuild paths and onDestroy can call it unconditionally. Setting the
     * field to null afterwards makes the delayed runnables' null checks skip playback calls.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Back is always consumed. If the share panel is visible, back only hides it. Otherwise back
     * follows the cancel button's rules: the wait tip while converting, deletion when unsaved, and
     * a plain finish when saved. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                ObjectAnimator deploy = ObjectAnimator.ofFloat(snackbar, "translationY",
                        0F, snackbar.getHeight());
                deploy.setDuration(350);
                deploy.start();
                deploy.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbar.setVisibility(View.GONE);
                    }
                });
            } else {
                if (converting) {
                    try {
                        ToastUtil.makeText(CameraShowVideoActivity.this,
                                getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                } else {
                    if (!saved) {
                        deleteVideo();
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Removes the unsaved recording from the media store and disk, then closes the screen
    void deleteVideo() {
        // Runs the removal on a background AsyncTask, with the progress dialog shown before it and
        // dismissed after it. The activity finishes in onPostExecute whether or not anything was
        // deleted. Failures to show or dismiss the dialog are swallowed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            protected Void doInBackground(Void[] params) {
                // Takes the same class lock as the share-app scan in onCreate, so the removal and
                // that list update run one at a time.
                synchronized (CameraShowVideoActivity.class) {
                    Cursor cursor = null;
                    try {
                        File file = new File(mediaPath);
                        if (file.exists()) {
                            // Queries every external video row, keeping only the _ID and DATA
                            // columns, and compares each row's DATA path string with the clip's
                            // path. The first exact match has its row deleted by _ID and the loop
                            // stops there. A path written differently never matches.
                            String[] projection = {
                                    MediaStore.Video.Media._ID,
                                    MediaStore.MediaColumns.DATA
                            };
                            cursor = getApplicationContext().getContentResolver().query(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(
                                            MediaStore.MediaColumns.DATA));
                                    if (path != null && path.equals(file.getPath())) {
                                        String _id = cursor.getString(cursor.getColumnIndexOrThrow(
                                                MediaStore.Video.Media._ID
                                        ));
                                        // Deleting the row removes the clip's media store entry.
                                        // The file on disk is removed separately, after the loop.
                                        getApplicationContext().getContentResolver().delete(
                                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.Video.Media._ID + "=" + _id, null);
                                        break;
                                    }
                                }
                                cursor.close();
                            }
                            // The path is passed to MediaSaver.MediaScanner, and then the file
                            // itself is deleted. If the file was already gone, this whole block is
                            // skipped.
                            new MediaSaver.MediaScanner(getApplicationContext(), file.getPath());
                            file.delete();
                        }
                    } catch (Exception e) {

                    } finally {
                        // Closes the cursor also when the query or the delete throws; the
                        // exception itself is swallowed.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
                // Runs even when nothing was deleted, for example when the file no longer existed,
                // so discarding always leaves the screen.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }.execute();
    }


    /**
     * The GIF build runs in three stages. onPreExecute swaps the GIF icon for a spinner on the UI
     * thread, doInBackground samples and encodes the frames, and onPostExecute reports the result
     * and clears converting. The task reads the activity's size, length and path fields directly.
     */
    final class SaveGifTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifButton.setVisibility(View.GONE);
            gifProgressBar.start();
        }

        @Override
        protected Boolean doInBackground(Void[] params) {
            // generateGif catches every Exception and Error and returns false, so onPostExecute
            // always receives a non-null result.
            return generateGif();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // converting is cleared on both outcomes, which unblocks cancel, share, save and back.
            converting = false;
            if (result) {
                // From Q, gifPath is replaced with the path of the gallery copy, saved under a
                // fresh timestamped name. This keeps the share buttons' gifPath existence check and
                // the media scan below pointing at the gallery copy, not at the name derived from
                // the video.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Both branches name the copy IMG_ plus a yyyyMMdd_HHmmss timestamp plus .gif;
                    // only the gallery folder differs. The source is the private tempGifPath the
                    // encoder wrote to.
                    if (NetworkUtils.isCameraBuild()) {
                        String imagePath = "IMG_" + dateFormat.format(new Date()) + ".gif";
                        gifPath = MediaSaver.saveToGallery(CameraShowVideoActivity.this, tempGifPath, imagePath, "Camera");
                    } else {
                        String imagePath = "IMG_" + dateFormat.format(new Date()) + ".gif";
                        gifPath = MediaSaver.saveToGallery(CameraShowVideoActivity.this, tempGifPath, imagePath, "iCamera");
                    }
                }

                // After a success, gifLayout stays disabled, so the clip is converted at most once
                // per screen.
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.ic_video_gif_done);
                gifProgressBar.stop();
                try {
                    ToastUtil.makeText(CameraShowVideoActivity.this,
                            getResources().getString(R.string.video_to_gif_done), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
                // Scans gifPath so gallery apps can see the GIF. Before Q this is the encoder's
                // own output in DCIM; from Q it is the path of the copy saved just above.
                MediaScannerConnection.scanFile(CameraShowVideoActivity.this, new String[]{gifPath}, null, null);
            } else {
                // On failure, the original icon comes back and gifLayout is re-enabled so the user
                // can try again. No message is shown.
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.bg_gif_video);
                gifProgressBar.stop();
                gifLayout.setEnabled(true);
            }
        }

        /**
         * Samples the clip at 4 frames per second over the range from 0 to videoTime seconds,
         * scales each frame to a quarter of the first frame's size, and encodes the frames as one
         * GIF. Any Exception or Error, including running out of memory on a long clip, makes it
         * return false.
         */
        private Boolean generateGif() {
            try {
                GifFrames gifFrames = new GifFrames();
                // Example: with videoTime 3 the sample times are 0, 0.25, 0.5 and so on up to 2.75
                // s, which gives 12 frames.
                gifFrames.frameRate = 4;
                gifFrames.startTime = 0;
                gifFrames.endTime = videoTime;
                // Quarter size uses integer division, so a 1080x1920 frame becomes 270x480. If
                // onCreate decoded no frame, both values are 0, and the scaling below then keeps
                // each frame's own size.
                int width = videoWidth;
                int height = videoHeight;
                width = width / 4;
                height = height / 4;
                gifFrames.width = width;
                gifFrames.height = height;
                Context context = CameraShowVideoActivity.this;
                String inputVideo = mediaPath;
                String outputImage = tempGifPath;

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Same source choice as in onCreate: a content Uri from Q onward, the raw path
                    // before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        retriever.setDataSource(context, MediaSaver.getVideoUri(context, inputVideo));
                    } else {
                        retriever.setDataSource(inputVideo);
                    }
                    // step between sampled frames, in microseconds
                    double timeSpan = 1000 * 1000 / gifFrames.frameRate;

                    // The loop counts in microseconds. i starts at 0 and stops before videoTime x
                    // 1000000, for example 3000000 for 3 s, stepping by 250000. A fractional last
                    // step can never reach the end time.
                    for (double i = gifFrames.startTime * 1000 * 1000; i < gifFrames.endTime * 1000 * 1000;
                         i += (timeSpan)) {
                        // OPTION_CLOSEST asks for the frame nearest the exact time rather than the
                        // nearest sync frame. Frames that come back null are skipped, so the GIF
                        // can have fewer frames than there were steps.
                        Bitmap bitmap = retriever.getFrameAtTime((long) i, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (bitmap != null) {
                            // Each frame is resized with filtering to the quarter size, or to its
                            // own size when that dimension is 0. All frames stay in memory until
                            // encoding.
                            gifFrames.frames.add(Bitmap.createScaledBitmap(bitmap, gifFrames.width > 0 ? gifFrames.width : bitmap.getWidth(),
                                    gifFrames.height > 0 ? gifFrames.height : bitmap.getHeight(), true));
                        }
                    }
                } finally {
                    retriever.release();
                }

                // The first frame starts the encoder, so an empty list throws from get(0), and the
                // catch turns that into false.
                ArrayList<Bitmap> bitmaps = gifFrames.frames;
                GifEncoder encoder = new GifEncoder();
                encoder.start(bitmaps.get(0));
                // From Q the output goes to the private temp file that onPostExecute copies into
                // the gallery; before Q it goes straight to gifPath in DCIM. The output is set
                // after start(bitmaps.get(0)), as the encoder calls are ordered here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    encoder.setOutput(outputImage);
                } else {
                    encoder.setOutput(gifPath);
                }
                // The remaining frames, from index 1, are appended in time order. finish() must
                // run after them to complete the file before success is reported.
                for (int i = 1, size = bitmaps.size(); i < size; i++) {
                    encoder.addFrame(bitmaps.get(i));
                }
                encoder.finish();
                return true;
            } catch (Exception e) {

            } catch (Error e) {

            }
            return false;
        }
    }
}
