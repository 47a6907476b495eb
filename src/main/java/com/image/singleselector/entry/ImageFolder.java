package com.image.singleselector.entry;

import java.util.ArrayList;

/**
 * A folder of the gallery: its name and its files, newest first.
 */
public class ImageFolder {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();

    public ImageFolder(String name) {
        this.name = name;
    }
}
