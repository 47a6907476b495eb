/*
 * Drives vignette strength from a seek bar. Each progress change converts the position to an
 * intensity and writes it onto the VIGNETTE_FILTER instance returned by FilterFactory and onto the
 * renderer's vignetteValue. It then places that filter into the renderer's filter group at the
 * vignette item's position. Changes are applied whether or not they come from the user, and touch
 * start and stop do nothing.
 */
package com.camera.function.main.ui;

import android.widget.SeekBar;

import com.camera.function.main.filter.gpu.effect.VignetteFilter;
import com.camera.function.main.filter.helper.FilterFactory;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;

final class CameraMainActivity$82 implements SeekBar.OnSeekBarChangeListener {
    final CameraMainActivity this$0;

    CameraMainActivity$82(final CameraMainActivity camera) {
        this.this$0 = camera;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        final GLRender render = this.this$0.glRender;
        // Progress 0 maps to 0.1 and progress 9 to 1.0, so the +1 keeps the lowest position above
        // zero.
        final float value = (progress + 1) / 10.0f;
        final VignetteFilter vignetteFilter = (VignetteFilter) FilterFactory.getFilter(FilterType.VIGNETTE_FILTER);
        vignetteFilter.intensity = value;
        render.vignetteValue = value;
        // only replace the filter when the vignette is part of the active chain
        final int index = render.filterList.indexOf(render.vignetteItem);
        if (index != -1) {
            render.filterGroup.setFilter(vignetteFilter, index);
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
