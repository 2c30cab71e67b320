/*
 * Supplies a FacebookApi whose protocol does nothing. Every setter, listener registration and
 * action is ignored, queries answer with null, false or empty values, and initialisation reports
 * success at once. Because FacebookApi forwards every call to this protocol, code built on
 * FacebookApi runs unchanged where no working Facebook integration is wired in.
 */
package com.ellelin.mobile.api.facebook;

public class DummyFacebookApi extends FacebookApi {

    public DummyFacebookApi() {
        // Each instance gets its own stateless protocol object, so nothing is shared between
        // instances.
        super(new DummyFacebookApiProtocol());
    }

    private static final class DummyFacebookApiProtocol implements FacebookApiProtocol {

        @Override
        public void addDeepLinkListener(DeepLinkListener listener) {
        }

        @Override
        public void addListener(ProfileListener listener) {
        }

        @Override
        public boolean canVisitFacebook(String deeplink, String urlSuffix) {
            return false;
        }

        @Override
        public void clearUserData() {
        }

        @Override
        public void emitStatisticsEvent(String eventName, String[] params) {
        }

        @Override
        public void enableDebugLogging() {
        }

        @Override
        public String getAccessToken() {
            // All the identity getters here return null, so callers reading the token, id or names
            // must handle null.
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
        public FacebookPluginInfo getPluginInfo() {
            return new FacebookPluginInfo();
        }

        @Override
        public byte[] getProfilePicture() {
            // Returns an empty array rather than null, so length checks work without a null check.
            return new byte[0];
        }

        @Override
        public String getUserData() {
            return "";
        }

        @Override
        public boolean isLoggedIn() {
            return false;
        }

        /**
         * Neither onSuccess nor onFail is ever called, so nothing waiting on the login result is
         * ever notified.
         */
        @Override
        public void login(LoginListener listener) {
        }

        @Override
        public void logout() {
        }

        @Override
        public void removeDeepLinkListener(DeepLinkListener listener) {
        }

        @Override
        public void removeListener(ProfileListener listener) {
        }

        @Override
        public void sdkInit() {
        }

        @Override
        public void sdkInit(InitListener listener) {
            // Reports success synchronously, so through FacebookApi.sdkInit the initialized flag
            // is already true before that call returns.
            listener.onSuccess();
        }

        @Override
        public void setDataProcessingOptions(String[] options, int country, int state) {
        }

        @Override
        public void setAdvertiserIdCollectionEnabled(boolean enabled) {
        }

        @Override
        public void setAutoInitEnabled(boolean enabled) {
        }

        @Override
        public void setAutoLogAppEventsEnabled(boolean enabled) {
        }

        @Override
        public void setAdvertiserTrackingEnabled(boolean enabled) {
        }

        @Override
        public void setUserData(String email, String firstName, String lastName, String phone,
                                String dateOfBirth, String gender, String city, String state,
                                String zip, String country) {
        }

        @Override
        public void visitFacebook(String deeplink, String urlSuffix) {
        }

    }

}
