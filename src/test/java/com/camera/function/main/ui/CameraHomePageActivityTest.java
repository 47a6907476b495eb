/*
 * Opens the home page with a new-task intent and checks the screen each tile starts and the
 * preference flags it leaves. It also covers the collage picker's round trip, face points passed
 * to the beauty editor through local broadcasts, leaving the app with two back presses, and a
 * store group that opens the camera. The tap helper rewinds lastClickTime before each tap so the
 * 500 ms tap guard never blocks it. clear() resets the static test hooks of the face detector and
 * the image selector after each test.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.base.common.Finger;
import com.base.common.TestGallery;
import com.base.common.utils.NetworkUtils;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.image.singleselector.ImageProductionActivity;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import image.beauty.com.imagebeauty.BeautyActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CameraHomePageActivityTest {
    private CameraHomePageActivity home;
    private SharedPreferences prefs;

    @Before
    public void open() {
        // All flags are read from the default preferences of the application context, the same
        // store the activities write to.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The camera's home button opens the home page with a new-task intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraHomePageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home = Robolectric.buildActivity(CameraHomePageActivity.class, intent).setup().get();
    }

    @After
    public void clear() {
        // facesForTest and selectedImages are static, so they outlive the test in the same JVM and
        // are reset here.
        FirebaseVisionFaceDetector.facesForTest = new ArrayList<>();
        ImageSelectorActivity.selectedImages.clear();
    }

    /** Lets the 500 ms tap guard pass and runs what was posted. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a tile more than 500 ms after the last tap; the screen it opened (null: none). */
    private Intent tap(int id) {
        // Moves the last tap 600 ms into the past. For example, a last tap stamped at the current
        // time becomes 600 ms old, which is past the 500 ms guard.
        home.lastClickTime -= 600;
        Finger.tap(home.findViewById(id));
        // getNextStartedActivity takes the oldest recorded intent off the queue and returns null
        // when the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, Intent started, String... flags) {
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        for (String flag : flags) {
            // The flag name is the assertion's message, so a failure names the missing flag.
            assertTrue(flag, prefs.getBoolean(flag, false));
        }
    }

    @Test
    public void eachTileOpensItsScreenWithItsFlags() {
        assertOpens(CameraSettingsActivity.class, tap(R.id.btn_setting));
        assertOpens(ImageProductionActivity.class, tap(R.id.btn_gallery), "is_need_to_show_ad", "is_enter_from_homepage");
        // After the gallery tile, the edit flag is still false, so the edit tile's flag checked
        // next is set by that tile alone.
        assertFalse(prefs.getBoolean("from_homepage_edit", false));
        assertOpens(ImageProductionActivity.class, tap(R.id.btn_edit), "from_homepage_edit");
        assertOpens(FilterShopActivity.class, tap(R.id.btn_filter_store), "mix_open_filter_store");
        assertOpens(CameraMainActivity.class, tap(R.id.btn_camera));
        // The prime tile starts no activity from the home page.
        assertNull(tap(R.id.btn_prime));
        assertOpens(ImageProductionActivity.class, tap(R.id.btn_cutout), "from_homepage_cutout");
        assertOpens(ImageProductionActivity.class, tap(R.id.btn_beautify), "from_homepage_beautify");
        assertOpens(ImageProductionActivity.class, tap(R.id.btn_instagram), "from_homepage_instagram");
        assertOpens(DoubleExposureActivity.class, tap(R.id.btn_double_exposure), "is_enter_from_homepage");
        // Coming back to the home page clears which entry was used.
        home.onPause();
        home.onResume();
        for (String flag : new String[]{"is_enter_from_homepage", "from_homepage_edit", "from_homepage_cutout",
                "from_homepage_beautify", "from_homepage_instagram"}) {
            assertFalse(flag, prefs.getBoolean(flag, false));
        }
    }

    @Test
    public void collageTilePicksPhotosAndOpensTheCollage() throws Exception {
        // Two photos in the same album, red stamped 1000 and blue 2000; the expected collage order
        // puts blue first.
        String red = TestGallery.addPhoto(home, "Camera", "r.png", Color.RED, 1000);
        String blue = TestGallery.addPhoto(home, "Camera", "b.png", Color.BLUE, 2000);

        Intent pick = tap(R.id.btn_collage);
        assertOpens(ImageSelectorActivity.class, pick);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(com.lanbetec.editimagesingleselector.R.id.selector_rv_image);
        // Waits until position 2 is laid out, for up to 200 rounds of 10 ms of looper time plus 10
        // ms of sleep, giving work on the main looper and on other threads time to fill the grid.
        for (int i = 0; i < 200 && grid.findViewHolderForAdapterPosition(2) == null; i++) {
            idle(10);
            Thread.sleep(10);
        }
        Finger.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        Finger.tap(grid.findViewHolderForAdapterPosition(2).itemView);
        Finger.tap(picker.findViewById(com.lanbetec.editimagesingleselector.R.id.selector_btn_done));
        // receiveResult hands the picker's result code and intent to the home page as the answer
        // to the pick intent, since Robolectric does not deliver results between activities.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent collage = shadowOf(home).getNextStartedActivity();
        assertOpens(PuzzleActivity.class, collage);
        // The paths come back blue then red, the newer photo first, and picture_size is the count,
        // 2.
        assertEquals(Arrays.asList(blue, red), collage.getStringArrayListExtra("picture_data"));
        assertEquals(2, collage.getIntExtra("picture_size", 0));
    }

    @Test
    public void faceDetectionHandsThePointsToTheBeautyEditor() throws Exception {
        File picture = new File(home.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // The picture's pixels only give the editor something to show; the detector's answer comes
        // from facesForTest, set next.
        bitmap.eraseColor(0xFFE0AC8C);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One face with two landmarks, at (10, 20) and (30, 5).
        FirebaseVisionFaceDetector.facesForTest = Arrays.asList(new FirebaseVisionFace(Arrays.asList(
                new FirebaseVisionPoint(10f, 20f, 0f), new FirebaseVisionPoint(30f, 5f, 0f))));
        final ArrayList<Intent> requests = new ArrayList<>();
        // Counts each face-point request the beauty editor broadcasts.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requests.add(intent);
            }
        }, new IntentFilter("beauty_function_face_detect_points"));

        // The beauty editor asks the home page for the face points as soon as it shows the picture.
        BeautyActivity.start(home, picture.getPath(), "", "single_image_to_beauty");
        BeautyActivity beauty = Robolectric.buildActivity(BeautyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(100);
        assertEquals(1, requests.size());
        float left = requests.get(0).getFloatExtra("beauty_face_detect_image_left", -1);
        float top = requests.get(0).getFloatExtra("beauty_face_detect_image_top", -1);
        // left and top are the image's offsets that the request carries. Each landmark comes back
        // shifted by them, so (10, 20) becomes (10 + left, 20 + top). A positive sum makes sure
        // the shift is actually tested.
        assertTrue(left + top > 0);
        assertTrue(NetworkUtils.faceDetectFinished);
        assertEquals(2, beauty.faceLandmarks.size());
        assertEquals(10f + left, beauty.faceLandmarks.get(0).x, 0.01f);
        assertEquals(20f + top, beauty.faceLandmarks.get(0).y, 0.01f);
        assertEquals(30f + left, beauty.faceLandmarks.get(1).x, 0.01f);
        assertEquals(5f + top, beauty.faceLandmarks.get(1).y, 0.01f);

        // Another request with no face in the picture: an empty list.
        FirebaseVisionFaceDetector.facesForTest = new ArrayList<>();
        // The finished flag is reset so the second answer has to set it again.
        NetworkUtils.faceDetectFinished = false;
        // Sending the first request again makes the home page run detection once more, now with no
        // faces.
        LocalBroadcastManager.getInstance(home).sendBroadcast(requests.get(0));
        idle(100);
        assertTrue(NetworkUtils.faceDetectFinished);
        assertEquals(0, beauty.faceLandmarks.size());
    }

    @Test
    public void backTwiceExitsTheApp() throws Exception {
        // A second activity in the app; the second back press must finish it as well as the home
        // page.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The home page is in front, with the window focus.
        ShadowViewRootImpl root = Shadow.extract(View.class.getMethod("getViewRootImpl").invoke(home.getWindow().getDecorView()));
        root.callWindowFocusChanged(true);
        idle(0);
        // The first back press only shows a toast and leaves the page open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        idle(100);
        // A second back press 100 ms later finishes the home page and the other activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void usingAStoreGroupOpensTheCameraOnIt() {
        // The retro group is already downloaded.
        prefs.edit().putInt("outside_r", 1).apply();
        // With outside_r already at 1, the store treats the group as downloaded, so tapping its
        // row uses it rather than downloading.
        Intent store = tap(R.id.btn_filter_store);
        FilterShopActivity shop = Robolectric.buildActivity(FilterShopActivity.class, store).setup().get();
        idle(100);
        RecyclerView list = shop.findViewById(com.brinelin.imageeditlibrary.R.id.filter_shop_list);
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.brinelin.imageeditlibrary.R.id.background));
        idle(100);

        // Using the group closes the store, and the home page starts the camera with
        // open_camera_filter set and the group named "retro".
        assertTrue(shop.isFinishing());
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertOpens(CameraMainActivity.class, camera, "open_camera_filter");
        assertEquals("retro", prefs.getString("open_camera_filter_group", null));
        // The camera opens on its filter list and takes the flag.
        CameraMainActivity main = Robolectric.buildActivity(CameraMainActivity.class, camera).setup().get();
        // The camera shows its filter list on opening, and reading open_camera_filter sets it back
        // to false.
        assertEquals(View.VISIBLE, main.extraRecycler.getVisibility());
        assertFalse(prefs.getBoolean("open_camera_filter", false));
    }
}
