/*
 * Callback telling whether ad quality setup succeeded, or its error type and text.
 */
package com.ellelin.mobile.api.advertising;

public interface AdQualityListener {
    void onInitSuccess();

    void onInitFailed(AdQualityErrorTypes error, String errorText);
}
