/*
 * Exposes the signed-in player's id and display name from the helper's current UserInfo. It
 * returns empty strings while signed out, and first and last name are always empty.
 */
package com.ellelin.mobile.api.social;

public final class Profile {

    private final GooglePlayServicesHelper mHelper;

    public Profile(GooglePlayServicesHelper helper) {
        this.mHelper = helper;
    }

    public String getFirstName() {
        return "";
    }

    public String getId() {
        return mHelper.isSignedIn() ? mHelper.getUserInfo().getUserID() : "";
    }

    public String getLastName() {
        return "";
    }

    public String getProfileNickname() {
        return mHelper.isSignedIn() ? mHelper.getUserInfo().getPlayerDisplayName() : "";
    }
}
