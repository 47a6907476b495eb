// Stand-in for the ad-mediation wrapper com.mix.ad.AdManager (outside ad SDKs, not available):
// no ad is ever loaded, and load calls do nothing. The callers ask under four names for the
// same question; each answers false.
package com.mix.ad;

import android.content.Context;

public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public boolean isAdLoaded(String slot) {
        return false;
    }

    public boolean isLoaded(String slot) {
        return false;
    }

    public boolean isReady(String slot) {
        return false;
    }

    public boolean isAdReady(String slot) {
        return false;
    }

    public void loadAd(Context context, String slot) {
    }

    public void load(Context context, String slot) {
    }
}
