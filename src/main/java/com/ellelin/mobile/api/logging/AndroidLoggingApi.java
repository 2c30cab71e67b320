/*
 * Writes tagged messages to the Android system log, and at startup picks whether the logging
 * registry hands out this real logger or a silent one. initialize has to run before
 * AndroidLoggingApiProtocol.link, because link asks the installed supplier for each new instance.
 */
package com.ellelin.mobile.api.logging;

import android.util.Log;

public class AndroidLoggingApi implements LoggingApiProtocol {

    /**
     * Prefix for every tag this logger writes.
     */
    private String defaultTag = "ellelin";

    private String getLoggerTag(String tag) {
        // A null or empty tag logs under the bare default tag; otherwise the tag is appended, so
        // tag "net" logs as "ellelin::net".
        return tag == null || tag.isEmpty() ? defaultTag : defaultTag + "::" + tag;
    }

    /**
     * Silent logger used when logging is off: every method has an empty body, so messages are
     * dropped.
     */
    final public static class Dummy implements LoggingApiProtocol {
        @Override
        public void debug(String tag, String message) {

        }

        @Override
        public void error(String tag, String message) {

        }

        @Override
        public void info(String tag, String message) {

        }

        @Override
        public void warn(String tag, String message) {

        }
    }

    /**
     * true installs a supplier that creates a new AndroidLoggingApi on each link, and false
     * installs one that creates Dummy loggers. Handles linked before this call keep the instances
     * they already have.
     */
    public static void initialize(boolean shouldLog) {
        AndroidLoggingApiProtocol.initialize(shouldLog ? AndroidLoggingApi::new : new DummyImplementationSupplier());
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(getLoggerTag(tag), message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(getLoggerTag(tag), message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(getLoggerTag(tag), message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(getLoggerTag(tag), message);
    }
}
