package com.ellelin.mobile.api.social;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.ellelin.mobile.api.social";
    public static final boolean DEBUG = false;

    public static final boolean FORCE_REFRESH_TOKEN = true;
    public static final boolean logging = false;

    public static final String OAUTH_2_WEB_CLIENT_ID = "YOUR_OAUTH_2_WEB_CLIENT_ID.apps.googleusercontent.com";
    public static final String BUILD_TYPE = "release";
}
