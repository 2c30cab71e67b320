/* Stand-in for the Facebook Android SDK (com.facebook.internal): called members only. */
package com.facebook.internal;

import android.graphics.Bitmap;

public class ImageResponse {
    private final Exception error;
    private final Bitmap bitmap;

    ImageResponse(Exception error, Bitmap bitmap) {
        this.error = error;
        this.bitmap = bitmap;
    }

    public Exception getError() {
        return error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
