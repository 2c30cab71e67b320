package com.ellelin.mobile.api.storage;

/**
 * The storage locations the engine asks for through AndroidStorageApiProtocol.
 */
public interface StorageApiProtocol {
    String getApkPath();

    String getCacheDir();

    String getExternalFilesDir();

    long getFreeSpace(String dirPath);

    String getSDCardDir();

    boolean isCacheDirAvailable();

    boolean isExternalFilesDirAvailable();

    boolean isSDCardDirAvailable();
}
