/*
 * Selects the templates sized for a given number of photos. A count that no template has yields an
 * empty list, and the input list is left unchanged.
 */
package com.telvivo.photolib.FreePath.utils;

import com.telvivo.photolib.FreePath.model.CollageLayoutModel;

import java.util.ArrayList;
import java.util.List;

public final class CollageLayoutFilter {
    private CollageLayoutFilter() {
    }

    /**
     * The templates with exactly count shapes, in file order.
     */
    public static List<CollageLayoutModel> filterByCount(List<CollageLayoutModel> all, int count) {
        List<CollageLayoutModel> result = new ArrayList<>();
        for (CollageLayoutModel model : all) {
            if (model.shapes.size() == count) {
                result.add(model);
            }
        }
        return result;
    }
}
