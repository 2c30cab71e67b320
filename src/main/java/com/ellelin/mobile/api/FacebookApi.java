/*
 * Abstract base for a Facebook binding: subclasses supply login, profile data, privacy flags, deep
 * links and event logging, while this class supplies an analytics emitter and the support check.
 * The emitter turns each event's value map into a flat key/value array and passes it to
 * emitStatisticsEvent, so every analytics event ends in the subclass implementation. The
 * initialized flag is only read here, so a subclass must set it for isInitialized to report true.
 */
package com.ellelin.mobile.api;

import java.util.Map;

public abstract class FacebookApi implements Api {
    protected boolean initialized;

    public FacebookAnalyticsEmitter getStatisticsEmitter(FacebookAnalyticsConfig config) {
        return new FacebookAnalyticsEmitter(this, config) {
            @Override
            public void emit(String event, Map<String, String> values) {
                // Flatten the map into alternating key/value entries
                String[] pairs = new String[values.size() * 2];
                // Keys land at even indices and each value at the next odd index. For example,
                // {a=1, b=2} gives [a, 1, b, 2] or [b, 2, a, 1], depending on the map's iteration
                // order. The array is exactly twice the entry count, so index ends at its length.
                int index = 0;
                for (String key : values.keySet()) {
                    pairs[index++] = key;
                    pairs[index++] = values.get(key);
                }
                FacebookApi.this.emitStatisticsEvent(event, pairs);
            }
        };
    }

    /**
     * This is an exact class comparison, so only the FacebookApi.class literal matches; subclasses
     * and other Api types return false.
     */
    public final <T extends Api> boolean haveSupport(Class<T> apiClass) {
        return apiClass == FacebookApi.class;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public abstract boolean canVisitFacebook(String appId, String facebookUrl);

    public abstract void visitFacebook(String appId, String facebookUrl);

    public abstract String getId();
    public abstract String getSdkVersion();
    public abstract String getFirstName();
    public abstract String getLastName();
    public abstract byte[] getProfilePicture();

    public abstract void login(LoginListener listener);
    public abstract void logout();

    public abstract void init();
    public abstract void enableDebugLogging();
    public abstract void setAutoLogAppEventsEnabled(boolean enabled);
    public abstract void setAdvertiserIdCollectionEnabled(boolean enabled);
    public abstract void setAutoInitEnabled(boolean enabled);
    public abstract void setAdvertiserTrackingEnabled(boolean enabled);

    public abstract void setDataProcessingOptions(String[] options, int country, int state);

    public abstract boolean isLoggedIn();

    public abstract String getAccessToken();

    public abstract void addListener(ProfileListener listener);
    public abstract void removeListener(ProfileListener listener);

    /**
     * Receives events from the emitter as strings that alternate key and value.
     */
    public abstract void emitStatisticsEvent(String event, String[] pairs);

    public abstract void addDeepLinkListener(DeepLinkListener listener);
    public abstract void removeDeepLinkListener();
}
