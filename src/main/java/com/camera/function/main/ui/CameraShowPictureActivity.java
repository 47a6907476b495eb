/*
 * Shows a photo the camera has just written to disk and lets the user keep it, edit it, share it
 * or throw it away. onCreate reads the file path and rotation from the launching intent, decodes
 * the file and applies its EXIF rotation. It picks one of three layouts from the aspect ratio,
 * wires the share bar, and scans installed apps on a background thread. An orientation listener
 * re-rotates the shown bitmap as the device turns. Leaving without tapping save runs
 * deleteSavedImage, which removes the MediaStore row and the file before finishing, while save
 * opens the share screen after a 500 ms delay through the handler.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.AppInfo;
import com.base.common.ShareActivity;
import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;
import com.camera.function.main.glessential.GLRender;
import com.base.common.loading.RotateLoading;
import com.camera.function.main.util.LayoutUtil;
import com.camera.function.main.util.ScreenUtil;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Handles taps on the root view and on the cancel, save and edit layouts through onClick, which
 * dispatches on the view id; the share-bar buttons get their own anonymous listeners in onCreate.
 */
public class CameraShowPictureActivity extends AppCompatActivity implements View.OnClickListener
{
    private FrameLayout rootLayout;
    private FrameLayout bottomLayout;

    ImageView imageView;
    Bitmap bitmap;

    private LinearLayout buttonLayout;
    private LinearLayout cancelLayout;
    private FrameLayout saveLayout;
    private LinearLayout editLayout;
    private ImageView cancelButton;
    private ImageView saveButton;
    private ImageView editButton;

    private RotateLoading loadingView;

    /**
     * True only for the full-screen layout, where the bottom bar has a dark background and white
     * labels; the square and 4:3 layouts set it back to false.
     */
    private boolean darkBackground = false;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Path of the picture to show, read from the "saved_image_file" extra; the delete, share and
     * edit code below Android Q use it, while on Q and later delete and edit use
     * GLRender.outputPath instead.
     */
    String savedImagePath;
    /**
     * Last device orientation that the orientation listener snapped to, one of 0, 90, 180 or 270;
     * it starts at the int default of 0.
     */
    int orientation;
    /**
     * Angle already applied to the shown bitmap on top of its EXIF correction; the orientation
     * listener rotates by the difference between the new target angle and this value, then stores
     * the target here.
     */
    float rotation;
    /**
     * Rotation exactly as passed in the intent, kept because rotation itself is reset to 0 for 90
     * and 270; the orientation listener reads this to choose between crop and fit scaling.
     */
    float originalRotation;

    private TextView backText;
    private TextView saveText;
    private TextView editText;

    /**
     * Shown by deleteSavedImage while the file is removed in the background, and dismissed just
     * before the activity finishes.
     */
    private ProgressDialog progressDialog;

    /**
     * Set once the save layout is tapped; every exit path checks it, finishing directly when true
     * and deleting the picture first when false.
     */
    private boolean saved;

    private OrientationEventListener orientationListener;

    LinearLayout snackbarLayout;
    private LinearLayout facebookButton;
    private LinearLayout instagramButton;
    private LinearLayout twitterButton;
    private LinearLayout whatsappButton;
    private LinearLayout linkedinButton;
    private LinearLayout moreButton;

    /**
     * Written by checkInstalledShareApps on a background thread and read by the share buttons;
     * each stays false until that scan finds a matching package, so a tap made before the scan
     * ends shows the not-installed toast.
     */
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean linkedinInstalled;

    private LinearLayout downButton;

    /**
     * Receives the delayed message 0 posted by the save tap, so the loading spinner runs for 500
     * ms before the share screen opens; onDestroy drops any message still pending.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 0)
            {
                try
                {
                    // Stops the spinner the save tap started and brings back the save button it
                    // hid.
                    if (loadingView != null) loadingView.stop();

                    if (saveButton != null)
                    {
                        saveButton.setVisibility(View.VISIBLE);

                        boolean darkBackground = CameraShowPictureActivity.this.darkBackground;
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                    }

                    // The share screen is told it was opened from the camera and given the output
                    // path: GLRender.outputPath on Android Q and later, savedImagePath below that.
                    Intent intent = new Intent(CameraShowPictureActivity.this, ShareActivity.class);
                    intent.putExtra("enter_from_camera", true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        intent.putExtra("extra_output", GLRender.outputPath);
                    }
                    else
                    {
                        intent.putExtra("extra_output", savedImagePath);
                    }

                    startActivity(intent);

                    // This screen finishes after starting the share screen, and the custom enter
                    // animation replaces the default transition.
                    finish();
                    overridePendingTransition(R.anim.activity_in, 0);
                }
                catch (Exception ignore)
                {

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_picture);

            // Lets other screens close this one by sending the local "receiver_finish" broadcast;
            // the receiver is unregistered in onDestroy.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);

            // The dialog can be dismissed with back but not by touching outside it, and only
            // deleteSavedImage shows it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            // Path is null when the extra is absent, in which case no bitmap is decoded and the
            // image view stays empty.
            savedImagePath = getIntent().getStringExtra("saved_image_file");
            // Rotation arrives as an int extra defaulting to 0 and is held in a float field for
            // the matrix math below.
            rotation = getIntent().getIntExtra("saved_image_rotation", 0);

            originalRotation = rotation;

            // Both side rotations are recorded as 0 so the listener's first rotation is measured
            // from the upright EXIF-corrected bitmap; a value of 180 or any other passes through
            // unchanged.
            if (rotation == 270) rotation = 0;
            else if (rotation == 90) rotation = 0;

            rootLayout = (FrameLayout) findViewById(R.id.root_view);
            bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);

            imageView = (ImageView) findViewById(com.photo.posture.R.id.image);

            buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
            cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
            saveLayout = (FrameLayout) findViewById(R.id.save_layout);
            editLayout = (LinearLayout) findViewById(R.id.edit_layout);
            cancelButton = (ImageView) findViewById(R.id.btn_cancel);
            saveButton = (ImageView) findViewById(R.id.btn_save);
            editButton = (ImageView) findViewById(R.id.btn_edit);

            loadingView = (RotateLoading) findViewById(R.id.progress_bar);

            backText = (TextView) findViewById(R.id.back_text);
            saveText = (TextView) findViewById(R.id.save_text);
            editText = (TextView) findViewById(R.id.edit_text);

            // A tap anywhere on the root view slides the share bar away when it is showing, as
            // handled in onClick.
            rootLayout.setOnClickListener(this);

            cancelLayout.setOnClickListener(this);
            saveLayout.setOnClickListener(this);
            editLayout.setOnClickListener(this);

            LayoutUtil.adjustLayout(buttonLayout, this);

            if (savedImagePath != null)
            {
                // A failed decode returns null and skips the layout and rotation setup, leaving
                // the default layout in place.
                Bitmap src = BitmapFactory.decodeFile(savedImagePath);
                if (src != null)
                {
                    // Width over height as a float: 4000x3000 gives 1.3333334, which equals
                    // 4.0f/3.0f exactly, so it takes the 4:3 branch, while 1080x1920 gives 0.5625
                    // and falls to the full-screen branch.
                    float ratio = (1.0f * src.getWidth()) / (1.0f * src.getHeight());
                    // A square photo is shown in a screen-width square, fitted inside, with dark
                    // icons and black labels on white.
                    if (ratio == 1.0f)
                    {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        lp.width = ScreenUtil.getScreenWidth();
                        lp.height = ScreenUtil.getScreenWidth();

                        imageView.setLayoutParams(lp);

                        cancelButton.setImageResource(R.drawable.bg_exit_video);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture);

                        rootLayout.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);

                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);

                        darkBackground = false;
                    }
                    else if (ratio == (4.0f / 3.0f) || ratio == (3.0f / 4.0f))
                    {
                        // A 4:3 or 3:4 photo gets the full width and a height of width / 3 * 4, so
                        // a 1080-pixel-wide screen yields a 1080x1440 view.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        lp.width = ScreenUtil.getScreenWidth();
                        lp.height = Math.round((float) ScreenUtil.getScreenWidth() / 3.0f * 4.0f);
                        imageView.setLayoutParams(lp);
                        cancelButton.setImageResource(R.drawable.bg_exit_video);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture);

                        rootLayout.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);

                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);

                        darkBackground = false;
                    }
                    else
                    {
                        // Any other ratio fills the whole screen with center crop, so the bottom
                        // bar gets a dark background image and the white-variant icons and labels
                        // to stay readable over the photo.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        lp.width = ScreenUtil.getScreenWidth();
                        lp.height = ScreenUtil.getScreenHeight();
                        imageView.setLayoutParams(lp);

                        cancelButton.setImageResource(R.drawable.bg_exit_video_fs);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture_fs);

                        rootLayout.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg);

                        backText.setTextColor(Color.WHITE);
                        saveText.setTextColor(Color.WHITE);
                        editText.setTextColor(Color.WHITE);

                        darkBackground = true;
                    }

                    // Stays 0 when the EXIF tag is missing, reports ORIENTATION_NORMAL, names a
                    // flip or transpose, or the file cannot be read.
                    int degrees = 0;
                    try
                    {
                        ExifInterface exifInterface = new ExifInterface(savedImagePath);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION
                                , ExifInterface.ORIENTATION_NORMAL);

                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
                        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
                        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
                    }
                    catch (IOException ignore) {}

                    // The decoded pixels are copied into a new bitmap rotated by the EXIF angle
                    // with filtering on, so the view shows the photo upright whatever the camera
                    // wrote.
                    Matrix m = new Matrix();
                    m.postRotate(degrees);

                    bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
                    // The rotated copy lives in the bitmap field, which the orientation listener
                    // rotates further and onDestroy recycles.
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            // The share bar and its buttons sit inside the same layout; the bar slides along Y,
            // hiding at translation equal to its own height and showing at 0.
            snackbarLayout = (LinearLayout) findViewById(R.id.my_snackbar);
            instagramButton = (LinearLayout) findViewById(R.id.share_instagram);
            twitterButton = (LinearLayout) findViewById(R.id.share_twitter);
            whatsappButton = (LinearLayout) findViewById(R.id.share_whatsapp);
            facebookButton = (LinearLayout) findViewById(R.id.share_facebook);
            linkedinButton = (LinearLayout) findViewById(R.id.share_linkedin);
            moreButton = (LinearLayout) findViewById(R.id.share_more);

            downButton = (LinearLayout) findViewById(R.id.down_btn);

            // A 20 ms slide whose end listener sets the bar to GONE, so the screen opens with the
            // share bar hidden; the animation ends on a later frame, so the listener attached just
            // after start() still receives the end.
            snackbarLayout.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0
                    , snackbarLayout.getHeight());
            objectAnimator.setDuration(20);
            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    try
                    {
                        snackbarLayout.setVisibility(View.GONE);
                    }
                    catch (Exception ignore) {}
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });

            // The installed-app scan runs off the main thread, and any exception it throws is
            // swallowed so the screen keeps working with every install flag still false.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        checkInstalledShareApps();
                    }
                    catch (Exception ignore) {}
                }
            }).start();

            // Shares the picture to one target app, first logging an analytics event labelled with
            // that app.
            facebookButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "savepage_click_share_para", "facebook");

                    // Uses the flag from the background scan; when the app is missing or not yet
                    // found, a toast is shown instead of a share intent.
                    if (facebookInstalled)
                    {
                        try
                        {
                            Intent share = new Intent(Intent.ACTION_SEND);

                            // When the file is gone or is not a regular file, no stream is
                            // attached and the intent still goes out with only the subject and
                            // empty text.
                            File shareFile = new File(savedImagePath);
                            if (shareFile.exists() && shareFile.isFile())
                            {
                                //设置分享文件
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//大于7.0
                                {
                                    share.setType("image/*");

                                    Uri contentUri = MediaSaver.getContentUri(CameraShowPictureActivity.this
                                            , shareFile.getAbsolutePath());

                                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                                }
                                else
                                {
                                    share.setType("image/*");

                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                }
                            }

                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            share.putExtra(Intent.EXTRA_TEXT, "");

                            // Limiting the intent to the one package means the chooser offers only
                            // that app; if it was uninstalled after the scan, startActivity fails
                            // and the catch swallows the error.
                            share.setPackage("com.facebook.katana");
                            // The new-task flag lets the target app's screen open in its own task
                            // rather than on top of this one.
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(Intent.createChooser(share, getResources()
                                    .getString(R.string.image_share)));
                        }
                        catch (Exception ignore) {}
                    }
                    else
                    {
                        try
                        {
                            ToastUtil.makeText(CameraShowPictureActivity.this,
                                    "You have not installed this app", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ignore) {}
                    }
                }
            });

            // Same flow as the button above, with its own analytics label, install flag and target
            // package.
            instagramButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "savepage_click_share_para", "instagram");

                    if (instagramInstalled)
                    {
                        try
                        {
                            Intent share = new Intent(Intent.ACTION_SEND);

                            File shareFile = new File(savedImagePath);
                            if (shareFile.exists() && shareFile.isFile())
                            {
                                //设置分享文件
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//大于7.0
                                {
                                    share.setType("image/*");

                                    Uri contentUri = MediaSaver.getContentUri(CameraShowPictureActivity.this
                                            , shareFile.getAbsolutePath());

                                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                                }
                                else
                                {
                                    share.setType("image/*");

                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                }
                            }

                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            share.putExtra(Intent.EXTRA_TEXT, "");

                            share.setPackage("com.instagram.android");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(Intent.createChooser(share, getResources()
                                    .getString(R.string.image_share)));
                        }
                        catch (Exception ignore) {}
                    }
                    else
                    {
                        try
                        {
                            ToastUtil.makeText(CameraShowPictureActivity.this,
                                    "You have not installed this app", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ignore) {}
                    }
                }
            });

            // Same flow as the buttons above, with its own analytics label, install flag and
            // target package.
            twitterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "savepage_click_share_para", "twitter");

                    if (twitterInstalled)
                    {
                        try
                        {
                            Intent share = new Intent(Intent.ACTION_SEND);

                            File shareFile = new File(savedImagePath);
                            if (shareFile.exists() && shareFile.isFile())
                            {
                                //设置分享文件
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//大于7.0
                                {
                                    share.setType("image/*");

                                    Uri contentUri = MediaSaver.getContentUri(CameraShowPictureActivity.this
                                            , shareFile.getAbsolutePath());

                                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                                }
                                else
                                {
                                    share.setType("image/*");

                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                }
                            }

                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            share.putExtra(Intent.EXTRA_TEXT, "");

                            share.setPackage("com.twitter.android");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(Intent.createChooser(share, getResources()
                                    .getString(R.string.image_share)));
                        }
                        catch (Exception ignore) {}
                    }
                    else
                    {
                        try
                        {
                            ToastUtil.makeText(CameraShowPictureActivity.this,
                                    "You have not installed this app", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ignore) {}
                    }
                }
            });

            // Same flow as the buttons above, with its own analytics label, install flag and
            // target package.
            whatsappButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "savepage_click_share_para", "whatsapp");

                    if (whatsappInstalled)
                    {
                        try
                        {
                            Intent share = new Intent(Intent.ACTION_SEND);

                            File shareFile = new File(savedImagePath);
                            if (shareFile.exists() && shareFile.isFile())
                            {
                                //设置分享文件
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//大于7.0
                                {
                                    share.setType("image/*");

                                    Uri contentUri = MediaSaver.getContentUri(CameraShowPictureActivity.this
                                            , shareFile.getAbsolutePath());

                                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                                }
                                else
                                {
                                    share.setType("image/*");

                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                }
                            }

                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            share.putExtra(Intent.EXTRA_TEXT, "");

                            share.setPackage("com.whatsapp");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(Intent.createChooser(share, getResources()
                                    .getString(R.string.image_share)));
                        }
                        catch (Exception ignore) {}
                    }
                    else
                    {
                        try
                        {
                            ToastUtil.makeText(CameraShowPictureActivity.this,
                                    "You have not installed this app", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ignore) {}
                    }
                }
            });

            // Same flow as the buttons above, with its own analytics label, install flag and
            // target package.
            linkedinButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "savepage_click_share_para", "linkedin");

                    if (linkedinInstalled)
                    {
                        try
                        {
                            Intent share = new Intent(Intent.ACTION_SEND);

                            File shareFile = new File(savedImagePath);
                            if (shareFile.exists() && shareFile.isFile())
                            {
                                //设置分享文件
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//大于7.0
                                {
                                    share.setType("image/*");

                                    Uri contentUri = MediaSaver.getContentUri(CameraShowPictureActivity.this
                                            , shareFile.getAbsolutePath());

                                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                                }
                                else
                                {
                                    share.setType("image/*");

                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                }
                            }

                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            share.putExtra(Intent.EXTRA_TEXT, "");

                            share.setPackage("com.linkedin.android");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(Intent.createChooser(share, getResources()
                                    .getString(R.string.image_share)));
                        }
                        catch (Exception ignore) {}
                    }
                    else
                    {
                        try
                        {
                            ToastUtil.makeText(CameraShowPictureActivity.this,
                                    "You have not installed this app", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ignore) {}
                    }
                }
            });

            // Generic share with no install check and no package set, so the system chooser lists
            // every app that accepts an image; it logs a different analytics event than the
            // per-app buttons.
            moreButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "review_click_share");

                    try
                    {
                        Intent share = new Intent(Intent.ACTION_SEND);

                        File shareFile = new File(savedImagePath);
                        if (shareFile.exists() && shareFile.isFile())
                        {
                            //设置分享文件
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//大于7.0
                            {
                                share.setType("image/*");

                                Uri contentUri = MediaSaver.getContentUri(CameraShowPictureActivity.this
                                        , shareFile.getAbsolutePath());

                                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                            }
                            else
                            {
                                share.setType("image/*");

                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                            }
                        }

                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        share.putExtra(Intent.EXTRA_TEXT, "");

                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(Intent.createChooser(share, getResources()
                                .getString(R.string.image_share)));
                    }
                    catch(Resources.NotFoundException ignore) { }
                }
            });

            // Follows the same exit rule as the cancel layout and the back key: delete an unsaved
            // picture first, otherwise just finish with the exit animation.
            downButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if (!saved)
                        {
                            deleteSavedImage();
                        }
                        else
                        {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    }
                    catch (Exception ignore) {}
                }
            });

            // Rotates the shown bitmap to follow how the user holds the phone; it is enabled in
            // onResume and disabled in onPause.
            orientationListener = new OrientationEventListener(CameraShowPictureActivity.this,
                    SensorManager.SENSOR_DELAY_NORMAL)
            {
                @Override
                public void onOrientationChanged(int degrees)
                {
                    try
                    {
                        // The sensor reports ORIENTATION_UNKNOWN when the phone lies flat, and
                        // those readings are ignored.
                        if (degrees == ORIENTATION_UNKNOWN)
                            return;

                        int orientation = degrees;

                        // shortest angular distance to the last snapped orientation
                        int diff = Math.abs(orientation - CameraShowPictureActivity.this.orientation);
                        // Distance is taken around the circle, so from a stored 0 a reading of 350
                        // gives 10, not 350.
                        if (diff > 180) diff = 360 - diff;

                        // Readings within 60 degrees of the stored orientation change nothing,
                        // which keeps the picture from flipping back and forth near a boundary;
                        // from 0, a reading of 300 gives exactly 60 and is ignored.
                        if (diff > 60)
                        {
                            // Rounds to the nearest quarter turn: 70 gives (115 / 90) * 90 = 90,
                            // 290 gives 270, and 340 gives 360, which % 360 turns into 0.
                            orientation = ((orientation + 45) / 90 * 90) % 360;

                            if (orientation != CameraShowPictureActivity.this.orientation)
                            {
                                CameraShowPictureActivity.this.orientation = orientation;

                                int degree = 0;
                                // The display's own rotation is added in so the target angle is
                                // right even when the window itself has rotated.
                                switch (getWindowManager().getDefaultDisplay().getRotation())
                                {
                                    case Surface.ROTATION_0:
                                        degree = 0;
                                        break;
                                    case Surface.ROTATION_90:
                                        degree = 90;
                                        break;
                                    case Surface.ROTATION_180:
                                        degree = 180;
                                        break;
                                    case Surface.ROTATION_270:
                                        degree = 270;
                                        break;
                                }

                                // Turns the device angle into a counter-rotation for the image:
                                // orientation 90 on a display at ROTATION_0 gives 360 - 90 = 270,
                                // and orientation 0 gives 360, which the next line wraps to 0.
                                int value = 360 - (CameraShowPictureActivity.this.orientation + degree) % 360;
                                value = value % 360;

                                // A sideways target (90 or 270) flips the scale type relative to
                                // upright; an intent rotation of 90 or 270 inverts the choice,
                                // giving center crop in place of fit-inside.
                                if (value == 90 || value == 270)
                                {
                                    if (originalRotation == 90
                                            || originalRotation == 270)
                                    {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                    else
                                    {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }
                                }
                                else
                                {
                                    if (originalRotation == 90
                                            || originalRotation == 270)
                                    {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }
                                    else
                                    {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                }

                                // Only the difference from the angle already applied is rotated:
                                // from rotation 0 to target 270 turns the bitmap 270, and coming
                                // back to 0 turns it by -270.
                                float r = value - rotation;

                                Matrix m = new Matrix();
                                m.postRotate(r);

                                if (bitmap != null && !bitmap.isRecycled())
                                {
                                    // The new rotated bitmap replaces the field, so the next turn
                                    // is applied to the already-turned pixels and rotation must
                                    // stay in step with it.
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0
                                            , bitmap.getWidth(), bitmap.getHeight(), m, true);

                                    imageView.setImageBitmap(bitmap);
                                }

                                // Stored even when the bitmap was missing or recycled, so rotation
                                // follows the target whether or not pixels were turned.
                                rotation = value;
                            }
                        }
                    }
                    catch (Exception ignore) {}
                    catch (OutOfMemoryError ignore) {}
                }
            };

            // With the window background removed, the root layout's white background is what shows
            // behind the picture.
            getWindow().setBackgroundDrawable(null);
        }
        catch (Exception ignore)
        {
            // Any exception or out-of-memory error during setup closes the screen instead of
            // leaving it half built.
            finish();
        }
        catch (OutOfMemoryError ignore)
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.root_view:
            {
                // Tapping the photo slides a visible share bar down by its height over 350 ms and
                // sets it to GONE at the end; when the bar is already hidden, the tap does
                // nothing.
                if (snackbarLayout != null)
                {
                    if (snackbarLayout.getVisibility() == View.VISIBLE)
                    {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY"
                                , 0, snackbarLayout.getHeight());
                        objectAnimator.setDuration(350);
                        objectAnimator.start();

                        objectAnimator.addListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                snackbarLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
            break;

            // Slides the share bar up from its own height to 0 over 350 ms after making it
            // visible.
            case R.id.share_layout:
            {
                MobclickAgent.onEvent(CameraShowPictureActivity.this, "review_click_share");

                snackbarLayout.setVisibility(View.VISIBLE);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY"
                        , snackbarLayout.getHeight(), 0);
                objectAnimator.setDuration(350);
                objectAnimator.start();
            }
            break;

            // Cancel discards an unsaved picture through deleteSavedImage, which finishes the
            // activity once the delete is done.
            case R.id.cancel_layout:
            {
                if (!saved) deleteSavedImage();
                else
                {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            break;

            // The picture is kept: saved stops later exits from deleting it, the layout is
            // disabled so a second tap cannot post another message, and the spinner runs until the
            // handler opens the share screen 500 ms later.
            case R.id.save_layout:
            {
                saved = true;

                saveLayout.setEnabled(false);
                saveButton.setVisibility(View.GONE);
                loadingView.start();
                handler.sendEmptyMessageDelayed(0, 500);
            }
            break;

            case R.id.edit_layout:
            {
                // On Android Q and later the editor gets GLRender.outputPath, below that
                // savedImagePath; an empty or invalid path breaks out of the switch without
                // opening the editor or logging the event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    if (TextUtils.isEmpty(GLRender.outputPath)
                            || !MediaSaver.isValidFile(GLRender.outputPath))
                    {
                        break;
                    }

                    EditImageActivity.start(this, GLRender.outputPath, "", "single_image_to_edit");

                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "picture_preview_click_edit");
                }
                else
                {
                    if (TextUtils.isEmpty(savedImagePath) || !MediaSaver.isValidFile(savedImagePath))
                    {
                        break;
                    }

                    EditImageActivity.start(this, savedImagePath, "", "single_image_to_edit");

                    MobclickAgent.onEvent(CameraShowPictureActivity.this, "picture_preview_click_edit");
                }
            }
            break;
        }
    }

    /**
     * Fills the shared NetworkUtils.installedApps list from the system and sets an install flag
     * for each share target whose package it finds; it runs on the background thread started in
     * onCreate.
     */
    public void checkInstalledShareApps()
    {
        try
        {
            // Empties any list left from an earlier scan before it is replaced.
            if (NetworkUtils.installedApps != null)
            {
                if (NetworkUtils.installedApps.size() > 0)
                {
                    NetworkUtils.installedApps.clear();
                }
            }

            // Locking on the class object means two activity instances scanning at once take turns
            // assigning and reading the shared static list.
            synchronized (CameraShowPictureActivity.class)
            {
                NetworkUtils.installedApps = NetworkUtils.getInstalledApps(this.getApplicationContext());
                if (NetworkUtils.installedApps != null)
                {
                    if (NetworkUtils.installedApps.size() > 0)
                    {
                        for (AppInfo appInfo : NetworkUtils.installedApps)
                        {
                            // Each test is a substring match on the package name, and any number
                            // of flags can be set by one scan; flags are only ever set to true
                            // here.
                            if (appInfo.packageName.contains("com.facebook.katana"))
                            {
                                facebookInstalled = true;
                            }
                            if (appInfo.packageName.contains("com.instagram.android"))
                            {
                                instagramInstalled = true;
                            }
                            if (appInfo.packageName.contains("com.twitter.android"))
                            {
                                twitterInstalled = true;
                            }
                            if (appInfo.packageName.contains("com.whatsapp"))
                            {
                                whatsappInstalled = true;
                            }
                            if (appInfo.packageName.contains("com.linkedin.android"))
                            {
                                linkedinInstalled = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ignore) {}
        catch (OutOfMemoryError ignore) {}
    }

    /**
     * Starts analytics page tracking and turns the orientation listener back on; the try covers an
     * onCreate that failed before the listener was created.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        MobclickAgent.onPageStart("CameraShowPictureActivity");
        MobclickAgent.onResume(this);

        try
        {
            orientationListener.enable();
        }
        catch (Exception ignore) {}
    }

    /**
     * Mirrors onResume so the sensor is not read and the page timer stops while the screen is in
     * the background.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("CameraShowPictureActivity");
        MobclickAgent.onPause(this);

        try
        {
            orientationListener.disable();
        }
        catch (Exception ignore) {}
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // Pairs with the registration in onCreate so a later "receiver_finish" broadcast does
            // not reach a destroyed activity.
            if (finishReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

            // The bitmap field holds the latest rotated copy; it is recycled and cleared here, and
            // later code checks for null or recycled before using it.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
                bitmap = null;
            }

            // Dropping a pending save message stops the share screen from being started after this
            // activity is gone.
            if (handler != null) handler.removeCallbacksAndMessages(null);
        }
        catch (Exception ignore) { }
    }

    /**
     * Back is consumed in every case: it hides a visible share bar first, otherwise it exits by
     * the same saved-or-delete rule as the cancel button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (snackbarLayout != null)
            {
                // With the bar visible, back only slides it down over 350 ms and hides it, leaving
                // the picture untouched.
                if (snackbarLayout.getVisibility() == View.VISIBLE)
                {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY"
                            , 0, snackbarLayout.getHeight());
                    objectAnimator.setDuration(350);
                    objectAnimator.start();

                    objectAnimator.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);

                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
                else
                {
                    if (!saved)
                    {
                        deleteSavedImage();
                    }
                    else
                    {
                        finish();

                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }
            }
            else
            {
                // When the share bar was never found, back goes straight to the exit rule.
                if (!saved)
                {
                    deleteSavedImage();
                }
                else
                {
                    finish();

                    overridePendingTransition(0, R.anim.activity_out);
                }
            }

            // Returning true stops the default back handling, which would otherwise finish the
            // activity without deleting an unsaved picture.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes this screen with the exit animation on a "receiver_finish" local broadcast; a null
     * intent or action is ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) return;

            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("receiver_finish"))
            {
                finish();

                overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    /**
     * Removes an unsaved picture and then closes the screen: the dialog shows on the main thread,
     * deleteFile runs in the background, and onPostExecute dismisses the dialog and finishes.
     */
    private void deleteSavedImage()
    {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                try
                {
                    // The dialog is only shown when not already showing, so repeated calls do not
                    // stack dialogs.
                    if (progressDialog != null)
                    {
                        if (!progressDialog.isShowing()) progressDialog.show();
                    }
                }
                catch (Exception ignore) {}
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                // deleteFile always returns null, so the Void result carries nothing and
                // onPostExecute finishes whether or not the delete worked.
                return deleteFile();
            }

            @Override
            protected void onPostExecute(Void result)
            {
                super.onPostExecute(result);

                try
                {
                    if (progressDialog != null)
                    {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }
                catch (Exception ignore) {}

                // Finishing happens in onPostExecute, after the background delete, so the screen
                // closes only once removal has been attempted.
                finish();

                overridePendingTransition(0, R.anim.activity_out);
            }

            // Removes the picture's MediaStore entry by matching its stored path, then deletes the
            // file; every exception is swallowed, and a missing file means nothing is done.
            private Void deleteFile()
            {
                try
                {
                    // On Android Q and later the file to remove is GLRender.outputPath, below that
                    // savedImagePath, matching the paths the handler passes to the share screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        File file = new File(GLRender.outputPath);
                        if (file.exists())
                        {
                            // 删除媒体库中该图片对应的数据
                            String[] projection = new String[] { MediaStore.Images.Media._ID
                                    , MediaStore.Images.Media.DATA };

                            Context applicationContext = getApplicationContext();
                            // The query has no selection, so it walks every external image row and
                            // compares each stored path in Java.
                            Cursor cursor = applicationContext.getContentResolver()
                                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                            if (cursor != null)
                            {
                                while (cursor.moveToNext())
                                {
                                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    String path = cursor.getString(dataIndex);
                                    if (path != null)
                                    {
                                        // Only an exact string match on the path counts, so the
                                        // same file reached through a different path form is not
                                        // matched.
                                        if (path.equals(file.getPath()))
                                        {
                                            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                                            String id = cursor.getString(idIndex);
                                            // On Q and later the row is deleted through a URI with
                                            // the id appended to the images collection.
                                            applicationContext.getContentResolver()
                                                    .delete(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);

                                            // Stops at the first match, so at most one row is
                                            // removed even if several rows list the same path.
                                            break;
                                        }
                                    }
                                }

                                // The cursor is closed after the loop, including when a match
                                // ended it early.
                                cursor.close();
                            }

                            // 删除文件并通知媒体库更新
                            new MediaSaver.Scanner(CameraShowPictureActivity.this.getApplicationContext()
                                    , file.getPath());

                            // The file itself is deleted after the MediaStore row and the
                            // MediaSaver.Scanner has been created with its path.
                            file.delete();
                        }
                    }
                    else
                    {
                        // Below Android Q the same walk is run over savedImagePath.
                        File file = new File(savedImagePath);
                        if (file.exists())
                        {
                            // 删除媒体库中该图片对应的数据
                            String[] projection = new String[] { MediaStore.Images.Media._ID
                                    , MediaStore.Images.Media.DATA };

                            Context applicationContext = getApplicationContext();
                            Cursor cursor = applicationContext.getContentResolver()
                                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                            if (cursor != null)
                            {
                                while (cursor.moveToNext())
                                {
                                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    String path = cursor.getString(dataIndex);
                                    if (path != null)
                                    {
                                        if (path.equals(file.getPath()))
                                        {
                                            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                                            String id = cursor.getString(idIndex);
                                            // Below Q the matching row is removed with an _id
                                            // selection on the collection URI instead of an
                                            // id-appended URI.
                                            applicationContext.getContentResolver()
                                                    .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                                            , MediaStore.Images.Media._ID + "=" + id, null);

                                            break;
                                        }
                                    }
                                }

                                cursor.close();
                            }

                            // 删除文件并通知媒体库更新
                            new MediaSaver.Scanner(CameraShowPictureActivity.this.getApplicationContext(), file.getPath());

                            file.delete();
                        }
                    }
                }
                catch (Exception ignore) { }

                // The null return becomes the AsyncTask result handed to onPostExecute.
                return null;
            }
        };

        // Started from the main thread as AsyncTask requires, so onPreExecute and onPostExecute
        // can touch the dialog and finish the activity.
        asyncTask.execute();
    }
}
