/*
 * Drives Play Games sign-in and keeps the resulting signed-in flag and UserInfo for Profile,
 * Leaderboards and the API facade. A sign-in first checks Play Services availability, the minimum
 * Play Services version and the Play Store state. It then authenticates, loads the current player
 * and requests server-side access. Only when all of these succeed is the flag set and the player
 * id, name and token saved. Any failure clears the flag and resets UserInfo. A pending external
 * listener is notified once and then dropped. Task callbacks run through renderingThreadExecutor.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.GooglePlayStoreUtils;
import com.ellelin.mobile.utils.RenderingThreadExecutor;

import unnamed.CollectionUtils;
import unnamed.MessageUtils;

final class GooglePlayServicesHelper {

    private static final String TAG = "GPSHelper";

    private final BaseActivity mContext;
    private final GoogleErrorCodesMapper errorCodesMapper;

    /**
     * Set only by onSignInSucceed and cleared by onSignInFailed. Profile and Leaderboards check
     * this flag instead of asking the SDK.
     */
    private boolean mIsSignedIn = false;
    /**
     * Holds the caller of the public signIn until the chain ends in success or failure. It
     * receives exactly one onChanged or onFail call, then is set back to null.
     */
    private SignInStatusListener mExternalSignInListener = null;
    /**
     * Replaced with an empty object on failure and with a new populated one on success.
     * getUserInfo(listener) updates the current object in place.
     */
    private UserInfo userInfo = new UserInfo();

    private final RenderingThreadExecutor renderingThreadExecutor = new RenderingThreadExecutor();

    public GooglePlayServicesHelper(@NonNull BaseActivity context,
                                    @NonNull GoogleErrorCodesMapper errorCodesMapper) {
        mContext = context;
        this.errorCodesMapper = errorCodesMapper;
    }

    /**
     * Any availability result other than SUCCESS, including an update being required, counts as
     * unavailable.
     */
    private boolean checkGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(mContext);
        if (result != ConnectionResult.SUCCESS) {
            AndroidLog.just().debug(TAG, "Google Play Services are unavailable.");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkGpsMinVersion(int minGpsApkVersionCode) {
        GoogleApiAvailability gpa = GoogleApiAvailability.getInstance();
        // The second argument makes the check also fail when the installed Play Services version
        // code is below the given minimum.
        int code = gpa.isGooglePlayServicesAvailable(mContext, minGpsApkVersionCode);
        if (code != ConnectionResult.SUCCESS) {
            // Posts a system notification for the failing code, so the user sees the problem even
            // though the caller only gets false.
            gpa.showErrorNotification(mContext, code);
            AndroidLog.just()
                      .debug(TAG, CollectionUtils.appendCode(code, "Min GPS APK version check " +
                              "failed. Code = "));
            return false;
        } else {
            return true;
        }
    }

    public void getUserInfo(final UserInfoListener listener) {
        GamesSignInClient client = PlayGames.getGamesSignInClient(mContext);
        client.requestServerSideAccess("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", true)
              .addOnSuccessListener(renderingThreadExecutor, new OnSuccessListener<String>() {
                  public void onSuccess(String serverAuthToken) {
                      AndroidLog.just()
                                .debug(TAG, "Successfully refreshed " + "serverAuthToken");
                      // Only the token is replaced, so the id and name from the last successful
                      // sign-in stay in the object passed to the listener.
                      userInfo.setServerAuthToken(serverAuthToken);
                      listener.onSuccess(userInfo);
                  }
              })
              .addOnFailureListener(renderingThreadExecutor, new OnFailureListener() {
                  public void onFailure(@NonNull Exception e) {
                      String message = MessageUtils.appendMessage(e,
                              new StringBuilder("Failed to refresh serverAuthToken: "));
                      AndroidLog.just().debug(TAG, message);
                      // The mapper turns an ApiException into its specific error and any other
                      // exception into UNKNOWN.
                      listener.onFailure(errorCodesMapper.map(e), message);
                  }
              });
    }

    /**
     * Synchronous read of the cached flag; it never contacts Play Games.
     */
    public boolean isSignedIn() {
        return mIsSignedIn;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Asynchronous check. When already authenticated it runs the full player-load and
     * server-access chain, which also refreshes userInfo and the cached flag before answering.
     */
    public void isSignedIn(final IsSignedInListener listener) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mContext);
        gamesSignInClient.isAuthenticated()
                .addOnCompleteListener(renderingThreadExecutor, new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthenticationResult> task) {
                        // A failed task and a successful task reporting not authenticated both
                        // answer false, without touching the cached state.
                        if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                            // Already authenticated: load the current player.
                            handleSuccessfulSignIn(listener);
                        } else {
                            listener.isSignedIn(false);
                        }
                    }
                });
    }

    /**
     * The three checks run in order and each returns early with GOOGLE_PLAY_SERVICES_UNAVAILABLE.
     * The listener is stored only after all pass, so the debug messages in these branches reach
     * only a listener left from an earlier unfinished sign-in.
     */
    public void signIn(SignInStatusListener listener) {
        if (!checkGooglePlayServices()) {
            sendDebugLog("Play Services are unavailable.");
            listener.onFail(GameServiceError.GOOGLE_PLAY_SERVICES_UNAVAILABLE,
                    "Play Services unavailable.");
            return;
        }

        // Minimum Play Services APK version code that sign-in requires.
        if (!checkGpsMinVersion(213000000)) {
            sendDebugLog("GPS version is not satisfied.");
            listener.onFail(GameServiceError.GOOGLE_PLAY_SERVICES_UNAVAILABLE,
                    "GPS version is not satisfied.");
            return;
        }

        GooglePlayStoreUtils.GooglePlayStoreState state =
                GooglePlayStoreUtils.isGooglePlayStoreInstalledAndEnabled(mContext);
        if (!state.isInstalled()) {
            sendDebugLog("Google Play Store is not installed");
            listener.onFail(GameServiceError.GOOGLE_PLAY_SERVICES_UNAVAILABLE,
                    "Google Play Store is not installed");
            return;
        } else if (!state.isEnabled()) {
            sendDebugLog("Google Play Store is disabled. Code: " + state.getEnabledSetting());
            listener.onFail(GameServiceError.GOOGLE_PLAY_SERVICES_UNAVAILABLE,
                    "Google Play Store is disabled. Code: " + state.getEnabledSetting());
            return;
        }

        // A later call replaces a listener that is still pending, so only the newest caller hears
        // the result.
        mExternalSignInListener = listener;

        signIn();

    }

    /**
     * Starts interactive sign-in. Success continues with no IsSignedInListener, because the result
     * goes to mExternalSignInListener instead.
     */
    private void signIn() {
        PlayGames.getGamesSignInClient(mContext)
                .signIn()
                .addOnCompleteListener(renderingThreadExecutor, new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthenticationResult> task) {
                        // The else-if branch below reads getResult only when the task completed
                        // without an exception but was not authenticated, which means the window
                        // was closed.
                        if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                            // Sign in was successful!
                            forwardDebugLog("Login is successful.");
                            handleSignInWithoutListener();
                        } else if (task.isComplete() && task.getException() == null && !task.getResult().isAuthenticated()) {
                            // The sign-in window was closed without an error.
                            ApiException exception = new ApiException(new Status(CommonStatusCodes.CANCELED));
                            // The cancel case is wrapped in an ApiException with the CANCELED
                            // status, so the mapper reports CANCELLED instead of UNKNOWN.
                            forwardDebugLog("User closed login window.");
                            reportSignInFailure("User cancelled sign-in window", exception);
                        } else {
                            // Sign in failed.
                            Exception e = task.getException();
                            forwardDebugLog("An error during login.");
                            // getException may be null here; onSignInFailed then uses a plain
                            // Exception, which maps to UNKNOWN.
                            reportSignInFailure("An error occurred during signing-in", e);
                        }
                    }
                });
    }

    /**
     * Shared by the isSignedIn check and interactive sign-in. The listener may be null, and every
     * later step checks for that.
     */
    private void handleSuccessfulSignIn(IsSignedInListener listener) {
        PlayGames.getPlayersClient(mContext)
                .getCurrentPlayer()
                .addOnCompleteListener(renderingThreadExecutor, task -> handleCurrentPlayerLoaded(listener, task));
    }

    private void handleSignInWithoutListener() {
        handleSuccessfulSignIn(null);
    }

    private void forwardDebugLog(String message) {
        sendDebugLog(message);
    }

    /**
     * The player is treated as missing both when the task failed and when it succeeded with a null
     * result.
     */
    private void handleCurrentPlayerLoaded(IsSignedInListener listener, Task<Player> task) {
        Player player = task.isSuccessful() ? task.getResult() : null;

        if (player != null) {
            requestServerSideAccess(player, listener);
            return;
        }

        Exception error = task.getException();
        // For example, a successful task with a null player gives the message ending in "player
        // unavailable", with a null error.
        String message = "Failed to refresh current player after sign-in: "
                + (error != null ? error.getMessage() : "player unavailable");
        AndroidLog.just().debug(TAG, message);
        forwardDebugLog(message);
        // Runs before the listener call, so the cached flag and userInfo are already reset when
        // isSignedIn(false) arrives.
        reportSignInFailure(message, error);
        if (listener != null) {
            listener.isSignedIn(false);
        }
    }

    private void reportSignInFailure(String message, @Nullable Exception error) {
        onSignInFailed(message, error);
    }

    /**
     * Player details and the token are saved before onSignInSucceed, so onChanged and Profile see
     * the populated UserInfo.
     */
    private void handleServerAccessGranted(Player player,
                                           IsSignedInListener listener,
                                           String serverAuthToken) {
        AndroidLog.just()
                .debug(TAG, "Successfully retrieved details after sign in");
        forwardDebugLog("Server Side Access is successful.");
        savePlayerInfo(player, serverAuthToken);
        onSignInSucceed();
        if (listener != null) {
            listener.isSignedIn(true);
        }

    }

    /**
     * Both the failure reported to the external listener and the debug log use the exception's own
     * message.
     */
    private void handleServerAccessDenied(IsSignedInListener listener, Exception error) {
        AndroidLog.just()
                .debug(TAG, "Failed to retrieve details after successful sign in {}",
                        error.getMessage());
        forwardDebugLog("Server Side Access is failed.");
        reportSignInFailure(error.getMessage(), error);
        if (listener != null) {
            listener.isSignedIn(false);
        }
    }

    /**
     * Clears the flag and notifies the external listener on every failure path. The listener is
     * dropped so that a later result cannot call it twice.
     */
    private void onSignInFailed(String message, @Nullable Exception error) {
        Exception effectiveError = error != null ? error : new Exception();
        mIsSignedIn = false;

        if (mExternalSignInListener != null) {
            mExternalSignInListener.onFail(errorCodesMapper.map(effectiveError), message);
            mExternalSignInListener = null;
        }
        // Replaced last, so onFail does not receive userInfo, and later Profile reads see no stale
        // id.
        userInfo = new UserInfo();
    }

    /**
     * onChanged gets the userInfo that savePlayerInfo has just built.
     */
    private void onSignInSucceed() {
        mIsSignedIn = true;
        if (mExternalSignInListener != null) {
            mExternalSignInListener.onChanged(true, userInfo);
            mExternalSignInListener = null;
        }
    }

    /**
     * Second stage after the player loads. Both outcomes are delivered through
     * renderingThreadExecutor.
     */
    private void requestServerSideAccess(Player player, IsSignedInListener listener) {
        forwardDebugLog("Server Side Access was requested.");
        PlayGames.getGamesSignInClient(mContext)
                .requestServerSideAccess("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", true)
                .addOnSuccessListener(renderingThreadExecutor,
                        serverAuthToken -> handleServerAccessGranted(player, listener, serverAuthToken))
                .addOnFailureListener(renderingThreadExecutor, error -> handleServerAccessDenied(listener, error));
    }

    private void savePlayerInfo(@NonNull Player player, @NonNull String serverAuthToken) {
        // A new object is built, so a UserInfo already handed to a listener keeps its old values.
        userInfo = new UserInfo();
        userInfo.setUserID(player.getPlayerId());
        userInfo.setPlayerDisplayName(player.getDisplayName());
        userInfo.setServerAuthToken(serverAuthToken);
    }

    /**
     * Messages are dropped when no sign-in is pending, for example during an isSignedIn check.
     */
    private void sendDebugLog(String message) {
        if (mExternalSignInListener != null) {
            mExternalSignInListener.onDebugLog(message);
        }
    }

}
