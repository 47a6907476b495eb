/*
 * Builds file path lists for filter groups by mapping a group's directory name to the fixed file
 * name and thumbnail arrays in `FilterResources`. `getFilterGroupPaths` joins those names onto a
 * prefix decoded once when the class loads. `getFilterPaths`, `getThumbnailPaths` and
 * `buildGroupDirectory` build local paths under a caller-given directory plus
 * `FilterResources.groupDirectoryPrefix`. A name matches a group only if it equals an enum
 * constant's name exactly, case included.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.base.common.util.CodeUtils;

import java.io.File;
import java.util.ArrayList;

public final class FilterShop {
    /**
     * Decoded once during class initialisation; the remote list paths start with this value.
     */
    public static final String pathPrefix = CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNz+V2XqVdT2CXH0Sug4OVQykIJ+pfQxqCb7Z+0G5dtgs=");


    /**
     * Each of the eleven enum constants has its own branch; any other string, including null,
     * falls through and returns null, since `equals(null)` is false.
     */
    private static String[] getGroupFileNames(String directoryName) {
        if (FilterGroupLocalDirectory.foodie_a.toString().equals(directoryName)) {
            return FilterResources.foodieAFiles;
        } else if (FilterGroupLocalDirectory.portrait_b.toString().equals(directoryName)) {
            return FilterResources.portraitBFiles;
        } else if (FilterGroupLocalDirectory.seaside_a.toString().equals(directoryName)) {
            return FilterResources.seasideAFiles;
        } else if (FilterGroupLocalDirectory.stilllife_c.toString().equals(directoryName)) {
            return FilterResources.stilllifeCFiles;
        } else if (FilterGroupLocalDirectory.architecture_m.toString().equals(directoryName)) {
            return FilterResources.architectureMFiles;
        } else if (FilterGroupLocalDirectory.outside_v.toString().equals(directoryName)) {
            return FilterResources.outsideVFiles;
        } else if (FilterGroupLocalDirectory.season.toString().equals(directoryName)) {
            return FilterResources.seasonFiles;
        } else if (FilterGroupLocalDirectory.portrait_m.toString().equals(directoryName)) {
            return FilterResources.portraitMFiles;
        } else if (FilterGroupLocalDirectory.outside_r.toString().equals(directoryName)) {
            return FilterResources.outsideRFiles;
        }  else if (FilterGroupLocalDirectory.blackwhite.toString().equals(directoryName)) {
            return FilterResources.blackwhiteFiles;
        }  else if (FilterGroupLocalDirectory.life.toString().equals(directoryName)) {
            return FilterResources.lifeFiles;
        }
        return null;
    }

    /**
     * 获取filterGroup路径集合
     */
    public static ArrayList<String> getFilterGroupPaths(FilterItem filterGroupInfo) {
        // A null item fails fast here, whereas a null or unknown directory name inside it only
        // makes the method return null.
        if (filterGroupInfo == null) {
            throw new RuntimeException("filterGroupInfo = null !");
        }
        final ArrayList<String> paths = new ArrayList<>();

        final String directoryName = filterGroupInfo.directoryName;
        final String[] filterGroupFileNames = getGroupFileNames(directoryName);
        // Callers must handle a null result here, unlike `getFilterPaths`, which throws for the
        // same unknown name.
        if (filterGroupFileNames == null) {
            return null;
        }

        for (String filterGroupFileName : filterGroupFileNames) {
            // No separator is inserted between the prefix and the directory name, and no group
            // prefix is added, so the prefix itself must end where the directory name should
            // start.
            final String path = pathPrefix + directoryName + File.separator + filterGroupFileName;
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * 构建filterGroup目录
     */
    public static String buildGroupDirectory(String filterGroupLocalDirectory, String directoryName) {
        // Only `directoryName` is checked; a null `filterGroupLocalDirectory` is concatenated as
        // the text "null" rather than rejected.
        if (directoryName == null) {
            throw new RuntimeException("filterGroupLocalDirectory = null !");
        }
        // For example, a local directory "/d" and the name "life" give "/d" + separator +
        // groupDirectoryPrefix + "life".
        return filterGroupLocalDirectory + File.separator + FilterResources.groupDirectoryPrefix + directoryName;
    }

    /**
     * 根据选中的filterGroup获取相对于的filer的path集合
     */
    public static String[] getFilterPaths(String filterGroupLocalDirectory, String directoryName) {
        // Unknown names throw here instead of returning null, so callers must pass a name taken
        // from the enum.
        final String[] filterGroupFileNames = getGroupFileNames(directoryName);
        if (filterGroupFileNames == null) {
            throw new RuntimeException("filterGroup = null");
        }
        final String groupDirectoryName = FilterResources.groupDirectoryPrefix + directoryName;
        final String[] filterPaths = new String[filterGroupFileNames.length];
        for (int i = 0; i < filterPaths.length; i++) {
            // The result has the same order and length as the resource array, e.g. "/d/" +
            // groupDirectoryPrefix + "life/" + each file name of `lifeFiles`.
            filterPaths[i] = filterGroupLocalDirectory + File.separator + groupDirectoryName + File.separator + filterGroupFileNames[i];
        }
        return filterPaths;
    }

    /**
     * 获取filterItem缩略图集合
     */
    public static String[] getThumbnailPaths(String filterGroupLocalDirectory, String directoryName) {
        // Mirrors the branches of `getGroupFileNames`, but picks the thumbnail arrays; a new group
        // must be added to both chains.
        String[] filterGroupThumb;
        if (FilterGroupLocalDirectory.foodie_a.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.foodieAThumbs;
        } else if (FilterGroupLocalDirectory.portrait_b.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.portraitBThumbs;
        } else if (FilterGroupLocalDirectory.seaside_a.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.seasideAThumbs;
        } else if (FilterGroupLocalDirectory.stilllife_c.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.stilllifeCThumbs;
        } else if (FilterGroupLocalDirectory.architecture_m.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.architectureMThumbs;
        } else if (FilterGroupLocalDirectory.outside_v.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.outsideVThumbs;
        } else if (FilterGroupLocalDirectory.season.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.seasonThumbs;
        } else if (FilterGroupLocalDirectory.portrait_m.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.portraitMThumbs;
        } else if (FilterGroupLocalDirectory.outside_r.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.outsideRThumbs;
        } else if (FilterGroupLocalDirectory.blackwhite.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.blackwhiteThumbs;
        } else if (FilterGroupLocalDirectory.life.toString().equals(directoryName)) {
            filterGroupThumb = FilterResources.lifeThumbs;
        } else {
            filterGroupThumb = null;
        }
        if (filterGroupThumb == null) {
            // Fails for unknown or null names, just as `getFilterPaths` does.
            throw new RuntimeException("filterGroupThumb = null");
        }
        final String groupDirectoryName = FilterResources.groupDirectoryPrefix + directoryName;
        final String[] filterPaths = new String[filterGroupThumb.length];
        for (int i = 0; i < filterPaths.length; i++) {
            // Thumbnails sit in the same group directory as the filter files, so they share the
            // same path prefix.
            filterPaths[i] = filterGroupLocalDirectory + File.separator + groupDirectoryName + File.separator + filterGroupThumb[i];
        }
        return filterPaths;
    }

    /**
     * filterGroup类型
     */
    public enum FilterGroupLocalDirectory {

        /**
         * Each constant's `name()`, which default `toString()` returns, is the directory name the
         * lookups compare against; renaming a constant changes the string callers must supply.
         */
        outside_r,
        blackwhite,
        life,
        portrait_b,
        portrait_m,
        foodie_a,
        seaside_a,
        stilllife_c,
        architecture_m,
        outside_v,
        season,
    }


}
