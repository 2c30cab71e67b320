/*
 * Exposes Facebook features by forwarding every call unchanged to the FacebookApiProtocol given at
 * construction, and it adds only two things of its own. It tracks whether SDK initialisation has
 * succeeded by wrapping the caller's InitListener, so that success sets the initialized flag
 * first. It also offers a deprecated analytics emitter that flattens parameter maps into the
 * alternating key and value string arrays that the protocol's emitStatisticsEvent takes.
 */
package com.ellelin.mobile.api.facebook;

import com.ellelin.mobile.api.Api;

import java.util.Map;

public class FacebookApi implements Api {

    /**
     * Set only by the success callback in sdkInit(InitListener). Nothing here resets it, so logout
     * or clearUserData leave it true.
     */
    protected boolean initialized;
    /**
     * All behaviour other than initialisation tracking and map flattening comes from this
     * protocol, which may be a no-op one such as the dummy's.
     */
    private final FacebookApiProtocol implementation;

    public FacebookApi(FacebookApiProtocol implementation) {
        this.implementation = implementation;
    }

    public void addDeepLinkListener(DeepLinkListener listener) {
        implementation.addDeepLinkListener(listener);
    }

    public void addListener(ProfileListener listener) {
        implementation.addListener(listener);
    }

    public boolean canVisitFacebook(String deeplink, String urlSuffix) {
        return implementation.canVisitFacebook(deeplink, urlSuffix);
    }

    public void clearUserData() {
        implementation.clearUserData();
    }

    public void emitStatisticsEvent(String eventName, String[] params) {
        implementation.emitStatisticsEvent(eventName, params);
    }

    public void enableDebugLogging() {
        implementation.enableDebugLogging();
    }

    public String getAccessToken() {
        return implementation.getAccessToken();
    }

    public String getFirstName() {
        return implementation.getFirstName();
    }

    public String getId() {
        return implementation.getId();
    }

    public String getLastName() {
        return implementation.getLastName();
    }

    public FacebookPluginInfo getPluginInfo() {
        return implementation.getPluginInfo();
    }

    public byte[] getProfilePicture() {
        return implementation.getProfilePicture();
    }

    @Deprecated
    public FacebookAnalyticsEmitter getStatisticsEmitter(FacebookAnalyticsConfig config) {
        // Each call builds a new emitter, and that emitter's constructor starts another sdkInit on
        // this API.
        return new FacebookAnalyticsEmitter(this, config) {
            @Override
            public void emit(String event, Map<String, String> params) {
                // Flattened as key, value, key, value, ...
                String[] eventParams = new String[params.size() * 2];
                int eventParamIndex = 0;
                // Pairs follow keySet iteration order, so {a=1, b=2} may become [a, 1, b, 2] or
                // [b, 2, a, 1]. An empty map gives an empty array.
                for (String p : params.keySet()) {
                    eventParams[eventParamIndex++] = p;
                    eventParams[eventParamIndex++] = params.get(p);
                }
                FacebookApi.this.emitStatisticsEvent(event, eventParams);
            }
        };
    }

    public String getUserData() {
        return implementation.getUserData();
    }

    public final <T extends Api> boolean haveSupport(Class<T> api) {
        // Compares by identity, so only FacebookApi.class itself matches. DummyFacebookApi.class
        // or any other subclass returns false, and because the method is final this cannot be
        // widened.
        return api == FacebookApi.class;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return implementation.isLoggedIn();
    }

    public void login(LoginListener listener) {
        implementation.login(listener);
    }

    public void logout() {
        implementation.logout();
    }

    public void removeDeepLinkListener(DeepLinkListener listener) {
        implementation.removeDeepLinkListener(listener);
    }

    public void removeListener(ProfileListener listener) {
        implementation.removeListener(listener);
    }

    public void sdkInit() {
        // Routes through the wrapping overload, so the initialized flag is still tracked. The
        // protocol's own no-argument sdkInit is never called from here.
        sdkInit(InitListener.DEFAULT);
    }

    public void setAdvertiserIdCollectionEnabled(boolean enabled) {
        implementation.setAdvertiserIdCollectionEnabled(enabled);
    }

    public void setAdvertiserTrackingEnabled(boolean enabled) {
        implementation.setAdvertiserTrackingEnabled(enabled);
    }

    public void setAutoInitEnabled(boolean enabled) {
        implementation.setAutoInitEnabled(enabled);
    }

    public void setAutoLogAppEventsEnabled(boolean enabled) {
        implementation.setAutoLogAppEventsEnabled(enabled);
    }

    public void setDataProcessingOptions(String[] options, int country, int state) {
        implementation.setDataProcessingOptions(options, country, state);
    }

    public void setUserData(String email, String firstName, String lastName, String phone, String dateOfBirth, String gender, String city, String state, String zip, String country) {
        implementation.setUserData(email, firstName, lastName, phone, dateOfBirth, gender, city, state, zip, country);
    }

    public void visitFacebook(String deeplink, String urlSuffix) {
        implementation.visitFacebook(deeplink, urlSuffix);
    }

    public void sdkInit(final InitListener listener) {
        // Wraps the caller's listener so the flag is set before the caller hears of success.
        // Errors pass straight through and leave the flag as it was.
        InitListener initListener = new InitListener() {
            @Override
            public void onError(String code, String description) {
                listener.onError(code, description);
            }

            @Override
            public void onSuccess() {
                FacebookApi.this.initialized = true;
                listener.onSuccess();
            }
        };
        implementation.sdkInit(initListener);
    }

}
