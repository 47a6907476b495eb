package com.image.singleselector.entry;

/**
 * A favourite file: its path, the time it was marked and its duration (videos; 0 for photos).
 * One row of favorite_table.
 */
public class FavoriteItem {
    public String path;
    public long time;
    public long duration;

    public FavoriteItem() {
    }

    public FavoriteItem(String path, long time, long duration) {
        this.path = path;
        this.time = time;
        this.duration = duration;
    }
}
