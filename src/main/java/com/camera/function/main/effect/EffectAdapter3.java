/*
 * Shows a list of downloadable online effects numbered from 1, each row tied to an index N =
 * position + 1 that names its thumbnail, its preference key glasses_N, its zip file and its
 * install folder. Each bind first reconciles the stored state of glasses_N with whether the folder
 * glasses_N exists under the online effect directory, then draws the row as downloading,
 * downloaded or not downloaded. A tap on an installed effect selects it and hands an
 * EffectCatalog.ResourceEntry to the OnEffectChangeListener. Otherwise, after a rate-dialog gate,
 * the tap fetches the zip with OkGo behind a modal progress dialog, unzips it and selects it. The
 * urls list, the dialog field and selectedPosition are shared by binds and download callbacks, and
 * setUrls, setSelected and clearSelection each end in a full rebind.
 */
package com.camera.function.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.base.common.util.CodeUtils;
import com.base.common.util.RateDialogHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.effect.resource.EffectCatalog;
import com.camera.function.main.effect.resource.EffectInstaller;
import com.camera.function.main.effect.resource.EffectPaths;
import com.base.common.loading.RotateLoading;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CoolMarqueeTextView;
import com.base.common.UI.seekbar.NumberProgressBar;
import com.camera.function.main.util.AppConfig;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;

public final class EffectAdapter3 extends RecyclerView.Adapter {
    /**
     * Encoded download entries indexed by adapter position; the entry at position p is decoded and
     * fetched for glasses_(p+1). setUrls replaces the list, and a failed or slow download swaps in
     * a backup list from AppConfig. It starts empty, so a tap before setUrls gets the busy message
     * and no request.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Adapter position of the highlighted row, or -1 for none. It is set when an installed effect
     * is tapped or a download succeeds, and compared with the bound position to pick the row
     * background.
     */
    public int selectedPosition = -1;
    OnEffectChangeListener effectChangeListener;
    /**
     * The most recent download dialog, replaced on each new download. Binds read whether it is
     * showing to decide whether a stored "downloading" flag is kept, and the callbacks of a
     * download dismiss whatever dialog this field holds at that moment.
     */
    public Dialog dialog;
    /**
     * Not final: onBindViewHolder puts the application context here if it is null, and every
     * preference, Glide and dialog call reads it.
     */
    public Context context;
    /**
     * Root folder for installed online effects; an effect N counts as installed when a directory
     * named glasses_N exists directly under it. Fixed at construction.
     */
    File effectDir;

    /**
     * Resolves the effect directory once, so a later change to the path returned by EffectPaths is
     * not seen by this adapter.
     */
    public EffectAdapter3(Context context) {
        this.context = context;
        effectDir = new File(EffectPaths.getOnlineEffectDir());
    }

    /**
     * Delegates to the default, which gives every row the same view type, so one layout serves all
     * rows.
     */
    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * With fewer than 20 online effects the list shows 5 extra rows. Example: onlineEffectCount 12
     * gives 17 rows, indexes 1 to 17; with 20 or more the count is used as is, so 25 gives 25
     * rows. The bind treats indexes above 15 in the smaller case as fixed sticker rows.
     */
    @Override
    public final int getItemCount() {
        if (AppConfig.onlineEffectCount < 20) {
            return AppConfig.onlineEffectCount + 5;
        } else {
            return AppConfig.onlineEffectCount;
        }
    }

    /**
     * The listener may stay null; both selection paths check for null before calling it.
     */
    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        effectChangeListener = listener;
    }

    /**
     * Sets -1 so no bound position matches, then rebinds every row to drop the highlight.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, not an effect index; position 0 is glasses_1. All rows are
     * rebound so the old highlight is cleared as well.
     */
    public final void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The server choice is read from AppConfig.useCnServer at call time, so only one of the two
     * lists is kept; switching servers later needs another call to setUrls.
     */
    public final void setUrls(ArrayList<String> cn_urls, ArrayList<String> us_urls) {
        if (AppConfig.useCnServer) {
            this.urls = cn_urls;
        } else {
            this.urls = us_urls;
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the child views once per holder and stores them in the holder fields, so binds and
     * click callbacks reach them without searching the layout again.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        final EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = view.findViewById(R.id.effect_root);
        holder.imagePanel = view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.loadingView = view.findViewById(R.id.progress_bar);
        holder.progressText = view.findViewById(R.id.download_progress);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeVideo = view.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * Each bind loads the thumbnail, reconciles the stored state with the disk, sets the row icons
     * and installs a fresh click listener that captures this position and index.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Falls back to the application context so the preference and Glide calls below have a
        // context even if the adapter was built with null.
        if (context == null) {
            context = CameraApplication.getAppContext();
        }
        final EffectViewHolder myHolder = (EffectViewHolder) holder;
        // Rows are numbered from 1: position 0 gives index 1, so it maps to key glasses_1, folder
        // glasses_1, zip glasses_1.zip and thumbnail 1.png.
        final int index = position + 1;
        // The thumbnail base is chosen by the same server flag as the url list, and the index plus
        // ".png" is appended. Exceptions are swallowed so a failed load request leaves the row
        // bound, and both placeholder and error show the same drawable.
        if (AppConfig.useCnServer) {
            try {
                Glide.with(context).load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJqdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(myHolder.thumbImage);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Glide.with(context).load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ14reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(myHolder.thumbImage);
            } catch (Exception ignored) {
            }
        }

        // Resource 0 removes any background, which is needed because a recycled holder may still
        // carry the selected background from another row.
        if (position == selectedPosition) {
            myHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            myHolder.imagePanel.setBackgroundResource(0);
        }
        // The folder on disk decides each row's state. Every bind rewrites the stored value for
        // glasses_N to "downloaded" if the folder exists, or to null if it does not and no download
        // of it is running, before the value is read back below.
        File effectpath = new File(effectDir + File.separator + "glasses_" + index);
        if (effectpath.exists() && effectpath.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null)) || dialog == null || !dialog.isShowing()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
        }
        // Read after the rewrite above, so only three outcomes reach the branches: "downloading",
        // "downloaded" or anything else, which is drawn as not downloaded.
        String effectExists = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
        if (effectExists != null && effectExists.equals("downloading")) {
            // A live download shows only the spinner; the icon and red point are hidden.
            myHolder.loadingView.setVisibility(View.VISIBLE);
            myHolder.loadingView.start();
            myHolder.downloadIcon.setVisibility(View.GONE);
            myHolder.redPoint.setVisibility(View.GONE);
        } else if (effectExists != null && effectExists.equals("downloaded")) {
            // An installed effect shows none of the indicators; stop() halts any spinner left
            // running on a recycled holder.
            myHolder.loadingView.setVisibility(View.GONE);
            myHolder.loadingView.stop();
            myHolder.downloadIcon.setVisibility(View.GONE);
            myHolder.redPoint.setVisibility(View.GONE);
        } else {
            myHolder.loadingView.setVisibility(View.GONE);
            myHolder.loadingView.stop();
            myHolder.downloadIcon.setVisibility(View.VISIBLE);
            // The red point marks rows above index 20 until a download of that row starts, which
            // stores "clear" under glasses_red_point_N. Example: index 23 with no stored value
            // shows the point; index 12 never does.
            if (index > 20) {
                String red_point = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_red_point_" + index, "");
                if (red_point.equals("clear")) {
                    myHolder.redPoint.setVisibility(View.GONE);
                } else {
                    myHolder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                myHolder.redPoint.setVisibility(View.GONE);
            }
        }
        // This branch runs when fewer than 20 effects are online. Index 16 and above gets a fixed
        // sticker image, no loader, no download icon and no red point, and the click listener of a
        // recycled row is dropped. Only index 1..15 can be tapped here, whatever the actual count is.
        if (AppConfig.onlineEffectCount < 20) {
            if (index > 15) {
                try {
                    // Placeholder and error are the same sticker drawable, so that image ends up
                    // in the row whatever the empty load yields, and exceptions are swallowed as
                    // for the thumbnails.
                    Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate().crossFade().placeholder(R.drawable.sticker_world_cup_9).error(R.drawable.sticker_world_cup_9).thumbnail(0.2F).into(myHolder.thumbImage);
                } catch (Exception ignored) {
                }

                myHolder.loadingView.setVisibility(View.GONE);
                myHolder.loadingView.stop();
                myHolder.downloadIcon.setVisibility(View.GONE);
                myHolder.redPoint.setVisibility(View.GONE);
                // Clearing the listener matters because a holder recycled from a tappable row
                // would otherwise keep its old listener and start work for the wrong index.
                myHolder.rootLayout.setOnClickListener(null);
            }
            if (index < 16) {
                // The listener captures position and index as final values of this bind, so the
                // tap acts on the row as it was when last bound.
                myHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The gate applies only to users who have neither removed ads nor a
                        // monthly plan, and only while prime_is_need_to_show_rate_dialog is true,
                        // which is its default when unset.
                        boolean is_remove_ad = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false);
                        boolean is_prime_month = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
                        boolean show_rate_prime_dialog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true);
                        if (!is_remove_ad && !is_prime_month && show_rate_prime_dialog) {
                            boolean show_prime_mix_rate_dialog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false);
                            // The very first gated tap only records the flag and the current time
                            // and returns, so the effect is neither selected nor downloaded; the
                            // user has to tap again.
                            if (!show_prime_mix_rate_dialog) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                // every second click, show the rate dialog if more than 8 hours have passed
                                RateDialogHelper.clickCount++;
                                // The counter lives on RateDialogHelper, so taps on other screens
                                // that use it share the count. Example: the counter goes 1 to 2
                                // nine hours after the stored time, ss is 32400, above 28800, so
                                // the dialog shows and this tap stops; at two hours, ss is 7200,
                                // the counter resets to 0 and the tap goes on.
                                if (RateDialogHelper.clickCount == 2) {
                                    long old_show_rate_time = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                    long current_show_rate_time = System.currentTimeMillis();
                                    long ss = (current_show_rate_time - old_show_rate_time) / 1000;
                                    if (ss > 28800) {
                                        RateDialogHelper.clickCount = 0;
                                        RateDialogHelper.showRateDialog(context);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                        // A tap that opens the rate dialog is consumed and also
                                        // restarts the eight-hour window by storing the current
                                        // time.
                                        return;
                                    } else {
                                        RateDialogHelper.clickCount = 0;
                                    }
                                }
                            }
                        }

                        // The state is read again at tap time rather than taken from the bind,
                        // since a download or a close may have changed it in between.
                        String effectExists = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
                        File effectpath = new File(effectDir + File.separator + "glasses_" + index);
                        // A stored "downloaded" is trusted only if the folder is still there;
                        // otherwise the key is reset and the selection cleared, and the rebind
                        // then shows the download icon so the next tap can fetch it.
                        if (effectExists != null && effectExists.equals("downloaded")) {
                            if (effectpath.exists() && effectpath.isDirectory()) {
                                selectedPosition = position;
                                // The entry carries the name glasses_N twice, the installed folder
                                // path and the type "effect"; the listener decides what to do with
                                // it.
                                EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("glasses_" + index, effectpath.getPath(), "glasses_" + index, "effect");
                                if (effectChangeListener != null) {
                                    effectChangeListener.onEffectChanged(entry);
                                }
                                // Rebinding all rows moves the highlight to this position and
                                // removes it from the old one.
                                notifyDataSetChanged();
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                EffectAdapter3.this.clearSelection();
                            }
                        } else {
                            // Checked before any download work, so with no network the row and its
                            // stored state stay as they were and only a toast appears.
                            boolean hasNet = AppConfig.isNetworkAvailable(context);
                            if (!hasNet) {
                                try {
                                    ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {
                                }
                                return;
                            }
                            // Only a null state starts a download; a tap on a row whose state is
                            // still "downloading" passes both checks and does nothing, so one row
                            // cannot start two requests.
                            if (effectExists == null) {
                                try {
                                    myHolder.loadingView.setVisibility(View.VISIBLE);
                                    myHolder.loadingView.start();
                                    myHolder.downloadIcon.setVisibility(View.GONE);
                                    myHolder.redPoint.setVisibility(View.GONE);
                                    // Storing "downloading" before the dialog shows lets a rebind
                                    // during the request keep the spinner, because the bind keeps
                                    // that value while the dialog is showing.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloading").apply();
                                    // Start of the download, used when the transfer completes to
                                    // report how many seconds it took.
                                    final long startTime = System.currentTimeMillis();
                                    View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                    ImageView logo = dialogView.findViewById(R.id.logo);
                                    ImageView close = dialogView.findViewById(R.id.close);
                                    // The message view is found through a different R class than
                                    // the other dialog views; it later shows the busy or
                                    // downloaded text.
                                    final CoolMarqueeTextView content = dialogView.findViewById(com.photo.posture.R.id.content);
                                    final NumberProgressBar number_bar = dialogView.findViewById(R.id.number_bar);
                                    boolean cn = AppConfig.useCnServer;
                                    try {
                                        if (cn) {
                                            // The dialog logo uses the same thumbnail url as the
                                            // row, so a disk-cached copy can serve it; load errors
                                            // are ignored.
                                            Glide.with(context).load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJqdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .dontAnimate().crossFade().thumbnail(0.2F).into(logo);
                                        } else {
                                            Glide.with(context).load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ14reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .dontAnimate().crossFade().thumbnail(0.2F).into(logo);
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    // A new dialog per download replaces the field, which the bind
                                    // and the callbacks below read.
                                    dialog = new Dialog(context);
                                    dialog.setContentView(dialogView);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    // Looks up the platform title divider by name; when the window
                                    // has one, it is made transparent so it does not show above
                                    // the transparent background.
                                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = dialog.findViewById(dividerId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }

                                    // A request is sent only when there is an entry for this
                                    // position. Example: with 10 entries, position 12 gets no
                                    // request; the dialog shows the busy text and the row stays
                                    // "downloading" until the close button resets it.
                                    if (urls.size() > 0 && urls.size() > position) {
                                        // The stored entry is decoded into the request url, and
                                        // the tag is the adapter position so the close button and
                                        // onError can cancel exactly this request with
                                        // cancelTag(position).
                                        GetRequest<File> request = com.lzy.okgo.OkGo.<File>get(CodeUtils.decode(urls.get(position))).tag(position);
                                        // The zip is written as glasses_N.zip in a camera folder
                                        // under the app's files directory, and that file is
                                        // deleted after unzipping or on error.
                                        request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "glasses_" + index + ".zip") {
                                            @Override
                                            public final void onSuccess(final com.lzy.okgo.model.Response<File> response) {
                                                final File file = response.body();
                                                // Only a successful response installs; the spinner
                                                // stops first, then the zip is unpacked by
                                                // EffectInstaller before the key is set to
                                                // "downloaded".
                                                if (response.isSuccessful()) {
                                                    myHolder.loadingView.setVisibility(View.GONE);
                                                    myHolder.loadingView.stop();
                                                    String path = file.getAbsolutePath();
                                                    String dirname = "glasses_" + index;
                                                    EffectInstaller.unzipFile(path);
                                                    // The state is stored before the folder is checked;
                                                    // the next bind or tap checks the folder again and
                                                    // resets the key if it is missing.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
                                                    if (file != null && file.exists()) {
                                                        file.delete();
                                                    }
                                                    // A success clears the backup flag in AppConfig,
                                                    // though the urls list of this adapter stays
                                                    // whichever list it now holds.
                                                    AppConfig.useBackupServer = false;
                                                    // The entry points at effectDir/glasses_N, the same
                                                    // folder the bind tests, and the new effect becomes
                                                    // the selection as if it had been tapped.
                                                    File effectpath = new File(effectDir + File.separator + "glasses_" + index);
                                                    selectedPosition = position;
                                                    EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("glasses_" + index, effectpath.getPath(), "glasses_" + index, "effect");
                                                    if (effectChangeListener != null) {
                                                        effectChangeListener.onEffectChanged(entry);
                                                    }
                                                    notifyDataSetChanged();
                                                    // Dismissing triggers the dismiss listener, which
                                                    // sends start_sleep_timer.
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public final void onError(final com.lzy.okgo.model.Response<File> response1) {
                                                // On error the dialog stays open showing the busy
                                                // text; the row returns to its download icon and
                                                // null state, and the user leaves through the close
                                                // button.
                                                super.onError(response1);
                                                content.setText("The server is busy, please try later");
                                                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                                myHolder.loadingView.setVisibility(View.GONE);
                                                myHolder.loadingView.stop();
                                                myHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                myHolder.redPoint.setVisibility(View.GONE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                                File file = response1.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // The event name depends on the server flag and on
                                                // whether the entry at this position contains a
                                                // fixed encoded fragment; the server label from
                                                // AppConfig goes with it.
                                                if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                }
                                                // switch to the backup url list after a failure
                                                if (AppConfig.useCnServer) {
                                                    // After the swap every later tap in this adapter
                                                    // reads the backup list, until setUrls is called
                                                    // again.
                                                    urls = AppConfig.cnBackupUrls;
                                                } else {
                                                    urls = AppConfig.usBackupUrls;
                                                }
                                                AppConfig.useBackupServer = true;
                                                // Rebinding redraws the row from the null state just
                                                // stored.
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public final void downloadProgress(final Progress progress) {
                                                super.downloadProgress(progress);
                                                // Percentage of bytes received. Example: currentSize
                                                // 512000 of totalSize 2048000 gives 0.25, so the bar
                                                // shows 25.
                                                int value = Math.round((progress.currentSize * 1.0f / progress.totalSize * 1.0f) * 100);
                                                number_bar.setProgress(value);
                                                // Runs once the received size reaches the total,
                                                // before onSuccess; it sets the downloaded text and
                                                // reports the duration in seconds.
                                                if (progress.currentSize == progress.totalSize) {
                                                    content.setText(context.getResources().getString(R.string.downloaded));
                                                    long end_time = System.currentTimeMillis();
                                                    long ss = (end_time - startTime) / 1000;
                                                    // Durations up to 30 seconds are reported as their
                                                    // number, longer ones as "31". Example: 12 seconds
                                                    // sends "12", 45 seconds sends "31".
                                                    if (ss <= 30) {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(ss));
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                        // A transfer over 30 seconds also counts as a
                                                        // timeout: the event is logged and later taps switch
                                                        // to the backup list, while this finished download
                                                        // still goes on to onSuccess.
                                                        if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                        } else {
                                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                        }
                                                        if (AppConfig.useCnServer) {
                                                            urls = AppConfig.cnBackupUrls;
                                                        } else {
                                                            urls = AppConfig.usBackupUrls;
                                                        }
                                                        AppConfig.useBackupServer = true;
                                                    }
                                                }
                                            }

                                        });
                                    } else {
                                        content.setText("The server is busy, please try later");
                                    }

                                    // Closing dismisses the dialog, cancels the request by its
                                    // position tag, and resets the row and its stored state, so a
                                    // later tap can start again.
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            dialog.dismiss();
                                            com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                            myHolder.loadingView.setVisibility(View.GONE);
                                            myHolder.loadingView.stop();
                                            myHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            myHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                            notifyDataSetChanged();
                                        }
                                    });

                                    // Every dismissal, whether from close or from a successful
                                    // download, sends start_sleep_timer, pairing with the
                                    // stop_sleep_timer sent once the dialog is up.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialogInterface) {
                                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                        }
                                    });

                                    // The window layout is set after show(): 330 dp wide, height
                                    // wrapping the content, centred vertically. Back and outside
                                    // touches cannot cancel it, so only close or a successful
                                    // download dismisses it; failures here are ignored.
                                    try {
                                        dialog.show();
                                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                        int logo_width = Math.round(SizeUtils.dp2px(330.0F));
                                        int logo_height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.width = logo_width;
                                        params.height = logo_height;
                                        params.gravity = Gravity.CENTER_VERTICAL;
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.getWindow().setAttributes(params);
                                    } catch (Exception ignored) {
                                    }

                                    // Sent after the dialog is set up, so the timer stays stopped
                                    // while the download dialog is on screen.
                                    android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    // Starting a download of a row above 20 hides its red point
                                    // for good, since the bind only shows it when the stored value
                                    // is not "clear".
                                    if (index > 20) {
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + index, "clear").apply();
                                    }
                                } catch (Exception e) {
                                    myHolder.loadingView.setVisibility(View.GONE);
                                    myHolder.loadingView.stop();
                                    myHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    myHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // With 20 or more online effects every row is tappable and gets the same flow as rows
            // 1 to 15 above: the rate gate, selecting an installed effect, or a download behind
            // the dialog.
            myHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    boolean is_remove_ad = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false);
                    boolean is_prime_month = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
                    boolean show_rate_prime_dialog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true);
                    // Same gate as above: free users only, with the first tap recording the time
                    // and doing nothing else.
                    if (!is_remove_ad && !is_prime_month && show_rate_prime_dialog) {
                        boolean show_prime_mix_rate_dialog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false);
                        if (!show_prime_mix_rate_dialog) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        } else {
                            // every second click, show the rate dialog if more than 8 hours have passed
                            RateDialogHelper.clickCount++;
                            // Shares RateDialogHelper.clickCount with the other branch and other
                            // callers; the dialog opens only on the second counted tap and only
                            // when more than 28800 seconds have passed.
                            if (RateDialogHelper.clickCount == 2) {
                                long old_show_rate_time = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                long current_show_rate_time = System.currentTimeMillis();
                                long ss = (current_show_rate_time - old_show_rate_time) / 1000;
                                if (ss > 28800) {
                                    RateDialogHelper.clickCount = 0;
                                    RateDialogHelper.showRateDialog(context);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    return;
                                } else {
                                    RateDialogHelper.clickCount = 0;
                                }
                            }
                        }
                    }

                    // State and folder are checked at tap time; the folder decides whether a
                    // "downloaded" row is selected or reset.
                    String effectExists = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
                    File effectpath = new File(effectDir + File.separator + "glasses_" + index);
                    if (effectExists != null && effectExists.equals("downloaded")) {
                        if (effectpath.exists() && effectpath.isDirectory()) {
                            selectedPosition = position;
                            EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("glasses_" + index, effectpath.getPath(), "glasses_" + index, "effect");
                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectChanged(entry);
                            }
                            notifyDataSetChanged();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                            EffectAdapter3.this.clearSelection();
                        }
                    } else {
                        boolean hasNet = AppConfig.isNetworkAvailable(context);
                        if (!hasNet) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        // A row still "downloading" does nothing on tap; only the null state
                        // starts a request.
                        if (effectExists == null) {
                            try {
                                myHolder.loadingView.setVisibility(View.VISIBLE);
                                myHolder.loadingView.start();
                                myHolder.downloadIcon.setVisibility(View.GONE);
                                myHolder.redPoint.setVisibility(View.GONE);
                                // Stored before the dialog exists so the bind keeps the spinner
                                // for this row while the dialog is showing.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloading").apply();
                                final long startTime = System.currentTimeMillis();
                                View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                ImageView logo = dialogView.findViewById(R.id.logo);
                                ImageView close = dialogView.findViewById(R.id.close);
                                final CoolMarqueeTextView content = dialogView.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar number_bar = dialogView.findViewById(R.id.number_bar);
                                boolean cn = AppConfig.useCnServer;
                                try {
                                    if (cn) {
                                        Glide.with(context).load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJqdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate().crossFade().thumbnail(0.2F).into(logo);
                                    } else {
                                        Glide.with(context).load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ14reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate().crossFade().thumbnail(0.2F).into(logo);
                                    }
                                } catch (Exception ignored) {
                                }

                                dialog = new Dialog(context);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // Needs an entry at this position in the current list, which may
                                // be a backup list after an earlier failure.
                                if (urls.size() > 0 && urls.size() > position) {
                                    // Tagged by position so cancelTag from close or onError stops
                                    // this request only.
                                    GetRequest<File> request = com.lzy.okgo.OkGo.<File>get(CodeUtils.decode(urls.get(position))).tag(position);
                                    request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "glasses_" + index + ".zip") {
                                        @Override
                                        public final void onSuccess(final com.lzy.okgo.model.Response<File> response) {
                                            final File file = response.body();
                                            // Unzips, marks the key "downloaded", deletes the zip,
                                            // then selects the new effect and reports it to the
                                            // listener.
                                            if (response.isSuccessful()) {
                                                myHolder.loadingView.setVisibility(View.GONE);
                                                myHolder.loadingView.stop();
                                                String path = file.getAbsolutePath();
                                                String dirname = "glasses_" + index;
                                                EffectInstaller.unzipFile(path);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                AppConfig.useBackupServer = false;
                                                File effectpath = new File(effectDir + File.separator + "glasses_" + index);
                                                selectedPosition = position;
                                                EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("glasses_" + index, effectpath.getPath(), "glasses_" + index, "effect");
                                                if (effectChangeListener != null) {
                                                    effectChangeListener.onEffectChanged(entry);
                                                }
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public final void onError(final com.lzy.okgo.model.Response<File> response1) {
                                            super.onError(response1);
                                            // Leaves the dialog open with the busy text, resets
                                            // the row, deletes any partial zip and moves this
                                            // adapter to the backup list.
                                            content.setText("The server is busy, please try later");
                                            com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                            myHolder.loadingView.setVisibility(View.GONE);
                                            myHolder.loadingView.stop();
                                            myHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            myHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                            File file = response1.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                            } else {
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                            }
                                            // switch to the backup url list after a failure
                                            if (AppConfig.useCnServer) {
                                                urls = AppConfig.cnBackupUrls;
                                            } else {
                                                urls = AppConfig.usBackupUrls;
                                            }
                                            AppConfig.useBackupServer = true;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(final Progress progress) {
                                            super.downloadProgress(progress);
                                            // Same percentage as above: bytes received over total,
                                            // times 100, rounded.
                                            int value = Math.round((progress.currentSize * 1.0f / progress.totalSize * 1.0f) * 100);
                                            number_bar.setProgress(value);
                                            if (progress.currentSize == progress.totalSize) {
                                                content.setText(context.getResources().getString(R.string.downloaded));
                                                long end_time = System.currentTimeMillis();
                                                long ss = (end_time - startTime) / 1000;
                                                // Up to 30 seconds reports the real number; longer
                                                // reports "31" and switches to the backup list for
                                                // later taps.
                                                if (ss <= 30) {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(ss));
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                    if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                    }
                                                    if (AppConfig.useCnServer) {
                                                        urls = AppConfig.cnBackupUrls;
                                                    } else {
                                                        urls = AppConfig.usBackupUrls;
                                                    }
                                                    AppConfig.useBackupServer = true;
                                                }
                                            }
                                        }

                                    });
                                } else {
                                    content.setText("The server is busy, please try later");
                                }

                                // Close cancels by the position tag, resets the row to not
                                // downloaded and rebinds all rows.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        dialog.dismiss();
                                        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                        myHolder.loadingView.setVisibility(View.GONE);
                                        myHolder.loadingView.stop();
                                        myHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        myHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                        notifyDataSetChanged();
                                    }
                                });

                                // The sleep timer restarts on any dismissal of this dialog.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });

                                // Fixed 330 dp width and no cancelling by back or outside touch;
                                // errors while showing are ignored.
                                try {
                                    dialog.show();
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    int logo_width = Math.round(SizeUtils.dp2px(330.0F));
                                    int logo_height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    params.width = logo_width;
                                    params.height = logo_height;
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(params);
                                } catch (Exception ignored) {
                                }

                                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                // Marks the red point as cleared once a download of a row above 20
                                // begins.
                                if (index > 20) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + index, "clear").apply();
                                }
                            } catch (Exception e) {
                                myHolder.loadingView.setVisibility(View.GONE);
                                myHolder.loadingView.stop();
                                myHolder.downloadIcon.setVisibility(View.VISIBLE);
                                myHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback for the chosen effect, called after an installed effect is tapped or right after a
     * download has been unzipped.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectCatalog.ResourceEntry effectEntry);
    }

    /**
     * Plain holder whose view fields are filled by onCreateViewHolder right after construction;
     * the constructor itself sets none of them.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading loadingView;
        public TextView progressText;
        public View redPoint;
        public ImageView primeVideo;

        public EffectViewHolder(View view) {
            super(view);
        }
    }
}
