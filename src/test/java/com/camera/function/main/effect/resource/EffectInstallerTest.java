/*
 * Robolectric test, using the app's own application class and native graphics, of
 * EffectInstaller.installAssets. It checks that bundled effect and beauty packs are unpacked into
 * the local effect folder. It also checks that a folder left there beforehand is removed and that
 * a catalogue entry set to type -1 is not installed.
 */
package com.camera.function.main.effect.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.camera.function.main.ui.CameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CameraApplication.class)
public class EffectInstallerTest {

    /** The bundled packs are unpacked into the local effect folder; a type -1 entry is skipped. */
    @Test
    public void installsBundledEffectsAndSkipsTypeMinusOne() {
        // Both catalogues must be filled before installAssets reads them.
        EffectCatalog.initEffects();
        EffectCatalog.initBeautyItems();
        EffectCatalog.effectItems.get(1).type = -1;
        // A stale folder is created first so the test can show that installing clears old content.
        File stale = new File(EffectPaths.getLocalEffectDir(), "old_effect");
        assertTrue(stale.mkdirs());

        EffectInstaller.installAssets(RuntimeEnvironment.getApplication());

        File local = new File(EffectPaths.getLocalEffectDir());
        assertFalse(stale.exists());
        File picture = new File(local, "10012_2/10012_2.png");
        // Native graphics mode makes decodeFile really decode the PNG, so its width of 4 can be
        // checked.
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
        assertEquals(4, bitmap.getWidth());
        assertTrue(new File(local, "eyes5face5/eyes5face5.png").isFile());
        assertFalse(new File(local, "50109_2").exists());
        assertFalse(new File(local, "none").exists());
        // 14 effects of type >= 0 and 36 beauty packs
        assertEquals(50, local.list().length);
    }
}
