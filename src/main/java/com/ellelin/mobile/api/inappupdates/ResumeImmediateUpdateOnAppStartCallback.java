/*
 * Receives one boolean result that tells whether an update was started.
 */
package com.ellelin.mobile.api.inappupdates;

public interface ResumeImmediateUpdateOnAppStartCallback {

    void onResult(boolean updateStarted);
}
