package com.camera.function.main.filter.helper;

import com.camera.function.main.filter.gpu.GpuFilter;
import com.camera.function.main.filter.gpu.effect.VignetteFilter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Gives the one filter object of each type, so a change made to it (the vignette's intensity)
 * holds wherever the filter is used.
 */
public final class FilterFactory {
    private static final Map<FilterType, GpuFilter> FILTERS = new EnumMap<>(FilterType.class);

    private FilterFactory() {
    }

    public static synchronized GpuFilter getFilter(FilterType type) {
        GpuFilter filter = FILTERS.get(type);
        if (filter == null) {
            filter = type == FilterType.VIGNETTE_FILTER ? new VignetteFilter() : new GpuFilter(type);
            FILTERS.put(type, filter);
        }
        return filter;
    }
}
