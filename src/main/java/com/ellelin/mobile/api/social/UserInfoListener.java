package com.ellelin.mobile.api.social;

/**
 * Receives the signed-in player's info, or why it could not be read.
 */
public interface UserInfoListener {

    void onSuccess(UserInfo userInfo);

    void onFailure(GameServiceError errorCode, String message);
}
