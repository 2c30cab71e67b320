package com.ellelin.mobile.android;

/**
 * The framework's logger. fmt holds "{}" placeholders filled from args in order; the tag, when
 * given, is appended to the logger's own tag.
 */
public interface Log {
    void debug(String tag, String fmt, Object... args);

    void error(String tag, String fmt, Object... args);

    void info(String tag, String fmt, Object... args);

    void warning(String tag, String fmt, Object... args);

    void debug(String fmt, Object... args);

    void error(String fmt, Object... args);

    void info(String fmt, Object... args);

    void warning(String fmt, Object... args);

    void error(String message, Throwable throwable);
}
