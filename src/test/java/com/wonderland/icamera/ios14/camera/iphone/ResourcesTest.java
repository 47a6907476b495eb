/*
 * Checks that Robolectric loads the app's merged manifest and resources. It compares the package
 * name, the application theme, and the label resolved through the package manager with the
 * app_name string. It also checks that a support-library attribute keeps the same id in the app's
 * R.
 */
package com.wonderland.icamera.ios14.camera.iphone;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void manifestAndResourcesLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.wonderland.icamera.ios14.camera.iphone", app.getPackageName());
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        // The support library's resources are merged in too.
        assertEquals(android.support.v7.appcompat.R.attr.colorPrimary, R.attr.colorPrimary);
    }
}
