/*
 * Shows AppConfig.effectCount downloadable effect packs, each keyed "summer_N" where N is the
 * one-based position, with a Glide thumbnail built from a CodeUtils.convert base string plus N and
 * ".png". Each pack's state lives in default SharedPreferences under its key: "downloading",
 * "downloaded" or null. Every bind checks that state against a folder of the same name in
 * cacheDir. A click on a downloaded pack selects it and hands a ResourceEntry to the
 * EffectChangeListener. A click on an absent pack runs download(), which fetches a zip with OkGo,
 * unzips it through EffectInstaller and selects it; setUrls must supply addresses first.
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
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;

public final class EffectAdapter6 extends RecyclerView.Adapter {
    public Context context;
    /**
     * Zero-based adapter position of the highlighted pack; -1 matches no position, so no item gets
     * the selected background.
     */
    public int selectedPosition = -1;
    EffectChangeListener listener;
    /**
     * Directory from EffectPaths where each installed pack is expected as a folder "summer_N";
     * bind and click both treat that folder's existence as proof of a finished download.
     */
    File cacheDir;
    /**
     * Holds the latest download dialog; each download() call replaces it, and the success and
     * close paths dismiss whatever is stored here.
     */
    public Dialog dialog;
    /**
     * Download addresses indexed by zero-based adapter position, each passed through
     * CodeUtils.convert before the request; while empty, download() only shows the busy message.
     */
    ArrayList<String> urls = new ArrayList<>();

    /**
     * Fields are filled by onCreateViewHolder after construction, not by this constructor.
     */
    class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout imgPanel;
        public FrameLayout root;
        public ImageView downloadIcon;
        public TextView progressText;
        public RotateLoading progressBar;
        public View redPoint;
        public ImageView primeVideo;

        public EffectViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the global AppConfig.effectCount, not from urls, so positions past
        // urls.size() still render but get no download request.
        return AppConfig.effectCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        viewHolder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        viewHolder.root = (FrameLayout) view.findViewById(R.id.effect_root);
        viewHolder.imgPanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        viewHolder.progressText = (TextView) view.findViewById(R.id.download_progress);
        viewHolder.redPoint = view.findViewById(R.id.red_point);
        viewHolder.primeVideo = (ImageView) view.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder effectHolder = (EffectViewHolder) holder;
        if (context == null) {
            // Falls back to the application instance when the adapter was built with a null
            // context.
            context = CameraApplication.getInstance();
        }
        // One-based pack number: position 0 maps to key "summer_1", folder "summer_1" and
        // thumbnail suffix "1.png".
        final int realPos = position + 1;
        // The thumbnail base string is picked by AppConfig.useCnServer; ic_smile shows while
        // loading and on error, and any exception Glide throws is swallowed, leaving the view
        // unchanged.
        if (AppConfig.useCnServer) {
            try{
                Glide.with(context).load(CodeUtils.convert("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzH1qAJhykM6Riym5aEEdVmwILQh3BTOrMYRTBAPfs1op")
                        + realPos + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(effectHolder.thumbImage);
            }catch (Exception ex){}
        } else {
            try{
                Glide.with(context).load(CodeUtils.convert("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ3d+i7gQtlOhux4AsjoLGbKEJSUGJz2gNhUEAnCjaD0F8BGUmawTQ6X")
                        + realPos + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(effectHolder.thumbImage);
            }catch (Exception ex){}
        }

        if (position == selectedPosition) {
            effectHolder.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 clears the background, which recycled holders need so an old highlight
            // does not carry over.
            effectHolder.imgPanel.setBackgroundResource(0);
        }
        //将本身目录下的文件夹检验
        File file = new File(cacheDir + File.separator + "summer_" + realPos);
        // On every bind the folder on disk decides the stored state: present means "downloaded",
        // absent clears the key to null unless a download is running.
        if (file.exists() && file.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, "downloaded").apply();
        } else if (!EffectInstaller.isDownloading(context, "summer_" + realPos)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, null).apply();
        }

        // Read back after the writes above; apply() updates the in-memory preferences at once, so
        // this sees the value just stored.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString("summer_" + realPos, null);
        //状态显示
        if (downloadState != null && downloadState.equals("downloading")) {
            effectHolder.progressBar.setVisibility(View.VISIBLE);
            effectHolder.progressBar.start();
            effectHolder.downloadIcon.setVisibility(View.GONE);
            effectHolder.redPoint.setVisibility(View.GONE);
        } else if (downloadState != null && downloadState.equals("downloaded")) {
            effectHolder.progressBar.setVisibility(View.GONE);
            effectHolder.progressBar.stop();
            effectHolder.downloadIcon.setVisibility(View.GONE);
            effectHolder.redPoint.setVisibility(View.GONE);
        } else {
            effectHolder.progressBar.setVisibility(View.GONE);
            effectHolder.progressBar.stop();
            effectHolder.downloadIcon.setVisibility(View.VISIBLE);
            // The red point shows only for packs numbered above 20 (position 20 onward) that are
            // not downloaded, until "summer_red_point_N" becomes "clear", which the click handler
            // writes when a download starts.
            if(realPos > 20){
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("summer_red_point_" + realPos, "").equals("clear")) {
                    effectHolder.redPoint.setVisibility(View.GONE);
                } else {
                    effectHolder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                effectHolder.redPoint.setVisibility(View.GONE);
            }
        }

        //监听，下载，状态
        effectHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The rate-dialog gate runs only when neither is_remove_ad nor is_prime_month is
                // set and prime_is_need_to_show_rate_dialog is true or missing.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    //如果没新手用户第一次显示评分的标志位，则设置该标志位为true,保存第一次显示评分的时间
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        // The first qualifying click only stores the flag and the start time, then
                        // returns without selecting or downloading anything.
                        return;
                    } else {
                        //当次数等于2次时
                        if (++RateDialogHelper.clickCount == 2) {
                            // Elapsed milliseconds over 1000 give seconds, compared with 8 * 3600
                            // = 28800; for example 9 hours since the stored time is 32400 s, so
                            // the dialog shows and this click is consumed.
                            if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 8 * 3600) {   //8 小时;
                                //显示评分对话框,给次数重置为零
                                RateDialogHelper.clickCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                //给其他次数显示评分对框的标志位赋值true,保存显示评分对框的时间。
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                // Under 8 hours the counter still resets, so the time check comes
                                // again two clicks later and this click goes on to normal
                                // handling.
                                RateDialogHelper.clickCount = 0;
                            }
                        }
                    }
                }

                // State and folder are read again at click time, not taken from the bind, because
                // a download may have changed them since.
                String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString("summer_" + realPos, null);
                File file = new File(cacheDir + File.separator + "summer_" + realPos);
                if (downloadState != null && downloadState.equals("downloaded")) {
                    if (file.exists() && file.isDirectory()) {
                        // Uses the position captured when this holder was bound.
                        selectedPosition = position;
                        // Built from the pack key, the pack folder path, the key again and the
                        // type "effect".
                        EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("summer_" + realPos, file.getPath(), "summer_" + realPos, "effect");

                        if (listener != null) {
                            listener.onEffectChanged(entry);
                        }

                        // Rebinds every item so the old highlight clears and the new one shows.
                        notifyDataSetChanged();
                    } else {
                        // The key said "downloaded" but the folder is gone: the selection and the
                        // key are cleared, so the item counts as not downloaded from then on.
                        clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, null).apply();
                    }
                } else {
                    //下载
                    if (!AppConfig.isNetworkAvailable(context)) {
                        try{
                            ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                        }catch (Exception ex){}
                        return;
                    }

                    // Only a null state starts a download; "downloading" falls through, so further
                    // taps during a download do nothing.
                    if (downloadState == null) {
                        try{
                            // The spinner appears before the request, and the key is set to
                            // "downloading" so later binds keep showing the spinner.
                            effectHolder.progressBar.setVisibility(View.VISIBLE);
                            effectHolder.progressBar.start();
                            effectHolder.downloadIcon.setVisibility(View.GONE);
                            effectHolder.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, "downloading").apply();
                            // Registering here makes the bind-time EffectInstaller.isDownloading
                            // check keep the "downloading" key while no folder exists yet.
                            EffectInstaller.downloadStarted("summer_" + realPos);
                            download(effectHolder, position, realPos);
                        }catch (Exception e){
                            effectHolder.progressBar.setVisibility(View.GONE);
                            effectHolder.progressBar.stop();
                            effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                            effectHolder.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, null).apply();
                            ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //停止休眠计时
                        try {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                            // Starting a download clears the red point for good on packs numbered
                            // above 20.
                            if(realPos > 20){
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_red_point_" + realPos, "clear").apply();
                            }
                        } catch (Exception ex) {
                            effectHolder.progressBar.setVisibility(View.GONE);
                            effectHolder.progressBar.stop();
                            effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                            effectHolder.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, null).apply();
                            ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a progress dialog with the pack thumbnail and starts an OkGo request for urls[index],
     * tagged with index so close and onError can cancel it; index feeds urls and selection, while
     * realPos names the key, the zip and the folder.
     */
    private void download(final EffectViewHolder effectHolder, final int index, final int realPos) {
        final int  currentRealPos = realPos;
        // Start time, used to report the download duration in whole seconds.
        final long time = System.currentTimeMillis();
        final View dialogView = View.inflate(context, R.layout.dialog_download, null);
        final ImageView iv = (ImageView) dialogView.findViewById(R.id.logo);
        final ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        // The content view id comes from the com.photo.posture R class, not this app's R.
        final CoolMarqueeTextView msgTextView = (CoolMarqueeTextView) dialogView.findViewById(com.photo.posture.R.id.content);
        final NumberProgressBar bar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
        if (AppConfig.useCnServer) {
            try {
                Glide.with(context).load(CodeUtils.convert("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzH1qAJhykM6Riym5aEEdVmwILQh3BTOrMYRTBAPfs1op")
                        + currentRealPos + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().thumbnail(0.2f).into(iv);
            } catch (Exception ex) {
            }
        } else {
            try {
                Glide.with(context).load(CodeUtils.convert("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ3d+i7gQtlOhux4AsjoLGbKEJSUGJz2gNhUEAnCjaD0F8BGUmawTQ6X")
                        + currentRealPos + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().thumbnail(0.2f).into(iv);
            } catch (Exception ex) {
            }
        }

        dialog = new Dialog(context);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier looks up the platform title divider by name; the null check covers windows
        // that have no such view.
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);

        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // A size above index already implies a non-empty list; without an entry no request is made
        // and the dialog only shows the busy message.
        if(urls.size() > 0 && urls.size() > index){
            GetRequest request = OkGo.get(CodeUtils.convert(urls.get(index)));
            request.tag(index);
            // The zip is saved as filesDir/camera/summer_N.zip, for example summer_3.zip for
            // position 2.
            request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "summer_" + realPos + ".zip") {
                @Override
        public void downloadProgress(Progress progress) {
            super.downloadProgress(progress);
            // The fraction of bytes received becomes a percentage: 512 of 2048 bytes gives 0.25,
            // rounded to 25.
            float v = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
            int p = Math.round(v * 100);
            bar.setProgress(p);


            // Completion is detected when the received size equals the total size, which happens
            // only on the last progress callback.
            if (progress.currentSize == progress.totalSize) {
                msgTextView.setText(context.getResources().getString(R.string.downloaded));
                final long costTime = (System.currentTimeMillis() - time) / 1000;
                // Durations up to 30 s are reported as they are; longer ones are reported as "31"
                // and treated as slow.
                if (costTime <= 30) {
                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(costTime));
                } else {
                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                    // The event name depends on useCnServer and whether the current address
                    // contains the same fragment that begins the cn thumbnail base string.
                    if(AppConfig.useCnServer && urls.get(index).contains("Exc3HNWXe3n91gtHZYKZk6juUs")){
                        MobclickAgent.onEvent(context,"download_from_cn_server_timeout_para",AppConfig.serverLabel);
                    }else{
                        MobclickAgent.onEvent(context,"download_from_us_server_timeout_para",AppConfig.serverLabel);
                    }
                    // After a slow download urls is replaced by AppConfig's list for the active
                    // server and useBackupServer is set, so later downloads read the new list.
                    if (AppConfig.useCnServer) {
                        urls = AppConfig.cnServerUrls;
                    } else {
                        urls = AppConfig.usServerUrls;
                    }
                    AppConfig.useBackupServer = true;
                }
            }
        }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                    // Order matters: the zip is unzipped before it is deleted, and the key is set
                    // to "downloaded" before the rebind so the item shows as installed.
                    if (response.isSuccessful()) {
                        effectHolder.progressBar.setVisibility(View.GONE);
                        effectHolder.progressBar.stop();

                        String downloadPath = response.body().getAbsolutePath();
                        EffectInstaller.unzipFile(downloadPath);
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, "downloaded").apply();

                        File zipFile = response.body();
                        if (zipFile != null && zipFile.exists()) {
                            zipFile.delete();
                        }
                        // A successful download turns the backup-server flag off again.
                        AppConfig.useBackupServer = false;
                        File file = new File(cacheDir + File.separator + "summer_" + realPos);
                        // The new pack becomes the selection and is sent to the listener just as a
                        // click on an installed pack would be.
                        selectedPosition = index;
                        EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry("summer_" + realPos, file.getPath(), "summer_" + realPos, "effect");

                        if (listener != null) {
                            listener.onEffectChanged(entry);
                        }

                        notifyDataSetChanged();
                        // Dismissing fires the dismiss listener, which restarts the sleep timer.
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<File> response) {
                    // On failure the dialog stays open with a message; the request is cancelled,
                    // the holder is reset, the key is cleared so a later tap retries, and any
                    // partial zip is deleted.
                    super.onError(response);
                    //失败  超时
                    msgTextView.setText("The server is busy, please try later");
                    OkGo.getInstance().cancelTag(index);
                    effectHolder.progressBar.setVisibility(View.GONE);
                    effectHolder.progressBar.stop();
                    effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                    effectHolder.redPoint.setVisibility(View.GONE);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, null).apply();
                    File zipFile = response.body();
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                    if(AppConfig.useCnServer && urls.get(index).contains("Exc3HNWXe3n91gtHZYKZk6juUs")){
                        MobclickAgent.onEvent(context,"download_from_cn_server_timeout_para",AppConfig.serverLabel);
                    }else{
                        MobclickAgent.onEvent(context,"download_from_us_server_timeout_para",AppConfig.serverLabel);
                    }
                    // As on a slow download, urls switches to AppConfig's list for the active
                    // server and the backup flag is set.
                    if (AppConfig.useCnServer) {
                        urls = AppConfig.cnServerUrls;
                    } else {
                        urls = AppConfig.usServerUrls;
                    }
                    AppConfig.useBackupServer = true;
                    notifyDataSetChanged();
                }
            });
        }else{
            msgTextView.setText("The server is busy, please try later");
        }

        // Closing cancels the request tagged with index and resets the item to not-downloaded,
        // even if data was partly received.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OkGo.getInstance().cancelTag(index);
                effectHolder.progressBar.setVisibility(View.GONE);
                effectHolder.progressBar.stop();
                effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                effectHolder.redPoint.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + realPos, null).apply();
                notifyDataSetChanged();
            }
        });

        // Pairs with the stop_sleep_timer broadcast sent when the download started, so every way
        // the dialog closes restarts the timer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
            }
        });

        try{
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width is 330 dp converted to pixels, for example 990 px on a density of 3.0; the
            // attributes are set after show().
            params.width = Math.round(SizeUtils.dp2px(330.0f));
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            // Neither back nor an outside touch dismisses the dialog, so only the close button or
            // a successful download does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        }catch(Exception ex){}

    }


    /**
     * A null context is allowed here; onBindViewHolder falls back to the application instance.
     */
    public EffectAdapter6(Context context) {
        this.context = context;

        cacheDir = new File(EffectPaths.getOnlineEffectDir());
    }

    public void setOnEffectChangeListener(EffectChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Resets to -1 and rebinds so no item stays highlighted.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Takes a zero-based adapter position, the same numbering selectedPosition uses.
     */
    public void setSelected(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Only one list is kept, chosen by AppConfig.useCnServer at call time; a later server switch
     * needs another call or a slow or failed download to change it.
     */
    public void setUrls(ArrayList<String> cn, ArrayList<String> us) {
        if (AppConfig.useCnServer) {
            urls = cn;
        } else {
            urls = us;
        }
        notifyDataSetChanged();
    }

    /**
     * Called on the main thread with the selected pack, whether it was already installed or just
     * downloaded.
     */
    public interface EffectChangeListener {
        void onEffectChanged(EffectCatalog.ResourceEntry res);
    }
}
