/*
 * Shows a grid of 29 downloadable effect thumbnails and keeps each item's download state in the
 * default shared preferences under the key "50109_<id>", where id is the position plus 12. Each
 * bind reconciles that key with the folder on disk and installs a click handler. The click may
 * first be taken by a rate prompt; otherwise it either selects a folder already present or calls
 * downloadEffect. downloadEffect shows a modal progress dialog, fetches a zip through OkGo from
 * the URL array picked by AppConfig.useCnServer, unpacks it through EffectInstaller and reports
 * the folder to the listener. The fields selectedPosition, urls and dialog are shared between the
 * bind code and the asynchronous download callbacks.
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

import com.base.common.util.CodeUtils;
import com.base.common.util.RateDialogHelper;
import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.SizeUtils;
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

public final class EffectAdapter2 extends RecyclerView.Adapter {

    /**
     * Index of the highlighted row, with -1 meaning none. It is set to the tapped position when an
     * existing folder is selected or a download succeeds, and reset by clearSelection.
     */
    public int selectedPosition = -1;
    /**
     * May stay null; every call site checks it before calling onEffectSelected.
     */
    OnEffectChangeListener listener;
    /**
     * Used for preferences, dialogs and inflation. If it is null, onBindViewHolder replaces it
     * with the application context.
     */
    public Context context;
    /**
     * Parent directory where each effect is expected as a folder named "50109_<id>". Whether that
     * folder exists is what bind and click use to decide that an item is downloaded.
     */
    File cacheDir;
    /**
     * Refers to either cnUrls or usUrls itself. It is set by the constructor and flipped by the
     * download callbacks, and it is indexed by position, so both arrays must keep the same order
     * and length as effectIcons.
     */
    String[] urls;
    /**
     * Holds the most recently built download dialog. The success and close handlers dismiss it
     * through this field.
     */
    public Dialog dialog;

    /**
     * Order defines positions, and the length is the item count. Position p maps to effect id p +
     * 12: position 0 shows sticker_50109_12 and uses key "50109_12", and position 28 uses key
     * "50109_40".
     */
    public int[] effectIcons =
            {
                    R.drawable.sticker_50109_12, R.drawable.sticker_50109_13,
                    R.drawable.sticker_50109_14, R.drawable.sticker_50109_15,
                    R.drawable.sticker_50109_16, R.drawable.sticker_50109_17,
                    R.drawable.sticker_50109_18, R.drawable.sticker_50109_19,
                    R.drawable.sticker_50109_20, R.drawable.sticker_50109_21,
                    R.drawable.sticker_50109_22, R.drawable.sticker_50109_23,
                    R.drawable.sticker_50109_24, R.drawable.sticker_50109_25,
                    R.drawable.sticker_50109_26, R.drawable.sticker_50109_27,
                    R.drawable.sticker_50109_28, R.drawable.sticker_50109_29,
                    R.drawable.sticker_50109_30, R.drawable.sticker_50109_31,
                    R.drawable.sticker_50109_32, R.drawable.sticker_50109_33,
                    R.drawable.sticker_50109_34, R.drawable.sticker_50109_35,
                    R.drawable.sticker_50109_36, R.drawable.sticker_50109_37,
                    R.drawable.sticker_50109_38, R.drawable.sticker_50109_39,
                    R.drawable.sticker_50109_40
            };

    /**
     * Encoded download addresses that CodeUtils.getDownloadUrl turns into the request URL. Entry i
     * must belong to the same effect as effectIcons[i].
     */
    String[] cnUrls = {"Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3k2Ak7QqGyxTQ==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nLCdTWqqAh4g==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nAdV5f3yhtRw==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ka87LhSIiKow==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mNJ1/Eb0nApw==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kQOqMnDjSlyw==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nmo/ts38lHcw==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kQdHTYHupq6g==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lKpjdA/29oGA==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3l7b3+3iz+grw==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ljTyEy2kGMjg==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3m/Ic2O9ilE2Q==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lHx5gDCo5alQ==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nrCFYjj5Y52w==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lfmZlIR07oPg==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mb6ivO8K6aSg==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lmYSQWr3yw8A==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mbKHwEit/qmQ==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lsQuQ6CCXDng==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kjhlb7OykM/g==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mNlTeTGBbHaQ==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ndembF+hEAug==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3l+wqXPgnCqag==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nYJ1jeH6BjTA==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3m6OEqeDLGo4Q==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3naJntbOqGbHQ==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kfOswo1MJAqQ==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nSN8lywwYbIA==",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nCmR+GrhwXZg=="};

    /**
     * The other address set, indexed the same way as cnUrls. The download callbacks tell the two
     * sets apart by checking for the prefix that every cnUrls entry shares.
     */
    String[] usUrls = {"g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEM4hk0GsXl1yQ==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEOPdhWArAnIZQ==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEM0Xhid8B3FCw==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEOpNMlqjXCflQ==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEO2jEAdbE6GZA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEP2KmDSzup2TQ==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEP9ySYScQc4hw==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPKNypF8LG+aQ==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPHaYcgcXQRbg==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEM1PeP0xmvNsQ==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPsY/Hxfz/n5g==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEP0TphyywwrGw==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPz5c7V9RD8TA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENgAJSx6V3c7w==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEMD/nzvgllCZA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEMg2zigmlaLQw==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENEJgdTJ93KLA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENPGjmztIACGA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEO5sFYi6n6duA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPlEGB22QjNGg==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEOdeHyuLjUzEw==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENPX9zKgVTDhg==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPP0TqRByUQCA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPwDs615gcylA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEMxxcK7Ii4AoA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPWdQZntp73Pg==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENsSUwSI9fbOA==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENutVrkPa1ENg==",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENSTTrXgeIq5Q=="};


    /**
     * All rows share one layout, so the default type is returned for every position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Row count comes from the icon table alone. urls is indexed by the same positions, so it must
     * be at least as long.
     */
    @Override
    public int getItemCount() {
        return effectIcons.length;
    }

    /**
     * Receives the key, folder path, name and type of an effect whose folder was present at tap
     * time or was just downloaded.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.ResourceEntry entry);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinding every row also reruns the disk check in onBindViewHolder for each visible item.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates EffectViewHolder.
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;
        // Covers an adapter built with a null context; the fallback is kept in the field for later
        // clicks and dialogs.
        if (context == null)
            context = CameraApplication.getContext();
        // If setting the thumbnail throws, the exception is ignored and a recycled row keeps
        // whatever background it had.
        try {
            viewHolder.thumbImage.setBackgroundResource(effectIcons[position]);
        } catch (Exception ex) {
        }
        if (position == selectedPosition) {
            viewHolder.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 removes the background, so a recycled row does not keep an old highlight.
            viewHolder.imgPanel.setBackgroundResource(0);
        }
        // For example, position 5 gives id 17, the folder cacheDir/50109_17 and the key
        // "50109_17".
        final int effectId = position + 12;
        // The folder on disk decides the stored status on every bind. The key becomes "downloaded"
        // if cacheDir/50109_<id> is a directory and is cleared otherwise, unless a download of it
        // is running.
        File ziPFile = new File(cacheDir + File.separator + "50109" + "_" + effectId);
        if (ziPFile.exists() && ziPFile.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, "downloaded").apply();
        } else if (!EffectInstaller.isDownloading(context, "50109_" + effectId)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, null).apply();
        }

        // The value is read back right after the write; apply() updates the in-memory preferences
        // at once, so this read sees "downloaded" or null as just set.
        String status = PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId, null);
        // There are three display states: "downloading" shows the spinner, "downloaded" shows
        // neither indicator, and any other value, in practice null, shows the download icon.
        if (status != null && status.equals("downloading")) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else if (status != null && status.equals("downloaded")) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // The listener captures position, effectId and this holder at bind time, and each rebind
        // installs a new one.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The rate prompt logic runs only when neither "is_remove_ad" nor "is_prime_month"
                // is true and "prime_is_need_to_show_rate_dialog" is not false; that flag defaults
                // to true.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    // The very first gated click only records the flag and a timestamp, then
                    // returns, so that tap selects and downloads nothing.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    }

                    // Every second click may show the rate dialog, at most once per 8 hours
                    if (++RateDialogHelper.clickCount == 2) {
                        // The default of 0 is never used in practice, because the first-click
                        // branch above always writes this time before this point is reached.
                        long preTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                        // 3600 * 8 is 28800 seconds. A prompt shown 9 hours ago gives 32400
                        // seconds, which is more, so the dialog shows and the tap is used up.
                        if ((System.currentTimeMillis() - preTime) / 1000 > 3600 * 8) {
                            RateDialogHelper.clickCount = 0;
                            RateDialogHelper.showRateDialog(context);

                            // Storing the show time starts the next 8-hour window.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        } else {
                            // The counter is reset even when the window has not passed, so the
                            // next chance needs two more clicks.
                            RateDialogHelper.clickCount = 0;
                        }
                    }
                }
                // Status is read again at click time because a download may have finished or
                // failed since the row was bound.
                String status = PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId, null);

                File ziPFile = new File(cacheDir + File.separator + "50109" + "_" + effectId);

                // A "downloaded" key whose folder is missing is cleared along with the selection,
                // and no download starts; the next tap finds null and downloads.
                if (status != null && status.equals("downloaded")) {
                    if (ziPFile.exists() && ziPFile.isDirectory()) {
                        selectedPosition = position;
                        // The same "50109_<id>" string serves as both key and name, and "effect"
                        // is the type string.
                        EffectCatalog.ResourceEntry id = new EffectCatalog.ResourceEntry("50109_" + effectId, ziPFile.getPath(), "50109" + "_" + effectId, "effect");
                        if (listener != null) {
                            listener.onEffectSelected(id);

                        }
                        // Rebinding moves the highlight to the new selectedPosition and removes it
                        // from the old row.
                        notifyDataSetChanged();

                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, null).apply();
                        clearSelection();
                    }
                } else {
                    // Without a network, only a toast appears and no state changes; the toast's
                    // own exceptions are ignored.
                    if (!AppConfig.isNetworkAvailable(context)) {
                        try {
                            ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                        return;
                    }
                    // Only a null status starts a download. A tap on a "downloading" item falls
                    // through and does nothing, so no second request is made for it.
                    if (status == null) {
                        try {
                            // This holder is updated at once so the spinner appears before any
                            // rebind.
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.start();
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            // The preference key and the EffectInstaller mark are both set before
                            // the request starts. That way a rebind during the download keeps
                            // "downloading", because the reconciliation step skips keys that
                            // isDownloading reports.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, "downloading").apply();
                            EffectInstaller.downloadStarted("50109_" + effectId);
                            downloadEffect(effectId, position, viewHolder);
                            // This pairs with the "start_sleep_timer" broadcast that the dialog's
                            // dismiss listener sends.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                        } catch (Exception e) {
                            // If anything in the start sequence throws, the row, the preference
                            // key and the installer mark are all rolled back to the not-downloaded
                            // state.
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.progressBar.stop();
                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, null).apply();
                            EffectInstaller.downloadEnded("50109_" + effectId);
                            ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();

                        }
                    }

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // Inflates with the parent for layout parameters without attaching, which RecyclerView
        // requires; it uses the context given at construction.
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        // The views are looked up once per holder here, so binding does no findViewById calls.
        viewHolder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        viewHolder.root = (FrameLayout) view.findViewById(R.id.effect_root);
        viewHolder.imgPanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        viewHolder.downloadProgress = (TextView) view.findViewById(R.id.download_progress);
        viewHolder.primeVideo = (ImageView) view.findViewById(R.id.prime_video);
        return viewHolder;
    }


    final class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public FrameLayout imgPanel;
        public ImageView downloadIcon;
        public FrameLayout root;
        public RotateLoading progressBar;
        public TextView downloadProgress;
        public ImageView primeVideo;

        public EffectViewHolder(View v) {
            super(v);
        }
    }


    /**
     * The URL set is chosen once here from AppConfig.useCnServer; afterwards only the download
     * callbacks change it.
     */
    public EffectAdapter2(Context context) {

        this.context = context;
        cacheDir = new File(EffectPaths.getOnlineEffectDir());

        if (AppConfig.useCnServer) {
            urls = cnUrls;
        } else {
            urls = usUrls;
        }

    }

    /**
     * Builds the progress dialog, starts a request tagged with the position and wires callbacks
     * that update the holder passed in at click time. Each call creates a new dialog and replaces
     * the dialog field.
     */
    private void downloadEffect(final int id, final int position, final EffectViewHolder viewHolder) {

        long startTime = System.currentTimeMillis();
        View content;
        final ImageView logo;
        final ImageView close;
        final CoolMarqueeTextView content_text;
        final NumberProgressBar numberBar;
        // This final copy lets the progress callback measure the elapsed time.
        final long startTime_ = startTime;
        content = View.inflate(context, R.layout.dialog_download, null);
        logo = (ImageView) content.findViewById(R.id.logo);
        close = (ImageView) content.findViewById(R.id.close);
        // The id for this text view comes from com.photo.posture.R instead of this app's R class.
        content_text = (CoolMarqueeTextView) content.findViewById(com.photo.posture.R.id.content);
        numberBar = (NumberProgressBar) content.findViewById(R.id.number_bar);
        logo.setImageResource(effectIcons[position]);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Looks up the platform title divider by name; the lookup may find nothing, so the view is
        // null-checked before recoloring.
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        // Tagging with the position lets cancelTag(position) in onError and in the close handler
        // stop this request.
        GetRequest request = OkGo.get(CodeUtils.getDownloadUrl(urls[position])).tag(position);
        // The zip is saved as filesDir/camera/50109_<id>.zip. Later binds treat the item as
        // downloaded only if the folder cacheDir/50109_<id> exists, so unpacking has to produce it
        // there.
        request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "50109_" + id + ".zip") {
            @Override
            public void downloadProgress(final Progress progress) {
                super.downloadProgress(progress);
                // The 1.0f factor forces float division. For example, 512 of 2048 bytes gives
                // 25.0, rounded to 25; integer division would give 0 until the end.
                float p = 1.0f * progress.currentSize / progress.totalSize * 1.0f * 100;
                int pointInt = Math.round(p);
                numberBar.setProgress(pointInt);

                // The download counts as complete when the received size equals the total; only
                // then is its duration logged.
                if (progress.currentSize == progress.totalSize) {
                    content_text.setText(context.getResources().getString(R.string.downloaded));
                    long endTime = System.currentTimeMillis();
                    // Seconds since this method started. For example, 45 seconds takes the else
                    // branch, logs "31" and switches servers.
                    long time = (endTime - startTime_) / 1000;
                    // Times up to 30 seconds are logged exactly; anything longer goes into a
                    // single "31" bucket.
                    if(time <= 30) {
                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(time));
                    }else {
                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                        // The prefix check tells whether the current entry came from cnUrls.
                        if (AppConfig.useCnServer && urls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                        } else {
                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                        }
                        // Use the other server for the next downloads
                        if (AppConfig.useCnServer) {
                            urls = usUrls;
                        } else {
                            urls = cnUrls;
                        }
                        // The server is switched and the backup flag set even though this download
                        // finished; onSuccess clears the flag again.
                        AppConfig.useBackupServer = true;
                    }


                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // The dialog is not dismissed here; it keeps this message until the close button
                // is tapped.
                content_text.setText("The server is busy, please try later");
                // Cancels any other request still running under the same position tag.
                OkGo.getInstance().cancelTag(position);

                // Rolls back to the not-downloaded state, the same way the start-failure catch
                // does.
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + id, null).apply();
                EffectInstaller.downloadEnded("50109_" + id);

                // Deletes whatever partial zip the response holds.
                File f = response.body();
                if (f != null && f.exists()) {
                    f.delete();
                }

                if (AppConfig.useCnServer && urls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                } else {
                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                }
                // Use the other server for the next downloads
                if (AppConfig.useCnServer) {
                    urls = usUrls;
                } else {
                    urls = cnUrls;
                }
                AppConfig.useBackupServer = true;
                // Rebinding makes every row show the cleared status.
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (response.isSuccessful()) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();

                    // The saved zip is unpacked before the key is marked "downloaded".
                    EffectInstaller.unzipFile(response.body().getAbsolutePath());

                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + id, "downloaded").apply();
                    EffectInstaller.downloadEnded("50109_" + id);
                    // Only the unpacked folder is kept; the zip is removed.
                    File f = response.body();
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                    // A successful download clears the backup-server flag set by a slow or failed
                    // one.
                    AppConfig.useBackupServer = false;
                    File ziPFile = new File(cacheDir + File.separator + "50109" + "_" + id);

                    // Selects the new effect right away, as if the user had tapped it after
                    // installation.
                    selectedPosition = position;
                    EffectCatalog.ResourceEntry resourceEntry = new EffectCatalog.ResourceEntry("50109_" + id, ziPFile.getPath(), "50109" + "_" + id, "effect");
                    if (listener != null) {
                        listener.onEffectSelected(resourceEntry);
                    }
                    notifyDataSetChanged();


                    // Dismissing the dialog fires the dismiss listener and its "start_sleep_timer"
                    // broadcast.
                    dialog.dismiss();
                }
            }
        });
        // Close cancels the request and performs the same rollback as an error, then rebinds all
        // rows.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OkGo.getInstance().cancelTag(position);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + id, null).apply();
                EffectInstaller.downloadEnded("50109_" + id);
                notifyDataSetChanged();
            }
        });

        // Runs on every dismissal, whether after a success or from the close button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
            }
        });

        // Window attributes are applied after show(). The dialog ignores back presses and outside
        // taps, so only success or the close button dismisses it. If showing throws, the exception
        // is ignored and the request that is already running continues.
        try {
            dialog.show();
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            // Converts 330 dp to pixels; at a density of 3.0 that is 990 px.
            windowParams.width = Math.round(SizeUtils.dp2px(330));
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(windowParams);
        } catch (Exception e) {

        }
    }


}
