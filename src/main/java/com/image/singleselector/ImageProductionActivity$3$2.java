package com.image.singleselector;

/**
 * Runs the deletion ($3$2$1) once the loading dialog is up.
 */
final class ImageProductionActivity$3$2 implements Runnable {
    final ImageProductionActivity$3 outer;

    ImageProductionActivity$3$2(ImageProductionActivity$3 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        new ImageProductionActivity$3$2$1(this).run();
    }
}
