/*
 * Plain JUnit checks of PackageChecks, which classifies package name strings. The app's own
 * package must fall in the prime, album-ad, second-flavour and supported groups and in none of the
 * free, other-ad or main-flavour ones. Across a list of family names, each must match exactly one
 * of nine save-folder predicates, with two names matching none. Each family name must also fall
 * into exactly one of six ad groups.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.common.util.PackageChecks;

import org.junit.Test;

public class PackageChecksTest {
    /**
     * The package whose group memberships the first test pins down.
     */
    private static final String APP = "com.wonderland.icamera.ios14.camera.iphone";

    @Test
    public void theAppIsAPrimeAppWithChayeAdsAndNothingFree() {
        assertTrue(PackageChecks.isICamera(APP));
        assertTrue(PackageChecks.isPrimeApp(APP));
        assertTrue(PackageChecks.isAlbumAdApp(APP));
        assertTrue(PackageChecks.isPrimePackage(APP));
        assertTrue(PackageChecks.isBlacklisted(APP));
        assertTrue(PackageChecks.isSecondFlavor(APP));
        assertTrue(PackageChecks.isSupportedPackage(APP));
        // no free build, no cy units, no other group
        assertFalse(PackageChecks.isFreeToUseApp(APP) || PackageChecks.isFreeToUseVariant(APP)
                || PackageChecks.isFreeToUseEdition(APP) || PackageChecks.isFreeApp(APP)
                || PackageChecks.isFreeVariant(APP) || PackageChecks.isAdFree(APP));
        // The prime-ad group and the enabled, main-flavour and ad-supported checks must all be
        // false for the app.
        assertFalse(PackageChecks.isPrimeAdApp(APP) || PackageChecks.isEnabled(APP) || PackageChecks.isMainFlavor(APP)
                || PackageChecks.isAdSupported(APP));
        assertFalse(PackageChecks.isCoinApp(APP) || PackageChecks.isGalleryAdApp(APP)
                || PackageChecks.isEditorAdApp(APP) || PackageChecks.isPageAdApp(APP));
    }

    @Test
    public void eachFamilyNameHasOneSaveFolderAndAnUnknownNameHasNone() {
        String[] names = {APP, "cool.s20.camera", "camera.one.s20.camera", "com.camera.one.hw.camera",
                "com.camera.one.s10.camera", "com.camera.mix.camera", "cool.mi.camera", "com.photo.editor.cool",
                "com.s.camera.v2", "com.camera.s9.camera", "com.example.other"};
        // Counts align with names by index; com.camera.s9.camera and com.example.other match none
        // of the folder predicates.
        int[] expected = {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0};
        for (int i = 0; i < names.length; i++) {
            String p = names[i];
            boolean[] folders = {PackageChecks.isICamera(p), PackageChecks.isS20Camera(p), PackageChecks.isOneS20Camera(p),
                    PackageChecks.isOneHwCamera(p), PackageChecks.isOneS10Camera(p), PackageChecks.isMixCamera(p),
                    PackageChecks.isCoolMiCamera(p), PackageChecks.isPhotoEditor(p), PackageChecks.isSCamera2(p)};
            // Counting the matches catches two folders as well as none.
            int n = 0;
            for (boolean f : folders) {
                n += f ? 1 : 0;
            }
            // The package name is the failure message, so a failing run names it.
            assertEquals(p, expected[i], n);
        }
        String other = "com.example.other";
        // An unknown name must be in no group and not be supported.
        assertFalse(PackageChecks.isPrimeApp(other) || PackageChecks.isPrimeAdApp(other) || PackageChecks.isCoinApp(other)
                || PackageChecks.isSupportedPackage(other) || PackageChecks.isFreeToUseApp(other));
    }

    @Test
    public void theAdGroupsDoNotOverlap() {
        // The unknown name is left out here; com.camera.s9.camera has no save folder yet must have
        // one ad group.
        String[] names = {APP, "cool.s20.camera", "camera.one.s20.camera", "com.camera.one.hw.camera",
                "com.camera.one.s10.camera", "com.camera.mix.camera", "cool.mi.camera", "com.photo.editor.cool",
                "com.s.camera.v2", "com.camera.s9.camera"};
        for (String p : names) {
            boolean[] groups = {PackageChecks.isAlbumAdApp(p), PackageChecks.isCoinApp(p), PackageChecks.isGalleryAdApp(p),
                    PackageChecks.isEditorAdApp(p), PackageChecks.isPageAdApp(p), PackageChecks.isPrimeAdApp(p)};
            int n = 0;
            for (boolean g : groups) {
                n += g ? 1 : 0;
            }
            // Exactly one: zero means no ad group and two means overlapping groups.
            assertEquals(p, 1, n);
        }
    }
}
