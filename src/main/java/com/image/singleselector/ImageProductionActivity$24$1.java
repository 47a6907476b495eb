package com.image.singleselector;

import android.view.View;

/**
 * Hides the scroll-to-top control again, 3.5 s after the grid showed it.
 */
final class ImageProductionActivity$24$1 implements Runnable {
    final ImageProductionActivity$24 listener;

    ImageProductionActivity$24$1(ImageProductionActivity$24 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.smoothToTopLayout.setVisibility(View.GONE);
    }
}
