/*
 * Drives the app end to end under Robolectric. Setup registers a back-facing camera, grants
 * camera, audio and storage permissions, and starts the Activity named by the package's launch
 * intent, which must be the camera screen. Each test taps views and checks, through the shadow of
 * the Activity that was tapped, that the expected Activity was asked to start. It then starts that
 * intent itself with open, because Robolectric only records started intents. idle advances the
 * main looper's clock so posted work runs, and cell polls a RecyclerView until an item is bound.
 */
package com.wonderland.icamera.ios14.camera.iphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.Finger;
import com.base.common.TestGallery;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraHomePageActivity;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CameraSettingsActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.lanbetec.editimagesingleselector.adapter.ImageGridAdapter;
import com.lanbetec.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/** The app as one: it starts from its launcher on the camera, and every top-level screen is reached by taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp")
public class AppTest {
    /**
     * The launcher's screen, rebuilt before each test by launch; every test starts its taps here.
     */
    private CameraMainActivity camera;

    @Before
    public void launch() {
        // Camera id 0 is registered as back-facing before any Activity starts, so the launch sees
        // it when it queries the cameras.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Fails early unless the manifest's application class was instantiated.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CameraApplication);
        // Granted before the launch, so the first screen starts with the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The component of this intent decides which Activity starts; the cast below throws
        // ClassCastException unless it is CameraMainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        camera = (CameraMainActivity) open(launch);
    }

    /** Starts the Activity an intent names, the way Android would, and lets it settle. */
    private static Activity open(Intent intent) {
        Activity activity;
        try {
            // setup() carries the Activity through create, start and resume to visible. asSubclass
            // throws if the named class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a class name that cannot be loaded into a test failure that carries the cause.
            throw new AssertionError(e);
        }
        // Lets work posted during startup with delays of up to 500 ms run before the caller uses
        // the screen.
        idle(500);
        return activity;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs the tasks that fall due; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view and returns the intent of the Activity the tap started, which must be of the given class. */
    private static Intent tap(Activity from, View view, Class<? extends Activity> next) {
        Finger.tap(view);
        idle(600); // past the screens' 500 ms double-tap guards
        // Returns and removes the earliest recorded start not yet read. An earlier unread start
        // would be returned here instead of the one from this tap.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started by a tap on " + view, intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is an instance of adapterType.
     * Returns null if there is none. A view that is not a ViewGroup ends the loop at once.
     */
    private static View find(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), adapterType);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Polls up to 200 times. Each round advances the looper 20 ms and sleeps 10 ms of real time,
     * so it waits at most 4 s of looper time and about 2 s of wall time. The real sleep gives work
     * on other threads time to finish.
     */
    private static View cell(RecyclerView list, int position) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // An item only counts once it is bound and the list is fully opaque.
            if (holder != null && list.getAlpha() == 1f) return holder.itemView;
            Thread.sleep(10);
        }
        throw new AssertionError("the list shows no item " + position);
    }

    @Test
    public void cameraReachesTheHomePageAndItsTilesOpenTheirScreens() throws InterruptedException {
        Activity home = open(tap(camera, camera.findViewById(R.id.ib_homepage), CameraHomePageActivity.class));
        // The edit, cut-out, beautify and instagram tiles open the gallery too (the last test walks it).
        Object[][] tiles = {
                {R.id.btn_setting, CameraSettingsActivity.class},
                {R.id.btn_filter_store, FilterShopActivity.class},
                {R.id.btn_camera, CameraMainActivity.class},
                {R.id.btn_collage, ImageSelectorActivity.class},
                {R.id.btn_double_exposure, DoubleExposureActivity.class},
        };
        // Each row pairs a view id with the class that a tap on it must start.
        for (Object[] tile : tiles) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> next = (Class<? extends Activity>) tile[1];
            Thread.sleep(500); // the home page's tap guard reads the wall clock
            Activity screen = open(tap(home, home.findViewById((Integer) tile[0]), next));
            // Each screen must still be open after open's 500 ms settle.
            assertTrue(next.getSimpleName() + " did not stay open", !screen.isFinishing());
        }
    }

    @Test
    public void cameraSettingsMenuOpensTheSettingsScreen() {
        // Opens the settings menu, and the 100 ms idle lets it appear.
        Finger.tap(camera.findViewById(R.id.ib_setting));
        idle(100);
        RecyclerView menu = camera.findViewById(R.id.settings_menu);
        // getChildAt(0) is the first child laid out, which is not necessarily adapter position 0.
        Activity settings = open(tap(camera, menu.getChildAt(0), CameraSettingsActivity.class));
        assertTrue(!settings.isFinishing());
    }

    @Test
    public void galleryViewerEditorAndTheEditorsPrimeEntryOpensThePurchaseScreen() throws Exception {
        // Adds one photo before any screen opens, so the gallery grid has something to show.
        TestGallery.addPhoto(RuntimeEnvironment.getApplication(), "Camera", "a.png", Color.RED, 1000);
        Activity home = open(tap(camera, camera.findViewById(R.id.ib_homepage), CameraHomePageActivity.class));
        Activity gallery = open(tap(home, home.findViewById(R.id.btn_gallery), ImageProductionActivity.class));
        RecyclerView grid = (RecyclerView) find(gallery.getWindow().getDecorView(), ImageGridAdapter.class);
        // Taps the grid item at adapter position 1, after waiting until it is bound and visible.
        Activity viewer = open(tap(gallery, cell(grid, 1), ShowProductionImageActivity.class));
        // The viewer's first item must be bound before edit is tapped.
        cell((RecyclerView) viewer.findViewById(R.id.recyclerview), 0);
        Activity editor = open(tap(viewer, viewer.findViewById(R.id.edit), EditImageActivity.class));
        assertTrue("the editor has no picture", !editor.isFinishing());
        // The editor's prime entry sends show_prime_view; the camera, under every screen, opens the purchase screen.
        Activity prime = open(tap(editor, editor.findViewById(R.id.edit_prime), PrimeActivity.class));
        assertTrue(!prime.isFinishing());
    }
}
