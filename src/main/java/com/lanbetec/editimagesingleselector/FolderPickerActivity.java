package com.lanbetec.editimagesingleselector;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageFolder;
import com.image.singleselector.loader.ImageLoader;

import java.util.ArrayList;

/**
 * What the photo pickers share: a folder title that opens and closes the folder list, and the
 * folders loaded off the main thread, the first one shown.
 */
public abstract class FolderPickerActivity extends AppCompatActivity {
    protected RecyclerView folderList;
    protected TextView folderName;

    /** Finds the folder title and list; a tap on the title shows or hides the list. */
    protected void bindFolderViews(int nameId, int listId) {
        folderName = findViewById(nameId);
        folderList = findViewById(listId);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** Loads the folders on a worker thread, then hands them to showFolders on the main thread. */
    protected void loadFolders() {
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<ImageFolder> folders = ImageLoader.loadFolders(getApplicationContext(), false);
                runOnUiThread(new Runnable() {
                    public void run() {
                        showFolders(folders);
                    }
                });
            }
        }).start();
    }

    /** Sets the folder list's adapter, then shows the first folder. */
    protected abstract void showFolders(ArrayList<ImageFolder> folders);

    /** Puts the images in the grid. */
    protected abstract void showImages(ArrayList<Image> images);

    protected void showFolder(ImageFolder folder) {
        folderName.setText(folder.name);
        showImages(folder.images);
        folderList.setVisibility(View.GONE);
    }
}
