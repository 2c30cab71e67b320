/*
 * Finds and probes storage locations for the app: the internal files directory, the external files
 * directory and a removable SD card directory. It also reports the free bytes on a path. Each
 * is*Available check takes the path from its matching getter and then calls testFile. testFile
 * creates, writes and deletes a small `.touch` file to prove that the directory can be written to.
 * The Android context comes from AndroidModules.ContextProvider each time it is needed.
 */
package com.ellelin.mobile.api.io.storages;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ellelin.mobile.android.AndroidModules;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Utils {
    public String getCacheDir() {
        Context context = context();
        return context.getFilesDir().getAbsolutePath();
    }

    public boolean isCacheDirAvailable() {
        return testFile(getCacheDir());
    }

    public String getExternalFilesDir() {
        Log.i("ellelin", "Ask external files dir");
        if (context() == null) {
            Log.i("ellelin", "Context is null");
            return null;
        }
        Log.i("ellelin", "External storage state: " + Environment.getExternalStorageState());
        File extFile = context().getExternalFilesDir(null);
        if (extFile == null) {
            Log.i("ellelin", "External files dir is null");
        }
        if (extFile != null) {
            String ePath = extFile.getAbsolutePath();
            Log.i("ellelin", "External files path: " + ePath);
            return ePath;
        }

        Log.i("ellelin", "External files path is NULL");

        return null;
    }

    public boolean isExternalFilesDirAvailable() {
        String state = Environment.getExternalStorageState();

        // The mount state is checked first, so an unmounted volume returns false without asking
        // the context for the directory.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }

        String s = getExternalFilesDir();

        return testFile(s);
    }

    public String getSDCardDir() {
        Context c = context();
        String res = null;

        File[] dirs = c.getExternalFilesDirs(null);

        if (dirs.length == 0)
            return null;

        File dir = null;

        // From Lollipop on, each volume can be asked whether it is emulated or removable, and the
        // first non-emulated removable one is chosen. Older versions take the last entry of the
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (File d : dirs) {
                if (d != null && !Environment.isExternalStorageEmulated(d) && Environment.isExternalStorageRemovable(d)) {
                    dir = d;
                    break;
                }
            }
        } else {
            dir = dirs[dirs.length - 1];
        }

        if (dir == null) {
            return null;
        }

        File appDir = new File(dir.getAbsolutePath(), c.getPackageName());

        // created becomes false only if mkdirs throws, so a false return from mkdirs still yields
        // the path.
        boolean created = true;

        try {
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }
        catch (Exception e) {
            created = false;
        }

        res = created ? appDir.getAbsolutePath() : res;

        return res;
    }

    public boolean isSDCardDirAvailable() {
        String s = getSDCardDir();

        File d = null;

        try {
            // When getSDCardDir returns null, the File constructor throws, the catch leaves d
            // null, and the method returns false.
            d = new File(s);
        }
        catch (Exception e) {

        }

        if (d != null) {
            boolean res = true;
            String state = Environment.getExternalStorageState();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    !Environment.isExternalStorageRemovable(d))
            {
                return false;
            }

            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                res = false;
            }
            else if (!testFile(s)) {
                res = false;
            }

            return res;
        }
        else {
            return false;
        }
    }

    /**
     * The free size is the available block count times the block size. For example, 1000 blocks of
     * 4096 bytes gives 4,096,000.
     */
    public long getFreeSpace(String path) {
        StatFs sf = new StatFs(path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
        }
        else {
            // The cast to long before the multiply keeps the int block values from overflowing.
            return (long) sf.getAvailableBlocks() * sf.getBlockSize();
        }
    }

    /**
     * Returns false for a null or empty path or on any IOException. Otherwise the result is
     * whether createNewFile made a new file, so a leftover `.touch` gives false even when the
     * 1024-byte write succeeds. The finally block deletes the probe file in every case.
     */
    private boolean testFile(String dir) {
        File tstFile = null;
        boolean res = false;

        if (dir == null || "".equals(dir)) {
            return false;
        }

        try {
            tstFile = new File(dir, ".touch");
            res = tstFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tstFile);
            try {
                byte[] q = new byte[1024];
                Arrays.fill(q, (byte) 0xff);
                fos.write(q);
                fos.flush();
            } finally {
                fos.close();
            }

            return res;
        } catch (IOException e) {
            return false;
        }
        finally {
            try {
                tstFile.delete();
            }
            catch (Exception e) {

            }
        }
    }

    private static Context context() {
        return AndroidModules.ContextProvider.getContext();
    }

}
