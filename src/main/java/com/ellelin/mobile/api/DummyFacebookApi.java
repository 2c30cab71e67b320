/*
 * Gives a FacebookApi that does nothing: every action and listener method ignores its input, so no
 * listener is ever called back. Queries return fixed empty answers: null for the token, names and
 * id, false for login and page checks, an empty array for the picture and an empty string for the
 * SDK version.
 */
package com.ellelin.mobile.api;

public class DummyFacebookApi extends FacebookApi {

    @Override
    public void addListener(ProfileListener listener) {
    }

    @Override
    public void addDeepLinkListener(DeepLinkListener listener) {

    }

    @Override
    public boolean canVisitFacebook(String facebookPageId, String appLinkUrl) {
        return false;
    }

    @Override
    public void emitStatisticsEvent(String eventName, String[] keys) {
    }

    @Override
    public void enableDebugLogging() {
    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public byte[] getProfilePicture() {
        // A zero-length array rather than null, so reading its length needs no null check.
        return new byte[]{};
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void login(LoginListener listener) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void removeDeepLinkListener() {
    }

    @Override
    public void removeListener(ProfileListener listener) {
    }

    @Override
    public void setAdvertiserIdCollectionEnabled(boolean enable) {

    }

    @Override
    public void setAutoInitEnabled(boolean enable) {
    }

    @Override
    public void setAutoLogAppEventsEnabled(boolean enable) {
    }

    @Override
    public void setAdvertiserTrackingEnabled(boolean enable) {

    }

    @Override
    public void setDataProcessingOptions(String[] options, int country, int state) {

    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public void visitFacebook(String facebookPageId, String appLinkUrl) {
    }
}
