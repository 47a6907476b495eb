package com.brinelin.imageeditlibrary.editimage.FilterShop;

/**
 * One filter group of the store.
 */
public class FilterItem {
    /**
     * Name of the group's folder, one of FilterShop.FilterGroupLocalDirectory.
     */
    public String directoryName;
    /**
     * Name the group is used by (the camera's filter group).
     */
    public String filterName;
    public String groupClass;
    public String groupName;
    /**
     * Number of filters in the group.
     */
    public int size;
    public boolean downloaded;
    public boolean downloading;
}
