/*
 * Shows the filter catalogue as a list, downloads a chosen group into local storage and turns a
 * "use group" action into local broadcasts. onCreate builds the rows from the catalogue and
 * registers one receiver for the finish action and for a click action per known group name. A
 * download chains one request per file through downloadNext on the UI thread. On success it marks
 * the group in preferences and unlocks it in the adapter; on failure it empties the group folder.
 * onDestroy undoes the registration, clears the home-page flag and cancels requests tagged with
 * this activity.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.FilterShopAdapter;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;

/**
 * The filter store: the groups of the catalogue, downloaded from the download server into
 * files/filter/. Using a group sends click_filter_<name>; the store then closes, and when it was
 * opened from the home page the home page opens the camera on that group.
 */
public class FilterShopActivity extends BaseActivity implements FilterShopAdapter.FilterActionListener, View.OnClickListener {
    /**
     * Click actions are this prefix plus a group name; the receiver strips the prefix again to get
     * the name.
     */
    private static final String CLICK_FILTER = "click_filter_";
    /**
     * Only these names get a registered click action, so a click for any other group name never
     * reaches openCameraOnGroup here.
     */
    private static final String[] GROUP_NAMES = {"retro", "classic", "festive", "blonde", "mellow", "seaside",
            "foodie", "chromatic", "minimumism", "vibrant", "season"};

    FilterShopAdapter adapter;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish_filtershop_activity".equals(action)) {
                finish();
            } else if (action != null && action.startsWith(CLICK_FILTER)) {
                // The prefix is 13 characters, so "click_filter_retro" yields "retro".
                openCameraOnGroup(action.substring(CLICK_FILTER.length()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);
        findViewById(R.id.filter_shop_back).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.filter_shop_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FilterShopAdapter(this, loadShopData());
        // Set right after construction so the adapter has a listener before the list is shown.
        adapter.listener = this;
        list.setAdapter(adapter);

        IntentFilter filter = new IntentFilter("finish_filtershop_activity");
        for (String name : GROUP_NAMES) {
            filter.addAction(CLICK_FILTER + name);
        }
        // LocalBroadcastManager delivers on the main thread, so finish() and the preference writes
        // in the receiver run there.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Clears the flag that openCameraOnGroup reads, so it does not stay set after this store
        // closes.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("mix_open_filter_store", false).apply();
        // Cancels every OkGo request tagged with this activity, which is how downloadNext tags its
        // requests.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private String localDir() {
        // Root of local filter storage, e.g. <filesDir>/filter; group folders are built under it.
        return getFilesDir().getAbsolutePath() + File.separator + "filter";
    }

    /**
     * The catalogue's groups (JsonFilterData.readCatalogue), one row each.
     */
    private FilterShopData loadShopData() {
        FilterShopData data = new FilterShopData();
        for (JsonFilterData json : JsonFilterData.readCatalogue(this)) {
            data.jsonFilterDataList.add(json);
            FilterItem item = new FilterItem();
            item.directoryName = json.directory;
            item.filterName = json.name;
            item.groupClass = json.groupClass;
            item.groupName = json.groupName;
            // The count comes from the files FilterShop finds locally for the folder, not from the
            // catalogue entry.
            item.size = FilterShop.getFilterPaths(localDir(), json.directory).length;
            data.filterItems.add(item);
        }
        data.itemCount = data.filterItems.size();
        return data;
    }

    /**
     * Downloads the group's files one after another; when all are in, the group is marked
     * downloaded (int preference named after its folder = 1).
     */
    @Override
    public void onFilterSelected(FilterItem item) {
        // Set before the first request so the row can show progress while the chain runs.
        item.downloading = true;
        ArrayList<String> urls = FilterShop.getFilterGroupPaths(item);
        String dir = FilterShop.buildGroupDirectory(localDir(), item.directoryName);
        // Creates parent folders too; the result is not checked, so a failure only shows up when a
        // file write fails.
        new File(dir).mkdirs();
        downloadNext(item, urls, 0, dir);
    }

    private void downloadNext(final FilterItem item, final ArrayList<String> urls, final int index, final String dir) {
        // Ends the chain once every URL has been fetched; an empty list marks the group downloaded
        // at once.
        if (index == urls.size()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(item.directoryName, 1).apply();
            adapter.unlockFilter(item.filterName);
            return;
        }
        String url = urls.get(index);
        // Saves under the last path segment, e.g. ".../g/retro_1.png" becomes retro_1.png; a URL
        // without '/' is used whole.
        OkGo.<File>get(url).tag(this).execute(new FileCallback(dir, url.substring(url.lastIndexOf('/') + 1)) {
            @Override
            public void onSuccess(Response<File> response) {
                // Posts the next step to the UI thread so each request starts only after the
                // previous one has finished, and the adapter is only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadNext(item, urls, index + 1, dir);
                    }
                });
            }

            @Override
            public void onError(Response<File> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes every file directly in the group folder, including those from
                        // earlier successful steps, so no partial group remains; subfolders that
                        // are not empty are not removed.
                        File[] files = new File(dir).listFiles();
                        if (files != null) {
                            for (File file : files) {
                                file.delete();
                            }
                        }
                        adapter.resetDownloads();
                        ToastUtil.makeText(FilterShopActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Using a group: the same signals as when the store was opened for the camera.
     */
    @Override
    public void onFilterApplied(String filterName) {
        // Click goes first so the receiver records the group before the finish broadcast closes
        // the store.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CLICK_FILTER + filterName));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_filtershop_activity"));
    }

    /**
     * Remembers the group for the camera ("open_camera_filter_group"); when the store was opened
     * from the home page, asks the home page to open the camera.
     */
    void openCameraOnGroup(String name) {
        // Written every time, before the flags are checked, so the camera can read the group even
        // when no home-page broadcast follows.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("open_camera_filter_group", name).apply();
        // The home page is asked only when the store was opened in mix mode and main_filter_more
        // is not set.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mix_open_filter_store", false)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("main_filter_more", false)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("mix_finish_homepage_activity"));
        }
    }
}
