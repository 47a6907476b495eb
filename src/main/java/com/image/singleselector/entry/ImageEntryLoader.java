package com.image.singleselector.entry;

import java.util.ArrayList;

/**
 * Hands the gallery's list of paths to the viewer it starts.
 */
public class ImageEntryLoader {
    private static ArrayList<String> imagePaths = new ArrayList<>();

    public static void setImagePaths(ArrayList<String> paths) {
        imagePaths = paths;
    }

    public static ArrayList<String> loadImagePaths() {
        return new ArrayList<>(imagePaths);
    }
}
