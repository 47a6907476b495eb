/*
 * Runnable that stops the activity's rotateLoading indicator and does nothing when that view is
 * null.
 */
package com.telvivo.photolib.collage;

final class PuzzleActivity$1 implements Runnable {
    final PuzzleActivity activity;

    PuzzleActivity$1(PuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.rotateLoading != null) {
            this.activity.rotateLoading.stop();
        }
    }

}
