/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Play services base).
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Play services status " + errorCode);
    }
}
