/* Stand-in for Google Play services base (com.google.android.gms.common.api): called members only. */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int DEVELOPER_ERROR = 10;
    public static final int CANCELED = 16;

    protected CommonStatusCodes() {
    }
}
