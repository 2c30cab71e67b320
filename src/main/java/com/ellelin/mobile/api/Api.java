package com.ellelin.mobile.api;

/**
 * A platform service the game can ask about the features it supports.
 */
public interface Api {
    <T extends Api> boolean haveSupport(Class<T> clazz);
}
