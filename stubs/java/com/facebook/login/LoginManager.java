/*
 * Stand-in for the Facebook Android SDK (com.facebook.login): called members only.
 * It plays the Facebook login screen for the device's account, which a run or test sets with
 * setAccount. With an account, login makes its token and profile current and reports success to
 * the registered callbacks; with none, the user leaves the screen and the login is cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String[] account;
    private static volatile Uri accountPicture;

    private final List<FacebookCallback<LoginResult>> callbacks = new CopyOnWriteArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The device's Facebook account (userId null: none); picture is where its picture is read. */
    public static void setAccount(String userId, String firstName, String lastName, String token, Uri picture) {
        account = userId == null ? null : new String[]{userId, firstName, lastName, token};
        accountPicture = picture;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.add(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String[] user = account;
        if (user == null) {
            for (FacebookCallback<LoginResult> callback : callbacks) {
                callback.onCancel();
            }
            return;
        }
        AccessToken token = new AccessToken(user[3]);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(user[0], user[1], user[2], accountPicture));
        LoginResult result = new LoginResult(token);
        for (FacebookCallback<LoginResult> callback : callbacks) {
            callback.onSuccess(result);
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
