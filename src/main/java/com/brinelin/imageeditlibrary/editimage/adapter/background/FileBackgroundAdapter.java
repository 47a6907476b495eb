/*
 * Lists one background folder as 64 dp thumbnails, with a null path at position 0 standing for
 * plain white. The folder is scanned once in the constructor, so files added later appear only in
 * a new adapter. Every tap, and selectDefault, goes through select, which stores the position,
 * redraws the list and reports the position and path, null for white, to the listener until
 * release clears it. Thumbnails are decoded downsampled on each bind.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundItemListener;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Thumbnails of the pictures of one downloaded background set. Position 0 is plain white; the
 * others are the set's image files in name order.
 */
abstract class FileBackgroundAdapter extends RecyclerView.Adapter<FileBackgroundAdapter.Holder> {
    public int selectedPosition;
    private BackgroundItemListener listener;
    /**
     * Index 0 holds null for the white entry; later indices hold absolute paths of picture files.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private final int size;

    FileBackgroundAdapter(Context context, BackgroundItemListener listener, String dir) {
        this.listener = listener;
        this.size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        paths.add(null);
        // listFiles returns null for a missing or unreadable folder, which leaves only the white
        // entry.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // Sorting the files by pathname gives name order, since all share one folder.
            Arrays.sort(files);
            for (File file : files) {
                // Lowercasing makes the extension test case-insensitive, so "A.JPG" is kept;
                // folders are skipped.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Selects the first picture of the set (white when the set is empty).
     */
    public void selectDefault() {
        // With one or more pictures the first picture is chosen; with none, the white entry at
        // position 0 is.
        select(paths.size() > 1 ? 1 : 0);
    }

    public void release() {
        listener = null;
    }

    private void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onImageSelected(position, paths.get(position));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(4, 4, 4, 4);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        String path = paths.get(position);
        if (path == null) {
            view.setImageBitmap(null);
            view.setBackgroundColor(0xFFFFFFFF);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions; with a 1024x768 file and a 128 px
            // thumbnail, calculateInSampleSize returns 4, so the real decode yields 256x192.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            // decodeFile returns null for a file it cannot decode, which leaves the view empty.
            Bitmap thumb = BitmapFactory.decodeFile(path, options);
            view.setImageBitmap(thumb);
            // The 4 px padding lets this background show as a gold frame around the selected
            // picture.
            view.setBackgroundColor(position == selectedPosition ? 0xFFF7B935 : 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    select(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
