package com.ellelin.mobile.api.social;

/**
 * The signed-in player as sent to native code; AndroidGameServicesProtocol.writeUserInfo fixes the
 * wire order of the fields. Android fills the id, display name and server auth token; the rest are
 * Game Center fields and stay null.
 */
public final class UserInfo {
    private String userID;
    private String publicKeyUrl;
    private String signature;
    private String salt;
    private String timestamp;
    private String bundle;
    private String playerDisplayName;
    private String serverAuthToken;
    private String identityToken;

    public String getBundle() {
        return bundle;
    }

    public String getIdentityToken() {
        return identityToken;
    }

    public String getPlayerDisplayName() {
        return playerDisplayName;
    }

    public String getPublicKeyUrl() {
        return publicKeyUrl;
    }

    public String getSalt() {
        return salt;
    }

    public String getServerAuthToken() {
        return serverAuthToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserID() {
        return userID;
    }

    public void setPlayerDisplayName(String playerDisplayName) {
        this.playerDisplayName = playerDisplayName;
    }

    public void setServerAuthToken(String serverAuthToken) {
        this.serverAuthToken = serverAuthToken;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
