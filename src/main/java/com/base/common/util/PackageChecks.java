package com.base.common.util;

import java.util.Arrays;
import java.util.List;

/**
 * Build-flavour tests: each answers from the package name it is given, against the package
 * names of the product family that the code names. The app itself runs as
 * com.wonderland.icamera.ios14.camera.iphone.
 *
 * Groups (the ad groups follow the slot families the callers show: "chaye" interstitials for the
 * five groups A-E, "cy" units for the group CY):
 * A prime apps with chaye ads: the app, cool.s20.camera; B coin apps: com.camera.mix.camera;
 * C gallery-ad apps: com.camera.one.s10.camera; D remove-ad apps: cool.mi.camera,
 * com.photo.editor.cool; E page-ad apps: com.camera.s9.camera, com.s.camera.v2;
 * CY: camera.one.s20.camera, com.camera.one.hw.camera.
 */
public final class PackageChecks {
    static final String ICAMERA = "com.wonderland.icamera.ios14.camera.iphone";
    static final String S20 = "cool.s20.camera";
    static final String ONE_S20 = "camera.one.s20.camera";
    static final String ONE_HW = "com.camera.one.hw.camera";
    static final String ONE_S10 = "com.camera.one.s10.camera";
    static final String MIX = "com.camera.mix.camera";
    static final String COOL_MI = "cool.mi.camera";
    static final String PHOTO_EDITOR = "com.photo.editor.cool";
    static final String S9 = "com.camera.s9.camera";
    static final String S_CAMERA_2 = "com.s.camera.v2";

    private static final List<String> GROUP_A = Arrays.asList(ICAMERA, S20);
    private static final List<String> GROUP_B = Arrays.asList(MIX);
    private static final List<String> GROUP_C = Arrays.asList(ONE_S10);
    private static final List<String> GROUP_D = Arrays.asList(COOL_MI, PHOTO_EDITOR);
    private static final List<String> GROUP_E = Arrays.asList(S9, S_CAMERA_2);
    private static final List<String> GROUP_CY = Arrays.asList(ONE_S20, ONE_HW);

    private PackageChecks() {
    }

    private static boolean chaye(String pkg) {
        return GROUP_A.contains(pkg) || GROUP_B.contains(pkg) || GROUP_C.contains(pkg)
                || GROUP_D.contains(pkg) || GROUP_E.contains(pkg);
    }

    // Save folders (DCIM/<brand>).
    public static boolean isICamera(String pkg) { return ICAMERA.equals(pkg); }
    public static boolean isS20Camera(String pkg) { return S20.equals(pkg); }
    public static boolean isOneS20Camera(String pkg) { return ONE_S20.equals(pkg); }
    public static boolean isOneHwCamera(String pkg) { return ONE_HW.equals(pkg); }
    public static boolean isOneS10Camera(String pkg) { return ONE_S10.equals(pkg); }
    public static boolean isMixCamera(String pkg) { return MIX.equals(pkg); }
    public static boolean isCoolMiCamera(String pkg) { return COOL_MI.equals(pkg); }
    public static boolean isPhotoEditor(String pkg) { return PHOTO_EDITOR.equals(pkg); }
    public static boolean isSCamera2(String pkg) { return S_CAMERA_2.equals(pkg); }

    // Group A: prime apps with chaye ads.
    public static boolean isPrimeApp(String pkg) { return GROUP_A.contains(pkg); }
    public static boolean isAlbumAdApp(String pkg) { return GROUP_A.contains(pkg); }
    public static boolean isPrimePackage(String pkg) { return GROUP_A.contains(pkg); }
    public static boolean isBlacklisted(String pkg) { return GROUP_A.contains(pkg); }
    public static boolean isSecondFlavor(String pkg) { return GROUP_A.contains(pkg); }
    public static boolean isFeaturePackage(String pkg) { return GROUP_A.contains(pkg); }
    /** Prime apps that rate through their own dialog. */
    public static boolean isRatePackage(String pkg) { return GROUP_A.contains(pkg); }
    public static boolean isPrimeAppWithoutNewTag(String pkg) { return S20.equals(pkg); }

    // Group B: coin apps.
    public static boolean isCoinApp(String pkg) { return GROUP_B.contains(pkg); }
    public static boolean isCoinPackage(String pkg) { return GROUP_B.contains(pkg); }
    public static boolean isExcluded(String pkg) { return GROUP_B.contains(pkg); }
    public static boolean isThirdFlavor(String pkg) { return GROUP_B.contains(pkg); }
    public static boolean isFreeVariant(String pkg) { return GROUP_B.contains(pkg); }
    /** Coin apps show no prime banner. */
    public static boolean isAdFree(String pkg) { return GROUP_B.contains(pkg); }

    // Group C: gallery-ad apps.
    public static boolean isGalleryAdApp(String pkg) { return GROUP_C.contains(pkg); }
    public static boolean isGalleryAdPackage(String pkg) { return GROUP_C.contains(pkg); }
    public static boolean isRestricted(String pkg) { return GROUP_C.contains(pkg); }
    public static boolean isFourthFlavor(String pkg) { return GROUP_C.contains(pkg); }

    // Group D: remove-ad apps.
    public static boolean isEditorAdApp(String pkg) { return GROUP_D.contains(pkg); }
    public static boolean isRemoveAdPackage(String pkg) { return GROUP_D.contains(pkg); }
    public static boolean isFlagged(String pkg) { return GROUP_D.contains(pkg); }
    public static boolean isFifthFlavor(String pkg) { return GROUP_D.contains(pkg); }
    public static boolean usesRemoveAdBanner(String pkg) { return GROUP_D.contains(pkg); }

    // Free apps: groups C and D.
    public static boolean isFreeApp(String pkg) { return GROUP_C.contains(pkg) || GROUP_D.contains(pkg); }

    // Group E: page-ad apps.
    public static boolean isPageAdApp(String pkg) { return GROUP_E.contains(pkg); }
    public static boolean isAltAdPackage(String pkg) { return GROUP_E.contains(pkg); }
    public static boolean isOverridden(String pkg) { return GROUP_E.contains(pkg); }
    public static boolean isSixthFlavor(String pkg) { return GROUP_E.contains(pkg); }
    public static boolean isFreeToUseApp(String pkg) { return GROUP_E.contains(pkg); }
    public static boolean isFreeToUseVariant(String pkg) { return S9.equals(pkg); }
    public static boolean isFreeToUseEdition(String pkg) { return S_CAMERA_2.equals(pkg); }

    // Group CY: apps with cy ad units; they sell prime too.
    public static boolean isPrimeAdApp(String pkg) { return GROUP_CY.contains(pkg); }
    public static boolean isEnabled(String pkg) { return GROUP_CY.contains(pkg); }
    public static boolean isFbAdPackage(String pkg) { return GROUP_CY.contains(pkg); }
    public static boolean isMainFlavor(String pkg) { return GROUP_CY.contains(pkg); }
    public static boolean isAdSupported(String pkg) { return GROUP_CY.contains(pkg); }
    public static boolean isProPackage(String pkg) { return GROUP_CY.contains(pkg); }
    public static boolean isPrimeVariant(String pkg) { return ONE_S20.equals(pkg); }
    public static boolean isPrimeEdition(String pkg) { return ONE_HW.equals(pkg); }
    public static boolean isPrimeVariantWithoutNewTag(String pkg) { return ONE_HW.equals(pkg); }

    // Any chaye group.
    public static boolean isSupportedPackage(String pkg) { return chaye(pkg); }
    public static boolean isIntervalPackage(String pkg) { return chaye(pkg); }
}
