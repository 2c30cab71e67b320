/*
 * Stand-in for the Facebook Android SDK (com.facebook.internal): called members only. Reads the
 * image at the request's address on the SDK's executor and decodes it; a failure gives a response
 * with the error and no bitmap.
 */
package com.facebook.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.t;

import java.io.InputStream;
import java.net.URL;

public final class ImageDownloader {
    private ImageDownloader() {
    }

    public static void downloadAsync(ImageRequest request) {
        t.e().execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try (InputStream in = new URL(String.valueOf(request.getImageUri())).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = e;
            }
            if (request.getCallback() != null) {
                request.getCallback().onCompleted(new ImageResponse(error, bitmap));
            }
        });
    }
}
