/*
 * Answers the engine's storage questions by delegating each call to the static helpers in
 * api.io.Utils. These cover the apk path, the cache, external-files and SD card directories,
 * whether each of those is available, and free space. initialize registers a constructor reference
 * with AndroidStorageApiProtocol, which builds instances when native code links.
 */
package com.ellelin.mobile.api.storage;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.io.Utils;

/**
 * Storage locations for the engine, read from the activity that AndroidModules holds (api.io.Utils).
 */
public class AndroidStorageApi implements StorageApiProtocol {

    /**
     * Each link() of the bridge gets a new instance.
     */
    public static void initialize(BaseActivity activity) {
        AndroidStorageApiProtocol.initialize(AndroidStorageApi::new);
    }

    @Override
    public String getApkPath() {
        return Utils.getApkPath();
    }

    @Override
    public String getCacheDir() {
        return Utils.getCacheDir();
    }

    @Override
    public String getExternalFilesDir() {
        return Utils.getExternalFilesDir();
    }

    @Override
    public long getFreeSpace(String dirPath) {
        // dirPath goes to Utils unchanged, so its meaning and the result's units are whatever
        // Utils defines.
        return Utils.getFreeSpace(dirPath);
    }

    @Override
    public String getSDCardDir() {
        return Utils.getSDCardDir();
    }

    @Override
    public boolean isCacheDirAvailable() {
        return Utils.isCacheDirAvailable();
    }

    @Override
    public boolean isExternalFilesDirAvailable() {
        return Utils.isExternalFilesDirAvailable();
    }

    @Override
    public boolean isSDCardDirAvailable() {
        return Utils.isSDCardDirAvailable();
    }
}
