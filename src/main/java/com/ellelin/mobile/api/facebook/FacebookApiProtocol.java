/*
 * Lists every operation a Facebook backend must provide. FacebookApi forwards each of its public
 * calls here one for one, so adding a method means adding it to FacebookApi and to every
 * implementation, including the dummy.
 */
package com.ellelin.mobile.api.facebook;

public interface FacebookApiProtocol {

    void addDeepLinkListener(DeepLinkListener listener);

    void addListener(ProfileListener listener);

    boolean canVisitFacebook(String deeplink, String urlSuffix);

    void clearUserData();

    /**
     * Parameters arrive flattened as alternating keys and values, as built by FacebookApi's
     * deprecated emitter.
     */
    void emitStatisticsEvent(String eventName, String[] params);

    void enableDebugLogging();

    String getAccessToken();

    String getFirstName();

    String getId();

    String getLastName();

    FacebookPluginInfo getPluginInfo();

    byte[] getProfilePicture();

    String getUserData();

    boolean isLoggedIn();

    void login(LoginListener listener);

    void logout();

    void removeDeepLinkListener(DeepLinkListener listener);

    void removeListener(ProfileListener listener);

    /**
     * FacebookApi never calls this overload and always uses the listener form.
     */
    void sdkInit();

    void sdkInit(InitListener listener);

    void setDataProcessingOptions(String[] options, int country, int state);

    void setAdvertiserIdCollectionEnabled(boolean enabled);

    void setAutoInitEnabled(boolean enabled);

    void setAutoLogAppEventsEnabled(boolean enabled);

    void setAdvertiserTrackingEnabled(boolean enabled);

    void setUserData(String email, String firstName, String lastName, String phone, String dateOfBirth, String gender, String city, String state, String zip, String country);

    void visitFacebook(String deeplink, String urlSuffix);

}
