/* Stand-in for the Facebook Android SDK (com.facebook.internal): called members only. */
package com.facebook.internal;

import android.graphics.Bitmap;

public class ImageResponse {
    private final ImageRequest request;
    private final Exception error;
    private final Bitmap bitmap;

    ImageResponse(ImageRequest request, Exception error, Bitmap bitmap) {
        this.request = request;
        this.error = error;
        this.bitmap = bitmap;
    }

    public ImageRequest getRequest() {
        return request;
    }

    public Exception getError() {
        return error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
