/*
 * Builds the sticker panel's two horizontal lists and routes taps between them. A tab selection
 * arrives through onTabSelected. It either fills the lower list with a downloaded pack's pictures
 * or swaps in one of eight strip adapters. Each adapter is made the first time its tab is chosen
 * and kept in strips for later visits. Every non-empty effect selection ends in apply, which hands
 * the effect folder's path to the renderer and sets the activity's effect flags. The plain scene
 * instead clears the scenes flag and asks the activity to reset.
 */
package com.camera.function.main.ui;

import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.EffectAdapter6;
import com.camera.function.main.effect.EffectFrameAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect.resource.EffectCatalog;
import com.camera.function.main.effect.resource.EffectPaths;
import com.camera.function.main.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sticker button's panel of the camera screen: the tab strip (sticker_tab_list) over one strip
 * (sticker_list). Tabs 0-7 show the effect strips (my, bundled effects, new, summer, scenes,
 * frame, glasses, seal); a downloaded sticker pack (tabs 8-10) shows its pictures, and a tap on one
 * puts it on the preview. A chosen effect goes to the renderer as the path of its folder.
 */
final class EffectStrips implements StickerTabAdapter.OnTabSelectedListener, EffectAdapter.EffectSelectListener,
        OnlineEffectAdapter.OnEffectChangeListener, EffectAdapter2.OnEffectChangeListener,
        EffectAdapter3.OnEffectChangeListener, EffectAdapter4.OnEffectChangeListener,
        EffectAdapter5.OnEffectChangeListener, EffectAdapter6.EffectChangeListener,
        EffectFrameAdapter.OnEffectChangeListener {
    /**
     * The camera screen whose views, effect name list, renderer and flags this class reads and
     * writes.
     */
    final CameraMainActivity activity;
    /**
     * The lower strip; its adapter is replaced on every tab change.
     */
    final RecyclerView list;
    /**
     * Cached adapters indexed by tab number 0-7; a slot stays null until strip builds it.
     */
    final RecyclerView.Adapter[] strips = new RecyclerView.Adapter[8];

    /**
     * Only sets both lists up as horizontal rows; the lower list gets no adapter until a tab is
     * selected.
     */
    EffectStrips(CameraMainActivity activity) {
        this.activity = activity;
        StickerTabAdapter tabAdapter = new StickerTabAdapter(activity);
        tabAdapter.setOnItemClickListener(this);
        RecyclerView tabs = (RecyclerView) activity.effectScrollView;
        tabs.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(tabAdapter);
        list = (RecyclerView) activity.beautyList2;
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onTabSelected(int position, String dirPath) {
        // A non-null folder path marks a downloaded pack tab and takes precedence over the
        // position.
        if (dirPath != null) {
            showPack(dirPath);
        } else if (position == 0) {
            // Refilled before strip(0), so a first-time adapter is built over the current names
            // and a cached one is told to redraw.
            loadMyEffects();
            list.setAdapter(strip(0));
        } else {
            list.setAdapter(strip(position));
        }
    }

    /** "delete" (the manage entry), the downloaded effect folders, "null" up to 20 rows. */
    private void loadMyEffects() {
        // Cleared and refilled in place rather than replaced, because the tab-0 adapter holds this
        // same list object.
        activity.effectNames.clear();
        activity.effectNames.add("delete");
        // list returns null when the folder is missing or unreadable; then only the manage entry
        // and the padding remain.
        String[] names = new File(EffectPaths.getEffectDir()).list();
        if (names != null) {
            // Sorted by name so the order does not depend on the file system's listing order.
            Arrays.sort(names);
            activity.effectNames.addAll(Arrays.asList(names));
        }
        // Pads to at least 20 rows: 3 folders give 1 + 3 = 4 entries and 16 "null" fillers, while
        // 19 or more folders get no filler.
        while (activity.effectNames.size() < 20) {
            activity.effectNames.add("null");
        }
        if (strips[0] != null) {
            strips[0].notifyDataSetChanged();
        }
    }

    private RecyclerView.Adapter strip(int tab) {
        // A cached adapter is returned as is; while EffectCatalog.effectItems is not loaded, the
        // bundled tab returns null and so clears the lower list, and it is built on a later visit
        // once the catalogue is there.
        if (strips[tab] != null || (tab == 1 && EffectCatalog.effectItems == null)) {
            return strips[tab];
        }
        switch (tab) {
            case 0:
                // The cast needs activity.effectNames to be an ArrayList at run time, or it throws
                // ClassCastException.
                OnlineEffectAdapter my = new OnlineEffectAdapter(activity, (ArrayList<String>) activity.effectNames);
                my.setOnEffectChangeListener(this);
                strips[0] = my;
                break;
            case 1:
                EffectAdapter bundled = new EffectAdapter(activity, EffectCatalog.effectItems);
                bundled.setOnEffectChangeListener(this);
                strips[1] = bundled;
                break;
            case 2:
                EffectAdapter4 fresh = new EffectAdapter4(activity);
                fresh.setOnEffectChangeListener(this);
                strips[2] = fresh;
                break;
            case 3:
                EffectAdapter6 summer = new EffectAdapter6(activity);
                summer.setUrls(AppConfig.cnServerUrls, AppConfig.usServerUrls);
                summer.setOnEffectChangeListener(this);
                strips[3] = summer;
                break;
            case 4:
                EffectAdapter5 scenes = new EffectAdapter5(activity);
                scenes.setEffectUrls(AppConfig.cnScenesBackupUrls, AppConfig.usScenesBackupUrls);
                scenes.setOnEffectChangeListener(this);
                strips[4] = scenes;
                break;
            case 5:
                EffectFrameAdapter frame = new EffectFrameAdapter(activity);
                frame.setUrls(AppConfig.cnFrameBackupUrls, AppConfig.usFrameBackupUrls);
                frame.setOnEffectChangeListener(this);
                strips[5] = frame;
                break;
            case 6:
                EffectAdapter3 glasses = new EffectAdapter3(activity);
                glasses.setUrls(AppConfig.cnBackupUrls, AppConfig.usBackupUrls);
                glasses.setOnEffectChangeListener(this);
                strips[6] = glasses;
                break;
            // Every tab number not matched above lands here and fills slot 7.
            default:
                EffectAdapter2 seal = new EffectAdapter2(activity);
                seal.setOnEffectChangeListener(this);
                strips[7] = seal;
                break;
        }
        return strips[tab];
    }

    @Override
    public void onEffectSelected(EffectCatalog.EffectEntry effect) {
        // The renderer takes a folder, so the path is the local effect directory joined with the
        // entry's key.
        apply(effect, EffectPaths.getLocalEffectDir() + File.separator + effect.key, false);
    }

    @Override
    public void onEffectSelected(EffectCatalog.ResourceEntry entry) {
        apply(entry, entry.path, false);
    }

    /** The scenes strip hands null for its first item, the plain (no effect) scene. */
    @Override
    public void onEffectChanged(EffectCatalog.ResourceEntry entry) {
        if (entry == null) {
            CameraApplication.hasScenesEffect = false;
            activity.resetEffectState();
        } else {
            // Only entries whose key starts with "scenes_" set the scenes flag; any other resource
            // clears it.
            apply(entry, entry.path, entry.key.startsWith("scenes_"));
        }
    }

    /**
     * Shared end of every non-empty selection: the renderer gets the effect before the activity
     * records it as selected and active, and bottomRightLayout is made visible.
     */
    private void apply(Object entry, String path, boolean scenes) {
        activity.glRender.setEffect(path);
        activity.selectedEffect = entry;
        activity.effectActive = true;
        activity.effectApplied = true;
        CameraApplication.hasScenesEffect = scenes;
        activity.bottomRightLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the pictures of a downloaded sticker pack; a tap puts one on the preview. */
    void showPack(String dirPath) {
        // listFiles gives null when dirPath is not a readable directory, and the current strip is
        // then left in place.
        final File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        // File ordering compares path names, so the pictures appear in name order.
        Arrays.sort(files);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return files.length;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(activity);
                // 48dp squares converted to pixels, e.g. density 3.0 gives 144 px.
                int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(files[position].getPath()));
                // The picture is decoded from disk on every bind, and again on each tap, so every
                // added sticker gets a freshly decoded bitmap.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.stickerView.addSticker(BitmapFactory.decodeFile(files[position].getPath()));
                    }
                });
            }
        });
    }
}
