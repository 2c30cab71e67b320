/*
 * Mutable holder for one signed-in user's profile and credential strings, filled field by field
 * through setters and read back through getters. toMap exports every field under its own name as a
 * string map, and toString builds a single line for logging. All fields start null, and this class
 * never validates them.
 */
package com.ellelin.mobile.api.authentication;

import java.util.HashMap;
import java.util.Map;

public final class UserInfo {
    /**
     * SignInWithGoogleApi.createUserInfo sets only name, givenName, familyName, email, photoUrl
     * and identityToken; the other fields stay null unless other code sets them.
     */
    private String userID;
    private String email;
    private String name;
    private String givenName;
    private String familyName;
    private String photoUrl;
    private String namePrefix;
    private String nameSuffix;
    private String middleName;
    private String nickname;

    /**
     * Sensitive values: toString prints each as *** when it is set and as null otherwise.
     */
    private String authorizationCode;
    private String identityToken;

    private String realUserStatusString;

    public String getAuthorizationCode() {
        return this.authorizationCode;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public String getGivenName() {
        return this.givenName;
    }

    public String getIdentityToken() {
        return this.identityToken;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public String getName() {
        return this.name;
    }

    public String getNamePrefix() {
        return this.namePrefix;
    }

    public String getNameSuffix() {
        return this.nameSuffix;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public String getRealUserStatusString() {
        return this.realUserStatusString;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setIdentityToken(String identityToken) {
        this.identityToken = identityToken;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRealUserStatusString(String realUserStatusString) {
        this.realUserStatusString = realUserStatusString;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Builds a new HashMap of 14 entries on each call. Unset fields still appear as keys mapped to
     * null, which HashMap allows, so callers must check values rather than whether a key is
     * present.
     */
    public Map<String, String> toMap() {
        final Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("userID", this.getUserID());
        userInfoMap.put("email", this.getEmail());
        userInfoMap.put("name", this.getName());
        userInfoMap.put("familyName", this.getFamilyName());
        userInfoMap.put("givenName", this.getGivenName());
        userInfoMap.put("namePrefix", this.getNamePrefix());
        userInfoMap.put("nameSuffix", this.getNameSuffix());
        userInfoMap.put("authorizationCode", this.getAuthorizationCode());
        userInfoMap.put("identityToken", this.getIdentityToken());
        userInfoMap.put("realUserStatusString", this.getRealUserStatusString());
        userInfoMap.put("photoUrl", this.getPhotoUrl());
        userInfoMap.put("middleName", this.getMiddleName());

        userInfoMap.put("nickname", this.getNickname());
        // userID is written twice, under userID and under id, so both key names give the same
        // value.
        userInfoMap.put("id", this.getUserID());

        return userInfoMap;
    }

    @Override
    public String toString() {
        // Every field is printed in quotes, and unset ones show as the text null; for example, a
        // null email gives email='null'.
        StringBuilder sb = new StringBuilder();
        sb.append("UserInfo: userID='").append(this.userID).append('\'');
        sb.append(", email='").append(this.email).append('\'');
        sb.append(", name='").append(this.name).append('\'');
        sb.append(", givenName='").append(this.givenName).append('\'');
        sb.append(", familyName='").append(this.familyName).append('\'');
        sb.append(", photoUrl='").append(this.photoUrl).append('\'');
        sb.append(", namePrefix='").append(this.namePrefix).append('\'');
        sb.append(", nameSuffix='").append(this.nameSuffix).append('\'');
        sb.append(", middleName='").append(this.middleName).append('\'');
        sb.append(", nickname='").append(this.nickname).append('\'');
        // credentials are masked so they never end up in logs
        sb.append(", authorizationCode='").append(this.authorizationCode == null ? null : "***").append('\'');
        sb.append(", identityToken='").append(this.identityToken == null ? null : "***").append('\'');
        sb.append(", realUserStatusString='").append(this.realUserStatusString).append('\'');
        return sb.toString();
    }
}
