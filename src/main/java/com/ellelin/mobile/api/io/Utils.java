/*
 * Static helpers that report the app's storage locations and check whether they can be used. Paths
 * come from the Android Context supplied by AndroidModules.ContextProvider. The availability
 * checks combine the external storage state with testWrite, which shows that a location is
 * writable by creating, filling and deleting a probe file.
 */
package com.ellelin.mobile.api.io;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Utils {

    private static Context context() {
        return AndroidModules.ContextProvider.getContext();
    }

    public static String getApkPath() {
        // Any Throwable raised while reading the path yields null instead of propagating.
        try {
            return context().getPackageCodePath();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getCacheDir() {
        // Returns the internal files directory, not the Context cache directory.
        return context().getFilesDir().getAbsolutePath();
    }

    public static String getExternalFilesDir() {
        File externalFilesDir = context().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and that is passed
        // on as null.
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
    }

    public static long getFreeSpace(String dirPath) {
        StatFs stat = new StatFs(dirPath);
        long blockSize;
        long availableBlocks;

        // API 18 added the long getters; older releases fall back to the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        // Bytes available to the app, e.g. 4096-byte blocks times 250000 free blocks gives
        // 1,024,000,000.
        return blockSize * availableBlocks;
    }

    public static String getSDCardDir() {

        Context context = context();
        File[] dirs = context.getExternalFilesDirs(null);

        if (dirs.length == 0) {
            return null;
        }

        File sdCard = null;

        // From Lollipop on, the first directory that is removable and not emulated wins; before
        // that the last entry is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (File dir : dirs) {
                if (dir != null && !Environment.isExternalStorageEmulated(dir)
                        && Environment.isExternalStorageRemovable(dir)) {
                    sdCard = dir;
                    break;
                }
            }
        } else {
            sdCard = dirs[dirs.length - 1];
        }

        if (sdCard == null) {
            return null;
        }

        // A subdirectory named after the package is created under the chosen root; if mkdirs
        // returns false or throws, null is returned.
        File appSdCard = new File(sdCard.getAbsolutePath(), context().getPackageName());
        boolean result = true;

        try {
            if (!appSdCard.exists()) {
                result = appSdCard.mkdirs();
            }
        } catch (Exception e) {
            result = false;
        }

        return result ? appSdCard.getAbsolutePath() : null;
    }

    public static boolean isCacheDirAvailable() {
        return testWrite(getCacheDir());
    }

    public static boolean isExternalFilesDirAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && testWrite(getExternalFilesDir());
    }

    public static boolean isSDCardDirAvailable() {
        String path = getSDCardDir();
        File file = null;

        try {
            // new File(null) throws NullPointerException, which is swallowed, so a missing SD card
            // path leaves file null and the method returns false.
            file = new File(path);
        } catch (Exception e) {}

        if (file == null) {
            return false;
        }

        String state = Environment.getExternalStorageState();

        // On Lollipop and later, a directory that is not removable is rejected as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !Environment.isExternalStorageRemovable(file)) {
            return false;
        }

        // The state checked is that of primary external storage, not of the chosen directory.
        return Environment.MEDIA_MOUNTED.equals(state) && testWrite(path);
    }

    private static boolean testWrite(String path) {

        if (path == null || "".equals(path)) {
            return false;
        }

        boolean success = false;
        File touch = null;
        FileOutputStream os = null;

        try {
            touch = new File(path, ".touch");
            // createNewFile returns false if .touch already exists, so a leftover probe makes the
            // check fail even though the write below still runs.
            success = touch.createNewFile();
            os = new FileOutputStream(touch);
            // Writing 1 KiB of 0xFF bytes means the check covers storing data, not only creating
            // the file entry.
            byte [] data = new byte[1024];
            Arrays.fill(data, (byte) 0xFF);
            os.write(data);
        } catch (IOException e) {
            success = false;
        } finally {
            // The stream is closed and the probe deleted whether or not writing succeeded.
            StreamUtils.close(os);
            if (touch != null) {
                touch.delete();
            }
        }

        return success;
    }
}
