package com.ellelin.mobile.api.logging;

/**
 * The log the engine writes to through AndroidLoggingApiProtocol.
 */
public interface LoggingApiProtocol {
    void debug(String tag, String message);

    void error(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);
}
