package com.ellelin.mobile.utils.time;

/**
 * Contract for turning epoch milliseconds into formatted date text.
 */
public interface SimpleDateFormatProtocol {
    String format(long milliseconds);
}
