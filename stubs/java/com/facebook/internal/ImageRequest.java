/* Stand-in for the Facebook Android SDK (com.facebook.internal): called members only. */
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;

public class ImageRequest {
    private final Uri imageUri;
    private final Callback callback;

    private ImageRequest(Builder builder) {
        imageUri = builder.imageUri;
        callback = builder.callback;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Callback getCallback() {
        return callback;
    }

    public interface Callback {
        void onCompleted(ImageResponse response);
    }

    public static class Builder {
        private final Uri imageUri;
        private Callback callback;

        public Builder(Context context, Uri imageUri) {
            this.imageUri = imageUri;
        }

        /**
         * This and setCallerTag drop their argument here, as the constructor drops its context;
         * the SDK's builder keeps all three on the request.
         */
        public Builder setAllowCachedRedirects(boolean allowCachedRedirects) {
            return this;
        }

        public Builder setCallerTag(Object callerTag) {
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
