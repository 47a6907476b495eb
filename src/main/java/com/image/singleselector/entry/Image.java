package com.image.singleselector.entry;

/**
 * A grid item: a photo or video file (type 1) or the header row (type 0). Two items are equal
 * when their paths are.
 */
public class Image extends FavoriteItem {
    public int type = 1;
    public int status;
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && (path == null ? ((Image) o).path == null : path.equals(((Image) o).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
