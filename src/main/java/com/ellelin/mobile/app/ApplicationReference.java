package com.ellelin.mobile.app;

/**
 * Marker interface.
 */
public interface ApplicationReference
{
}
