/*
 * Parses the asset text into template models, one per line that is neither blank nor a comment,
 * with each polygon becoming a ShapeModel of fractional PointModels. The stream is read as UTF-8
 * and is closed in the finally block even when parsing throws.
 */
package com.telvivo.photolib.FreePath;

import android.content.Context;

import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePath.model.PointModel;
import com.telvivo.photolib.FreePath.model.ShapeModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the shape templates from assets/collage/free_path_layouts.txt: one template a line,
 * polygons separated by '|', points "x,y" (fractions of the canvas) separated by spaces; lines
 * starting with '#' are comments.
 */
public class FreePathLayoutLoader {
    static final String FILE = "collage/free_path_layouts.txt";

    public static ArrayList<CollageLayoutModel> loadLayouts(Context context) throws IOException {
        ArrayList<CollageLayoutModel> models = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The line is trimmed first, so indented '#' lines and lines holding only spaces
                // are skipped too.
                if (line.isEmpty() || line.startsWith("#")) continue;
                CollageLayoutModel model = new CollageLayoutModel();
                for (String polygon : line.split("\\|")) {
                    ShapeModel shape = new ShapeModel();
                    // Trimming before the split stops spaces around '|' from producing an empty
                    // token; for example, "0,0 1,0 | 0,1" yields two polygons.
                    for (String point : polygon.trim().split("\\s+")) {
                        String[] xy = point.split(",");
                        // A point with no comma or a non-number throws here and aborts the whole
                        // load rather than skipping that line.
                        shape.points.add(new PointModel(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
                    }
                    model.shapes.add(shape);
                }
                models.add(model);
            }
        } finally {
            reader.close();
        }
        return models;
    }
}
