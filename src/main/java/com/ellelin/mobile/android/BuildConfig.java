package com.ellelin.mobile.android;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean allowReadLogs = false;
    public static final String buildName = "klondike-2.154.1-2026-11-30-42217.android_basis_fat_remote-master";
    public static final boolean logging = false;
    public static final long long_operation_threshold = 0;
    public static final String platform = "android";
    public static final boolean profiling = false;
    public static final String projectName = "Klondike";
    public static final String serverUrl = "https://game-server.example/mobile";
    public static final boolean toastGc = false;
    public static final boolean toastIoRead = false;
    public static final boolean toastIoWrite = false;
    public static final boolean toastLongOperation = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ellelin.mobile.android";
}
