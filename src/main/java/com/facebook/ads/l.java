/*
 * Loads a batch of native ads for one placement and hands them out in turn. a(cacheFlag) starts a
 * request for e_3 ads. On success it may queue media for caching, then refills list f, resets
 * index g to 0 and calls the listener's d(). On failure the listener's b() gets a converted error.
 * b() cycles through f.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

public class l
{
    private final int e_3;
    private final List<i> f;
    private boolean k;
    private final Context c;
    public a_2 a;
    private com.facebook.ads.internal.a_2 i;
    private boolean j;
    private int g;
    private final String d;
    private String h;

    public l(Context context, String placementId) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.c = context;
        this.d = placementId;
        // Math.max(2, 0) is always 2, so each request asks for two ads.
        this.e_3 = Math.max(2, 0);
        this.f = new ArrayList<>(2);
        this.g = -1;
        this.k = false;
        this.j = false;
        try
        {
            // Any exception from the cookie setup is swallowed, so construction still succeeds;
            // below API 21 a CookieSyncManager is also created.
            CookieManager.getInstance();
            if (Build.VERSION.SDK_INT < 21)
                CookieSyncManager.createInstance(context);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Sets j so a request created later by a(...) has b() called on it at once, and calls b() on
     * the current request if there is one.
     */
    public final void c()
    {
        this.j = true;
        if (this.i != null)
            this.i.b();
    }

    public final int a()
    {
        return this.f.size();
    }

    /**
     * Returns null while f is empty. With two ads, calls return f[0], then f[1], then a new i
     * built from f[0], then one from f[1], and so on, because index is at least the list size
     * after the first pass.
     */
    public final i b()
    {
        if (this.f.size() == 0)
        {
            return null;
        }
        int index = this.g;
        this.g = (index + 1);
        i ad = this.f.get(index % this.f.size());
        if (index >= this.f.size())
            ad = new i(ad);
        return ad;
    }

    public final void a(NativeAdBase.MediaCacheFlag cacheFlag) {
        com.facebook.ads.internal.protocol.e nativeAdType = com.facebook.ads.internal.protocol.e.NATIVE_UNKNOWN;
        int adCount = this.e_3;
        // Each call replaces any earlier request object; h is copied into the new request's b_3
        // field before it starts.
        this.i = new com.facebook.ads.internal.a_2(this.c, this.d, nativeAdType, adCount);
        if (this.j)
            this.i.b();
        this.i.b_3 = this.h;
        this.i.a = new com.facebook.ads.internal.a_2.a_3() {
            @Override
            public final void a(List<com.facebook.ads.internal.adapters.l> list) {
                com.facebook.ads.internal.h.b cacheManager = new com.facebook.ads.internal.h.b(l.this.c);
                for (com.facebook.ads.internal.adapters.l ad : list) {
                    // Media is queued only for MediaCacheFlag.ALL; with other flags nothing is
                    // queued before the completion callback is passed to cacheManager.a.
                    if (cacheFlag.equals(NativeAdBase.MediaCacheFlag.ALL)) {
                        if (ad.j() != null)
                            cacheManager.a(ad.j().a, ad.j().c, ad.j().b);
                        if (ad.k() != null)
                            cacheManager.a(ad.k().a, ad.k().c, ad.k().b);
                        if (!TextUtils.isEmpty(ad.l()))
                            cacheManager.a(ad.l());
                    }
                }

                cacheManager.a(new com.facebook.ads.internal.h.a_2() {

                    // Both callback methods run c(), so the ads are stored the same way whichever
                    // one fires.
                    private void c() {
                        l.this.k = true;
                        // Clearing first means a new load replaces the previous ads, and setting g
                        // to 0 restarts the rotation at the first ad.
                        l.this.f.clear();
                        l.this.g = 0;
                        for (com.facebook.ads.internal.adapters.l nativeAd : list) {
                            l.this.f.add(new i(l.this.c, nativeAd));
                        }
                        if (l.this.a != null) {
                            l.this.a.d();
                        }
                    }

                    @Override
                    public final void a() {
                        c();
                    }

                    @Override
                    public final void b() {
                        c();
                    }

                });
            }

            @Override
            public final void a(com.facebook.ads.internal.protocol.a_2 error) {
                if (l.this.a != null) {
                    l.this.a.b(com.facebook.ads.a_2.a(error));
                }
            }

        };
       
        this.i.a();
    }

    /**
     * Listener set through field a: d() runs after ads are stored, and b() runs when the request
     * fails.
     */
    public interface a_2
    {
        void b(com.facebook.ads.a_2 error);

        void d();
    }
    
    private static final String b = "l";
}
