/*
 * Shares one static selection list with its grid adapter, so taps in the grid change
 * selectedImages directly and the callback only enforces the limit and refreshes the Done label.
 * Folders come from FolderPickerActivity's loader; showFolders installs the folder list and shows
 * the first folder. Done returns the paths in selection order, while the back button finishes
 * without setting a result.
 */
package com.lanbetec.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageFolder;
import com.lanbetec.editimagesingleselector.FolderPickerActivity;
import com.lanbetec.editimagesingleselector.R;
import com.lanbetec.editimagesingleselector.adapter.FolderListAdapter;
import com.lanbetec.editimagesingleselector.adapter.ImageGridAdapter;

import java.util.ArrayList;

/**
 * Picks up to nine photos for a collage. Each tap adds or removes a photo; Done returns their
 * paths as the string list extra select_result. The choice stays in selectedImages until the
 * caller clears it, so coming back to reselect shows it again.
 */
public class ImageSelectorActivity extends FolderPickerActivity {
    public static final int MAX_COUNT = 9;
    /**
     * Static, so it outlives the activity, and a new instance starts with the earlier choice
     * already marked; only the caller clearing it empties it.
     */
    public static ArrayList<Image> selectedImages = new ArrayList<>();
    private ImageGridAdapter imageAdapter;
    private TextView doneButton;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_activity_image_select);
        bindFolderViews(R.id.selector_tv_folder_name, R.id.selector_rv_folder);
        doneButton = findViewById(R.id.selector_btn_done);
        RecyclerView grid = findViewById(R.id.selector_rv_image);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // The item at position 0 fills all four columns; every other item takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                return position == 0 ? 4 : 1;
            }
        });
        grid.setLayoutManager(layoutManager);
        imageAdapter = new ImageGridAdapter(this);
        imageAdapter.selectMode = true;
        imageAdapter.selectedImages = selectedImages;
        grid.setAdapter(imageAdapter);
        // Registered through setOnItemLongClickListener, but the callback receives the selection
        // size after each change.
        imageAdapter.setOnItemLongClickListener(new ImageGridAdapter.SelectionCountListener() {
            public void onSelectionCountChanged(int count) {
                // Adding a tenth photo gives count 10, and index 9, the photo just appended, is
                // removed to bring the list back to nine; this assumes new picks go at the end.
                if (count > MAX_COUNT) {
                    selectedImages.remove(count - 1);
                    // Redraws the grid so the removed photo's cell loses its selected mark.
                    imageAdapter.notifyDataSetChanged();
                    Toast.makeText(ImageSelectorActivity.this, getString(R.string.selector_max_tip, MAX_COUNT), Toast.LENGTH_SHORT).show();
                }
                updateDone();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With nothing chosen Done does nothing, so the caller never gets RESULT_OK with
                // an empty list.
                if (selectedImages.isEmpty()) {
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                for (Image image : selectedImages) {
                    paths.add(image.path);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
                finish();
            }
        });
        findViewById(R.id.selector_btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Set before loading, so a selection kept from an earlier visit is counted on the label at
        // once.
        updateDone();
        loadFolders();
    }

    @Override
    protected void showFolders(ArrayList<ImageFolder> folders) {
        FolderListAdapter folderAdapter = new FolderListAdapter(this, folders, false, 0);
        folderAdapter.setOnFolderSelectListener(new FolderListAdapter.FolderListSelectListener() {
            public void onFolderSelected(ImageFolder folder) {
                showFolder(folder);
            }
        });
        folderList.setAdapter(folderAdapter);
        showFolder(folders.get(0));
    }

    @Override
    protected void showImages(ArrayList<Image> images) {
        imageAdapter.setData(images);
    }

    private void updateDone() {
        // The string is formatted with the current count first and the limit second.
        doneButton.setText(getString(R.string.selector_done, selectedImages.size(), MAX_COUNT));
    }
}
