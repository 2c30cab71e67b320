/*
 * Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityConfig (ironSource Ad Quality SDK). Called members only.
 */
package com.ironsource.adqualitysdk.sdk;

/**
 * Only the init listener is read back, so the user id, test mode, COPPA flag and log level set on
 * the builder change nothing in this stub, unlike the SDK, which applies them.
 */
public final class ISAdQualityConfig {
    private final Builder builder;

    private ISAdQualityConfig(Builder builder) {
        this.builder = builder;
    }

    ISAdQualityInitListener getInitListener() {
        return builder.initListener;
    }

    public static final class Builder {
        private String userId;
        private boolean testMode;
        private boolean coppa;
        private ISAdQualityLogLevel logLevel = ISAdQualityLogLevel.NONE;
        private ISAdQualityInitListener initListener;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setCoppa(boolean coppa) {
            this.coppa = coppa;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder addAdQualityInitListener(ISAdQualityInitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
