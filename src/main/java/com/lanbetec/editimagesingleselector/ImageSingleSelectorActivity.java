/*
 * Builds a four-column grid fed by FolderPickerActivity's folder loader. showFolders installs the
 * folder list and shows the first folder, and picking a folder swaps the grid's images. A tap on a
 * photo finishes with that path, a zoom shows it in an overlay ImageView, and Back closes the
 * overlay, then the folder list, before leaving.
 */
package com.lanbetec.editimagesingleselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageFolder;
import com.lanbetec.editimagesingleselector.adapter.FolderAdapter;
import com.lanbetec.editimagesingleselector.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks one photo (for a collage cell). The tapped photo's path comes back as the one entry of
 * the string list extra select_result; the title opens the folder list, the zoom button a preview.
 */
public class ImageSingleSelectorActivity extends FolderPickerActivity {
    private ImageAdapter imageAdapter;
    private ImageView preview;

    public static void start(Activity activity) {
        // The request code is fixed at 0, so callers must match 0 in onActivityResult.
        activity.startActivityForResult(new Intent(activity, ImageSingleSelectorActivity.class), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_single_activity_image_select);
        bindFolderViews(R.id.single_tv_folder_name, R.id.single_rv_folder);
        preview = findViewById(R.id.single_iv_preview);
        RecyclerView grid = findViewById(R.id.single_rv_image);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ImageAdapter(this, 4, false);
        grid.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ImageAdapter.ItemClickListener() {
            public void onItemClick() {
                ArrayList<String> result = new ArrayList<>();
                // The most recent entry of the adapter's selection is taken as the tapped photo,
                // so the adapter must add it before calling back.
                result.add(imageAdapter.selectedImages.get(imageAdapter.selectedImages.size() - 1).path);
                // Even one photo comes back as a string list under select_result, the same extra
                // the multi-photo picker returns.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
                finish();
            }
        });
        imageAdapter.setOnItemZoomListener(new ImageAdapter.ItemZoomListener() {
            public void onItemZoom(Image image) {
                Glide.with(ImageSingleSelectorActivity.this).load(new File(image.path)).into(preview);
                preview.setVisibility(View.VISIBLE);
            }
        });
        // A tap on the preview hides it, just as Back does.
        preview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preview.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.single_btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Called after bindFolderViews, because showFolders later uses folderList and the grid
        // adapter.
        loadFolders();
    }

    @Override
    protected void showFolders(ArrayList<ImageFolder> folders) {
        FolderAdapter folderAdapter = new FolderAdapter(this, folders);
        folderAdapter.setOnFolderSelectListener(new FolderAdapter.FolderAdapterSelectListener() {
            public void onFolderSelected(ImageFolder folder) {
                showFolder(folder);
            }
        });
        folderList.setAdapter(folderAdapter);
        // Index 0 is "All photos", which the loader always adds first, so the list is never empty
        // here.
        showFolder(folders.get(0));
    }

    @Override
    protected void showImages(ArrayList<Image> images) {
        imageAdapter.setImages(images);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: preview first, then the folder list, and only then the activity
        // itself.
        if (preview.getVisibility() == View.VISIBLE) {
            preview.setVisibility(View.GONE);
        } else if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
