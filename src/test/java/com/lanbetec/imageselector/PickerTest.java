/*
 * Robolectric tests of two picker screens over two photos that TestGallery adds to a Camera
 * folder. The multi-photo picker collects taps until the done button and returns the paths in
 * select_result; the single picker returns one path on the first tap. setUp empties the static
 * selectedImages list so picks from an earlier test are not returned again.
 */
package com.lanbetec.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.base.common.Finger;
import com.base.common.TestGallery;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.lanbetec.editimagesingleselector.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The collage's two pickers: several photos, and one photo for a cell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PickerTest {
    private Application app;
    private String newer, older;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newer = TestGallery.addPhoto(app, "Camera", "n.png", Color.RED, 2000);
        older = TestGallery.addPhoto(app, "Camera", "o.png", Color.BLUE, 1000);
        ImageSelectorActivity.selectedImages.clear();
    }

    private static void tap(final RecyclerView grid, final int position) throws Exception {
        // Waits for the cell's holder first, because the grid fills after the activity is set up.
        waitForCell(grid, position);
        Finger.tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private static void waitForCell(RecyclerView grid, int position) throws Exception {
        // Polls at most 200 times, idling the main looper and sleeping 10 ms of real time so
        // loading threads can run; it ends silently on timeout, leaving the caller's holder lookup
        // to find nothing.
        for (int i = 0; i < 200 && grid.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void severalPhotosArePickedForTheCollage() throws Exception {
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.selector_rv_image);
        // Tapping position 2 and then position 1 must return older before newer, matching the
        // order of the taps.
        tap(grid, 2);
        tap(grid, 1);
        Finger.tap(picker.findViewById(R.id.selector_btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(older, newer), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void onePhotoIsPickedForACell() throws Exception {
        ImageSingleSelectorActivity picker = Robolectric.buildActivity(ImageSingleSelectorActivity.class).setup().get();
        // In this picker position 1 is expected to hold the older photo, and the single tap alone
        // finishes with RESULT_OK.
        tap((RecyclerView) picker.findViewById(R.id.single_rv_image), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(older), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
