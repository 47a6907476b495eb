/*
 * Displays a RecyclerView grid of downloadable frame effects, each item numbered by its position
 * plus one and named "frame_<index>". Each bind loads a remote thumbnail with Glide and rebuilds
 * the per-frame SharedPreferences state from whether the frame's folder exists under frameDir.
 * That state decides whether the item shows a spinner, nothing, or a download icon with an
 * optional red dot. A click selects an installed frame and passes a ResourceEntry to the listener.
 * Otherwise it downloads a zip through OkGo behind a modal progress dialog, unzips it with
 * EffectInstaller, and then selects it. For users without ad-free or monthly prime flags, a
 * rate-dialog gate that shares RateDialogHelper.clickCount may swallow the click first, and slow
 * or failed downloads switch urls to AppConfig's backup lists.
 */
package com.camera.function.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One item layout serves every position. The item count comes from AppConfig rather than from
 * urls, so an item can exist with no matching download entry; the click path checks for that
 * before downloading.
 */
public final class EffectFrameAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the highlighted item, or -1 for none. onBindViewHolder compares it with
     * each bound position, so it only takes effect after a notifyDataSetChanged.
     */
    public int selectedPosition = -1;
    /**
     * Receives the entry for a frame that was selected after a click or after a successful
     * download. It may be null, and each call site checks before using it.
     */
    OnEffectChangeListener listener;
    /**
     * Used for inflation, preferences, Glide, dialogs and broadcasts. onBindViewHolder replaces a
     * null value with the application context before using it.
     */
    public Context context;
    /**
     * Root folder of installed frames. A frame counts as installed only when the directory
     * frameDir/frame_<index> exists.
     */
    File frameDir;
    /**
     * Holds the progress dialog of the most recently started download, and is reassigned each time
     * a download begins. The success and cancel paths dismiss it through this field.
     */
    public Dialog dialog;
    /**
     * Download entries indexed by adapter position, each passed through CodeUtils.decode just
     * before the request. It stays empty until setUrls is called, and is replaced by a backup list
     * after a slow or failed download.
     */
    ArrayList<String> urls = new ArrayList<>();

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the highlight to "none" and rebinds every item, so the selected background is cleared
     * wherever it was drawn.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * No range check is made. A position outside the item count simply matches no bound item, so
     * nothing is highlighted.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Chooses the list by the value of AppConfig.useCnServer at call time and keeps a reference to
     * the chosen list. A later change to the flag has no effect until setUrls is called again.
     */
    public final void setUrls(ArrayList<String> url_ex, ArrayList<String> url_eu) {
        if (AppConfig.useCnServer) urls = url_ex;
        else urls = url_eu;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        // Passing the parent still lets the layout params of the item root apply.
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        // Every child view is looked up once here and kept on the holder, so binding does no
        // findViewById calls.
        EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        holder.root = (FrameLayout) view.findViewById(R.id.effect_root);
        holder.imgPanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        holder.downloadProgress = (TextView) view.findViewById(R.id.download_progress);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeVideo = (ImageView) view.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * frameDir is resolved once from EffectPaths. The bind and click paths build every frame
     * folder path from this cached File.
     */
    public EffectFrameAdapter(Context context) {
        this.context = context;
        frameDir = new File(EffectPaths.getOnlineEffectDir());
    }

    /**
     * Delegates to the default, which returns 0 for every position, so all items share one view
     * type and one pool of holders.
     */
    @Override public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public final int getItemCount() {
        // Pads a short catalogue by five extra items. For example, onlineFrameCount 12 gives 17
        // items with indexes 1 to 17, while 25 stays 25 because counts of 20 or more are not
        // padded.
        int count = AppConfig.onlineFrameCount;
        if (count < 20) count = count + 5;
        return count;
    }

    /**
     * Runs for every visible item after each notifyDataSetChanged. Besides setting views, it
     * writes preferences, because binding is where the stored download state is reconciled with
     * the disk.
     */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final EffectViewHolder holder = (EffectViewHolder) viewHolder;
        // The adapter may be built with a null context. Falling back to the application context
        // keeps Glide, the preferences and the dialogs from failing on a null value.
        if (this.context == null) {
            this.context = CameraApplication.getContext();
        }
        // Converts the zero-based position to the one-based number used in every key, folder and
        // file name. Position 0 maps to "frame_1", folder frame_1 and thumbnail "1.png".
        final int index = position + 1;
        try {
            // The thumbnail URL is a decoded constant prefix plus the index plus ".png", with a
            // separate prefix for each server. DiskCacheStrategy.ALL lets frequent rebinds reuse
            // the cached image, and ic_smile covers both the loading and the failed state.
            if (AppConfig.useCnServer) {
                Glide.with(context).load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpiNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate().crossFade()
                        .placeholder(R.drawable.ic_smile)
                        .error(R.drawable.ic_smile)
                        .thumbnail(0.2f)
                        .into(holder.thumbImage);
            } else {
                // Same request as the branch above, but built from the other server's prefix. Any
                // exception thrown while starting either load is swallowed, so the rest of the
                // bind still runs.
                Glide.with(context).load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0bhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate().crossFade()
                        .placeholder(R.drawable.ic_smile)
                        .error(R.drawable.ic_smile)
                        .thumbnail(0.2f)
                        .into(holder.thumbImage);
            }
        } catch (Exception e) {
        }

        // Both branches must set the background because holders are recycled. Without the reset to
        // 0, a recycled holder would keep the highlight of the item it showed before.
        if (position == selectedPosition) {
            holder.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            holder.imgPanel.setBackgroundResource(0);
        }
        // The stored state is rebuilt from disk on every bind. An existing folder marks the frame
        // "downloaded", and a missing one clears the key (unless a download is running), so a deleted folder shows the download
        // icon again.
        File frameDir2 = new File(frameDir + File.separator + "frame_" + index);
        // Checks isDirectory as well as exists, so a plain file with the folder's name does not
        // count as an installed frame.
        if (frameDir2.exists() && frameDir2.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloaded").apply();
        } else if (!EffectInstaller.isDownloading(context, "frame_" + index)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
        }
        // The value is read back after the writes above. apply() updates the in-memory preferences
        // at once, so this read already sees the reconciled value.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null);
        // "downloading" shows the spinner only. The download icon and red dot are hidden, so the
        // item cannot look both busy and ready to download.
        if (downloadState != null && downloadState.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else if (downloadState != null && downloadState.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // Red dots apply only to frames numbered above 20. A dot stays until
            // "frame_red_point_<index>" holds "clear", which the click path writes when a download
            // of that frame starts.
            if (index > 20) {
                String beRead = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_red_point_" + index, "");
                if (beRead.equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                holder.redPoint.setVisibility(View.GONE);
            }
        }
        // The placeholder limit applies only to a short catalogue. With onlineFrameCount 12 there
        // are 17 items: indexes 1 to 15 get the normal click handler, and 16 and 17 are turned
        // into inert placeholders.
        if (AppConfig.onlineFrameCount < 20) {
            if (index > 15) {
                // Items after 15 show a placeholder and are not clickable
                try {
                    // The placeholder and the error drawable are the same image, so the item shows
                    // that picture whether the request succeeds or fails. It replaces the
                    // thumbnail loaded earlier in this bind.
                    Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate().crossFade()
                            .placeholder(R.drawable.sticker_world_cup_9)
                            .error(R.drawable.sticker_world_cup_9)
                            .thumbnail(0.2f)
                            .into(holder.thumbImage);
                } catch (Exception e) {
                }
                // These lines override whatever the state block above chose, so a placeholder
                // never shows a spinner, download icon or dot, even if a stored state exists for
                // that index.
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                // The listener must be cleared explicitly because a recycled holder may still
                // carry the click listener of a real item.
                holder.root.setOnClickListener(null);
            }
            // This is the complement of the check above, so every index in this branch gets
            // exactly one of the two treatments.
            if (index < 16) {
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The rate gate runs only when neither the "is_remove_ad" nor the
                        // "is_prime_month" flag is set. Users with either flag go straight to
                        // select or download.
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                            // "prime_is_need_to_show_rate_dialog" defaults to true, so the gate is
                            // active unless that key has been written as false.
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                                // The very first gated click only records the flag and a
                                // timestamp, then returns. That click neither selects nor
                                // downloads anything.
                                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    return;
                                } else {
                                    // clickCount is static on RateDialogHelper and shared with
                                    // every other user of it. Here only the second click triggers
                                    // the time check, and both outcomes reset the count to 0, so
                                    // odd-numbered clicks always pass through.
                                    RateDialogHelper.clickCount += 1;
                                    if (RateDialogHelper.clickCount == 2) {
                                        final long current_time = System.currentTimeMillis();
                                        final long prime_show_time = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                        // The difference is in seconds and is compared with 8
                                        // hours (28800 s). A timestamp from 9 hours ago gives
                                        // 32400, so the dialog shows and the click is consumed;
                                        // one from 1 hour ago gives 3600, so the click proceeds.
                                        long dif_time = (current_time - prime_show_time) / 1000;
                                        if (dif_time > 60 * 60 * 8) {
                                            RateDialogHelper.clickCount = 0;
                                            RateDialogHelper.showRateDialog(context);
                                            // The timestamp is refreshed when the dialog shows, so
                                            // the next dialog needs another 8 hours from this
                                            // moment.
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                            return;
                                        } else {
                                            RateDialogHelper.clickCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // The stored value is read fresh at click time rather than captured at
                        // bind time, because a download or another click may have changed it since
                        // the item was bound.
                        String localState = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null);
                        File frameDir2 = new File(frameDir + File.separator + "frame_" + index);
                        // A frame marked "downloaded" whose folder has since vanished is not
                        // selected. Its highlight and state are cleared, so the next bind shows
                        // the download icon and a second click downloads it again.
                        if (localState != null && localState.equals("downloaded")) {
                            if (frameDir2.exists() && frameDir2.isDirectory()) {
                                // The position is stored before notifyDataSetChanged so the rebind
                                // draws the highlight on this item. The listener is told in
                                // between.
                                selectedPosition = position;
                                // The entry is built from the "frame_<index>" name and the
                                // installed folder's path, the same way the download success path
                                // builds it.
                                EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("frame_" + index, frameDir2.getPath(), "frame_" + index, "effect");
                                if (listener != null) {
                                    listener.onEffectSelected(entry);
                                }
                                notifyDataSetChanged();
                            } else {
                                clearSelection();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                            }
                        } else {
                            // Without a network, the click ends here after a toast. Any failure
                            // while showing the toast is ignored so the click handler cannot
                            // crash.
                            if (!AppConfig.isNetworkAvailable(context)) {
                                try {
                                    ToastUtil.makeText(context, "No network", android.widget.Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                return;
                            }
                            // Only a null state starts a download. A "downloading" state falls
                            // through and does nothing, which keeps a second request for the same
                            // frame from starting while one is running.
                            if (localState == null) {
                                try {
                                    // This holder's views are updated directly, so the spinner
                                    // appears at once without waiting for a rebind.
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.progressBar.start();
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.redPoint.setVisibility(View.GONE);
                                    // The state is written and the download is registered with
                                    // EffectInstaller before any request is sent. The bind step
                                    // asks EffectInstaller.isDownloading before it clears a
                                    // missing frame's state.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloading").apply();
                                    EffectInstaller.downloadStarted("frame_" + index);
                                    // start_time is used in downloadProgress to measure how long
                                    // the download took once all bytes have arrived.
                                    final long start_time = System.currentTimeMillis();
                                    final View dialog_view = View.inflate(context, R.layout.dialog_download, null);
                                    final ImageView logo = (ImageView) dialog_view.findViewById(R.id.logo);
                                    final ImageView cancel = (ImageView) dialog_view.findViewById(R.id.close);
                                    // The content view's id comes from the com.photo.posture.R
                                    // class, unlike the other ids in this dialog, which come from
                                    // the app's own R.
                                    final CoolMarqueeTextView content = (CoolMarqueeTextView) dialog_view.findViewById(com.photo.posture.R.id.content);
                                    final NumberProgressBar progressBar = (NumberProgressBar) dialog_view.findViewById(R.id.number_bar);
                                    // The dialog logo reuses the item's thumbnail URL without a
                                    // placeholder. A load error is swallowed so the dialog is
                                    // still built.
                                    try {
                                        if (AppConfig.useCnServer) {
                                            Glide.with(context).load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpiNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .dontAnimate().crossFade()
                                                    .thumbnail(0.2f)
                                                    .into(logo);
                                        } else {
                                            Glide.with(context).load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0bhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .dontAnimate().crossFade()
                                                    .thumbnail(0.2f)
                                                    .into(logo);
                                        }
                                    } catch (Exception e) {
                                    }
                                    // A new Dialog is created for every download and replaces the
                                    // one held in the field.
                                    dialog = new Dialog(context);
                                    dialog.setContentView(dialog_view);
                                    // A transparent window background lets the inflated layout
                                    // draw its own shape. The title divider is looked up by name,
                                    // and is recoloured only when it exists.
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = dialog.findViewById(dividerId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    // The position must index into urls. If it does not, no
                                    // request is made; the dialog still opens with the busy
                                    // message, and its close button resets the item.
                                    if (urls.size() > 0 && urls.size() > position) {
                                        // The request is tagged with the position so
                                        // cancelTag(position) can abort it. FileCallback saves the
                                        // file under the app's files folder; for example, index 3
                                        // becomes <filesDir>/camera/frame_3.zip.
                                        OkGo.<File>get(CodeUtils.decode(urls.get(position))).tag(position).execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "frame_" + index + ".zip") {
                                            @Override public void onSuccess(Response<File> response) {
                                                // Everything happens only for a successful response.
                                                // Order matters: the archive is unzipped before the
                                                // state is marked "downloaded", and the next bind
                                                // keeps that value only if frameDir/frame_<index>
                                                // then exists.
                                                if (response.isSuccessful()) {
                                                    holder.progressBar.setVisibility(View.GONE);
                                                    holder.progressBar.stop();
                                                    EffectInstaller.unzipFile(response.body().getAbsolutePath());
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloaded").apply();
                                                    // The zip is deleted after extraction because the
                                                    // installed folder, not the archive, is what marks
                                                    // the frame as installed.
                                                    File file = response.body();
                                                    if (file != null && file.exists()) {
                                                        file.delete();
                                                    }
                                                    // A successful download clears the shared backup
                                                    // flag.
                                                    AppConfig.useBackupServer = false;
                                                    File frameDir2 = new File(frameDir + File.separator + "frame_" + index);
                                                    // The new frame is selected and passed to the
                                                    // listener exactly as in the installed-frame click
                                                    // path. Then the adapter rebinds and the dialog
                                                    // closes, which sends the start broadcast.
                                                    selectedPosition = position;
                                                    EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("frame_" + index, frameDir2.getPath(), "frame_" + index, "effect");
                                                    if (listener != null) {
                                                        listener.onEffectSelected(entry);
                                                    }
                                                    notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override public void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                // Converts bytes to a whole percentage. For example,
                                                // 512000 of 2048000 bytes gives 0.25, which rounds
                                                // to 25.
                                                float percent = (progress.currentSize * 1.0f / progress.totalSize * 1.0f);
                                                int p = Math.round(percent * 100);

                                                progressBar.setProgress(p);
                                                // Completion is detected when the byte counts match,
                                                // not in onSuccess. The elapsed time is reported in
                                                // seconds, with every value above 30 reported as
                                                // "31".
                                                if (progress.currentSize == progress.totalSize) {
                                                    content.setText(context.getResources().getString(R.string.downloaded));
                                                    long time = (System.currentTimeMillis() - start_time) / 1000;
                                                    if (time <= 30)
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(time));
                                                    else {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                        // A download over 30 seconds also records a timeout
                                                        // event. The event is chosen by whether the entry at
                                                        // this position contains a fixed substring and the
                                                        // server flag is set.
                                                        if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs"))
                                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                        else
                                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                        // A slow download switches urls to the backup list
                                                        // for later clicks. The request already running is
                                                        // not restarted.
                                                        if (AppConfig.useCnServer) urls = AppConfig.cnFrameBackupUrls;
                                                        else urls = AppConfig.usFrameBackupUrls;
                                                        AppConfig.useBackupServer = true;
                                                    }
                                                }
                                            }

                                            // On failure the dialog stays open with the busy
                                            // message; the close button dismisses it. The item's
                                            // indicators and state are reset so the next click can
                                            // try again.
                                            @Override public void onError(Response<File> response) {
                                                super.onError(response);
                                                content.setText("The server is busy, please try later");
                                                // The tagged request is cancelled so that no further
                                                // callbacks for this position arrive.
                                                OkGo.getInstance().cancelTag(position);
                                                holder.progressBar.setVisibility(View.GONE);
                                                holder.progressBar.stop();
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                holder.redPoint.setVisibility(View.GONE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                                // Any partial file the response holds is removed, so
                                                // a half-written zip is never left behind.
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs"))
                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                else
                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                // Any error, like a slow download, moves later
                                                // clicks to the backup list and marks the backup
                                                // server as in use.
                                                if (AppConfig.useCnServer) urls = AppConfig.cnFrameBackupUrls;
                                                else urls = AppConfig.usFrameBackupUrls;
                                                AppConfig.useBackupServer = true;
                                                notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        content.setText("The server is busy, please try later");
                                    }
                                    // Closing the dialog while downloading dismisses it first,
                                    // then cancels the tagged request and clears the state. The
                                    // stored state goes back to null so the download icon returns
                                    // on rebind.
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            OkGo.getInstance().cancelTag(position);
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.progressBar.stop();
                                            holder.downloadIcon.setVisibility(View.VISIBLE);
                                            holder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                            notifyDataSetChanged();
                                        }
                                    });
                                    // Every dismissal sends "start_sleep_timer", whether after
                                    // success or through the close button. It pairs with the
                                    // "stop_sleep_timer" sent after the dialog is shown.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                        }
                                    });
                                    // Window attributes are applied after show(), and failures are
                                    // ignored. The dialog is 330dp wide and vertically centred,
                                    // and it cannot be cancelled by the back key or an outside
                                    // touch, leaving success or the close button as the only ways
                                    // out.
                                    try {
                                        dialog.show();
                                        android.view.WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
                                        param.width = Math.round(SizeUtils.dp2px(330.0f));
                                        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        param.gravity = Gravity.CENTER_VERTICAL;
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.getWindow().setAttributes(param);
                                    } catch (Exception e) {
                                    }
                                    // The stop broadcast is sent even if show() threw, because
                                    // that exception was caught just above.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    // Starting a download of a frame numbered above 20 permanently
                                    // clears its red dot, even if the download later fails.
                                    if (index > 20)
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_red_point_" + index, "clear").apply();
                                } catch (Exception e) {
                                    // Any exception during setup rolls back the spinner and the
                                    // stored state and shows an error toast, so the item returns
                                    // to its downloadable form.
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.progressBar.stop();
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                    holder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                    ToastUtil.makeText(context, R.string.error, android.widget.Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // With 20 or more online frames, every item gets this handler and no placeholders
            // exist. Its flow matches the short-catalogue handler: first the rate gate, then
            // select, then download.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The same ad-free and monthly-prime check as above decides whether this click
                    // can be consumed by the rate gate.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                // This increments the same static counter as the other branch, so
                                // clicks on items from either branch count toward the same pair.
                                RateDialogHelper.clickCount += 1;
                                if (RateDialogHelper.clickCount == 2) {
                                    final long current_time = System.currentTimeMillis();
                                    final long prime_show_time = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                    long dif_time = (current_time - prime_show_time) / 1000;
                                    // 60 * 60 * 8 is 28800 seconds. The rate dialog shows only if
                                    // the last recorded time is more than that in the past.
                                    if (dif_time > 60 * 60 * 8) {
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
                    }
                    // The installed check reads both the stored value and the folder. Both must
                    // agree before the frame is passed to the listener.
                    String state = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null);
                    File frameDir2 = new File(frameDir + File.separator + "frame_" + index);
                    if (state != null && state.equals("downloaded")) {
                        if (frameDir2.exists() && frameDir2.isDirectory()) {
                            selectedPosition = position;
                            EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("frame_" + index, frameDir2.getPath(), "frame_" + index, "effect");
                            if (listener != null) {
                                listener.onEffectSelected(entry);
                            }
                            notifyDataSetChanged();
                        } else {
                            // A stale "downloaded" value without its folder is cleared here, and
                            // the click ends without starting a download.
                            clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                        }
                    } else {
                        if (!AppConfig.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network", android.widget.Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                            return;
                        }
                        // A null state is the only one that starts a download, so a click during a
                        // running download does nothing.
                        if (state == null) {
                            try {
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.progressBar.start();
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.redPoint.setVisibility(View.GONE);
                                // The "downloading" value written here is what the bind step shows
                                // as a spinner, for as long as EffectInstaller reports the
                                // download as running.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloading").apply();
                                EffectInstaller.downloadStarted("frame_" + index);
                                final long start_time = System.currentTimeMillis();
                                final View dialog_view = View.inflate(context, R.layout.dialog_download, null);
                                final ImageView logo = (ImageView) dialog_view.findViewById(R.id.logo);
                                final ImageView cancel = (ImageView) dialog_view.findViewById(R.id.close);
                                final CoolMarqueeTextView content = (CoolMarqueeTextView) dialog_view.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar progressBar = (NumberProgressBar) dialog_view.findViewById(R.id.number_bar);
                                try {
                                    if (AppConfig.useCnServer) {
                                        Glide.with(context).load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpiNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate().crossFade()
                                                .thumbnail(0.2f)
                                                .into(logo);
                                    } else {
                                        Glide.with(context).load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0bhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate().crossFade()
                                                .thumbnail(0.2f)
                                                .into(logo);
                                    }
                                } catch (Exception e) {
                                }
                                // The dialog replaces the one held in the field, and the callbacks
                                // below dismiss it through that field.
                                dialog = new Dialog(context);
                                dialog.setContentView(dialog_view);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }
                                // Because urls may have been swapped to a backup list by an
                                // earlier slow or failed download, the same position can resolve
                                // to a different entry on a later click.
                                if (urls.size() > 0 && urls.size() > position) {
                                    // The zip goes to the same files/camera location and uses the
                                    // same file name as in the other branch, so each frame number
                                    // maps to one archive path.
                                    OkGo.<File>get(CodeUtils.decode(urls.get(position))).tag(position).execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "frame_" + index + ".zip") {
                                        @Override public void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                holder.progressBar.setVisibility(View.GONE);
                                                holder.progressBar.stop();
                                                // Extraction happens before the state changes to
                                                // "downloaded" and before the zip is deleted. The
                                                // zip path passed here is the file OkGo just wrote.
                                                EffectInstaller.unzipFile(response.body().getAbsolutePath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloaded").apply();
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                AppConfig.useBackupServer = false;
                                                File frameDir2 = new File(frameDir + File.separator + "frame_" + index);
                                                // The downloaded frame becomes the selection, and
                                                // the listener receives an entry pointing at
                                                // frameDir/frame_<index>.
                                                selectedPosition = position;
                                                EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("frame_" + index, frameDir2.getPath(), "frame_" + index, "effect");
                                                if (listener != null) {
                                                    listener.onEffectSelected(entry);
                                                }
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override public void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // When totalSize equals currentSize the result is
                                            // exactly 100. The completion branch below runs once
                                            // the counts match.
                                            float percent = (progress.currentSize * 1.0f / progress.totalSize * 1.0f);
                                            int p = Math.round(percent * 100);

                                            progressBar.setProgress(p);
                                            if (progress.currentSize == progress.totalSize) {
                                                content.setText(context.getResources().getString(R.string.downloaded));
                                                // The duration covers the time from the click to the
                                                // last byte, and includes the time spent building
                                                // the dialog.
                                                long time = (System.currentTimeMillis() - start_time) / 1000;
                                                if (time <= 30)
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(time));
                                                else {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                    if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs"))
                                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                    else
                                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                    // The switch to backup applies to this adapter's
                                                    // urls field and to the shared AppConfig flag.
                                                    if (AppConfig.useCnServer) urls = AppConfig.cnFrameBackupUrls;
                                                    else urls = AppConfig.usFrameBackupUrls;
                                                    AppConfig.useBackupServer = true;
                                                }
                                            }
                                        }

                                        // The error path resets this holder directly and then
                                        // rebinds everything. With the state back to null, the
                                        // bind shows the download icon.
                                        @Override public void onError(Response<File> response) {
                                            super.onError(response);
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.progressBar.stop();
                                            holder.downloadIcon.setVisibility(View.VISIBLE);
                                            holder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            // The timeout event is sent on errors too, using the
                                            // same substring test as in the slow-download case.
                                            if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs"))
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                            else
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                            if (AppConfig.useCnServer) urls = AppConfig.cnFrameBackupUrls;
                                            else urls = AppConfig.usFrameBackupUrls;
                                            AppConfig.useBackupServer = true;
                                            notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    content.setText("The server is busy, please try later");
                                }
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Dismissing first sends the start broadcast before the
                                        // request is cancelled and the item is reset.
                                        dialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.progressBar.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        holder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                        notifyDataSetChanged();
                                    }
                                });
                                // This dismiss hook is the only place that sends
                                // "start_sleep_timer" for this dialog.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                try {
                                    // show() is inside the try because it can throw when the
                                    // context can no longer host a window. The attributes must be
                                    // set after show() because the window's layout is fixed once
                                    // it is shown.
                                    dialog.show();
                                    WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
                                    param.width = Math.round(SizeUtils.dp2px(330.0f));
                                    param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    param.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(param);
                                } catch (Exception e) {
                                }
                                // "stop_sleep_timer" is sent after the dialog has been shown, so
                                // the sleep timer stays stopped while the dialog is open.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                if (index > 20)
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_red_point_" + index, "clear").apply();
                            } catch (Exception e) {
                                // A setup failure clears "downloading", so the frame does not keep
                                // a spinner with no request behind it.
                                holder.progressBar.setVisibility(View.GONE);
                                holder.progressBar.stop();
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                ToastUtil.makeText(context, R.string.error, android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called only when a frame is selected, either from an existing install or after a successful
     * download. Clearing the selection does not call it.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.ResourceEntry entry);
    }

    /**
     * Holds the views found in onCreateViewHolder so binding and click handlers can update an item
     * without looking them up again.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout root;
        public FrameLayout imgPanel;
        public ImageView downloadIcon;
        /**
         * The spinner on the item itself. It is started and stopped together with its visibility
         * so a hidden spinner does not keep animating.
         */
        public RotateLoading progressBar;
        public TextView downloadProgress;
        /**
         * A plain View used only as the red dot for frames numbered above 20.
         */
        public View redPoint;
        public ImageView primeVideo;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }
}
