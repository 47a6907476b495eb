/*
 * Works in two passes over an effect pack, each reading a fresh zip stream to its end without
 * closing it. readEntries maps each top-level name to the entries under it, in zip order. unzip
 * writes to disk only the entries whose full name appears in such a map, so a caller can drop
 * groups to unzip only some effects.
 */
package com.camera.function.main.effect.tools.archive.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Effect packs are zips with one folder per effect. readEntries lists a pack's entries grouped
 * by their top-level folder; unzip writes the listed entries under a folder.
 */
public final class ZipUtil {

    public static final class FileEntry {
        public final String name;
        public final boolean isDirectory;
        public final long size;

        FileEntry(String name, boolean isDirectory, long size) {
            this.name = name;
            this.isDirectory = isDirectory;
            this.size = size;
        }
    }

    private ZipUtil() {
    }

    public static Map<String, ArrayList<FileEntry>> readEntries(InputStream in) throws IOException {
        Map<String, ArrayList<FileEntry>> entries = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // Example: "fx1/", "fx1/a.png" and "readme.txt" give {fx1=[fx1/, fx1/a.png],
            // readme.txt=[readme.txt]}; a name with no slash is its own group.
            String top = name.contains("/") ? name.substring(0, name.indexOf('/')) : name;
            ArrayList<FileEntry> list = entries.get(top);
            if (list == null) {
                list = new ArrayList<>();
                entries.put(top, list);
            }
            // size is -1 when the zip does not record it ahead of the entry's data.
            list.add(new FileEntry(name, entry.isDirectory(), entry.getSize()));
            zip.closeEntry();
        }
        return entries;
    }

    public static void unzip(InputStream in, File destDir, Map<String, ArrayList<FileEntry>> keep) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // Names must match a listed entry exactly, case included.
            if (!isKept(keep, name)) {
                continue;
            }
            File target = new File(destDir, name);
            String destPath = destDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The resolved path is checked first, so an entry such as "../x.png" that lands
            // outside destDir stops the whole unzip with an IOException. Files written before it
            // stay on disk.
            if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                throw new IOException("entry outside destination: " + name);
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // An existing file of the same name is overwritten.
            OutputStream out = new FileOutputStream(target);
            try {
                int n;
                // read returns -1 at the end of the current entry, which ends the copy.
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
    }

    /**
     * A linear search over every listed entry, run once for each zip entry.
     */
    private static boolean isKept(Map<String, ArrayList<FileEntry>> keep, String name) {
        for (ArrayList<FileEntry> list : keep.values()) {
            for (FileEntry fileEntry : list) {
                if (fileEntry.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
