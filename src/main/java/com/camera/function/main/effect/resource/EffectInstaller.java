/*
 * Unpacks effect zip archives into local folders and keeps track of downloads in progress.
 * installAssets wipes the local effect directory. Then, for each catalog entry with a non-negative
 * type, copyAsset reads the asset zip twice: ZipUtil.readEntries first builds a map from folder to
 * file entries, then ZipUtil.unzip extracts those entries. unzipFile runs the same two passes on a
 * zip file on disk, extracts into the online directory, and deletes the folders it targeted if
 * extraction fails. A synchronized set records the downloads this process started, and
 * isDownloading checks that set together with the stored preference value.
 */
package com.camera.function.main.effect.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.camera.function.main.effect.base.EmptyEffectBase;
import com.camera.function.main.effect.tools.archive.zip.ZipUtil;
import com.camera.function.main.effect.util.stream.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public final class EffectInstaller {
    private static final EmptyEffectBase base = new EmptyEffectBase();
    /** The stored download states ("50109_3", "frame_1", ...) of downloads this process started. */
    private static final Set<String> startedDownloads = new HashSet<>();

    /** Notes that the download whose state is stored under key was started by this process. */
    public static synchronized void downloadStarted(String key) {
        startedDownloads.add(key);
    }

    /** Notes that the download whose state is stored under key ended, with or without success. */
    public static synchronized void downloadEnded(String key) {
        startedDownloads.remove(key);
    }

    /**
     * True while key's stored state is "downloading" for a download this process started. A state
     * left by a process that was killed mid-download does not count.
     */
    public static synchronized boolean isDownloading(Context context, String key) {
        return startedDownloads.contains(key)
                && "downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null));
    }

    /**
     * Both EffectCatalog lists must be initialised first, or iterating a null list throws. The
     * local directory is deleted up front, so copyAsset's "already extracted" check normally finds
     * nothing and every pack is extracted again. Errors from deleteRecursively are swallowed, so a
     * failed delete can leave folders that are then skipped.
     */
    public static void installAssets(Context context) {
        deleteRecursively(EffectPaths.getLocalEffectDir());
        for (EffectCatalog.EffectEntry effect : EffectCatalog.effectItems) {
            // Negative types are never installed; the beauty "none" entry (-1) is an example.
            if (effect.type >= 0) {
                // The entry's key becomes the name of the target folder checked for existence.
                copyAsset(context, effect.zipPath, effect.key);
            }
        }
        for (EffectCatalog.BeautyEntry beauty : EffectCatalog.beautyItems) {
            if (beauty.type >= 0) {
                copyAsset(context, beauty.zipPath, beauty.key);
            }
        }
    }

    /**
     * 将 assets 中的 zip 文件解压到本地特效目录
     *
     * @param context       上下文
     * @param zipPath       在 assets 中的源文件的路径
     * @param targetDirname 解压后的目录名, 已存在则跳过
     */
    private static void copyAsset(Context context, String zipPath, String targetDirname) {
        InputStream inputStream;
        AssetManager assetManager = context.getAssets();
        try {
            // A missing asset throws here and ends in the silent return below, so a catalog entry
            // without a zip is skipped quietly.
            inputStream = assetManager.open(zipPath);
        } catch (IOException ioException) {
            inputStream = null;
        }
        if (inputStream == null) {
            return;
        }
        if (fileExists(EffectPaths.getLocalEffectDir() + "/" + targetDirname)) {
            // 如果文件存在, 即已经解压过, 则不再解压
            StreamUtils.closeQuietly(inputStream);
            return;
        }
        //创建目录
        ensureDir(EffectPaths.getLocalEffectDir());
        //获得需要的文件列表
        Map<String, ArrayList<ZipUtil.FileEntry>> keepMap = null;
        try {
            // readEntries reads the stream to its end, so the asset has to be opened again below
            // before unzipping.
            keepMap = ZipUtil.readEntries(inputStream);
        } catch (IOException ioException) {
            keepMap = null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        inputStream = null;
        if (keepMap == null) {
            return;
        }
        //解压文件
        try {
            // Second open of the same asset, because the first stream was consumed and closed.
            inputStream = assetManager.open(zipPath);
        } catch (IOException ioException) {
            inputStream = null;
        }
        if (inputStream == null) {
            return;
        }
        try {
            // Only the entries listed in keepMap are extracted. An IOException here is swallowed,
            // and no extracted folders are removed.
            ZipUtil.unzip(
                    inputStream,
                    new File(EffectPaths.getLocalEffectDir()),
                    keepMap);
        } catch (IOException ioException) {
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void unzipFile(String zipPath) {
        // Extracts a zip file on disk into the online effect directory. A missing file returns
        // silently.
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(zipPath);
        } catch (IOException ioException) {
            return;
        }
        //创建目录
        ensureDir(EffectPaths.getOnlineEffectDir());
        //获得需要的文件列表
        Map<String, ArrayList<ZipUtil.FileEntry>> keepMap = null;
        try {
            keepMap = ZipUtil.readEntries(inputStream);
        } catch (IOException ioException) {
            // The return still runs the finally block, so the stream is closed.
            return;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        //解压文件
        try {
            // Reopened because the first pass consumed the stream.
            inputStream = new FileInputStream(zipPath);
        } catch (IOException ioException) {
            return;
        }
        try {
            ZipUtil.unzip(
                    inputStream,
                    new File(EffectPaths.getOnlineEffectDir()),
                    keepMap);
        } catch (IOException ioException) {
            // A pack that fails partway leaves no partial folder, so its item shows as not downloaded.
            for (String folder : keepMap.keySet()) {
                // Each keepMap key is treated as a folder name under the online directory, and
                // that folder is removed whole.
                deleteRecursively(EffectPaths.getOnlineEffectDir() + File.separator + folder);
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns false when the path exists as a plain file. mkdirs also creates any missing parent
     * folders.
     */
    private static boolean ensureDir(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isDirectory();
        }
        return file.mkdirs();
    }

    /**
     * 删除一个目录及其中的内容
     *
     * @param path 要删除的目录的路径
     */
    public static void deleteRecursively(String path) {
        // A missing path or a plain file returns without doing anything, so this never deletes a
        // single file given directly. Any exception is swallowed.
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            if (!file.isDirectory()) {
                return;
            }
            // If listFiles returns null, the exception lands in the catch and the directory itself
            // is left undeleted.
            if (file.listFiles().length > 0) {
                File[] subs = file.listFiles();
                for (File sub : subs) {
                    if (sub != null) {
                        if (sub.exists()) {
                            if (sub.isFile()) {
                                //是文件夹则递归, 是文件则删除
                                sub.delete();
                            } else if (sub.isDirectory()) {
                                // Recursion empties each subfolder and deletes it before the
                                // parent is deleted.
                                deleteRecursively(sub.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            // Deleted last, because File.delete removes a directory only when it is empty.
            file.delete();
        } catch (Exception ignored) {
        }
    }
}
