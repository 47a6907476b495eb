/*
 * Serves as the main menu of the beauty editor. Each tap on a menu item sends a local
 * "fragment_name" broadcast carrying the tool's label, moves the host activity's pager to that
 * tool's page and prepares the tool by writing straight into fields of the activity and of its
 * tool fragments. onActivityCreated() binds the item views and registers this fragment as their
 * click listener, and onClick() tells the items apart by comparing the clicked view with those
 * fields. onResume() posts a delayed task that reads one-shot preference flags and opens the
 * lipstick, hair color or a makeup tool directly. The activity field is shared by every handler
 * and must be set before taps arrive; backupBitmap holds the teeth whitening copy until
 * onDestroyView() recycles it.
 */
package image.beauty.com.imagebeauty.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.UI.CompareButton;
import com.base.common.toast.ToastUtil;
import com.base.common.util.EditHelper;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.photo.adjustbody.AdjustLegActivity;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.util.BitmapUtil;
import image.beauty.com.imagebeauty.view.BigEyesView;
import image.beauty.com.imagebeauty.view.HairAndLipColorView;
import image.beauty.com.imagebeauty.view.SlimFaceView;

import java.util.ArrayList;

/**
 * 主菜单
 */

public final class BeautyMenuFragment extends BaseMenuFragment implements View.OnClickListener {

    /**
     * Not assigned in this class. Every handler except the body shape branch reads it without a
     * null check, and onDestroyView() sets it to null.
     */
    public BeautyActivity activity;
    /**
     * The inflated main_fragment layout. It is cached across onCreateView() calls, and every view
     * lookup in onActivityCreated() goes through it, so that method depends on onCreateView()
     * having run first.
     */
    private View rootView;

    /**
     * item栏
     */
    private LinearLayout itemLayout;

    /**
     * 一键美化
     */
    private LinearLayout retouchLayout;

    /**
     * 美妆滤镜
     */
    private LinearLayout beautyFilterLayout;

    /**
     * 磨皮
     */
    private LinearLayout smootherLayout;

    /**
     * 美白
     */
    private LinearLayout brightSkinLayout;

    /**
     * 肤色
     */
    private LinearLayout skinColorLayout;

    /**
     * 染发
     */
    private LinearLayout hairColorLayout;

    /**
     * 口红
     */
    private LinearLayout lipColorLayout;

    /**
     * 洁牙
     */
    private LinearLayout teethWhiteLayout;

    /**
     * 大眼
     */
    private LinearLayout bigEyesLayout;

    /**
     * 瘦脸
     */
    private LinearLayout slimFaceLayout;

    /**
     * 明眸
     */
    private LinearLayout brightEyesLayout;

    /**
     * 腹肌
     */
    private LinearLayout absLayout;

    /**
     * 胸肌
     */
    private LinearLayout pecsLayout;

    /**
     * 手臂
     */
    private LinearLayout armLayout;

    /**
     * 眉毛
     */
    private LinearLayout eyeBrowLayout;

    /**
     * 睫毛
     */
    private LinearLayout eyeLashLayout;

    /**
     * 眼影
     */
    private LinearLayout eyeShadowLayout;

    /**
     * 美瞳
     */
    private LinearLayout contactsLayout;

    /**
     * 胭脂
     */
    private LinearLayout blushLayout;

    /**
     * Body shape entry. Unlike the other items it opens AdjustLegActivity instead of a pager page,
     * and onActivityCreated() makes it visible on every run.
     */
    private LinearLayout bodyShapeLayout;
    /**
     * Looked up only to be made visible together with bodyShapeLayout.
     */
    private View dividerView;
    /**
     * Copy of currentBitmap made for teeth whitening. It is recycled on failure and in onDestroyView().
     */
    private Bitmap backupBitmap;
    /**
     * 动画延时
     */
    private long animationDelay;

    /**
     * Sets no arguments. Handlers read the public activity field, so the caller assigns it before
     * taps are handled. While it is null, each branch except body shape fails inside its own try,
     * and nothing is shown apart from a possible unsupported toast.
     */
    public static BeautyMenuFragment newInstance() {
        return new BeautyMenuFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused while rootView is set; onDestroyView() clears it, so the next call inflates
        // again. With a null parent, the root's layout_ attributes get no container to apply to.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_fragment, null);
        }
        return rootView;
    }

    /**
     * Binds each menu item and registers this fragment as its listener. onClick() later matches
     * the tapped view by equals against these same fields. findViewById returns null for an id
     * that is not in the layout, and the setOnClickListener call after it would then throw.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Uses rootView from onCreateView(); findViewById would throw if it were still null.
        super.onActivityCreated(savedInstanceState);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.item_layout);
        // The retouch, filter, smoother, bright skin, skin color, hair, lipstick, teeth, big eyes,
        // slim face and bright eyes items each get their own branch in onClick().
        retouchLayout = (LinearLayout) rootView.findViewById(R.id.ll_retouch);
        retouchLayout.setOnClickListener(this);
        beautyFilterLayout = (LinearLayout) rootView.findViewById(R.id.ll_beauty_filter);
        beautyFilterLayout.setOnClickListener(this);
        smootherLayout = (LinearLayout) rootView.findViewById(R.id.ll_smoother);
        smootherLayout.setOnClickListener(this);
        brightSkinLayout = (LinearLayout) rootView.findViewById(R.id.ll_bright_skin);
        brightSkinLayout.setOnClickListener(this);
        skinColorLayout = (LinearLayout) rootView.findViewById(R.id.ll_skin_color);
        skinColorLayout.setOnClickListener(this);
        hairColorLayout = (LinearLayout) rootView.findViewById(R.id.ll_hair_color);
        hairColorLayout.setOnClickListener(this);
        lipColorLayout = (LinearLayout) rootView.findViewById(R.id.ll_lip_color);
        lipColorLayout.setOnClickListener(this);
        teethWhiteLayout = (LinearLayout) rootView.findViewById(R.id.ll_teeth_white);
        teethWhiteLayout.setOnClickListener(this);
        bigEyesLayout = (LinearLayout) rootView.findViewById(R.id.ll_big_eyes);
        bigEyesLayout.setOnClickListener(this);
        slimFaceLayout = (LinearLayout) rootView.findViewById(R.id.ll_slim_face);
        slimFaceLayout.setOnClickListener(this);
        brightEyesLayout = (LinearLayout) rootView.findViewById(R.id.ll_bright_eyes);
        brightEyesLayout.setOnClickListener(this);

        // Abs, pecs and arm items all go through selectBodyItem(), which opens pager page 11 with
        // makeup types 1, 2 and 3.
        absLayout = (LinearLayout) rootView.findViewById(R.id.ll_abs);
        absLayout.setOnClickListener(this);
        pecsLayout = (LinearLayout) rootView.findViewById(R.id.ll_pecs);
        pecsLayout.setOnClickListener(this);
        armLayout = (LinearLayout) rootView.findViewById(R.id.ll_arm);
        armLayout.setOnClickListener(this);

        // The makeup items also go through selectBodyItem(), with types 7 for brow, 4 for lash, 5
        // for shadow, 6 for contacts and 8 for blush.
        eyeBrowLayout = (LinearLayout) rootView.findViewById(R.id.ll_eye_brow);
        eyeBrowLayout.setOnClickListener(this);
        eyeLashLayout = (LinearLayout) rootView.findViewById(R.id.ll_eye_lash);
        eyeLashLayout.setOnClickListener(this);
        eyeShadowLayout = (LinearLayout) rootView.findViewById(R.id.ll_eye_shadow);
        eyeShadowLayout.setOnClickListener(this);
        contactsLayout = (LinearLayout) rootView.findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        blushLayout = (LinearLayout) rootView.findViewById(R.id.ll_blush);
        blushLayout.setOnClickListener(this);

        bodyShapeLayout = (LinearLayout) rootView.findViewById(R.id.goto_bodyshape);
        bodyShapeLayout.setOnClickListener(this);
        dividerView = rootView.findViewById(R.id.divider_view);

        // Both are shown without a condition each time this runs, whatever visibility the layout
        // gives them.
        bodyShapeLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks a delay and then posts the flag check. The flags let another screen request a specific
     * tool, which opens once this menu is visible again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The flag is read and never written in this class. While it is false or absent the delay
        // is 1000 ms; once it is true, the delay is 200 ms.
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_beauty_anim_three_times", false)) {
            animationDelay = 1000;
        } else {
            animationDelay = 200;
        }
        // A Handler built with no arguments posts to the looper of the thread calling onResume().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The run happens after the delay. Every branch below calls getContext(), so nothing is
                // done when it returns null.
                if (getContext() == null) {
                    return;
                }
                //是否是从口红特效来的
                boolean isFromLipstick = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_lipstick", false);
                // Flags are checked in a fixed order: lipstick, hair color, eye shadow, eye lash,
                // eye brow, blush. Only the first set flag is served, then run returns. Any other
                // set flags stay set for a later onResume().
                if (isFromLipstick) {
                    // The flag is cleared before the redirect steps. If they throw, the flag is
                    // still off and the redirect is not repeated on the next onResume().
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_lipstick", false).apply();

                    try {
                        // The activity field is dereferenced without a check. If it is null, this
                        // throws, the empty catch ends the branch and the flag is already cleared,
                        // so the request is dropped.
                        if (activity.imageView != null) {
                            activity.imageView.resetMatrix();
                        }
                        // The action and the extra key are the same string. The extra holds the
                        // localized tool label, and only receivers registered with
                        // LocalBroadcastManager in this process for that action get it.
                        Intent broadcastIntent = new Intent("fragment_name");
                        broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.lipstick));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                        // Does the same as a tap on the lipstick item after its broadcast: pager
                        // page 2 followed by lipstickFragment.onSelected().
                        selectLipstickTab();
                    } catch (Exception e) {
                    }
                    // Stops here so that any other set flags wait for the next onResume().
                    return;
                }
                //是否是从染发特效来的
                boolean isFromHairColor = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_haircolor", false);
                if (isFromHairColor) {
                    // Cleared before the redirect, the same way as the lipstick flag, so a failure
                    // below does not repeat the hair color redirect.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_haircolor", false).apply();

                    try {
                        if (activity.imageView != null) {
                            activity.imageView.resetMatrix();
                        }

                        Intent broadcastIntent = new Intent("fragment_name");
                        broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.hair_color));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                        // Moves to pager page 1. It runs EditHelper.beforeEdit() only when the
                        // pager exists, then calls hairColorFragment.onSelected().
                        selectHairColorTab();
                    } catch (Exception e) {
                    }
                    return;
                }
                //是否从眼影特效来的
                boolean isFromShadow = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_shadow", false);
                if (isFromShadow) {
                    // Eye shadow, eye lash, eye brow and blush requests all open the makeup page,
                    // 11, and differ only in the label and in the type number.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_shadow", false).apply();
                    try {
                        if (activity.imageView != null) {
                            activity.imageView.resetMatrix();
                        }

                        Intent broadcastIntent = new Intent("fragment_name");
                        broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_shadow));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                        if (activity.viewPager != null) {
                            // Page 11 is the same page selectBodyItem() opens for makeup taps.
                            activity.viewPager.setCurrentItem(11);
                        }
                        if (activity.makeupFragment != null) {
                            // Type 5 is the value selectBodyItem() gives an eye shadow tap. It is
                            // written before onSelected(), in the same order selectBodyItem()
                            // uses.
                            activity.makeupFragment.type = 5;
                            activity.makeupFragment.onSelected();
                        }

                    } catch (Exception e) {
                    }
                    return;
                }
                //是否从睫毛特效来的
                boolean isFromEyeLash = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_eyelash", false);
                if (isFromEyeLash) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_eyelash", false).apply();
                    try {
                        if (activity.imageView != null) {
                            activity.imageView.resetMatrix();
                        }

                        Intent broadcastIntent = new Intent("fragment_name");
                        broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_lash));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                        if (activity.viewPager != null) {
                            activity.viewPager.setCurrentItem(11);
                        }
                        if (activity.makeupFragment != null) {
                            // Type 4 matches the eye lash tap in selectBodyItem().
                            activity.makeupFragment.type = 4;
                            activity.makeupFragment.onSelected();
                        }

                    } catch (Exception e) {
                    }
                    return;
                }
                //是否从眉毛特效来的
                boolean isFromEyeBrow = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_eyebrow", false);
                if (isFromEyeBrow) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_eyebrow", false).apply();

                    try {
                        if (activity.imageView != null) {
                            activity.imageView.resetMatrix();
                        }

                        Intent broadcastIntent = new Intent("fragment_name");
                        broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_brow));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                        if (activity.viewPager != null) {
                            activity.viewPager.setCurrentItem(11);
                        }
                        if (activity.makeupFragment != null) {
                            // Type 7 matches the eye brow tap in selectBodyItem().
                            activity.makeupFragment.type = 7;
                            activity.makeupFragment.onSelected();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                //是否从腮红特效来的
                boolean isFromBlush = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_blush", false);
                if (isFromBlush) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_blush", false).apply();

                    try {
                        if (activity.imageView != null) {
                            activity.imageView.resetMatrix();
                        }

                        Intent broadcastIntent = new Intent("fragment_name");
                        broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_blush));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                        if (activity.viewPager != null) {
                            activity.viewPager.setCurrentItem(11);
                        }
                        if (activity.makeupFragment != null) {
                            // Type 8 matches the blush tap in selectBodyItem(). This is the last
                            // check, so no return follows.
                            activity.makeupFragment.type = 8;
                            activity.makeupFragment.onSelected();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, animationDelay);
    }

    /**
     * Every tap first calls activity.imageView.resetMatrix(), and any exception from it is swallowed so the
     * branch still runs. Each branch has its own try, so a failure aborts only that tool's setup,
     * without any message.
     */
    @Override
    public final void onClick(View view) {
        try {
            if (activity.imageView != null) {
                activity.imageView.resetMatrix();
            }
        } catch (Exception e) {

        }
        // Each branch compares the tapped view with a field bound in onActivityCreated(). A view
        // that matches none of them falls through the whole chain and nothing is done beyond the
        // matrix reset.
        if (view.equals(retouchLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.retouch));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 7 is the retouch page. The pager moves before the fragment setup, so a
                    // failure below still leaves the new page showing.
                    activity.viewPager.setCurrentItem(7);
                }
                if (activity.retouchFragment != null) {
                    RetouchFragment retouchFragment = activity.retouchFragment;
                    // A mutable copy in the bitmap's own config, so the tool edits the copy and
                    // not currentBitmap. A null currentBitmap throws here, and the catch skips the
                    // rest of the setup.
                    retouchFragment.sourceBitmap = retouchFragment.activity.currentBitmap.copy(retouchFragment.activity.currentBitmap.getConfig(), true);
                    // Mode numbers set in this method: 8 retouch, 7 smoother, 5 skin color, 3
                    // teeth whitening, 6 big eyes and 10 slim face.
                    retouchFragment.activity.currentMode = 8;
                    // Hides the top bar and both side views and shows the edit bar. Most tool
                    // branches below make the same layout switch.
                    retouchFragment.activity.topLayout.setVisibility(View.GONE);
                    retouchFragment.activity.leftView.setVisibility(View.GONE);
                    retouchFragment.activity.rightView.setVisibility(View.GONE);
                    retouchFragment.activity.editBarLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        } else if (view.equals(beautyFilterLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_filter));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 8 is the filter page. Setup is left to
                    // beautyFilterFragment.onSelected().
                    activity.viewPager.setCurrentItem(8);
                }
                if (activity.beautyFilterFragment != null) {
                    activity.beautyFilterFragment.onSelected();
                }
                // Analytics is logged last in each branch, so an exception earlier in the branch
                // also skips the event.
                MobclickAgent.onEvent(activity, "beauty_click_filter");
            } catch (Exception e) {

            }
        } else if (view.equals(smootherLayout)) {
            try {
                // When native processing is not supported, a toast is shown and the return leaves
                // onClick() before any broadcast or page switch.
                if (!PhotoProcessing.isSupported()) {
                    ToastUtil.makeText(getContext(), R.string.unsupport, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.smoother));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 6 is the smoother page.
                    activity.viewPager.setCurrentItem(6);
                }
                if (activity.smootherFragment != null) {
                    SmootherFragment smootherFragment = activity.smootherFragment;
                    // The smoother's seek bar views and new listener instances are bound from its
                    // rootView again on every tap. A null rootView throws here and the catch ends
                    // the setup.
                    smootherFragment.seekBarTouchLayout = (FrameLayout) smootherFragment.rootView.findViewById(R.id.smoother_seekbar_touch_layout);
                    smootherFragment.seekBar = (SeekBar) smootherFragment.rootView.findViewById(R.id.smoother_seekbar);
                    smootherFragment.seekBarTouchLayout.setOnTouchListener(smootherFragment.new SeekBarTouchListener());
                    smootherFragment.seekBar.setOnSeekBarChangeListener(smootherFragment.new SeekBarChangeListener());
                    smootherFragment.activity.currentMode = 7;
                    if (smootherFragment.activity.topLayout != null) {
                        smootherFragment.activity.topLayout.setVisibility(View.GONE);
                    }
                    if (smootherFragment.activity.leftView != null) {
                        smootherFragment.activity.leftView.setVisibility(View.GONE);
                    }
                    if (smootherFragment.activity.rightView != null) {
                        smootherFragment.activity.rightView.setVisibility(View.GONE);
                    }
                    smootherFragment.activity.editBarLayout.setVisibility(View.VISIBLE);
                    smootherFragment.progressDialog = smootherFragment.activity.progressDialog;
                    smootherFragment.activity.imageView.setScaleEnabled(false);
                    // Set before setProgress, because SeekBar calls onProgressChanged with
                    // fromUser false when progress changes from code, and the listener then
                    // already sees this flag.
                    smootherFragment.isFirstLoad = true;
                    if (smootherFragment.seekBar != null) {
                        // Starts at the middle of the range. For example, a max of 100 gives
                        // progress 50.
                        smootherFragment.seekBar.setProgress(smootherFragment.seekBar.getMax() / 2);
                    }
                    smootherFragment.activity.compareButton.setOnCompareTouchListener(smootherFragment.new CompareListener());
                    // Shows the shared dialog only when it is not already up, so repeated taps do
                    // not stack show calls.
                    if (smootherFragment.progressDialog != null && !smootherFragment.progressDialog.isShowing()) {
                        smootherFragment.progressDialog.show();
                    }
                    //重新开始磨皮任务
                    if (smootherFragment.smoothTask != null) {
                        smootherFragment.smoothTask.cancel(true);
                    }
                    smootherFragment.smoothTask = smootherFragment.new SmoothTask();
                    smootherFragment.smoothTask.execute(new String[]{smootherFragment.activity.imagePath});
                }
                MobclickAgent.onEvent(activity, "beauty_click_smoother");
            } catch (Exception e) {
            }
        } else if (view.equals(brightSkinLayout)) {
            try {
                // Bright skin uses the same support check and early return as the smoother.
                if (!PhotoProcessing.isSupported()) {
                    ToastUtil.makeText(getContext(), R.string.unsupport, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.bright_color));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 3 is the bright skin page. Setup is left to
                    // brightSkinFragment.onSelected().
                    activity.viewPager.setCurrentItem(3);
                }
                if (activity.brightSkinFragment != null) {
                    activity.brightSkinFragment.onSelected();
                }
                MobclickAgent.onEvent(activity, "beauty_click_brighten");
            } catch (Exception e) {

            }
        } else if (view.equals(skinColorLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.skin_color));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 4 is the skin color page.
                    activity.viewPager.setCurrentItem(4);
                }
                if (activity.skinColorFragment != null) {
                    SkinColorFragment skinColorFragment = activity.skinColorFragment;
                    skinColorFragment.activity.currentMode = 5;
                    if (skinColorFragment.activity.topLayout != null) {
                        skinColorFragment.activity.topLayout.setVisibility(View.GONE);
                    }
                    if (skinColorFragment.activity.leftView != null) {
                        skinColorFragment.activity.leftView.setVisibility(View.GONE);
                    }
                    if (skinColorFragment.activity.rightView != null) {
                        skinColorFragment.activity.rightView.setVisibility(View.GONE);
                    }
                    skinColorFragment.activity.editBarLayout.setVisibility(View.VISIBLE);
                    if (skinColorFragment.seekBar != null) {
                        // Always a fixed 50, not half of the seek bar's max as in the smoother.
                        skinColorFragment.seekBar.setProgress(50);
                    }
                    skinColorFragment.activity.imageView.setScaleEnabled(false);
                    //保存原图像素
                    if (skinColorFragment.activity.currentBitmap != null && !skinColorFragment.activity.currentBitmap.isRecycled()) {
                        skinColorFragment.bitmapWidth = skinColorFragment.activity.currentBitmap.getWidth();
                        skinColorFragment.bitmapHeight = skinColorFragment.activity.currentBitmap.getHeight();
                        // width × height ints per array. For a 1080 × 1920 bitmap that is
                        // 2,073,600 ints, about 8.3 MB for each of the two arrays.
                        int pixelCount = skinColorFragment.bitmapWidth * skinColorFragment.bitmapHeight;
                        skinColorFragment.originalPixels = new int[pixelCount];
                        skinColorFragment.resultPixels = new int[pixelCount];
                        // Copies every row into originalPixels from offset 0, with a stride equal
                        // to the width. resultPixels is only allocated here.
                        skinColorFragment.activity.currentBitmap.getPixels(skinColorFragment.originalPixels, 0, skinColorFragment.bitmapWidth, 0, 0, skinColorFragment.bitmapWidth, skinColorFragment.bitmapHeight);
                    }
                    skinColorFragment.activity.compareButton.setOnCompareTouchListener(skinColorFragment.new CompareListener());
                }
                MobclickAgent.onEvent(activity, "beauty_click_skintone");
            } catch (Exception e) {
            }
        } else if (view.equals(hairColorLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.hair_color));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                // The hair and lipstick taps share their tab selection with the delayed resume
                // task.
                selectHairColorTab();
                MobclickAgent.onEvent(activity, "beauty_click_haircolor");
            } catch (Exception e) {
            }
        } else if (view.equals(lipColorLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.lipstick));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectLipstickTab();
                MobclickAgent.onEvent(activity, "beauty_click_lipstick");
            } catch (Exception e) {
            }
        } else if (view.equals(teethWhiteLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.teeth_white));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                // Enters mode 3 and calls EditHelper.beforeEdit() before any bitmap work, so both
                // happen even when the copy fails.
                activity.currentMode = 3;
                EditHelper.beforeEdit();

                // The labeled block lets each failure path break out past the remaining setup and
                // still reach the analytics call after the block.
                teethWhite:
                {
                    // With a null or recycled currentBitmap, no copy is made, and setup goes on
                    // with backupBitmap as it already was.
                    if (activity.currentBitmap != null && !activity.currentBitmap.isRecycled()) {
                        try {
                            // Mutable copy handed to the overlay. It is kept in the field so the
                            // failure paths and onDestroyView() can pass it to BitmapUtil.recycle.
                            backupBitmap = activity.currentBitmap.copy(activity.currentBitmap.getConfig(), true);
                        } catch (Exception | OutOfMemoryError e) {
                            if (activity != null) {
                                activity.viewPager.setVisibility(View.VISIBLE);
                                activity.brushLayout.setVisibility(View.GONE);
                                activity.gestureLayout.getController().resetState();
                                activity.gestureLayout.setVisibility(View.GONE);
                                activity.hairAndLipColorView.clear();
                                activity.hairAndLipColorView.setVisibility(View.GONE);
                                BitmapUtil.recycle(backupBitmap);
                                activity.restoreMainView();
                            }
                            break teethWhite;
                        }
                    }

                    // The first finger stroke on the overlay shows the compare button. The
                    // isShown() check avoids setting it to visible again.
                    activity.hairAndLipColorView.setOnFingerTouchListener(new HairAndLipColorView.HairAndLipColorListener() {
                        @Override
                        public void onFingerTouch() {
                            if (!activity.compareButton.isShown()) {
                                activity.compareButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // While the compare button is held, the overlay draws the original image, and
                    // on release it draws the edit. Each change calls invalidate() so the view
                    // redraws at once.
                    activity.compareButton.setOnCompareTouchListener(new CompareButton.CompareButtonListener() {
                        @Override
                        public void onCompareStart() {
                            activity.hairAndLipColorView.setNeedShowOriginal(true);
                            activity.hairAndLipColorView.invalidate();
                        }

                        @Override
                        public void onCompareEnd() {
                            activity.hairAndLipColorView.setNeedShowOriginal(false);
                            activity.hairAndLipColorView.invalidate();
                        }
                    });
                    // Width 15 is set on both the slider and the overlay so they agree. The radius
                    // is 15 / 2 in integer math, which gives 7.
                    activity.brushSizeSeekBar.setProgress(15);
                    activity.hairAndLipColorView.setPaintWidth(15);
                    activity.hairAndLipColorView.setRadius((15 / 2));

                    // Shows the brush as the selected tool: the brush icon and text are
                    // highlighted and the eraser text is white. resetPaint() runs before paintMode
                    // is set to 1.
                    activity.brushIcon.setImageResource(R.drawable.ic_edit_seclect);
                    activity.eraserIcon.setImageResource(R.drawable.ic_eraser_beauty);
                    activity.brushText.setTextColor(0xFFF7B935);
                    activity.eraserText.setTextColor(0xFFFFFFFF);
                    activity.brushModeText.setText(R.string.text_brush);
                    activity.hairAndLipColorView.resetPaint();
                    activity.hairAndLipColorView.paintMode = 1;

                    // Swaps the main image and pager for the gesture layout and overlay. An alpha
                    // of 127 out of 255 draws the overlay at about half opacity.
                    activity.viewPager.setVisibility(View.GONE);
                    activity.imageView.setVisibility(View.GONE);
                    activity.topLayout.setVisibility(View.GONE);
                    activity.gestureLayout.setVisibility(View.VISIBLE);
                    activity.hairAndLipColorView.setVisibility(View.VISIBLE);
                    activity.hairAndLipColorView.setAlpha(127);
                    try {
                        // Hands the copy to the overlay. Any failure runs the same restore as a
                        // failed copy and breaks out of the block.
                        activity.hairAndLipColorView.setBitmap(3, backupBitmap, false);
                    } catch (Exception | OutOfMemoryError e) {
                        if (activity != null) {
                            activity.viewPager.setVisibility(View.VISIBLE);
                            activity.brushLayout.setVisibility(View.GONE);
                            activity.gestureLayout.getController().resetState();
                            activity.gestureLayout.setVisibility(View.GONE);
                            activity.hairAndLipColorView.clear();
                            activity.hairAndLipColorView.setVisibility(View.GONE);
                            BitmapUtil.recycle(backupBitmap);
                            activity.restoreMainView();
                        }
                        break teethWhite;
                    }
                    // The same color value goes to the overlay's field, its temp paint and its
                    // color paint, and then teeth whitening mode is switched on.
                    activity.hairAndLipColorView.paintColor = 0xf6f9fa;
                    activity.hairAndLipColorView.setTempPaintColor(0xf6f9fa);
                    activity.hairAndLipColorView.setColorPaintColor(0xf6f9fa);
                    activity.hairAndLipColorView.setIsTeethWhite(true);
                    // The brush tools and edit bar appear only after the bitmap has been set on
                    // the overlay.
                    activity.brushLayout.setVisibility(View.VISIBLE);
                    activity.editBarLayout.setVisibility(View.VISIBLE);
                }
                MobclickAgent.onEvent(activity, "beauty_click_teeth");
            } catch (Exception e) {

            }
        } else if (view.equals(bigEyesLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.big_eyes));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 5 is the big eyes page.
                    activity.viewPager.setCurrentItem(5);
                }
                if (activity.bigEyesFragment != null) {
                    BigEyesFragment bigEyesFragment = activity.bigEyesFragment;
                    bigEyes:
                    {
                        bigEyesFragment.activity.currentMode = 6;
                        if (bigEyesFragment.activity.currentBitmap != null && !bigEyesFragment.activity.currentBitmap.isRecycled()) {
                            try {
                                // A failed copy releases the fragment's resources, returns to the
                                // main view and skips the rest of the big eyes setup.
                                bigEyesFragment.sourceBitmap = bigEyesFragment.activity.currentBitmap.copy(bigEyesFragment.activity.currentBitmap.getConfig(), true);
                            } catch (Exception | OutOfMemoryError e) {
                                bigEyesFragment.release();
                                if (bigEyesFragment.activity != null) {
                                    bigEyesFragment.activity.restoreMainView();
                                }
                                break bigEyes;
                            }
                        }
                        bigEyesFragment.activity.compareButton.setOnCompareTouchListener(bigEyesFragment.new CompareListener());
                        bigEyesFragment.activity.imageView.setVisibility(View.GONE);
                        bigEyesFragment.activity.topLayout.setVisibility(View.GONE);
                        bigEyesFragment.activity.leftView.setVisibility(View.GONE);
                        bigEyesFragment.activity.rightView.setVisibility(View.GONE);
                        bigEyesFragment.activity.bigEyesContainer.setVisibility(View.VISIBLE);
                        bigEyesFragment.activity.bigEyesView.setVisibility(View.VISIBLE);
                        BigEyesView bigEyesView = bigEyesFragment.activity.bigEyesView;
                        // bitmap and originalBitmap both point to the one copy. A fresh
                        // editRecords list drops the earlier edit history, and requestLayout()
                        // followed by invalidate() remeasures and redraws.
                        bigEyesView.bitmap = bigEyesView.originalBitmap = bigEyesFragment.sourceBitmap;
                        bigEyesView.bitmapWidth = bigEyesView.bitmap.getWidth();
                        bigEyesView.bitmapHeight = bigEyesView.bitmap.getHeight();
                        bigEyesView.editRecords = new ArrayList<>();
                        bigEyesView.requestLayout();
                        bigEyesView.invalidate();
                        bigEyesFragment.activity.editBarLayout.setVisibility(View.VISIBLE);
                        bigEyesFragment.progressDialog = bigEyesFragment.activity.progressDialog;
                        bigEyesFragment.activity.bigEyesView.setOnBigEyesTouchListener(bigEyesFragment.new BigEyesTouchListener());
                        // The tool's views and new listener instances are bound from the
                        // fragment's rootView again on every tap.
                        bigEyesFragment.noFaceText = (TextView) bigEyesFragment.rootView.findViewById(R.id.tv_big_eyes_noface);
                        bigEyesFragment.autoManualIcon = (ImageView) bigEyesFragment.rootView.findViewById(R.id.iv_auto_manual);
                        bigEyesFragment.autoManualText = (TextView) bigEyesFragment.rootView.findViewById(R.id.tv_automanual);
                        FrameLayout layout = (FrameLayout) bigEyesFragment.rootView.findViewById(R.id.big_eyes_seekbar_touch_layout);
                        bigEyesFragment.eyeSizeSeekBar = (SeekBar) bigEyesFragment.rootView.findViewById(R.id.sb_big_eyes_size);
                        layout.setOnTouchListener(bigEyesFragment.new SeekBarTouchListener());
                        bigEyesFragment.eyeSizeSeekBar.setOnSeekBarChangeListener(bigEyesFragment.new SeekBarChangeListener());
                        bigEyesFragment.autoManualLayout = (LinearLayout) bigEyesFragment.rootView.findViewById(R.id.ll_auto_manual);
                        bigEyesFragment.autoManualLayout.setOnClickListener(bigEyesFragment.new AutoManualClickListener());
                        //还没有人脸关键点时先检测人脸
                        if (bigEyesFragment.activity.faceLandmarks == null && bigEyesFragment.activity.needDetectFace) {
                            bigEyesFragment.activity.progressDialog.show();
                            if (bigEyesFragment.detectTask != null) {
                                bigEyesFragment.detectTask.cancel(true);
                            }
                            bigEyesFragment.detectTask = bigEyesFragment.new DetectFaceTask();
                            bigEyesFragment.detectTask.execute(new String[]{bigEyesFragment.activity.imagePath});
                            bigEyesFragment.activity.needDetectFace = false;
                            break bigEyes;
                        }
                        // With no face, or no landmarks, the slider is hidden and the no-face text
                        // is shown; initViews() and startEdit() still run.
                        if (!bigEyesFragment.activity.hasFace || bigEyesFragment.activity.faceLandmarks == null) {
                            bigEyesFragment.eyeSizeSeekBar.setVisibility(View.GONE);
                            bigEyesFragment.noFaceText.setVisibility(View.VISIBLE);
                        } else {
                            //根据人脸关键点计算眼睛大小和两眼中心
                            int leftEyeWidth = (int) (bigEyesFragment.activity.faceLandmarks.get(64).x - bigEyesFragment.activity.faceLandmarks.get(56).x);
                            int rightEyeWidth = (int) (bigEyesFragment.activity.faceLandmarks.get(80).x - bigEyesFragment.activity.faceLandmarks.get(72).x);
                            bigEyesFragment.eyeWidth = leftEyeWidth <= rightEyeWidth ? rightEyeWidth : leftEyeWidth;
                            // The x comes from landmark 60. The y is the midpoint of landmarks 60
                            // and 68, minus a quarter of the bitmap rect's top. For example, 400
                            // and 420 with a top of 80 give 400 + 10 − 20 = 390. The right eye
                            // uses 76 and 84 the same way.
                            bigEyesFragment.leftEyeCenter = new Point((int) bigEyesFragment.activity.faceLandmarks.get(60).x,
                                    (int) (bigEyesFragment.activity.faceLandmarks.get(60).y
                                            + (bigEyesFragment.activity.faceLandmarks.get(68).y - bigEyesFragment.activity.faceLandmarks.get(60).y) / 2.0
                                            - bigEyesFragment.activity.imageView.getBitmapRect().top / 4.0F));
                            bigEyesFragment.rightEyeCenter = new Point((int) bigEyesFragment.activity.faceLandmarks.get(76).x,
                                    (int) (bigEyesFragment.activity.faceLandmarks.get(76).y
                                            + (bigEyesFragment.activity.faceLandmarks.get(84).y - bigEyesFragment.activity.faceLandmarks.get(76).y) / 2.0
                                            - bigEyesFragment.activity.imageView.getBitmapRect().top / 4.0F));
                            // The slider range comes from seekBarMax, progress starts at the
                            // middle, and auto mode is switched on.
                            bigEyesFragment.eyeSizeSeekBar.setMax(bigEyesFragment.seekBarMax);
                            bigEyesFragment.eyeSizeSeekBar.setProgress(bigEyesFragment.eyeSizeSeekBar.getMax() / 2);
                            bigEyesFragment.activity.bigEyesView.setAuto(true);
                        }
                        bigEyesFragment.initViews();
                        bigEyesFragment.startEdit();
                    }
                }
                MobclickAgent.onEvent(activity, "beauty_click_bigeyes");
            } catch (Exception e) {

            }
        } else if (view.equals(slimFaceLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.slim_face));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                if (activity.viewPager != null) {
                    // Page 9 is the slim face page. The pager moves before the fragment check, so
                    // it changes even when slimFaceFragment is null.
                    activity.viewPager.setCurrentItem(9);
                }
                slimFace:
                {
                    if (activity.slimFaceFragment != null) {
                        SlimFaceFragment slimFaceFragment = activity.slimFaceFragment;
                        // Mode 10 is set, and then the current bitmap is copied. A failed copy
                        // releases the fragment's resources, returns to the main view and skips
                        // the rest of the setup.
                        slimFaceFragment.activity.currentMode = 10;
                        if (slimFaceFragment.activity.currentBitmap != null && !slimFaceFragment.activity.currentBitmap.isRecycled()) {
                            try {
                                slimFaceFragment.sourceBitmap = slimFaceFragment.activity.currentBitmap.copy(slimFaceFragment.activity.currentBitmap.getConfig(), true);
                            } catch (Exception | OutOfMemoryError e) {
                                slimFaceFragment.release();
                                if (slimFaceFragment.activity != null) {
                                    slimFaceFragment.activity.restoreMainView();
                                }
                                break slimFace;
                            }
                        }
                        slimFaceFragment.activity.compareButton.setOnCompareTouchListener(slimFaceFragment.new CompareListener());
                        slimFaceFragment.activity.imageView.setVisibility(View.GONE);
                        slimFaceFragment.activity.topLayout.setVisibility(View.GONE);
                        slimFaceFragment.activity.leftView.setVisibility(View.GONE);
                        slimFaceFragment.activity.rightView.setVisibility(View.GONE);
                        slimFaceFragment.activity.slimFaceContainer.setVisibility(View.VISIBLE);
                        slimFaceFragment.activity.slimFaceView.setVisibility(View.VISIBLE);
                        SlimFaceView slimFaceView = slimFaceFragment.activity.slimFaceView;
                        Bitmap sourceBitmap = slimFaceFragment.sourceBitmap;
                        // The view is reset before the new bitmap is assigned. prepare() receives
                        // that same bitmap once the width, height and a fresh edit history are
                        // set.
                        slimFaceView.reset();
                        slimFaceView.bitmap = sourceBitmap;
                        slimFaceView.bitmapWidth = slimFaceView.bitmap.getWidth();
                        slimFaceView.bitmapHeight = slimFaceView.bitmap.getHeight();
                        slimFaceView.editRecords = new ArrayList<>();
                        slimFaceView.prepare(slimFaceView.bitmap);
                        slimFaceView.requestLayout();
                        slimFaceView.invalidate();
                        slimFaceFragment.activity.editBarLayout.setVisibility(View.VISIBLE);
                        slimFaceFragment.progressDialog = slimFaceFragment.activity.progressDialog;
                        // The tool's views and new listener instances are bound from the
                        // fragment's rootView again on every tap.
                        slimFaceFragment.noFaceText = (TextView) slimFaceFragment.rootView.findViewById(R.id.tv_slim_face_noface);
                        slimFaceFragment.autoManualText = (TextView) slimFaceFragment.rootView.findViewById(R.id.tv_automanual);
                        slimFaceFragment.autoManualIcon = (ImageView) slimFaceFragment.rootView.findViewById(R.id.iv_auto_manual);
                        slimFaceFragment.autoManualLayout = (LinearLayout) slimFaceFragment.rootView.findViewById(R.id.ll_auto_manual);
                        slimFaceFragment.faceModeLayout = (LinearLayout) slimFaceFragment.rootView.findViewById(R.id.ll_face_mode);
                        slimFaceFragment.faceModeText = (TextView) slimFaceFragment.rootView.findViewById(R.id.tv_face_mode);
                        slimFaceFragment.autoManualLayout.setOnClickListener(slimFaceFragment.new AutoManualClickListener());
                        slimFaceFragment.faceModeIcon = (ImageView) slimFaceFragment.rootView.findViewById(R.id.iv_face_mode);
                        slimFaceFragment.faceModeLayout.setOnClickListener(slimFaceFragment.new FaceModeClickListener());
                        FrameLayout layout = (FrameLayout) slimFaceFragment.rootView.findViewById(R.id.slim_face_seekbar_touch_layout);
                        slimFaceFragment.slimSizeSeekBar = (SeekBar) slimFaceFragment.rootView.findViewById(R.id.sb_slim_face_size);
                        layout.setOnTouchListener(slimFaceFragment.new SeekBarTouchListener());
                        slimFaceFragment.slimSizeSeekBar.setOnSeekBarChangeListener(slimFaceFragment.new SeekBarChangeListener());
                        //还没有人脸关键点时先检测人脸
                        if (slimFaceFragment.activity.faceLandmarks == null && slimFaceFragment.activity.needDetectFace) {
                            slimFaceFragment.activity.progressDialog.show();
                            if (slimFaceFragment.detectTask != null) {
                                slimFaceFragment.detectTask.cancel(true);
                            }
                            slimFaceFragment.detectTask = slimFaceFragment.new DetectFaceTask();
                            slimFaceFragment.detectTask.execute(new String[]{slimFaceFragment.activity.imagePath});
                            slimFaceFragment.activity.needDetectFace = false;
                        } else {
                            if (slimFaceFragment.activity.hasFace && slimFaceFragment.activity.faceLandmarks != null) {
                                //根据脸部两侧关键点计算瘦脸范围
                                slimFaceFragment.halfFaceWidth = (int) (slimFaceFragment.activity.faceLandmarks.get(14).x - slimFaceFragment.activity.faceLandmarks.get(22).x) / 2;
                                slimFaceFragment.leftFacePoint = slimFaceFragment.activity.faceLandmarks.get(22);
                                slimFaceFragment.rightFacePoint = slimFaceFragment.activity.faceLandmarks.get(14);
                                slimFaceFragment.slimSizeSeekBar.setMax(slimFaceFragment.halfFaceWidth / 2);
                                slimFaceFragment.slimSizeSeekBar.setProgress(slimFaceFragment.slimSizeSeekBar.getMax() / 2);
                            } else {
                                // With no face, the slider and the face mode switch are hidden and
                                // the no-face text is shown.
                                slimFaceFragment.slimSizeSeekBar.setVisibility(View.GONE);
                                slimFaceFragment.faceModeLayout.setVisibility(View.GONE);
                                slimFaceFragment.noFaceText.setVisibility(View.VISIBLE);
                            }
                            slimFaceFragment.initViews();
                            slimFaceFragment.startEdit();
                        }
                    }
                }
                MobclickAgent.onEvent(activity, "beauty_click_facelift");
            } catch (Exception e) {

            }
        } else if (view.equals(absLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_abs));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                // Abs, pecs and arm send their broadcast and then let selectBodyItem() pick the
                // makeup type from the view.
                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(pecsLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_pecs));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(armLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_arm));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(eyeBrowLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_brow));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(eyeLashLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_lash));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(eyeShadowLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_shadow));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(contactsLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_contacts));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(blushLayout)) {
            try {
                Intent broadcastIntent = new Intent("fragment_name");
                broadcastIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_blush));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                selectBodyItem(view);
            } catch (Exception e) {
            }
        } else if (view.equals(bodyShapeLayout)) {
            // The only branch that checks activity for null. It shows loadingView and starts
            // AdjustLegActivity only when the "beauty_result_file_path" preference holds a path.
            // This code does not hide loadingView again.
            if (activity != null) {
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                String mFolderPath = PreferenceManager.getDefaultSharedPreferences(activity).getString("beauty_result_file_path", null);
                if (mFolderPath != null)
                    AdjustLegActivity.start(activity, mFolderPath, "");
            }
        }
    }

    /**
     * Moves to pager page 1. EditHelper.beforeEdit() runs only when the pager exists, and
     * hairColorFragment.onSelected() runs whenever that fragment is set.
     */
    private void selectHairColorTab() {
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(1);
            EditHelper.beforeEdit();
        }
        if (activity.hairColorFragment != null) {
            activity.hairColorFragment.onSelected();
        }
    }

    /**
     * Moves to pager page 2 and calls lipstickFragment.onSelected(). Each step is skipped when its
     * target is null.
     */
    private void selectLipstickTab() {
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(2);
        }
        if (activity.lipstickFragment != null) {
            activity.lipstickFragment.onSelected();
        }
    }

    /**
     * Maps the tapped view to a makeup type: abs 1, pecs 2, arm 3, lash 4, shadow 5, contacts 6,
     * brow 7 and blush 8. Any other view keeps 0. Only the five makeup items log an analytics
     * event.
     */
    private void selectBodyItem(View v) {
        int index = 0;
        if (absLayout.equals(v)) {
            index = 1;
        } else if (pecsLayout.equals(v)) {
            index = 2;
        } else if (armLayout.equals(v)) {
            index = 3;
        } else if (eyeBrowLayout.equals(v)) {
            index = 7;
            MobclickAgent.onEvent(activity, "beauty_click_brow");
        } else if (eyeLashLayout.equals(v)) {
            index = 4;
            MobclickAgent.onEvent(activity, "beauty_click_lash");
        } else if (eyeShadowLayout.equals(v)) {
            index = 5;
            MobclickAgent.onEvent(activity, "beauty_click_shadow");
        } else if (contactsLayout.equals(v)) {
            index = 6;
            MobclickAgent.onEvent(activity, "beauty_click_contact");
        } else if (blushLayout.equals(v)) {
            index = 8;
            MobclickAgent.onEvent(activity, "beauty_click_blush");
        }
        // Every type opens the same page, 11. The type is written before onSelected(), in the same
        // order the delayed resume task uses.
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(11);
        }
        if (activity.makeupFragment != null) {
            activity.makeupFragment.type = index;
            activity.makeupFragment.onSelected();
        }
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The teeth whitening copy is recycled here. Clearing rootView makes onCreateView() inflate a fresh
        // view next time.
        BitmapUtil.recycle(backupBitmap);
        // After this, handlers that read activity fail inside their try blocks. The body shape
        // branch checks for null instead.
        activity = null;
        rootView = null;
    }
}
