/*
 * Builds two horizontal lists: the sticker group tabs (StickerAdapter2) and the stickers of one
 * group (StickerAdapter), which starts on the first group. A tapped sticker is decoded, added to
 * the host's sticker view and makes undo visible. showStickers records how many stickers the
 * collage had when the page opened. backToMain keeps only that many, which removes the stickers
 * added on this visit.
 */
package com.telvivo.photolib.collage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.adapter.StickerAdapter;
import com.telvivo.photolib.collage.adapter.StickerAdapter2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sticker page (2) of the collage: the group tabs, the stickers of the chosen group, and a tap
 * adds the sticker to the collage. Cancel removes the stickers added since the page opened.
 */
public class EditorFragment extends BaseCollageFragment {
    private View rootView;
    private StickerAdapter stickerAdapter;
    /**
     * Sticker count taken in showStickers; backToMain trims the sticker view back to it.
     */
    private int stickerCountAtOpen;

    public static EditorFragment newInstance() {
        return new EditorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so the lists set up in onActivityCreated stay attached to the
        // same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_sticker, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView typeList = (RecyclerView) rootView.findViewById(R.id.sticker_type_list);
        typeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        typeList.setAdapter(new StickerAdapter2(this));
        RecyclerView stickerList = (RecyclerView) rootView.findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter(this);
        stickerList.setAdapter(stickerAdapter);
        // Opens on the first group in mode 0, the same mode loadStickerGroup uses for tab 0.
        stickerAdapter.load(StickerAdapter2.watermarkPaths[0], 0);
    }

    public void showStickers() {
        activity.currentMode = 2;
        activity.undoImageView.setVisibility(View.GONE);
        // Must run each time the page opens, or cancel trims to the count from an earlier visit.
        stickerCountAtOpen = activity.stickerView.getStickerCount();
    }

    public void backToMain() {
        // Keeps the first stickerCountAtOpen stickers, dropping those added since showStickers.
        activity.stickerView.keepFirst(stickerCountAtOpen);
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.undoImageView.setVisibility(View.GONE);
        if (stickerAdapter != null) {
            stickerAdapter.clearSelection();
        }
    }

    /**
     * Adds the sticker at path (an asset path when the list shows the built-in group).
     */
    public void onStickerSelected(String path) {
        Bitmap bitmap = null;
        try {
            // The source is picked by the adapter's fromAssets flag, which reflects the group last
            // loaded, not by the path itself.
            if (stickerAdapter.fromAssets) {
                InputStream in = getContext().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (IOException ignored) {
        }
        if (bitmap != null) {
            activity.stickerView.addBitmap(bitmap);
            activity.undoImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab 0 lists the built-in stickers under the asset path; other tabs list a downloaded folder.
     */
    public void loadStickerGroup(String path, int position) {
        // Only tab 0 loads in mode 0; every other tab loads in mode 1.
        stickerAdapter.load(path, position == 0 ? 0 : 1);
    }
}
