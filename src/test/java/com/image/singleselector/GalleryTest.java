/*
 * Robolectric tests that put three small photos into MediaStore through TestGallery, two in a
 * Camera folder and one in a Screens folder, then open ImageProductionActivity and drive it with
 * simulated touches from Finger. Each test checks what the grid lists, which activity or result a
 * tap produces, or what MediaStore, the favourite table or the photo viewer shows afterwards.
 * setUp resets static state before each test so favourites and provider state from one test do not
 * carry into the next. The helpers gallery, cell and waitFor poll the main looper because photo
 * loading finishes on other threads and posts back.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.common.Finger;
import com.base.common.TestGallery;
import com.camera.function.main.ui.CameraHomePageActivity;
import com.cutout.CutOutActivity;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.ImageEntryLoader;
import com.image.singleselector.util.AlbumNavigator;
import com.lanbetec.editimagesingleselector.adapter.FolderListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The gallery grid and the photo viewer, over photos the test puts into MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class GalleryTest {
    private Application app;
    /**
     * File paths returned by TestGallery.addPhoto; the tests compare grid entries, shared streams,
     * MediaStore rows and viewer details against them.
     */
    private String camera1, camera2, screen1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, since these tests read and delete photos in shared
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestGallery.resetFileProvider();
        // Camera gets two photos and Screens one; the assertions expect the Camera folder to open
        // first, with camera1 listed before camera2.
        camera1 = TestGallery.addPhoto(app, "Camera", "c1.png", Color.RED, 3000);
        camera2 = TestGallery.addPhoto(app, "Camera", "c2.png", Color.GREEN, 2000);
        screen1 = TestGallery.addPhoto(app, "Screens", "s1.png", Color.BLUE, 1000);
        // AlbumNavigator keeps favourites in static fields, which outlive a single test; emptying
        // the set and clearing the loaded flag makes the next gallery start with no favourites
        // loaded.
        AlbumNavigator.favorites.clear();
        AlbumNavigator.favoritesLoaded = false;
    }

    /** Waits until the condition has held three times in a row (worker threads may still post). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // held counts consecutive rounds in which the condition was true, and a false round resets
        // it to zero, so a condition that is true for one moment during loading does not end the
        // wait. At most 300 rounds run, each advancing the main looper by 20 ms and sleeping 10 ms
        // of real time.
        int held = 0;
        for (int i = 0; i < 300 && held < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            held = condition.call() ? held + 1 : 0;
            // The real sleep gives loader threads time to run, because idleFor only advances the
            // main looper's clock and does not wait for other threads.
            Thread.sleep(10);
        }
        // Reached when 300 rounds pass without three true rounds in a row.
        if (held < 3) {
            fail("timed out");
        }
    }

    /**
     * Builds the activity through setup, which takes it to the resumed state, then waits until the
     * grid has faded in to full alpha and position 1, the first photo, has a view. The controller
     * is returned so tests can drive the lifecycle further.
     */
    private ActivityController<ImageProductionActivity> gallery(Intent intent) throws Exception {
        final ActivityController<ImageProductionActivity> controller = Robolectric.buildActivity(ImageProductionActivity.class, intent).setup();
        waitFor(() -> controller.get().photoGrid.getAlpha() == 1f && cell(controller.get().photoGrid, 1) != null);
        return controller;
    }

    static View cell(RecyclerView list, int position) {
        // Advances the looper 50 ms first so a pending layout pass can create the holder; a null
        // result means the position is not laid out yet, which waitFor treats as not ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Holds a finger on the cell for a second, which selects it. */
    private static void longPress(View cell) {
        Finger.touch(cell, MotionEvent.ACTION_DOWN, 2, 2);
        // A second of looper time between down and up is longer than the platform's long-press
        // timeout, so the grid receives a long press rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Finger.touch(cell, MotionEvent.ACTION_UP, 2, 2);
    }

    /**
     * Lists the grid's photo paths in order; the adapter's entry at index 0 is skipped because the
     * photos start at position 1, as the taps in these tests also assume.
     */
    private static ArrayList<String> gridPaths(ImageProductionActivity gallery) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i < gallery.imageAdapter.images.size(); i++) {
            paths.add(gallery.imageAdapter.images.get(i).path);
        }
        return paths;
    }

    @Test
    public void galleryOpensOnTheFolderWithTheNewestPhotos() throws Exception {
        // An intent with no action and no extras opens the plain gallery; with the seeded photos
        // the grid must list only the two Camera photos.
        ImageProductionActivity gallery = gallery(new Intent()).get();
        assertEquals(Arrays.asList(camera1, camera2), gridPaths(gallery));
    }

    @Test
    public void choosingAFolderShowsItsPhotos() throws Exception {
        ImageProductionActivity gallery = gallery(new Intent()).get();
        // Page 1 of the pager holds the folder list. The pager's children are searched for the
        // RecyclerView whose adapter is FolderListAdapter rather than taken by index, since a
        // pager's child order need not match its page order.
        gallery.viewPager.setCurrentItem(1);
        RecyclerView albums = null;
        for (int i = 0; i < gallery.viewPager.getChildCount(); i++) {
            View child = gallery.viewPager.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() instanceof FolderListAdapter) {
                albums = (RecyclerView) child;
            }
        }
        final RecyclerView albumList = albums;
        // Position 2 of the folder list is expected to be Screens, as the assertions below
        // confirm.
        waitFor(() -> cell(albumList, 2) != null);
        Finger.tap(cell(albumList, 2));
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a folder replaces the grid with its one photo, shows the folder's name and
        // switches the pager back to the grid page.
        assertEquals(Arrays.asList(screen1), gridPaths(gallery));
        assertEquals("Screens", gallery.folderNameText.getText().toString());
        assertEquals(0, gallery.viewPager.getCurrentItem());
    }

    @Test
    public void tappedPhotoOpensInTheViewerAndASwipeShowsTheNext() throws Exception {
        ImageProductionActivity gallery = gallery(new Intent()).get();
        Finger.tap(cell(gallery.photoGrid, 1));
        // The viewer intent is captured rather than launched; building the viewer from it hands
        // over the same extras, so it opens on the tapped photo at page 0.
        Intent viewerIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), viewerIntent.getComponent().getClassName());
        final ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, viewerIntent).setup().get();
        waitFor(() -> cell(viewer.recyclerView, 0) != null);
        assertEquals(0, viewer.snapHelper.position);
        RecyclerView pager = viewer.recyclerView;
        // A left swipe traced by hand: down at 90% of the width, five moves 10 ms apart each 15%
        // further left (75%, 60%, 45%, 30%, 15%), and up at 15% after 60 ms. Covering 75% of the
        // width in 60 ms is a fast fling, which the snap helper turns into one page forward.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.15f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, pager.getWidth() * 0.15f, y, 0));
        // Two seconds lets the snap scroll finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, viewer.snapHelper.position);
        assertEquals(1, viewer.layoutManager.findFirstCompletelyVisibleItemPosition());
    }

    /** The gallery with its two photos selected: a long press on the first, a tap on the second. */
    private ImageProductionActivity galleryWithTwoSelected() throws Exception {
        ImageProductionActivity gallery = gallery(new Intent()).get();
        View first = cell(gallery.photoGrid, 1);
        // The long press enters selection mode; the following plain tap on position 2 then adds
        // that photo to the selection instead of opening the viewer.
        longPress(first);
        Finger.tap(cell(gallery.photoGrid, 2));
        return gallery;
    }

    @Test
    public void selectedPhotosAreSharedTogetherAndTheirLinksOpen() throws Exception {
        ImageProductionActivity gallery = galleryWithTwoSelected();
        Finger.tap(gallery.shareImage);
        // The share goes through a chooser, whose EXTRA_INTENT carries the actual
        // ACTION_SEND_MULTIPLE intent.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList<Integer> colours = new ArrayList<>();
        // Each stream Uri is opened through the content resolver and a pixel read, so the check
        // covers that the Uris resolve and that they come in selection order: red camera1, then
        // green camera2.
        for (Uri uri : streams) {
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                colours.add(BitmapFactory.decodeStream(in).getPixel(1, 1));
            }
        }
        assertEquals(Arrays.asList(Color.RED, Color.GREEN), colours);
    }

    @Test
    public void selectedPhotosAreDeleted() throws Exception {
        ImageProductionActivity gallery = galleryWithTwoSelected();
        Finger.tap(gallery.deleteImage);
        // Deletion waits for the confirmation dialog; its positive button carries it out.
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Both selected rows are gone from MediaStore and camera1's file is gone from disk, while
        // the unselected Screens photo stays and selection mode has ended.
        assertEquals(0, TestGallery.count(app, camera1));
        assertEquals(0, TestGallery.count(app, camera2));
        assertFalse(new File(camera1).exists());
        assertEquals(1, TestGallery.count(app, screen1));
        assertFalse(gallery.imageAdapter.selectMode);
    }

    @Test
    public void selectedPhotoIsSavedAsAFavourite() throws Exception {
        ActivityController<ImageProductionActivity> controller = gallery(new Intent());
        // Only position 2, camera2, is selected, so the table must hold exactly that one path.
        View second = cell(controller.get().photoGrid, 2);
        longPress(second);
        Finger.tap(controller.get().favoriteImage);
        // The table is read only after pause and stop, so the favourite must be written to the
        // database by the time the activity stops.
        controller.pause().stop();
        try (Cursor c = FavoriteDbHelper.getInstance(app).getReadableDatabase().query("favorite_table", null, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(camera2, c.getString(c.getColumnIndexOrThrow("favorite_path")));
            assertEquals(1, c.getCount());
        }
    }

    /** Un-favouriting the last favourite empties the table, so it does not come back on the next load. */
    @Test
    public void aFavouriteRemovedAgainStaysRemoved() throws Exception {
        ActivityController<ImageProductionActivity> controller = gallery(new Intent());
        // The first round marks camera2 as a favourite and the second removes it; the stop,
        // restart and resume between rounds makes the activity save and reload its favourites, so
        // both the static set and the table are checked after a full reload.
        for (int i = 0; i < 2; i++) {
            View second = cell(controller.get().photoGrid, 2);
            longPress(second);
            Finger.tap(controller.get().favoriteImage);
            controller.pause().stop().restart().resume();
        }
        assertTrue(AlbumNavigator.favorites.isEmpty());
        try (Cursor c = FavoriteDbHelper.getInstance(app).getReadableDatabase().query("favorite_table", null, null, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void viewerShowsTheDetailsOfThePhoto() throws Exception {
        // The viewer here gets its paths from ImageEntryLoader instead of a grid tap; with
        // select_position 1 it must open on camera2, the second path.
        ImageEntryLoader.setImagePaths(new ArrayList<>(Arrays.asList(camera1, camera2)));
        Intent intent = new Intent(app, ShowProductionImageActivity.class);
        intent.putExtra("select_image_from_where", "select_image_from_gallery");
        intent.putExtra("select_position", 1);
        final ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup().get();
        // Waits for the fade-in to end and page 1 to exist before reading the visible position.
        waitFor(() -> viewer.recyclerView.getAlpha() == 1f && cell(viewer.recyclerView, 1) != null);
        assertEquals(1, viewer.layoutManager.findFirstCompletelyVisibleItemPosition());
        Finger.tap(viewer.findViewById(R.id.detail));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The details dialog shows the file name without its extension, the full path, and the
        // width of the photo TestGallery wrote, which is 4 pixels.
        assertEquals("Title: c2", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Path: " + camera2, ((TextView) dialog.findViewById(R.id.path)).getText().toString());
        assertEquals("Width: 4", ((TextView) dialog.findViewById(R.id.width)).getText().toString());
    }

    @Test
    public void eachHomepageTileSendsTheTappedPhotoToItsEditor() throws Exception {
        String[][] routes = {
                {"from_homepage_edit", "com.brinelin.imageeditlibrary.editimage.EditImageActivity"},
                {"from_homepage_cutout", "com.cutout.CutOutActivity"},
                {"from_homepage_beautify", "image.beauty.com.imagebeauty.BeautyActivity"},
                {"from_homepage_instagram", "com.melvozo.squarephoto.SquarePhotoActivity"},
        };
        // Each round clears all preferences and sets a single homepage flag, then checks that a
        // tap on the first photo starts that flag's editor class; the flag name is the assertion
        // message, so a failure names the route.
        for (String[] route : routes) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean(route[0], true).commit();
            ImageProductionActivity gallery = gallery(new Intent()).get();
            Finger.tap(cell(gallery.photoGrid, 1));
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(route[0], route[1], next.getComponent().getClassName());
        }
        // The double exposure destination flag works differently: the tapped path is stored in
        // dst_gallery_path and the gallery finishes instead of starting an editor. Position 2 is
        // tapped, so the stored path must be camera2's.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean("from_homepage_double_exposure_dst", true).commit();
        ImageProductionActivity gallery = gallery(new Intent()).get();
        Finger.tap(cell(gallery.photoGrid, 2));
        assertEquals(camera2, PreferenceManager.getDefaultSharedPreferences(app).getString("dst_gallery_path", null));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pickForAnotherAppReturnsThePhotosUri() throws Exception {
        // An ACTION_PICK for images turns the gallery into a picker for another app: a tap sets
        // RESULT_OK with a content Uri and finishes.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        ImageProductionActivity gallery = gallery(pick).get();
        Finger.tap(cell(gallery.photoGrid, 1));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Uri uri = shadowOf(gallery).getResultIntent().getData();
        // The Uri is resolved back through the content resolver, and its _data column must give
        // camera1's file path.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(camera1, c.getString(0));
        }
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void afterACancelledPickTheHomePagesGalleryOpensTheViewer() throws Exception {
        ActivityController<ImageProductionActivity> picker = gallery(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        // Back on a GET_CONTENT picker finishes it without a pick; the controller then destroys it
        // fully before the home page is built.
        picker.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
        // A gallery opened from the home page's gallery button must act as a plain gallery again,
        // opening the viewer and staying open, so picker mode from the cancelled instance must not
        // carry over.
        CameraHomePageActivity home = Robolectric.buildActivity(CameraHomePageActivity.class).setup().get();
        Finger.tap(home.findViewById(R.id.btn_gallery));
        ImageProductionActivity gallery = gallery(shadowOf(home).getNextStartedActivity()).get();
        Finger.tap(cell(gallery.photoGrid, 1));
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aCutOutIsSavedIntoTheGallery() throws Exception {
        // With the cutout flag added, a tap must start CutOutActivity for a result rather than the
        // viewer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("from_homepage_cutout", true).commit();
        ImageProductionActivity gallery = gallery(new Intent()).get();
        Finger.tap(cell(gallery.photoGrid, 1));
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(368, started.requestCode);
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class, started.intent).setup().get();
        // The view at index 1 in the erase view's parent is tapped; the cut-out screen must then
        // finish with RESULT_OK and the Uri of the saved picture.
        Finger.tap(((ViewGroup) cutOut.getEraseView().getParent()).getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(cutOut).getResultCode());
        Uri uri = shadowOf(cutOut).getResultIntent().getData();
        // Index 3 is the first row after the three photos setUp added; its _ID must match the last
        // path segment of the returned Uri, it must lie under DCIM, and its file must decode to
        // the red of camera1.
        ContentValues row = TestGallery.rows(app).get(3);
        assertEquals(Long.parseLong(uri.getLastPathSegment()), (long) row.getAsLong(MediaStore.MediaColumns._ID));
        assertTrue(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith(Environment.DIRECTORY_DCIM));
        Bitmap saved = BitmapFactory.decodeFile(row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Color.RED, saved.getPixel(1, 1));
    }
}
