/*
 * Binds a grid of downloadable effects to a RecyclerView, showing for each slot a thumbnail, a
 * selection highlight and a download state kept in default SharedPreferences under the effect's
 * name. updateData picks the encoded download URLs and thumbnail URLs for the current server and
 * derives each effect name from its decoded URL. Binding and clicks use names and thumbnails only
 * when their list sizes equal AppConfig.itemCount. A click either selects an unpacked effect
 * folder and reports it to the OnEffectChangeListener, or starts an OkGo download shown in a
 * dialog; on success the archive is unzipped, marked downloaded and selected. Failures reset the
 * stored state and point urls at the lists held in AppConfig.
 */
package com.camera.function.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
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
import com.camera.function.main.effect.resource.EffectCatalog.ResourceEntry;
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
 * EffectViewHolder. The item count comes from AppConfig.itemCount, not from the list sizes, so
 * every list is checked against that count before it is indexed.
 */
public final class EffectAdapter4 extends RecyclerView.Adapter {
    /**
     * Index of the highlighted slot, or -1 when nothing is selected. A tap on an installed effect,
     * a finished download or setSelected sets it, and clearSelection resets it.
     */
    public int selectedPosition = -1;
    /**
     * Encoded download URLs, one per slot; each is run through CodeUtils.decode before use.
     * updateData and the slow or failed download paths can replace the whole list.
     */
    ArrayList<String> urls = new ArrayList();
    /**
     * Thumbnail image URLs, indexed like urls and loaded without decoding.
     */
    ArrayList<String> thumbUrls = new ArrayList();

    /**
     * Effect names derived from the URLs. Each name is both the SharedPreferences key for that
     * effect's download state and the subfolder name under cacheDir.
     */
    public ArrayList<String> names = new ArrayList<>();
    OnEffectChangeListener listener;
    public Context context;
    /**
     * Dialog of the most recent download click. Each new download replaces it, and the callbacks
     * dismiss whichever dialog this field holds at that moment.
     */
    public Dialog dialog;
    /**
     * Folder holding unpacked effects, one subfolder per name. A slot counts as installed when its
     * subfolder exists here.
     */
    File cacheDir;

    /**
     * Reads the folder path from EffectPaths once. The context may be null, in which case binding
     * falls back to the application instance.
     */
    public EffectAdapter4(Context context) {
        this.context = context;
        this.cacheDir = new File(EffectPaths.getOnlineEffectDir());
    }

    /**
     * Returns the default type, so all slots share one view type and one layout.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Rebinds one slot from the current lists and stored state. The click listener it installs
     * captures this holder and position, so a recycled holder gets a fresh listener on its next
     * bind.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        EffectViewHolder holder = (EffectViewHolder) _holder;
        // Falls back to the application instance when no context was given, since Glide and the
        // preference lookups below need one.
        if (this.context == null) {
            this.context = CameraApplication.getInstance();
        }
        final EffectViewHolder finalViewHolder = holder;
        final int finalPosition = position;
        // Thumbnails load only when the list is complete; otherwise the slot shows the
        // placeholder, so a short list is never indexed past its end.
        if (this.thumbUrls.size() == AppConfig.itemCount) {
            try {
                // Any exception thrown while starting the load is swallowed. ic_smile serves as
                // both the placeholder and the error image.
                Glide.with(this.context).load(this.thumbUrls.get(finalPosition)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(finalViewHolder.thumbImage);
            } catch (Exception e) {
            }
        } else {
            finalViewHolder.thumbImage.setImageResource(R.drawable.ic_smile);
        }
        int i = this.selectedPosition;
        if (finalPosition == i) {
            finalViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource id 0 removes the background, clearing a highlight a recycled holder may
            // still carry.
            finalViewHolder.imagePanel.setBackgroundResource(0);
        }
        // Download state is shown only when names holds one entry per slot; otherwise the state
        // views keep what the recycled holder had.
        if (this.names.size() == AppConfig.itemCount) {
            String name = this.names.get(finalPosition);

            File file2 = new File(this.cacheDir + File.separator + name);

            // Sync the stored download state with what is actually on disk
            if (file2.exists() && file2.isDirectory()) {
                // An existing folder overrides any stored state, including a stale "downloading".
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(name, "downloaded").apply();
            } else if (!EffectInstaller.isDownloading(this.context, name)) {
                // With no folder and no running download, the stored state is cleared, so an
                // interrupted download shows the download icon again. Putting null removes the
                // key, so it reads back as absent.
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(name, null).apply();
            }

            // This class writes only "downloaded", "downloading" or null. Any other stored value
            // leaves the slot's views as the recycled holder had them.
            String getString = PreferenceManager.getDefaultSharedPreferences(this.context).getString(name, null);
            if (getString != null) {
                if (getString.equals("downloaded")) {
                    finalViewHolder.progressBar.setVisibility(View.GONE);
                    finalViewHolder.progressBar.stop();
                    finalViewHolder.downloadIcon.setVisibility(View.GONE);
                    finalViewHolder.redPoint.setVisibility(View.GONE);
                } else if (getString.equals("downloading")) {
                    finalViewHolder.progressBar.setVisibility(View.VISIBLE);
                    finalViewHolder.progressBar.start();
                    finalViewHolder.downloadIcon.setVisibility(View.GONE);
                    finalViewHolder.redPoint.setVisibility(View.GONE);
                }
            } else {
                finalViewHolder.progressBar.setVisibility(View.GONE);
                finalViewHolder.progressBar.stop();
                finalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // The first newEffectCount slots carry a red point until a download of that slot
                // starts. The key uses a 1-based index, so slot 0 reads new_red_point_1.
                if (AppConfig.newEffectCount != 0 && finalPosition < AppConfig.newEffectCount) {
                    if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("new_red_point_" + (finalPosition + 1), "").equals("clear")) {
                        finalViewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        finalViewHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    finalViewHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View rootView) {
                // For non-premium users, offer the rate dialog on every second click once eight hours have passed
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                        // The very first click by such a user only records this flag and the
                        // current time, then returns, so that click neither selects nor downloads.
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        }
                        // clickCount is a static counter on RateDialogHelper. It goes back to 0
                        // whenever it reaches 2, whether or not the dialog is shown.
                        RateDialogHelper.clickCount++;
                        if (RateDialogHelper.clickCount == 2) {
                            long currentTimeMillis = System.currentTimeMillis();
                            long j = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                            // Compares whole elapsed seconds with 28800. A stored time 9 hours ago
                            // gives 32400 seconds, so the dialog shows, this click is consumed and
                            // the timer restarts from now.
                            if ((currentTimeMillis - j) / 1000 > 28800) {
                                RateDialogHelper.clickCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            }
                            // Too early: the counter restarts and the click goes on to normal
                            // handling.
                            RateDialogHelper.clickCount = 0;
                        }
                    }
                }
                // On an incomplete list a click does nothing beyond the rate-dialog bookkeeping
                // above.
                if (EffectAdapter4.this.names.size() == AppConfig.itemCount) {
                    String name = EffectAdapter4.this.names.get(finalPosition);
                    String getString = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);

                    File file2 = new File(EffectAdapter4.this.cacheDir + File.separator + name);
                    // Selection needs both the stored "downloaded" state and the folder. If the
                    // folder is gone, the highlight and the stored state are reset, and nothing
                    // downloads on this click.
                    if (getString != null && getString.equals("downloaded")) {
                        if (file2.exists() && file2.isDirectory()) {
                            EffectAdapter4.this.selectedPosition = finalPosition;
                            // Built from the same name and folder path as the success handler of a
                            // download, so both routes report the same kind of entry.
                            ResourceEntry tag = new ResourceEntry(name, file2.getPath(), name, "effect");
                            if (EffectAdapter4.this.listener != null) {
                                EffectAdapter4.this.listener.onEffectSelected(tag);
                            }
                            EffectAdapter4.this.notifyDataSetChanged();
                            return;
                        }
                        EffectAdapter4.this.clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, null).apply();
                    } else if (AppConfig.isNetworkAvailable(context)) {
                        if (getString == null) {
                            try {
                                // The spinner starts on the captured holder. If that holder is
                                // rebound to another slot meanwhile, the next bind redraws it from
                                // the stored state.
                                finalViewHolder.progressBar.setVisibility(View.VISIBLE);
                                finalViewHolder.progressBar.start();
                                finalViewHolder.downloadIcon.setVisibility(View.GONE);
                                finalViewHolder.redPoint.setVisibility(View.GONE);
                                // Stored as "downloading" and registered with EffectInstaller, so
                                // a rebind during the transfer keeps the spinner instead of
                                // clearing the state.
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, "downloading").apply();
                                EffectInstaller.downloadStarted(name);
                                // Start time from which downloadProgress works out how many
                                // seconds the transfer took.
                                final long currentTimeMillis = System.currentTimeMillis();
                                View inflate = View.inflate(EffectAdapter4.this.context, R.layout.dialog_download, null);
                                ImageView iv_logo = (ImageView) inflate.findViewById(R.id.logo);
                                ImageView iv_close = (ImageView) inflate.findViewById(R.id.close);
                                final CoolMarqueeTextView textView = (CoolMarqueeTextView) inflate.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar numberProgressBar = (NumberProgressBar) inflate.findViewById(R.id.number_bar);
                                // Same guarded thumbnail load as in binding, here into the
                                // dialog's logo.
                                if (EffectAdapter4.this.thumbUrls.size() == AppConfig.itemCount) {
                                    try {
                                        Glide.with(EffectAdapter4.this.context).load(EffectAdapter4.this.thumbUrls.get(finalPosition)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(iv_logo);
                                    } catch (Exception unused) {
                                    }
                                } else {
                                    iv_logo.setImageResource(R.drawable.ic_smile);
                                }
                                EffectAdapter4.this.dialog = new Dialog(EffectAdapter4.this.context);
                                EffectAdapter4.this.dialog.setContentView(inflate);
                                EffectAdapter4.this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Looks up the platform title divider by name and, when the dialog
                                // window has one, paints it with colour 0, which is fully
                                // transparent.
                                View findViewById = EffectAdapter4.this.dialog.findViewById(EffectAdapter4.this.context.getResources().getIdentifier("android:id/titleDivider", null, null));
                                if (findViewById != null) {
                                    findViewById.setBackgroundColor(0);
                                }
                                // Guards the index into urls; when this slot has no URL, no
                                // request is made and the dialog shows the busy message. The
                                // request is tagged with the slot position so the close button and
                                // the error path can cancel it, and the archive is saved as
                                // name.zip in a camera folder under the app's files directory.
                                if (EffectAdapter4.this.urls.size() > 0 && EffectAdapter4.this.urls.size() > finalPosition) {
                                    ((GetRequest) OkGo.get(CodeUtils.decode(EffectAdapter4.this.urls.get(finalPosition))).tag(finalPosition)).execute(new FileCallback(EffectAdapter4.this.context.getFilesDir().getAbsolutePath() + File.separator + "camera", name + ".zip") {
                                        // Unpacks the archive, stores "downloaded" and deletes the
                                        // zip. It then clears the backup-server flag, selects the
                                        // slot, reports the cacheDir/name folder that later binds
                                        // check, and dismisses the dialog.
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                finalViewHolder.progressBar.setVisibility(View.GONE);
                                                finalViewHolder.progressBar.stop();
                                                finalViewHolder.downloadIcon.setVisibility(View.GONE);
                                                EffectInstaller.unzipFile(response.body().getAbsolutePath());
                                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, "downloaded").apply();
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                AppConfig.useBackupServer = false;
                                                File file2 = new File(EffectAdapter4.this.cacheDir + File.separator + name);
                                                EffectAdapter4.this.selectedPosition = finalPosition;
                                                ResourceEntry tag = new ResourceEntry(name, file2.getPath(), name, "effect");
                                                if (EffectAdapter4.this.listener != null) {
                                                    EffectAdapter4.this.listener.onEffectSelected(tag);
                                                }
                                                EffectAdapter4.this.notifyDataSetChanged();
                                                EffectAdapter4.this.dialog.dismiss();
                                            } else {
                                                // An unsuccessful response ends the download in
                                                // EffectInstaller and clears the state, so the
                                                // rebind shows the download icon again; the dialog
                                                // stays open.
                                                EffectInstaller.downloadEnded(name);
                                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, null).apply();
                                                EffectAdapter4.this.notifyDataSetChanged();
                                            }
                                        }

                                        // Shows the busy message, cancels the tagged request,
                                        // resets the slot and its stored state, deletes any
                                        // partial file and logs an analytics event. It then points
                                        // urls at the AppConfig list for the current server and
                                        // sets useBackupServer, so the next tap reads from that
                                        // list.
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            textView.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(Integer.valueOf(finalPosition));
                                            finalViewHolder.progressBar.setVisibility(View.GONE);
                                            finalViewHolder.progressBar.stop();
                                            finalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            finalViewHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, null).apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            // The event name depends on the server flag and on
                                            // whether this slot's stored URL contains the fixed
                                            // marker string.
                                            if (AppConfig.useCnServer && EffectAdapter4.this.urls.get(finalPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(EffectAdapter4.this.context,"download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                            } else {
                                                MobclickAgent.onEvent(EffectAdapter4.this.context,"download_from_us_server_timeout_para", AppConfig.serverLabel);
                                            }
                                            if (AppConfig.useCnServer) {
                                                EffectAdapter4.this.urls = AppConfig.cnEffectUrls;
                                            } else {
                                                EffectAdapter4.this.urls = AppConfig.usEffectUrls;
                                            }
                                            AppConfig.useBackupServer = true;
                                            EffectAdapter4.this.notifyDataSetChanged();
                                        }

                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // Percentage is current size over total size times
                                            // 100, rounded. For example, 3,500,000 of 7,000,000
                                            // bytes gives 50.
                                            int round = Math.round(((((float) progress.currentSize) * 1.0f) / ((float) progress.totalSize)) * 1.0f * 100.0f);
                                            numberProgressBar.setProgress(round);
                                            // When all bytes have arrived, the dialog text changes
                                            // and the elapsed time is logged. Up to 30 seconds is
                                            // sent as the exact number; anything slower is sent as
                                            // "31" and also switches urls to the AppConfig list
                                            // for the current server.
                                            if (progress.currentSize == progress.totalSize) {
                                                textView.setText(EffectAdapter4.this.context.getResources().getString(R.string.downloaded));
                                                // Whole seconds since the click; for example, 42,300
                                                // ms gives 42, which takes the slow branch.
                                                long elapsedSeconds = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                                                if (elapsedSeconds <= 30) {
                                                    MobclickAgent.onEvent(EffectAdapter4.this.context,"download_time_live_sticker_para", String.valueOf(elapsedSeconds));
                                                    return;
                                                }
                                                MobclickAgent.onEvent(EffectAdapter4.this.context,"download_time_live_sticker_para", "31");
                                                if (AppConfig.useCnServer && EffectAdapter4.this.urls.get(finalPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(EffectAdapter4.this.context,"download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                } else {
                                                    MobclickAgent.onEvent(EffectAdapter4.this.context,"download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                }
                                                if (AppConfig.useCnServer) {
                                                    EffectAdapter4.this.urls = AppConfig.cnEffectUrls;
                                                } else {
                                                    EffectAdapter4.this.urls = AppConfig.usEffectUrls;
                                                }
                                                AppConfig.useBackupServer = true;
                                            }
                                        }
                                    });
                                } else {
                                    textView.setText("The server is busy, please try later");
                                }
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View view) {
                                        // Closing cancels the tagged request and resets the slot
                                        // and its stored state. The dismissal also sends the
                                        // start_sleep_timer broadcast.
                                        EffectAdapter4.this.dialog.dismiss();
                                        OkGo.getInstance().cancelTag(Integer.valueOf(finalPosition));
                                        finalViewHolder.progressBar.setVisibility(View.GONE);
                                        finalViewHolder.progressBar.stop();
                                        finalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        finalViewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, null).apply();
                                        EffectAdapter4.this.notifyDataSetChanged();
                                    }
                                });
                                // Every dismissal, whether by the close button or by a successful
                                // download, sends start_sleep_timer, pairing with the
                                // stop_sleep_timer sent after the dialog is shown.
                                EffectAdapter4.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        LocalBroadcastManager.getInstance(EffectAdapter4.this.context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Failures while showing or sizing the dialog are swallowed, and
                                // the request started above keeps running.
                                try {
                                    EffectAdapter4.this.dialog.show();
                                    WindowManager.LayoutParams attributes = EffectAdapter4.this.dialog.getWindow().getAttributes();
                                    // 330 dp converted to pixels for the current screen density.
                                    attributes.width = Math.round(SizeUtils.dp2px(330.0f));
                                    attributes.height = -2;
                                    attributes.gravity = 16;
                                    // Back presses and outside touches cannot dismiss the dialog.
                                    // Only the close button and the success handler call dismiss.
                                    EffectAdapter4.this.dialog.setCancelable(false);
                                    EffectAdapter4.this.dialog.setCanceledOnTouchOutside(false);
                                    EffectAdapter4.this.dialog.getWindow().setAttributes(attributes);
                                } catch (Exception unused2) {
                                }
                                // Sent after the show attempt, whether or not showing succeeded.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                // Starting a download of a new slot stores "clear" for its red
                                // point, so later binds keep it hidden.
                                if (AppConfig.newEffectCount != 0 && finalPosition < AppConfig.newEffectCount) {
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString("new_red_point_" + (finalPosition + 1), "clear").apply();
                                }
                            } catch (Exception unused3) {
                                // Any exception while setting up the download resets the slot and
                                // its stored state and shows an error toast.
                                finalViewHolder.progressBar.setVisibility(View.GONE);
                                finalViewHolder.progressBar.stop();
                                finalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                finalViewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(name, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        try {
                            // Without a network nothing is stored or changed; the click only shows
                            // a toast, and a failure to show it is ignored.
                            ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                        } catch (Exception unused4) {
                        }
                    }
                }
            }
        });
    }

    public int getItemCount() {
        // Taken from AppConfig even before updateData fills the lists, which is why binding and
        // clicks check each list size before indexing.
        return AppConfig.itemCount;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one slot from online_effect_item_layout and looks up its child views once, so
        // binding only reads the holder's fields.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder effectViewHolder = new EffectViewHolder(inflate);
        effectViewHolder.thumbImage = (ImageView) inflate.findViewById(R.id.effect_thumb_image);
        effectViewHolder.rootView = (FrameLayout) inflate.findViewById(R.id.effect_root);
        effectViewHolder.imagePanel = (FrameLayout) inflate.findViewById(R.id.effect_img_panel);
        effectViewHolder.downloadIcon = (ImageView) inflate.findViewById(R.id.download_icon);
        effectViewHolder.progressBar = (RotateLoading) inflate.findViewById(R.id.progress_bar);
        effectViewHolder.downloadProgress = (TextView) inflate.findViewById(R.id.download_progress);
        effectViewHolder.redPoint = inflate.findViewById(R.id.red_point);
        effectViewHolder.primeVideo = (ImageView) inflate.findViewById(R.id.prime_video);
        return effectViewHolder;
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener onEffectChangeListener) {
        // Only one listener is kept. Setting another replaces it, and null stops selection
        // reports.
        this.listener = onEffectChangeListener;
    }

    public final void clearSelection() {
        // Removes the highlight and rebinds every slot. The listener is not told.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelected(int position) {
        // No bounds check: a position outside 0 to itemCount - 1 matches no slot and so highlights
        // nothing.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while all three lists already match AppConfig.itemCount, so later calls cannot
     * switch servers. Otherwise it takes the URL and thumbnail lists for the current server by
     * reference and rebuilds names.
     */
    public final void updateData(ArrayList<String> cnEffectUrls, ArrayList<String> usEffectUrls, ArrayList<String> cnThumbUrls, ArrayList<String> usThumbUrls) {
        if (this.urls.size() != AppConfig.itemCount || this.thumbUrls.size() != AppConfig.itemCount || this.names.size() != AppConfig.itemCount) {
            this.names.clear();
            if (AppConfig.useCnServer) {
                this.urls = cnEffectUrls;
                this.thumbUrls = cnThumbUrls;
            } else {
                this.urls = usEffectUrls;
                this.thumbUrls = usThumbUrls;
            }
            // Names are built only when the chosen URL list has one entry per slot. Otherwise
            // names stays empty and slots show no download state.
            if (this.urls.size() == AppConfig.itemCount) {
                for (int i = 0; i < this.urls.size(); i++) {
                    String url = CodeUtils.decode(this.urls.get(i)).toString().trim();
                    // The name is the text between the last separator and the last dot of the
                    // decoded, trimmed URL; for example, a URL ending in /effects/rain.zip yields
                    // rain.
                    String name = url.substring(url.lastIndexOf(File.separator) + 1, url.lastIndexOf("."));
                    this.names.add(name);
                }
            }
            // Rebinds every slot, even when names could not be built.
            notifyDataSetChanged();
        }
    }

    /**
     * View cache filled by onCreateViewHolder. Its fields are assigned after construction, not in
     * the constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public TextView downloadProgress;
        public FrameLayout imagePanel;
        public ImageView primeVideo;
        public RotateLoading progressBar;
        public View redPoint;
        public FrameLayout rootView;
        public ImageView thumbImage;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the entry for an installed effect each time a slot is selected, either by a tap or
     * by a finished download.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(ResourceEntry entry);
    }
}
