/*
 * Interface for the same Facebook operations that FacebookApi declares abstractly. It has no
 * setAdvertiserTrackingEnabled, and its removeDeepLinkListener takes the listener to remove,
 * whereas FacebookApi's version takes none.
 */
package com.ellelin.mobile.api;

public interface FacebookApiProtocol {

    boolean canVisitFacebook(String appId, String facebookUrl);

    void visitFacebook(String appId, String facebookUrl);

    String getId();
    String getFirstName();
    String getLastName();

    void login(LoginListener listener);
    void logout();

    void init();

    void enableDebugLogging();
    void setAutoLogAppEventsEnabled(boolean enabled);
    void setAdvertiserIdCollectionEnabled(boolean enabled);
    void setAutoInitEnabled(boolean enabled);

    String getSdkVersion();

    void setDataProcessingOptions(String[] options, int country, int state);

    boolean isLoggedIn();

    byte[] getProfilePicture();

    String getAccessToken();

    void addListener(ProfileListener listener);
    void removeListener(ProfileListener listener);

    /**
     * Event parameters arrive as one flat array in key, value, key, value order.
     */
    void emitStatisticsEvent(String event, String[] pairs);

    void addDeepLinkListener(DeepLinkListener listener);
    void removeDeepLinkListener(DeepLinkListener listener);
}
