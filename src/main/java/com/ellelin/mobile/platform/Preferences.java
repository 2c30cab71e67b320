package com.ellelin.mobile.platform;

/**
 * Key-value settings the engine keeps between runs.
 */
public interface Preferences {
    boolean getBoolean(String key, boolean defValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean val);

    void putString(String key, String val);

    void remove(String key);
}
