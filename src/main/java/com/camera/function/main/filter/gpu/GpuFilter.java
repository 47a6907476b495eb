package com.camera.function.main.filter.gpu;

import com.camera.function.main.filter.helper.FilterType;

/**
 * One filter of the renderer's filter chain.
 */
public class GpuFilter {
    public final FilterType type;

    public GpuFilter(FilterType type) {
        this.type = type;
    }
}
