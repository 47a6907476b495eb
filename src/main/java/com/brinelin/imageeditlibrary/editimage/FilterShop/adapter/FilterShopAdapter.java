/*
 * Drives a RecyclerView of filter-pack cards, one per FilterItem, and decides each card's badge,
 * its button state and what a tap does. The constructor copies the pack lists from FilterShopData
 * and loads a per-pack unlock flag from default SharedPreferences into unlockStates.
 * onBindViewHolder combines those flags with purchase preferences and PackageChecks results on the
 * package name. Taps either broadcast a filter choice locally, apply a filter through the
 * listener, open a rate dialog, ask for the prime view, or start a download. Starting a download
 * adds the item to downloadingFilters and shows the transition; the owner later calls unlockFilter
 * with the pack's filterName, or resetDownloads, and both rebind every row.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.util.PackageChecks;
import com.base.common.util.RateDialogHelper;
import com.brinelin.editlibrary.RecyclingTransitionView;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterItem;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Filter shop adapter
 *
 */
public final class FilterShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used on every bind and click to read preferences, get the package name for PackageChecks,
     * send local broadcasts and log analytics events.
     */
    Context context;
    /**
     * getItemViewType returns this value for every position, so every row is created and bound as
     * a group card.
     */
    private static int groupViewType = 1;//分组类型
    private final int bannerCount;//banner数量
    /**
     * Row count given to RecyclerView. The constructor loop also runs up to this value, so it must
     * not exceed the size of filterList or the eleven entries of iconResIds and unlockStates.
     */
    private final int itemCount;//item数量
    /**
     * When false, an item flagged downloading is not shown with the transition, both in
     * onBindViewHolder and in onViewAttachedToWindow; it falls through to the downloaded or normal
     * state instead.
     */
    public boolean animationEnabled = true;
    /**
     * Loaded once in the constructor from fontPath, then set on the three text views of each
     * GroupViewHolder.
     */
    private Typeface typeface;
    private String fontPath = "google_font/Roboto-Regular.ttf";
    private FilterShopData shopData;
    private ArrayList<FilterItem> filterList;
    private ArrayList<JsonFilterData> filterDataList;
    /**
     * Items whose download was started by a tap on the card. unlockFilter removes the finished
     * item and resetDownloads empties the list; onViewAttachedToWindow does nothing while it is
     * empty.
     */
    ArrayList<FilterItem> downloadingFilters;

    /**
     * Compared in onCreateViewHolder and onBindViewHolder; a row is built as a banner only when
     * getItemViewType returns this value.
     */
    private static int bannerViewType = 0;

    /**
     * Indexed directly by adapter position, so its order must match filterList, the preference
     * keys read into unlockStates and the position cases of the click switches (0 to 10).
     */
    private int[] iconResIds = {
            R.drawable.filter_store_outside_r,
            R.drawable.filter_store_blackwhite,
            R.drawable.filter_store_life,
            R.drawable.filter_store_portrait_b,
            R.drawable.filter_store_portrait_beauty,
            R.drawable.filter_store_seaside_a,
            R.drawable.filter_store_foodie_a,
            R.drawable.filter_store_stillife_c,
            R.drawable.filter_store_architecture_m,
            R.drawable.filter_store_outside_v,
            R.drawable.filter_store_outside_season};

    /**
     * One entry per card, in the same order as iconResIds. A value of 1 marks the pack as
     * unlocked. It is filled from preferences in the constructor and set in memory by
     * unlockFilter.
     */
    private int[] unlockStates = new int[iconResIds.length];

    /**
     * 构造器
     *
     * @param ctx  上下文
     * @param data 商店数据
     */
    public FilterShopAdapter(Context ctx, FilterShopData data) {
        this.context = ctx;
        // The font is read from assets once here, so binding does not reload it for each row.
        this.typeface = Typeface.createFromAsset(ctx.getAssets(), fontPath);
        this.shopData = data;
        // These fields refer to the lists held by data rather than to copies, so the downloading
        // and downloaded flags set here are visible to anything else holding that FilterShopData.
        this.filterDataList = data.jsonFilterDataList;
        this.filterList = data.filterItems;
        this.bannerCount = data.bannerCount;
        this.itemCount = data.itemCount;
        this.downloadingFilters = new ArrayList<>();
        // Each key is read as an int that defaults to 0. The order of the reads fixes which card
        // each stored state belongs to, e.g. the "blackwhite" value goes to index 1, the second
        // card.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
        unlockStates[0] = pre.getInt("outside_r", 0);
        unlockStates[1] = pre.getInt("blackwhite", 0);
        unlockStates[2] = pre.getInt("life", 0);
        unlockStates[3] = pre.getInt("portrait_b", 0);
        unlockStates[4] = pre.getInt("portrait_m", 0);
        unlockStates[5] = pre.getInt("seaside_a", 0);
        unlockStates[6] = pre.getInt("foodie_a", 0);
        unlockStates[7] = pre.getInt("stilllife_c", 0);
        unlockStates[8] = pre.getInt("architecture_m", 0);
        unlockStates[9] = pre.getInt("outside_v", 0);
        unlockStates[10] = pre.getInt("season", 0);

        // Marks each stored unlock as downloaded on the matching FilterItem. For example, if
        // "life" is stored as 1, filterList.get(2).downloaded becomes true, and the card then
        // binds in the applied state when the purchase and package checks allow it.
        for (int i = 0; i < itemCount; i++) {
            if (unlockStates[i] == 1) {
                filterList.get(i).downloaded = true;
            }
        }
    }


    /**
     * Inflates the banner layout only for bannerViewType. Any other type, which given
     * getItemViewType means every row, gets the group card layout wrapped in a GroupViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == bannerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_shop_banner, parent, false);
            return new BannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_shop_group, parent, false);
            return new GroupViewHolder(view);
        }
    }

    /**
     * Binds a card in four steps: texts and icon, the badge image, the button state (decided in
     * two passes), and two click listeners. Each listener captures this position and this
     * FilterItem, and rebinding replaces both listeners.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // Given getItemViewType, this holds for every row, so the cast to GroupViewHolder below
        // always applies.
        if (type != bannerViewType && type == groupViewType) {

            final GroupViewHolder groupHolder = (GroupViewHolder) holder;

            // 再检测一下
            if (filterList == null || filterList.size() == 0) {
                return;
            }

            final FilterItem filterItem = filterList.get(position);
            // Tags the download view with its adapter position so the view can be matched to its
            // row.
            groupHolder.downloadView.setTag(position); // 标记


            groupHolder.backgroundView.setImageResource(iconResIds[position]);
            groupHolder.groupClassView.setText(filterItem.groupClass);
            groupHolder.groupNameView.setText(filterItem.groupName);
            // The size is shown in parentheses, e.g. a size of 12 is shown as "(12)".
            groupHolder.groupSizeView.setText("(" + filterItem.size + ")");
            // The "new" badge appears only on the first three cards, and only when the package
            // name matches neither prime-without-new-tag check.
            if (position < 3 &&
                    !PackageChecks.isPrimeAppWithoutNewTag(context.getPackageName()) &&
                    !PackageChecks.isPrimeVariantWithoutNewTag(context.getPackageName())
                    ) {
                groupHolder.newIconView.setVisibility(View.VISIBLE);
            } else {
                groupHolder.newIconView.setVisibility(View.GONE);
            }
            // The badge is chosen in a fixed order. First, a remove-ad or monthly-prime purchase
            // shows the free badge. Next, the per-card key "unlock_filter_N", where N is position
            // + 1 (position 0 reads "unlock_filter_1"). Then the free-to-use, prime and free
            // package checks. If none match, no image is set and the recycled view keeps its
            // previous one.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                groupHolder.freeIconView.setImageResource(R.drawable.selector_filter_store_free);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
                    groupHolder.freeIconView.setImageResource(R.drawable.selector_filter_store_free);
                } else if (PackageChecks.isFreeToUseApp(context.getPackageName()) || PackageChecks.isFreeToUseVariant(context.getPackageName()) || PackageChecks.isFreeToUseEdition(context.getPackageName())) {
                    groupHolder.freeIconView.setImageResource(R.drawable.filter_store_free_to_use);
                } else if (PackageChecks.isPrimeApp(context.getPackageName()) || PackageChecks.isPrimeVariant(context.getPackageName()) || PackageChecks.isPrimeVariantWithoutNewTag(context.getPackageName()) ||
                        PackageChecks.isPrimeAppWithoutNewTag(context.getPackageName()) || PackageChecks.isPrimeEdition(context.getPackageName())) {
                    groupHolder.freeIconView.setImageResource(R.drawable.selector_filter_store_prime);
                } else if (PackageChecks.isFreeApp(context.getPackageName()) || PackageChecks.isFreeVariant(context.getPackageName())) {
                    groupHolder.freeIconView.setImageResource(R.drawable.selector_filter_store_free);
                }
            }
            // First pass: a stored unlock state of 1 shows the applied button when one condition
            // in the same chain holds, and otherwise leaves the holder as it was. A state of 0
            // shows the normal badge.
            if (unlockStates[position] == 1) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    showAppliedState(groupHolder);
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
                        showAppliedState(groupHolder);
                    } else if (PackageChecks.isFreeToUseApp(context.getPackageName()) || PackageChecks.isFreeToUseVariant(context.getPackageName()) || PackageChecks.isFreeToUseEdition(context.getPackageName())) {
                        showAppliedState(groupHolder);
                    } else if (PackageChecks.isPrimeApp(context.getPackageName()) || PackageChecks.isPrimeVariant(context.getPackageName()) || PackageChecks.isPrimeVariantWithoutNewTag(context.getPackageName()) || PackageChecks.isPrimeAppWithoutNewTag(context.getPackageName()) || PackageChecks.isPrimeEdition(context.getPackageName())) {
                        showAppliedState(groupHolder);
                    } else if (PackageChecks.isFreeApp(context.getPackageName()) || PackageChecks.isFreeVariant(context.getPackageName())) {
                        showAppliedState(groupHolder);
                    }
                }
            } else {
                showNormalState(groupHolder);
            }

            // Second pass, which overrides the first. A running download with animation enabled
            // shows the transition; a downloaded item repeats the condition chain; any other item
            // shows the normal state. The first pass decides the final look only when an item is
            // downloaded but matches no condition.
            if (filterItem.downloading && animationEnabled) {
                showDownloadingState(groupHolder);
            } else if (filterItem.downloaded) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    showAppliedState(groupHolder);
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
                        showAppliedState(groupHolder);
                    } else if (PackageChecks.isFreeToUseApp(context.getPackageName()) || PackageChecks.isFreeToUseVariant(context.getPackageName()) || PackageChecks.isFreeToUseEdition(context.getPackageName())) {
                        showAppliedState(groupHolder);
                    } else if (PackageChecks.isPrimeApp(context.getPackageName()) || PackageChecks.isPrimeVariant(context.getPackageName()) || PackageChecks.isPrimeVariantWithoutNewTag(context.getPackageName()) || PackageChecks.isPrimeAppWithoutNewTag(context.getPackageName())  || PackageChecks.isPrimeEdition(context.getPackageName())) {
                        showAppliedState(groupHolder);
                    } else if (PackageChecks.isFreeApp(context.getPackageName()) || PackageChecks.isFreeVariant(context.getPackageName())) {
                        showAppliedState(groupHolder);
                    }
                }
            } else {
                showNormalState(groupHolder);
            }

            // Tapping the apply icon, which is visible only in the applied state, either hands the
            // choice back by broadcast when "main_filter_more" is set, or applies the filter
            // through the listener. For free-to-use packages without a purchase, a rate dialog may
            // take the place of applying.
            groupHolder.applyIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_filter_more", false)) {
                        // Maps the position to a local broadcast action; a position with no case
                        // sends no filter action.
                        switch (position) {
                            case 0:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_retro"));
                                break;
                            case 1:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_classic"));
                                break;
                            case 2:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_festive"));
                                break;
                            case 3:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_blonde"));
                                break;
                            case 4:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_mellow"));
                                break;
                            case 5:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_seaside"));
                                break;
                            case 6:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_foodie"));
                                break;
                            case 7:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_chromatic"));
                                break;
                            case 8:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_minimumism"));
                                break;
                            case 9:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_vibrant"));
                                break;
                            case 10:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_season"));
                                break;
                        }
                        // Sent after the switch whatever the position, so the shop is asked to
                        // close even when no filter action was broadcast.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filtershop_activity"));
                    } else {
                        // Only free-to-use packages without a remove-ad or monthly-prime purchase
                        // go through the rate-dialog counter; every other case applies the filter
                        // at once.
                        if (PackageChecks.isFreeToUseApp(context.getPackageName()) || PackageChecks.isFreeToUseVariant(context.getPackageName()) || PackageChecks.isFreeToUseEdition(context.getPackageName())) {
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                                    // The counter is a static field of RateDialogHelper, shared by
                                    // both click handlers on every card. Clicks 1 to 4 apply the
                                    // filter. On click 5 the elapsed seconds since
                                    // "show_prime_rate_dialog_time" are checked. With the stored
                                    // default of 0 the gap is huge, so the dialog shows, the
                                    // counter resets and this click applies nothing. If the dialog
                                    // was shown 300 seconds ago, 300 is not over 600, so the
                                    // counter resets and the filter is applied.
                                    RateDialogHelper.clickCount++;
                                    if (RateDialogHelper.clickCount == 5) {
                                        long lastShow = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                                        if (lastShow > 10 * 60) {
                                            RateDialogHelper.clickCount = 0;
                                            RateDialogHelper.showRateDialog(context);
                                            // Records that the dialog was shown from this path and
                                            // stamps the time, which drives the ten-minute check
                                            // on later fifth clicks.
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                        } else {
                                            RateDialogHelper.clickCount = 0;
                                            // The analytics parameter is the 1-based card number,
                                            // e.g. position 0 is logged as "1".
                                            MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                            if (listener != null) {
                                                listener.onFilterApplied(filterItem.filterName);
                                            }
                                        }
                                    } else {
                                        MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                        if (listener != null) {
                                            listener.onFilterApplied(filterItem.filterName);
                                        }
                                    }
                                } else {
                                    MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                    if (listener != null) {
                                        listener.onFilterApplied(filterItem.filterName);
                                    }
                                }
                            } else {
                                MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                if (listener != null) {
                                    listener.onFilterApplied(filterItem.filterName);
                                }
                            }
                        } else {
                            // Packages that are not free-to-use skip the counter and apply
                            // straight away.
                            MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                            if (listener != null) {
                                listener.onFilterApplied(filterItem.filterName);
                            }
                        }
                    }
                }
            });
            // Tapping the card background runs the same apply flow as the apply icon when the pack
            // is downloaded. Otherwise it decides whether the user may start the download.
            groupHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterItem.downloaded) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_filter_more", false)) {
                            switch (position) {
                                case 0:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_retro"));
                                    break;
                                case 1:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_classic"));
                                    break;
                                case 2:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_festive"));
                                    break;
                                case 3:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_blonde"));
                                    break;
                                case 4:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_mellow"));
                                    break;
                                case 5:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_seaside"));
                                    break;
                                case 6:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_foodie"));
                                    break;
                                case 7:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_chromatic"));
                                    break;
                                case 8:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_minimumism"));
                                    break;
                                case 9:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_vibrant"));
                                    break;
                                case 10:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_season"));
                                    break;
                            }
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filtershop_activity"));
                        } else {
                            if (PackageChecks.isFreeToUseApp(context.getPackageName()) || PackageChecks.isFreeToUseVariant(context.getPackageName()) || PackageChecks.isFreeToUseEdition(context.getPackageName())) {
                                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                                        RateDialogHelper.clickCount++;
                                        if (RateDialogHelper.clickCount == 5) {
                                            long lastShow = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                                            if (lastShow > 10 * 60) {
                                                RateDialogHelper.clickCount = 0;
                                                RateDialogHelper.showRateDialog(context);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                            } else {
                                                RateDialogHelper.clickCount = 0;
                                                MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                                if (listener != null) {
                                                    listener.onFilterApplied(filterItem.filterName);
                                                }
                                            }
                                        } else {
                                            MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                            if (listener != null) {
                                                listener.onFilterApplied(filterItem.filterName);
                                            }
                                        }
                                    } else {
                                        MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                        if (listener != null) {
                                            listener.onFilterApplied(filterItem.filterName);
                                        }
                                    }
                                } else {
                                    MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                    if (listener != null) {
                                        listener.onFilterApplied(filterItem.filterName);
                                    }
                                }
                            } else {
                                MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                if (listener != null) {
                                    listener.onFilterApplied(filterItem.filterName);
                                }
                            }
                        }
                    } else {
                        // For prime or free packages, a purchase flag or a free package starts the
                        // download. Any other case, such as a prime package with no purchase, asks
                        // for the prime view by broadcast.
                        if (PackageChecks.isPrimeApp(context.getPackageName()) || PackageChecks.isPrimeVariant(context.getPackageName()) || PackageChecks.isPrimeVariantWithoutNewTag(context.getPackageName()) || PackageChecks.isPrimeAppWithoutNewTag(context.getPackageName()) || PackageChecks.isPrimeEdition(context.getPackageName()) || PackageChecks.isFreeApp(context.getPackageName()) || PackageChecks.isFreeVariant(context.getPackageName())) {
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) || PackageChecks.isFreeApp(context.getPackageName()) || PackageChecks.isFreeVariant(context.getPackageName())) {
                                // Ignores repeat taps while a download is running, so the item is
                                // not added to downloadingFilters twice and onFilterSelected is
                                // not called again.
                                if (filterItem.downloading) {
                                    return;
                                }
                                // Starting a download always runs in this order: log the event,
                                // track the item, show the transition, then call onFilterSelected.
                                // The owner must later call unlockFilter with the same filterName
                                // to end the transition.
                                MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                downloadingFilters.add(filterItem);
                                showDownloadingState(groupHolder);
                                if (listener != null) {
                                    listener.onFilterSelected(filterItem);
                                }
                            } else {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                            }
                        } else {
                            // For all other packages, a purchase or the per-card unlock key allows
                            // the download, and a package that is not free-to-use gets the prime
                            // view.
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                                if (filterItem.downloading) {
                                    return;
                                }
                                MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                downloadingFilters.add(filterItem);
                                showDownloadingState(groupHolder);
                                if (listener != null) {
                                    listener.onFilterSelected(filterItem);
                                }
                            } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
                                if (filterItem.downloading) {
                                    return;
                                }
                                MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                downloadingFilters.add(filterItem);
                                showDownloadingState(groupHolder);
                                if (listener != null) {
                                    listener.onFilterSelected(filterItem);
                                }
                            } else if (!PackageChecks.isFreeToUseApp(context.getPackageName()) && !PackageChecks.isFreeToUseVariant(context.getPackageName()) && !PackageChecks.isFreeToUseEdition(context.getPackageName())) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                            } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                                if (filterItem.downloading) {
                                    return;
                                }
                                MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                downloadingFilters.add(filterItem);
                                showDownloadingState(groupHolder);
                                if (listener != null) {
                                    listener.onFilterSelected(filterItem);
                                }
                            } else {
                                // A free-to-use package with no purchase and no unlock key meets
                                // the rate dialog. The very first such tap shows the dialog and
                                // starts nothing. After that, taps count toward the shared fifth
                                // click as in the apply flow, and any tap that does not show the
                                // dialog starts the download.
                                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                        RateDialogHelper.clickCount++;
                                        if (RateDialogHelper.clickCount == 5) {
                                            long lastShow = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                                            if (lastShow > 10 * 60) {
                                                RateDialogHelper.clickCount = 0;
                                                RateDialogHelper.showRateDialog(context);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                            } else {
                                                RateDialogHelper.clickCount = 0;
                                                if (filterItem.downloading) {
                                                    return;
                                                }
                                                MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                                downloadingFilters.add(filterItem);
                                                showDownloadingState(groupHolder);
                                                if (listener != null) {
                                                    listener.onFilterSelected(filterItem);
                                                }
                                            }
                                        } else {
                                            if (filterItem.downloading) {
                                                return;
                                            }
                                            MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                            downloadingFilters.add(filterItem);
                                            showDownloadingState(groupHolder);
                                            if (listener != null) {
                                                listener.onFilterSelected(filterItem);
                                            }
                                        }
                                    } else {
                                        // Sets the first-show flag, so later taps on any card take
                                        // the counting path above instead of showing the dialog at
                                        // once.
                                        RateDialogHelper.showRateDialog(context);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    }
                                } else {
                                    // With "prime_is_need_to_show_rate_dialog" cleared, the
                                    // download starts with no dialog at all.
                                    if (filterItem.downloading) {
                                        return;
                                    }
                                    MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);
                                    downloadingFilters.add(filterItem);
                                    showDownloadingState(groupHolder);
                                    if (listener != null) {
                                        listener.onFilterSelected(filterItem);
                                    }
                                }
                            }
                        }
                    }
                }
            });

        }
    }



    /**
     * Puts a row that comes back into view into the downloading state if its item is still
     * downloading. It returns early when no download has been started, and uses the holder's
     * adapter position to index filterList directly.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (downloadingFilters.size() == 0) {
            return;
        }
        int position = holder.getAdapterPosition();
        FilterItem filterItem = filterList.get(position);
        if (filterItem == null) {
            return;
        }
        // getItemViewType makes every holder a GroupViewHolder, so this cast holds for every row.
        final GroupViewHolder groupHolder = (GroupViewHolder) holder;
        // 重新显示仍在下载的项
        if (groupHolder != null && filterItem.downloading && animationEnabled) {
            showDownloadingState(groupHolder);
        }
    }

    @Override
    public int getItemCount() {
        // Comes from data.itemCount rather than from filterList.size(), so the two must agree for
        // positions to index filterList safely.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the group type for every position, whatever the value of bannerCount.
        return groupViewType;
    }

    /**
     * Looks up the card's views once at creation. It is an inner class because it applies the
     * adapter's typeface to the three text views.
     */
    final class GroupViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundView;
        public TextView groupClassView;
        public TextView groupNameView;
        public TextView groupSizeView;
        public RecyclingTransitionView downloadView;
        public ImageView freeIconView;
        public ImageView applyIconView;
        public ImageView newIconView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            backgroundView = (ImageView) itemView.findViewById(R.id.background);
            groupClassView = (TextView) itemView.findViewById(R.id.tv_filter_group_class);
            groupNameView = (TextView) itemView.findViewById(R.id.tv_filter_group_name);
            groupSizeView = (TextView) itemView.findViewById(R.id.tv_filter_group_size);
            downloadView = (RecyclingTransitionView) itemView.findViewById(R.id.download);
            freeIconView = (ImageView) itemView.findViewById(R.id.free);
            applyIconView = (ImageView) itemView.findViewById(R.id.apply);
            newIconView = (ImageView) itemView.findViewById(R.id.filter_new);


            groupClassView.setTypeface(typeface);
            groupNameView.setTypeface(typeface);
            groupSizeView.setTypeface(typeface);
        }
    }

    /**
     * Holds the banner image and its label; it is created only for rows whose type is
     * bannerViewType.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerView;
        TextView groupClassView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView) itemView.findViewById(R.id.banner);
            groupClassView = (TextView) itemView.findViewById(R.id.group_class);
        }
    }

    /**
     * Shows the badge and hides both buttons. The transition is stopped before its view is hidden
     * so that a recycled row does not keep animating.
     */
    private static void showNormalState(GroupViewHolder holder) {
        holder.freeIconView.setVisibility(View.VISIBLE);
        holder.downloadView.stopTransition();
        holder.applyIconView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
    }

    /**
     * Hides the badge and apply icon and starts the download transition. It is package-private so
     * code elsewhere in the package can also put a holder into this state.
     */
    static void showDownloadingState(GroupViewHolder holder) {
        holder.freeIconView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.VISIBLE);
        holder.downloadView.startTransition();
        holder.applyIconView.setVisibility(View.GONE);
    }

    /**
     * Shows only the apply icon, and stops and hides the transition.
     */
    private static void showAppliedState(GroupViewHolder holder) {
        holder.freeIconView.setVisibility(View.GONE);
        holder.downloadView.stopTransition();
        holder.downloadView.setVisibility(View.GONE);
        holder.applyIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes a download by name. It scans filterList in order, and for the first item whose
     * filterName equals the argument it clears downloading, sets downloaded, sets unlockStates to
     * 1 and removes the item from downloadingFilters. The state is kept in memory only; nothing is
     * written to preferences here. filterName must be non-null when the list has items.
     */
    public void unlockFilter(String filterName) {
        int i = 0;
        while (i < filterList.size()) {
            FilterItem filterItem = filterList.get(i);
            if (filterItem != null && filterName.equals(filterItem.filterName)) {
                filterItem.downloading = false;
                filterItem.downloaded = true;
                unlockStates[i] = 1;
                downloadingFilters.remove(filterItem);
                break;
            }
            i++;
        }
        // Rebinds every row even when no name matched, so a stale transition on a recycled view is
        // replaced by the bound state.
        FilterShopAdapter.this.notifyDataSetChanged();
    }

    /**
     * Cancels every tracked download in memory. The downloaded flags stay as they are, so after
     * the rebind each card shows the applied or normal state.
     */
    public void resetDownloads() {
        downloadingFilters.clear();
        for (FilterItem item : filterList) {
            item.downloading = false;
        }
        FilterShopAdapter.this.notifyDataSetChanged();
    }

    /**
     * Callbacks to the owner: onFilterSelected when a tap starts a download, and onFilterApplied
     * with the filter's name when the user applies an item that is already downloaded.
     */
    public static interface FilterActionListener {
        void onFilterSelected(FilterItem feedItem);

        void onFilterApplied(String filterName);
    }

    /**
     * Null until the owner sets it. Every call site checks for null, so without a listener taps
     * still change the view and log events but start or apply nothing.
     */
    public FilterActionListener listener;
}
