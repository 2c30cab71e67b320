/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Play services base).
 */
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
}
