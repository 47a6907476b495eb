/*
 * Shows a grid of downloadable scene effects, where slot 0 is a fixed local item and slots 1 to
 * AppConfig.scenesEffectCount map to remote effects. Each bind checks whether the effect's folder
 * exists under cacheDir and keeps a per-slot download state string in the default
 * SharedPreferences ("downloading", "downloaded" or absent), which drives the spinner and download
 * icon. A click either reports an installed effect to the OnEffectChangeListener or starts an OkGo
 * zip download with a progress dialog; on success the zip is unzipped by EffectInstaller, the
 * state becomes "downloaded" and the new entry is reported. Slow or failed downloads switch
 * effectUrls to a backup list and set AppConfig.useBackupServer. Clicks by users without ad
 * removal or the monthly prime flag may first pass through a rate dialog gate that can consume the
 * click.
 */
package com.camera.function.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * EffectViewHolder, which is the only holder type onCreateViewHolder produces.
 */
public final class EffectAdapter5 extends RecyclerView.Adapter {

    /**
     * Adapter position of the highlighted item; -1 means no item is highlighted, because no
     * position is negative. Position 0 is the local item, and values 1 and up are remote effects.
     */
    public int selectedIndex = -1;
    /**
     * Encoded download URLs that are decoded through CodeUtils only when a request is made. Entry
     * i belongs to adapter position i + 1, because position 0 has no download. The whole list is
     * replaced by a backup list after a slow or failed download.
     */
    ArrayList<String> effectUrls = new ArrayList<>();
    /**
     * Holds the download dialog created by the latest click that starts a download. The success
     * callback and the close button dismiss it through this field, so they act on the dialog most
     * recently assigned here.
     */
    public Dialog progressDialog;
    public Context context;
    /**
     * Folder whose subfolders named "scenes_<position>" mark an effect as installed; both binding
     * and clicking check it.
     */
    File cacheDir;

    OnEffectChangeListener effectChangeListener;

    /**
     * The cache folder is resolved once here, so later changes to EffectPaths do not reach an
     * adapter that already exists.
     */
    public EffectAdapter5(Context context) {
        this.context = context;
        cacheDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout and holder, so the default view type is kept.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the fixed item at position 0. For example, 20 scene effects give 21
        // rows, at positions 0 to 20.
        return AppConfig.scenesEffectCount + 1;
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Rebinds every row, so the old highlight is removed wherever it was drawn.
     */
    public final void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Takes any index without a range check; an index outside 0 to getItemCount() - 1 simply
     * highlights nothing.
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Only the list for the server chosen by AppConfig.useCnServer is kept; the other list is
     * dropped, and the choice is not made again if the flag changes later.
     */
    public final void setEffectUrls(ArrayList<String> cnUrls, ArrayList<String> globalUrls) {
        if (AppConfig.useCnServer) {
            this.effectUrls = cnUrls;
        } else {
            this.effectUrls = globalUrls;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder imageHolder = new EffectViewHolder(layout);
        imageHolder.thumbImage = (ImageView) layout.findViewById(R.id.effect_thumb_image);
        imageHolder.rootLayout = (FrameLayout) layout.findViewById(R.id.effect_root);
        imageHolder.imagePanel = (FrameLayout) layout.findViewById(R.id.effect_img_panel);
        imageHolder.downloadIcon = (ImageView) layout.findViewById(R.id.download_icon);
        imageHolder.progressBar = (RotateLoading) layout.findViewById(R.id.progress_bar);
        imageHolder.progressText = (TextView) layout.findViewById(R.id.download_progress);
        imageHolder.redPoint = layout.findViewById(R.id.red_point);
        imageHolder.primeVideo = (ImageView) layout.findViewById(R.id.prime_video);
        return imageHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;
        // Falls back to the application context when the adapter was built with a null context,
        // because Glide and SharedPreferences below both need one.
        if (context == null) {
            context = CameraApplication.getContext();
        }
        // The highlight is set on the panel behind the thumbnail; other rows get resource 0, which
        // clears a background left behind by a recycled row.
        if (position == selectedIndex) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        // Position 0 always shows a bundled drawable and never any download state, because it
        // needs no file.
        if (position == 0) {
            viewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else {
            // The thumbnail URL is a decoded base string followed by the position and ".png". For
            // example, position 5 loads base + "5.png". Failures inside Glide setup are swallowed
            // so that a row still binds.
            if (AppConfig.useCnServer) {
                try {
                    Glide.with(context)
                            .load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op")
                                    + (position) + ".png")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile)
                            .thumbnail(0.2F).into(viewHolder.thumbImage);
                } catch (Exception ignore) {
                }
            } else {
                try {
                    Glide.with(context)
                            .load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1VMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                                    + (position) + ".png")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile)
                            .thumbnail(0.2F).into(viewHolder.thumbImage);
                } catch (Exception ignore) {
                }
            }

            // The stored state for this position is rewritten on every bind from whether the
            // effect folder exists on disk, unless a download of it is running. apply() updates
            // the in-memory preferences at once, so the read below sees the value just written.
            final File onlineEffectFile = new File(cacheDir + File.separator + "scenes_" + position);
            if (onlineEffectFile.exists() && onlineEffectFile.isDirectory()) {
                // A present folder always wins, so an effect installed by other means shows as
                // downloaded even when no state was stored.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + position, "downloaded").apply();
            } else if (!EffectInstaller.isDownloading(context, "scenes_" + position)) {
                // Passing null to putString removes the key. This clears stale "downloading" or
                // "downloaded" values whenever no folder exists and no download is tracked.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + position, null).apply();
            }

            String condition = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + position, null);
            // The three branches cover a running download (spinner only), an installed effect (no
            // indicators), and everything else (download icon shown).
            if (condition != null && condition.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else if (condition != null && condition.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                if (position > 12) {
                    // The stored red point flag is read, but the red point stays hidden either way
                    PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_red_point_" + position, "").equals("clear");
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }

        // The listener is set again on every bind, so it always captures the position and holder
        // of the latest bind.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Rate dialog prompt for users without prime or ad removal
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    // The gate only applies while this flag is true, and it defaults to true when
                    // it has never been stored.
                    boolean is_need_to_show_rate_dialog = PreferenceManager.getDefaultSharedPreferences(EffectAdapter5.this.context).getBoolean("prime_is_need_to_show_rate_dialog", true);
                    if (is_need_to_show_rate_dialog) {
                        boolean first_show_mix_rate_dialog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false);
                        // The very first gated click only records a timestamp and returns, so that
                        // tap does not select or download anything.
                        if (!first_show_mix_rate_dialog) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        } else {
                            // clickCount is a static counter shared across the app. It is reset to
                            // 0 whenever it reaches 2, so only every second gated click checks the
                            // time.
                            RateDialogHelper.clickCount++;
                            if (RateDialogHelper.clickCount == 2) {
                                long show_prime_rate_dialog_time = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                long time_diff = System.currentTimeMillis() - show_prime_rate_dialog_time;
                                long secondsInMilli = 1000L;
                                long time_diff_by_seconds = time_diff / secondsInMilli;
                                // 28800 seconds is 8 hours. For example, if 9 hours have passed
                                // since the stored time, the dialog is shown, the time is renewed
                                // and the click is consumed; after 2 hours the counter resets and
                                // the click goes on as usual.
                                if (time_diff_by_seconds > 28800L) {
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
                // Choosing position 0 reports a null entry to the listener, which marks the fixed
                // item as chosen.
                if (position == 0) {
                    selectedIndex = position;
                    if (effectChangeListener != null) {
                        effectChangeListener.onEffectChanged(null);
                    }
                    notifyDataSetChanged();
                    return;
                }

                final int currentPosition = position;
                // The state is read at click time rather than taken from the bind, because a
                // download may have started or ended since the row was last bound.
                final String condition = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + currentPosition, null);
                final File onlineEffectFile = new File(cacheDir + File.separator + "scenes_" + currentPosition);

                if (condition != null && condition.equals("downloaded")) {
                    // The folder is checked again because the stored state can be stale. If it is
                    // missing, the selection is cleared and the state removed, so the next bind
                    // shows the download icon.
                    if (onlineEffectFile.exists() && onlineEffectFile.isDirectory()) {
                        selectedIndex = position;

                        // The entry uses "scenes_<position>" as both its first and third
                        // arguments, together with the folder path and the type "effect".
                        EffectCatalog.ResourceEntry effectEntry = new EffectCatalog.ResourceEntry("scenes_" + currentPosition,
                                onlineEffectFile.getPath(), "scenes_" + currentPosition, "effect");
                        if (effectChangeListener != null) {
                            effectChangeListener.onEffectChanged(effectEntry);
                        }
                        notifyDataSetChanged();
                    } else {
                        clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + currentPosition, null).apply();
                    }
                } else {
                    if (AppConfig.isNetworkAvailable(context)) {
                        // Only an absent state starts a download; a click on a row already
                        // "downloading" does nothing.
                        if (condition == null) {
                            try {
                                viewHolder.progressBar.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                // The state is written and EffectInstaller is told before the
                                // request starts, so a rebind during the download sees
                                // EffectInstaller.isDownloading and keeps the spinner instead of
                                // clearing the state.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + currentPosition, "downloading").apply();
                                EffectInstaller.downloadStarted("scenes_" + currentPosition);

                                // Converts the adapter position to a list index; for example,
                                // position 3 uses effectUrls.get(2).
                                final int index = currentPosition - 1;
                                final long startTime = System.currentTimeMillis();

                                View dlgView = View.inflate(context, R.layout.dialog_download, null);
                                final ImageView logo = (ImageView) dlgView.findViewById(R.id.logo);
                                ImageView closeImg = (ImageView) dlgView.findViewById(R.id.close);
                                final CoolMarqueeTextView content = (CoolMarqueeTextView) dlgView.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar numberProgressBar = (NumberProgressBar) dlgView.findViewById(R.id.number_bar);

                                // The dialog logo loads the same image URL as the row thumbnail,
                                // so Glide's disk cache can serve it.
                                if (AppConfig.useCnServer) {
                                    try {
                                        Glide.with(context)
                                                .load(CodeUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op")
                                                        + (currentPosition) + ".png")
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate().crossFade()
                                                .thumbnail(0.2F).into(logo);
                                    } catch (Exception ignore) {
                                    }
                                } else {
                                    try {
                                        Glide.with(context)
                                                .load(CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1VMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                                                        + (currentPosition) + ".png")
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate().crossFade()
                                                .thumbnail(0.2F).into(logo);
                                    } catch (Exception ignore) {
                                    }
                                }

                                progressDialog = new Dialog(context);
                                progressDialog.setContentView(dlgView);
                                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Looks up the platform title divider by name; when it exists it
                                // is made fully transparent so that no line shows above the custom
                                // layout.
                                int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = progressDialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(0x00000000);
                                }

                                // The second check alone implies the first. When no URL exists for
                                // this index, no request is made and the dialog only shows the
                                // busy text, while the state stays "downloading" until the close
                                // button resets it.
                                if (effectUrls.size() > 0 && effectUrls.size() > index) {
                                    // The request is tagged with the list index so that cancelTag
                                    // in onError and in the close handler can find it.
                                    GetRequest getRequest = (GetRequest) OkGo.get(CodeUtils.decode(effectUrls.get(index))).tag(index);
                                    // The zip is written to the "camera" folder inside the app
                                    // files directory as "scenes_<position>.zip", which is outside
                                    // cacheDir.
                                    getRequest.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "scenes_" + currentPosition + ".zip") {

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // Converts bytes to a whole percent; for example, 512
                                            // of 2048 bytes gives 0.25 * 100 = 25.
                                            int p = Math.round(progress.currentSize * 1.0F / progress.totalSize * 1.0F * 100);
                                            numberProgressBar.setProgress(p);
                                            // Elapsed time is measured only once the byte counts
                                            // match, which marks the end of the transfer.
                                            if (progress.currentSize == progress.totalSize) {
                                                long time_total = System.currentTimeMillis() - startTime;
                                                content.setText(context.getResources().getString(R.string.downloaded));
                                                long seconds = time_total / 1000;
                                                // Downloads over 30 seconds are logged in a single
                                                // "31" bucket; shorter ones log their exact seconds.
                                                // Both the slow case and onError switch to the
                                                // backup URL list for later clicks.
                                                if (seconds > 30) {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                    if (AppConfig.useCnServer && effectUrls.get(index).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                    }
                                                    if (AppConfig.useCnServer) {
                                                        effectUrls = AppConfig.cnScenesBackupUrls;
                                                    } else {
                                                        effectUrls = AppConfig.usScenesBackupUrls;
                                                    }
                                                    AppConfig.useBackupServer = true;
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(seconds));
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // Everything below runs only for a successful
                                            // response; otherwise the spinner and state stay as
                                            // they were.
                                            if (response.isSuccessful()) {
                                                viewHolder.progressBar.setVisibility(View.GONE);
                                                viewHolder.progressBar.stop();
                                                File file = response.body();
                                                String onlineEffectDirPath = file.getAbsolutePath();
                                                String onlineEffectDirName = "scenes_" + currentPosition;
                                                // The zip is unzipped before the state is set to
                                                // "downloaded" and before the zip is deleted;
                                                // deleting it first would leave nothing to unzip.
                                                EffectInstaller.unzipFile(onlineEffectDirPath);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + currentPosition, "downloaded").apply();
                                                File temp = response.body();
                                                if (temp != null && temp.exists()) {
                                                    temp.delete();
                                                }
                                                // Clears the backup flag after a success. A slow
                                                // transfer sets it just before, in downloadProgress,
                                                // so the URL list stays switched while the flag ends
                                                // up false.
                                                AppConfig.useBackupServer = false;
                                                // The reported entry points at
                                                // cacheDir/scenes_<position>, the same path that
                                                // binds and clicks check for an installed effect.
                                                File file1 = new File(cacheDir + File.separator + "scenes_" + currentPosition);
                                                selectedIndex = position;
                                                EffectCatalog.ResourceEntry effectEntry = new EffectCatalog.ResourceEntry("scenes_" + currentPosition,
                                                        file1.getPath(), "scenes_" + currentPosition, "effect");
                                                if (effectChangeListener != null) {
                                                    effectChangeListener.onEffectChanged(effectEntry);
                                                }
                                                notifyDataSetChanged();
                                                // Dismissing fires the dismiss listener, which
                                                // broadcasts "start_sleep_timer".
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Response<File> response) {
                                            super.onError(response);
                                            content.setText("The server is busy, please try later");
                                            // Cancels any request still tagged with this index,
                                            // then resets the row and its stored state so the user
                                            // can tap to retry.
                                            OkGo.getInstance().cancelTag(index);
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            viewHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + currentPosition, null).apply();
                                            // Removes a partly written zip if the response carries
                                            // one.
                                            File temp = response.body();
                                            if (temp != null && temp.exists()) {
                                                temp.delete();
                                            }
                                            if (AppConfig.useCnServer && effectUrls.get(index).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                            } else {
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                            }
                                            if (AppConfig.useCnServer) {
                                                effectUrls = AppConfig.cnScenesBackupUrls;
                                            } else {
                                                effectUrls = AppConfig.usScenesBackupUrls;
                                            }
                                            AppConfig.useBackupServer = true;
                                            // A rebind is needed because effectUrls and the state
                                            // of this row have changed.
                                            notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    content.setText("The server is busy, please try later");
                                }

                                // Because the dialog cannot be cancelled, this button and a
                                // successful download are the only ways it is dismissed here. The
                                // button cancels the request and resets the row, as onError does.
                                closeImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        progressDialog.dismiss();
                                        OkGo.getInstance().cancelTag(index);
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        viewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + currentPosition, null).apply();
                                        notifyDataSetChanged();
                                    }
                                });

                                // Every dismiss, whether from success or the close button,
                                // broadcasts "start_sleep_timer", which pairs with the
                                // "stop_sleep_timer" sent after show().
                                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent("start_sleep_timer");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                });
                                // The window size is set after show(); width is 330 dp converted
                                // to pixels, and height follows the content. Errors here are
                                // swallowed so that a layout failure does not abort the download.
                                try {
                                    progressDialog.show();
                                    WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
                                    int width = Math.round(SizeUtils.dp2px(330));
                                    lp.width = width;
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    lp.gravity = Gravity.CENTER_VERTICAL;
                                    progressDialog.setCancelable(false);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.getWindow().setAttributes(lp);
                                } catch (Exception ignore) {
                                }
                                Intent intent = new Intent("stop_sleep_timer");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                // For positions above 12, starting a download stores the "clear"
                                // red point flag that binding reads.
                                if (currentPosition > 12) {
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter5.this.context).edit()
                                            .putString("scenes_red_point_" + currentPosition, "clear").apply();
                                }
                            } catch (Exception e) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.progressBar.stop();
                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + currentPosition, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // With no network nothing is stored, so the row keeps its download icon.
                        try {
                            ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives null when the fixed item at position 0 is chosen, or an entry for an installed
     * remote effect.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectCatalog.ResourceEntry entry);
    }

    /**
     * Holds the views found in onCreateViewHolder; the fields are filled from outside after
     * construction, not in the constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public TextView progressText;
        public ImageView primeVideo;
        public View redPoint;
        public RotateLoading progressBar;

        public EffectViewHolder(View view) {
            super(view);
        }
    }
}
