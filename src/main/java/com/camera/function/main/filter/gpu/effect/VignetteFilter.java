package com.camera.function.main.filter.gpu.effect;

import com.camera.function.main.filter.gpu.GpuFilter;
import com.camera.function.main.filter.helper.FilterType;

/**
 * Darkens the picture towards its corners; intensity 0.1..1.0 from the vignette slider.
 */
public class VignetteFilter extends GpuFilter {
    public float intensity = 0.5f;

    public VignetteFilter() {
        super(FilterType.VIGNETTE_FILTER);
    }
}
