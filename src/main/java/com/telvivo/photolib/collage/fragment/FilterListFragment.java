/*
 * Shares its state with the host activity, which it reaches through two fields. setActivity
 * supplies the host, whose slider views are read in onActivityCreated, and the base class field
 * supplies it for the rest. updateThumbnails filters a small copy of the first photo on a
 * background task. Its two LoadCallbacks then append their group's thumbnails to the lists
 * ThumbAdapter shows. Selecting a thumbnail or moving the slider runs applyFilter, which filters
 * every photo in sourceImages on another task and shows the results through host.replaceBitmap.
 * sourceImages, set from outside, stays the unfiltered set that compare and cancel restore, until
 * keepFilteredImages copies the last results into it.
 */
package com.telvivo.photolib.collage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.loader.callback.LoadCallback;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.PuzzleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter page (8) of the collage: thumbnails of two filter groups made from the first photo; a
 * tap applies the filter to every photo at the strength of the slider (0-100). Holding the
 * compare button shows the photos unfiltered; cancel puts the unfiltered photos back.
 */
public class FilterListFragment extends BaseCollageFragment {
    /**
     * None reaches the default branch of filter, which leaves the colour matrix as the identity.
     */
    public enum FilterMode { None, Gray, Sepia, Invert, Warm, Cool, Vivid }

    /**
     * The group order fixes the thumbnail indices: the first group fills 0 to 2 of groupThumbnails
     * and the second fills 3 to 5.
     */
    private static final FilterMode[] FIRST_GROUP = {FilterMode.Gray, FilterMode.Sepia, FilterMode.Invert};
    private static final FilterMode[] SECOND_GROUP = {FilterMode.Warm, FilterMode.Cool, FilterMode.Vivid};

    /**
     * Index i is the photo slot passed to host.replaceBitmap, so this list must follow the host's
     * photo order.
     */
    public List<Bitmap> sourceImages;
    /**
     * Downscaled copy of the first photo that the thumbnail task reads; it is recycled on the next
     * update only when that task has finished.
     */
    public Bitmap sourceBitmap;
    public Bitmap filterBitmap;
    /**
     * While None, slider moves do not refilter the photos.
     */
    public FilterMode filterMode = FilterMode.None;
    public int selectedPosition = -1;
    public View seekBarLayout;
    public SeekBar seekBar;
    public View compareButton;
    public View contentLayout;
    public View firstActionButton;
    public View secondActionButton;
    public GroupLoading firstLoadingView;
    public GroupLoading secondLoadingView;
    /**
     * Kept so a new update can cancel a run that is still going.
     */
    public AsyncTask<Void, Void, List<Bitmap>> loadThumbnailTask;
    /**
     * At most one filter run counts: each new run cancels the last, and a cancelled AsyncTask does
     * not call onPostExecute, so an older result cannot replace a newer one.
     */
    public AsyncTask<Void, Void, List<Bitmap>> applyFilterTask;
    public AsyncTask<Void, Void, Void> saveFilterTask;

    private PuzzleActivity host;
    private View rootView;
    private RecyclerView filterList;
    private final List<FilterMode> modes = new ArrayList<>();
    private final List<Bitmap> thumbnails = new ArrayList<>();
    /**
     * All six thumbnails from the last finished task, in group order; each group's callback copies
     * its part into thumbnails.
     */
    private List<Bitmap> groupThumbnails = new ArrayList<>();
    /**
     * Empty until the first filter run finishes; compare-release and keepFilteredImages use
     * whatever is here.
     */
    private List<Bitmap> filteredImages = new ArrayList<>();
    private final ThumbAdapter adapter = new ThumbAdapter();

    /**
     * Shows a group's loading mark while its thumbnails are made.
     */
    public static final class GroupLoading {
        private final View view;

        GroupLoading(View view) {
            this.view = view;
        }

        public void startLoading() {
            view.setVisibility(View.VISIBLE);
        }

        public void stopLoading() {
            view.setVisibility(View.GONE);
        }
    }

    public static FilterListFragment newInstance() {
        return new FilterListFragment();
    }

    public void setActivity(PuzzleActivity activity) {
        host = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so later calls return the same view instead of inflating
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_filter, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterList = (RecyclerView) rootView.findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(adapter);
        contentLayout = rootView.findViewById(R.id.filter_content);
        firstActionButton = rootView.findViewById(R.id.filter_first_action);
        secondActionButton = rootView.findViewById(R.id.filter_second_action);
        firstLoadingView = new GroupLoading(rootView.findViewById(R.id.filter_first_loading));
        secondLoadingView = new GroupLoading(rootView.findViewById(R.id.filter_second_loading));
        // Either action button reruns the whole update, which rebuilds both groups.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateThumbnails();
            }
        };
        firstActionButton.setOnClickListener(retry);
        secondActionButton.setOnClickListener(retry);
        compareButton = rootView.findViewById(R.id.filter_compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing shows the originals and releasing shows the last filtered set;
                // returning true keeps the gesture here so the release arrives.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    showImages(sourceImages);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    showImages(filteredImages);
                }
                return true;
            }
        });
        // Reads views owned by the host, so setActivity must run before this point.
        seekBarLayout = host.filterSeekBarLayout;
        seekBar = host.filterAlphaSeekBar;
        // Progress 0 to 100 maps to strength progress/100, and the slider starts at full strength.
        seekBar.setMax(100);
        seekBar.setProgress(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                host.filterAlphaText.setText(String.valueOf(progress));
                // fromUser skips changes made by resetSeekBar, and None means no filter is picked
                // yet.
                if (fromUser && filterMode != FilterMode.None) {
                    applyFilter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        host.filterSeekBarTouchLayout.setOnTouchListener(new SeekBarStripTouch(seekBar));
    }

    public void showFilters() {
        host.currentMode = 8;
        // The compare button stays hidden until a filter run finishes, which makes it visible
        // again.
        compareButton.setVisibility(View.GONE);
        updateThumbnails();
    }

    /**
     * Cancel: the photos as they were when the page opened, and the main menu.
     */
    public void backToMain() {
        // Cancels a run in progress so its result cannot land after the originals are restored.
        if (applyFilterTask != null) {
            applyFilterTask.cancel(true);
        }
        showImages(sourceImages);
        filterMode = FilterMode.None;
        clearSelection();
        resetSeekBar();
        seekBarLayout.setVisibility(View.GONE);
        host.currentMode = 0;
        host.viewPager.setCurrentItem(0);
        host.undoImageView.setVisibility(View.GONE);
    }

    /**
     * Tick: the filtered photos become the collage's photos, so a layout change and the next visit
     * of this page (and its cancel) start from them.
     */
    public void keepFilteredImages() {
        // Walks filteredImages, so with no filter applied it is empty and nothing changes;
        // host.bitmaps is only written where it has that slot.
        for (int i = 0; i < filteredImages.size(); i++) {
            sourceImages.set(i, filteredImages.get(i));
            if (i < host.bitmaps.size()) {
                host.bitmaps.set(i, filteredImages.get(i));
            }
        }
    }

    private void showImages(List<Bitmap> images) {
        // Replaces slots 0 to size-1 only; slots beyond the list keep their current bitmap.
        for (int i = 0; i < images.size(); i++) {
            host.replaceBitmap(i, images.get(i));
        }
    }

    /**
     * Makes the thumbnails of both groups from the first photo; each group reports through its
     * LoadCallback.
     */
    public void updateThumbnails() {
        // With no photos there is nothing to filter, so the lists and loading marks stay as they
        // are.
        if (sourceImages == null || sourceImages.isEmpty()) {
            return;
        }
        final LoadCallback first = new FirstGroupLoad(this);
        final LoadCallback second = new SecondGroupLoad(this);
        Bitmap photo = sourceImages.get(0);
        // Fits the longer side to 120px: a 2400x1600 photo gives a scale of 0.05 and a 120x80
        // thumbnail source.
        float scale = 120f / Math.max(photo.getWidth(), photo.getHeight());
        // A running task still reads the old sourceBitmap, so it is cancelled and not recycled; it
        // is recycled only once its task has finished.
        if (loadThumbnailTask != null && loadThumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadThumbnailTask.cancel(true);
        } else {
            recycleBitmap(sourceBitmap);
        }
        // Math.max keeps each side at least 1px: a 12000x10 photo would round its height to 0 and
        // gets 1 instead.
        sourceBitmap = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)), Math.max(1, Math.round(photo.getHeight() * scale)), true);
        final Bitmap thumbSource = sourceBitmap;
        // Clears both lists before the callbacks append to them, otherwise each update would add
        // six more thumbnails.
        modes.clear();
        thumbnails.clear();
        adapter.notifyDataSetChanged();
        first.onStart();
        second.onStart();
        // Makes six thumbnails at full strength, first group then second, matching the offsets the
        // refresh methods read.
        loadThumbnailTask = new AsyncTask<Void, Void, List<Bitmap>>() {
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> list = new ArrayList<>();
                for (FilterMode mode : FIRST_GROUP) list.add(filter(thumbSource, mode, 1f));
                for (FilterMode mode : SECOND_GROUP) list.add(filter(thumbSource, mode, 1f));
                return list;
            }

            @Override
            protected void onPostExecute(List<Bitmap> list) {
                // The first group's callback runs before the second's, so thumbnails end with the
                // first group at 0 to 2 and the second at 3 to 5.
                groupThumbnails = list;
                first.onSuccess();
                second.onSuccess();
            }
        }.execute();
    }

    public void refreshFirstGroup() {
        // Appends rather than replaces, relying on updateThumbnails having cleared the lists.
        for (int i = 0; i < FIRST_GROUP.length; i++) {
            modes.add(FIRST_GROUP[i]);
            thumbnails.add(groupThumbnails.get(i));
        }
    }

    public void onFirstGroupLoaded() {
        adapter.notifyDataSetChanged();
    }

    public void refreshSecondGroup() {
        for (int i = 0; i < SECOND_GROUP.length; i++) {
            modes.add(SECOND_GROUP[i]);
            // Skips the first group's three entries in groupThumbnails.
            thumbnails.add(groupThumbnails.get(FIRST_GROUP.length + i));
        }
    }

    public void onSecondGroupLoaded() {
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    public void resetSeekBar() {
        seekBar.setProgress(100);
    }

    public void resetFilterList() {
        filterList.scrollToPosition(0);
    }

    /**
     * Recycles the shown thumbnails and empties the lists; after this, compare-release and
     * keepFilteredImages have nothing to use until a new filter run.
     */
    public void releaseBitmaps() {
        for (Bitmap bitmap : thumbnails) {
            recycleBitmap(bitmap);
        }
        thumbnails.clear();
        modes.clear();
        filteredImages = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Skips null bitmaps and ones already recycled, so the same bitmap can be passed twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * modes and thumbnails share indices, so the position picks both the filter and its thumbnail.
     */
    private void select(int position) {
        selectedPosition = position;
        filterMode = modes.get(position);
        filterBitmap = thumbnails.get(position);
        adapter.notifyDataSetChanged();
        seekBarLayout.setVisibility(View.VISIBLE);
        applyFilter();
    }

    private void applyFilter() {
        // Works on a copy, so keepFilteredImages changing sourceImages during a run does not
        // change what the task iterates.
        final List<Bitmap> sources = new ArrayList<>(sourceImages);
        final FilterMode mode = filterMode;
        // Read now, on the main thread: progress 40 filters at strength 0.4.
        final float strength = seekBar.getProgress() / 100f;
        if (applyFilterTask != null) {
            applyFilterTask.cancel(true);
        }
        applyFilterTask = new AsyncTask<Void, Void, List<Bitmap>>() {
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> list = new ArrayList<>();
                for (Bitmap source : sources) list.add(filter(source, mode, strength));
                return list;
            }

            @Override
            protected void onPostExecute(List<Bitmap> list) {
                // Replaced only when a run completes, so compare and keep use the latest finished
                // result.
                filteredImages = list;
                showImages(list);
                compareButton.setVisibility(View.VISIBLE);
                host.undoImageView.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * The filter's colour matrix mixed with the identity by strength (0 = unchanged).
     */
    static Bitmap filter(Bitmap source, FilterMode mode, float strength) {
        // Starts as the identity; the mode then sets the full-strength matrix.
        ColorMatrix target = new ColorMatrix();
        switch (mode) {
            case Gray:
                target.setSaturation(0f);
                break;
            case Sepia:
                target.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case Invert:
                // Maps each colour channel c to 255 - c and keeps alpha.
                target.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case Warm:
                target.setScale(1.2f, 1.05f, 0.8f, 1f);
                break;
            case Cool:
                target.setScale(0.8f, 1.0f, 1.2f, 1f);
                break;
            case Vivid:
                target.setSaturation(1.6f);
                break;
            default:
                break;
        }
        // Each entry moves linearly from identity to target: for Warm at strength 0.5, the red
        // scale 1.2 becomes 1 + 0.2 × 0.5 = 1.1. Strength 0 keeps the photo as it is and strength
        // 1 applies the full filter.
        float[] t = target.getArray();
        float[] identity = new ColorMatrix().getArray();
        float[] mixed = new float[20];
        for (int i = 0; i < 20; i++) {
            mixed[i] = identity[i] + (t[i] - identity[i]) * strength;
        }
        // Draws into a new bitmap of the same size, so the source is never changed.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mixed)));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    /**
     * Shows the outer thumbnails list directly, so it must be notified after every change to that
     * list.
     */
    private final class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return thumbnails.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collage_filter, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ImageView) holder.itemView).setImageBitmap(thumbnails.get(position));
            // A background of 0 clears the highlight left on a recycled item.
            holder.itemView.setBackgroundResource(position == selectedPosition ? R.drawable.shape_fliter_item_bg : 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position from bind time, so clicks rely on the adapter being
                    // notified whenever the lists change.
                    select(position);
                }
            });
        }
    }

    /**
     * Runs on the main thread, called by updateThumbnails and by the thumbnail task's
     * onPostExecute, and drives the first group's loading mark, action button and list entries.
     */
    static final class FirstGroupLoad implements LoadCallback {
        final FilterListFragment fragment;

        FirstGroupLoad(FilterListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onStart() {
            this.fragment.firstLoadingView.startLoading();
            // The first group's action button is hidden while loading.
            this.fragment.firstActionButton.setVisibility(View.GONE);
        }

        @Override
        public final void onSuccess() {
            this.fragment.firstLoadingView.stopLoading();
            // When isAdded() returns false, only the loading view stops and the content is left untouched.
            if (!this.fragment.isAdded()) {
                return;
            }
            this.fragment.refreshFirstGroup();
            this.fragment.contentLayout.setVisibility(View.VISIBLE);
            this.fragment.onFirstGroupLoaded();
        }

        @Override
        public final void onFailure() {
            this.fragment.firstLoadingView.stopLoading();
            // On failure the action button is shown again.
            this.fragment.firstActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as FirstGroupLoad for the second group; its onSuccess must follow the first group's so
     * its entries land at indices 3 to 5.
     */
    static final class SecondGroupLoad implements LoadCallback {
        final FilterListFragment fragment;

        SecondGroupLoad(FilterListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onStart() {
            this.fragment.secondLoadingView.startLoading();
            // The second group's action button is hidden while loading.
            this.fragment.secondActionButton.setVisibility(View.GONE);
        }

        @Override
        public final void onSuccess() {
            this.fragment.secondLoadingView.stopLoading();
            // When isAdded() returns false, only the loading view stops and the content is left untouched.
            if (!this.fragment.isAdded()) {
                return;
            }
            this.fragment.refreshSecondGroup();
            this.fragment.contentLayout.setVisibility(View.VISIBLE);
            this.fragment.onSecondGroupLoaded();
        }

        @Override
        public final void onFailure() {
            this.fragment.secondLoadingView.stopLoading();
            // On failure the action button is shown again.
            this.fragment.secondActionButton.setVisibility(View.VISIBLE);
        }
    }
}
