/*
 * Stand-in for the Facebook Android SDK (com.facebook.applinks): called members only. The app link
 * data, under its shrunk name; a_4 is its target address.
 */
package com.facebook.applinks;

import android.net.Uri;

public class b {
    public final Uri a_4;

    public b(Uri targetUri) {
        a_4 = targetUri;
    }
}
