/*
 * Loads and shows ads for one placement. The constructor builds field a from the application
 * context, this instance and the placement id, then builds b_3 from a; every public method works
 * through b_3. a() checks dependencies and load state, then either binds AdsMessengerService or
 * loads through controller.c(). b() reports whether an ad is ready, c() shows it, and finalize
 * calls b_3.e().
 */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.internal.ipc.AdsMessengerService;
import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.EnumSet;

public final class e {
    public final com.facebook.ads.internal.c.f b_3;
    public final com.facebook.ads.internal.c.g a;

    public e(Context context, String placementId) {
        this.a = new com.facebook.ads.internal.c.g(context.getApplicationContext(), this, placementId);
        this.b_3 = new com.facebook.ads.internal.c.f(a);
    }

    public final void a() {
        EnumSet<CacheFlag> flags = CacheFlag.ALL;
        com.facebook.ads.internal.c.f controller = this.b_3;
        // A non-null result from this dependency check ends the load with
        // MISSING_DEPENDENCIES_ERROR and the error's b field.
        com.facebook.ads.internal.protocol.a_2 dependencyError = com.facebook.ads.internal.b.e.a(controller.a,
                Integer.valueOf(0), Integer.valueOf(1));
        if (dependencyError != null) {
            controller.a(AdErrorType.MISSING_DEPENDENCIES_ERROR, dependencyError.b);
            return;
        }
        // The load runs only when the state check for LOADING returns false; a true result skips
        // it.
        if (!controller.d.a(com.facebook.ads.internal.c.a_2.a_3.LOADING, "load()")) {
            controller.e.a(this);
            // If f already exists, the request goes to it with all cache flags and the method ends
            // there.
            if (controller.f != null) {
                controller.f.a(flags, null);
                return;
            }
            controller.e.e = flags;
            controller.e.f = null;
            Context adContext = controller.e.a;
            // decides whether the ad is loaded through the separate ads process
            boolean useIpc;
            // Flag b forces IPC, and flag c turns it off and logs an exception. Otherwise the
            // post-increment counters e and f give different results on later calls, and the last
            // branch logs once f equals exactly 3.
            if (com.facebook.ads.internal.settings.b.b) {
                useIpc = true;
            } else if (com.facebook.ads.internal.settings.b.c) {
                com.facebook.ads.internal.w.h.a_2.a(controller.a, "ipc", com.facebook.ads.internal.w.h.b.ag,
                        new Exception("Multiprocess support is off"));
                useIpc = false;
            } else if (!com.facebook.ads.internal.r.a_2.V(adContext)
                    || com.facebook.ads.internal.settings.b.e++ <= 0 && com.facebook.ads.internal.r.a_2.W(adContext)) {
                useIpc = false;
            } else if (com.facebook.ads.internal.w.d.a_2.a(controller.a) || com.facebook.ads.internal.settings.b.f++ <= 0) {
                useIpc = com.facebook.ads.internal.n.c.b(controller.a);
            } else {
                if (com.facebook.ads.internal.settings.b.f == 3) {
                    com.facebook.ads.internal.w.h.a_2.a(controller.a, "ipc", com.facebook.ads.internal.w.h.b.af,
                            new Exception("Marker file not created after 3 requests."));
                }
                useIpc = false;
            }
            // An existing binding goes straight to controller.b(). Otherwise bindService is called
            // with flag 1, Context.BIND_AUTO_CREATE; a false result is logged, sets c to false and
            // calls e.c().
            if (useIpc) {
                if (controller.b_3.b) {
                    controller.b();
                    return;
                }
                controller.b_3.c = true;
                com.facebook.ads.internal.c.h connection = controller.b_3;
                connection.b = connection.d.bindService(new Intent(connection.d, AdsMessengerService.class),
                        connection.f, 1);
                if (!connection.b) {
                    com.facebook.ads.internal.w.h.a_2.a(connection.d, "ipc", com.facebook.ads.internal.w.h.b.ab,
                            new Exception("Context.bind() returned false."));
                    connection.c = false;
                    connection.e.c();
                }
                return;
            }
            // When IPC is not chosen, the load goes through controller.c().
            controller.c();
        }
    }

    @Override
    protected final void finalize() {
        this.b_3.e();
    }

    /**
     * Uses f's b_3 field when f exists; otherwise returns whether the state field equals LOADED.
     */
    public final boolean b() {
        com.facebook.ads.internal.c.f controller = this.b_3;
        if (controller.f != null) {
            return controller.f.b_3;
        }
        return controller.d.a == com.facebook.ads.internal.c.a_2.a_3.LOADED;
    }

    /**
     * Returns false when the SHOWING state check returns true. With an active binding it calls
     * a(1011) and returns true. Otherwise it shows through f; the call that creates f always
     * returns false, whatever f.b() returns.
     */
    public final boolean c() {
        com.facebook.ads.internal.c.f controller = this.b_3;
        if (controller.d.a(com.facebook.ads.internal.c.a_2.a_3.SHOWING, "show()")) {
            return false;
        }
        controller.e.a(this);
        if (controller.b_3.b) {
            controller.a(1011);
            return true;
        }
        if (controller.f != null) {
            return controller.f.b();
        }
        controller.f = new com.facebook.ads.internal.c.d(controller.e, controller, controller.c);
        controller.f.b();
        return false;
    }
}
