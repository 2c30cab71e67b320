/*
 * Stand-in for com.android.billingclient.api.LaunchExternalLinkParams (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

import android.net.Uri;

public final class LaunchExternalLinkParams {
    /** How the link is opened: by the billing library, or by the caller. */
    public interface LaunchMode {
        int LAUNCH_IN_EXTERNAL_BROWSER_OR_APP = 1;
    }

    final int billingProgram;
    final Uri linkUri;
    final int launchMode;

    private LaunchExternalLinkParams(Builder builder) {
        this.billingProgram = builder.billingProgram;
        this.linkUri = builder.linkUri;
        this.launchMode = builder.launchMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int billingProgram;
        private Uri linkUri;
        private int launchMode;

        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        public Builder setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        public Builder setLinkType(int linkType) {
            return this;
        }

        public Builder setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public LaunchExternalLinkParams build() {
            return new LaunchExternalLinkParams(this);
        }
    }
}
