/*
 * Wraps the Facebook login, profile and app-event APIs and keeps a copy of the signed-in user's
 * id, names, access token and profile picture. The constructor registers it for activity lifecycle
 * calls and starts the SDK; onCreate must then be called to register the login callback and a
 * profile tracker. A profile change, whether from the tracker or the manual call in onCreate,
 * either fills the cached fields and starts an asynchronous picture download or clears them. It
 * then notifies ProfileListeners through RenderingThreadRunner. Login results reach the single
 * pending LoginListener the same way, and that listener is cleared after each outcome.
 */
package com.ellelin.mobile.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

public class FacebookSDK implements FacebookCallback<LoginResult>, ActivityLifecycleListener {
    /**
     * Edge length in pixels of the requested square profile picture.
     */
    private static final int PICTURE_SIZE = 100;

    private final Log log = AndroidLog.forClass(getClass());
    private String accessToken;
    private String id;
    private String firstName;
    private String lastName;
    private byte[] picture;
    /**
     * At most one login is pending. This field holds its listener until success, cancel, error or
     * logout.
     */
    private LoginListener loginListener;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Read at construction, so the context provider must already hold a BaseActivity.
     */
    private final BaseActivity context = (BaseActivity) AndroidModules.ContextProvider.getContext();
    private final List<String> permissions;

    private final List<ProfileListener> profileListeners = new ArrayList<>();
    private AppEventsLogger statisticsLogger;

    public FacebookSDK(List<String> permissions) {
        this.permissions = permissions;
        // Lifecycle registration lets onDestroy stop the profile tracker and lets onActivityResult
        // forward login results.
        context.addListener(this);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
    }

    //interface
    public void login(LoginListener listener) {
        if (!isLoggedIn()) {
            log.info("Not logged in. Will do login.");
            // A new login replaces any pending one, and the replaced listener is failed first so
            // its caller still gets a result.
            if (loginListener != null) {
                loginListener.onFail();
            }

            loginListener = listener;
            LoginManager.getInstance().logInWithReadPermissions(context, permissions);
        } else {
            log.info("Already logged in. Do nothing");
        }
    }

    public void logout() {
        // Any pending login is reported as failed before the session is closed.
        if (loginListener != null) {
            loginListener.onFail();
        }

        loginListener = null;
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }

    public boolean isLoggedIn() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // A token with an empty permission set counts as logged out.
        return token != null && !token.getPermissions().isEmpty();
    }

    // listener

    public void onCreate() {
        try {
            // Sets the app id and initialises the SDK only when it is not already initialised.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
                FacebookSdk.sdkInitialize(context);
            }
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, this);

            // Creating the tracker starts tracking. It reports later profile changes, while the
            // current profile is pushed once by hand below.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                    onProfileChanged(newProfile, false);
                }
            };

            log.info("onCreate", "Sending profile changed manualy. Current profile: {}", Profile.getCurrentProfile());
            onProfileChanged(Profile.getCurrentProfile(), false);

            if (isLoggedIn()) {
                // Refreshes an existing session in the background so its token and permissions
                // stay current.
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        } catch (Exception e) {
            // A setup failure is sent to the server log instead of being thrown, and the remaining
            // steps of this block are skipped.
            NativeApp.serverLogWarning(e.getMessage(), Arrays.toString(e.getStackTrace()));
        }
    }

    private void onProfileChanged(Profile newProfile, boolean allowCachedRedirects) {
        log.debug("Profile changed.");
        // The fields are updated and listeners notified right away. The picture arrives later from
        // the download callback, and its arrival sends no further notification, so a listener may
        // first see an older or null picture.
        if (newProfile != null) {
            Uri uri = newProfile.getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE);
            log.debug("User pic uri: {}", uri);
            ImageRequest request = new ImageRequest.Builder(context, uri)
                    .setAllowCachedRedirects(allowCachedRedirects)
                    .setCallerTag(this)
                    .setCallback(new ImageRequest.Callback() {
                        @Override
                        public void onCompleted(ImageResponse response) {
                            log.debug("Profile picture downloaded");
                            final Bitmap bitmap = response.getBitmap();
                            if (bitmap != null) {
                                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value of 100 has no effect. The
                                // encoded bytes replace the cached picture.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                picture = stream.toByteArray();
                                log.debug("Got picture bitmap of {} bytes (png)", picture.length);
                            } else {
                                picture = null;
                            }
                        }
                    })
                    .build();
            ImageDownloader.downloadAsync(request);
            updateUserProfile(newProfile);
        } else {
            log.debug("Profile is null.");
            clearProfile();
        }
    }

    public void onDestroy() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results from the login activity to the callback manager and returns whether it
        // handled them.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    //Login Callback

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Notifies the pending listener of success through RenderingThreadRunner, then clears it.
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
                loginListener = null;
            }
        });
    }

    /**
     * Cancel counts as a failure for the pending listener, the same as an error.
     */
    @Override
    public void onCancel() {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFail();
                }

                loginListener = null;
            }
        });
    }

    /**
     * Errors are not inspected; the pending listener only sees onFail.
     */
    @Override
    public void onError(FacebookException e) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFail();
                }

                loginListener = null;
            }
        });
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public byte[] getProfilePicture() {
        return picture;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void addListener(ProfileListener listener) {
        profileListeners.add(listener);
    }

    public void removeListener(ProfileListener listener) {
        profileListeners.remove(listener);
    }

    /**
     * The access token is copied only when a current token exists; otherwise the earlier value is
     * kept.
     */
    private void updateUserProfile(Profile profile) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        id = profile.getId();
        firstName = profile.getFirstName();
        lastName = profile.getLastName();

        if (token != null) {
            accessToken = token.getToken();
        }
        log.info("User profile[id={}, firstName={}, lastName={}", id, firstName, lastName);
        profileChanged();

    }

    /**
     * Resets every cached user field, including the picture, and notifies listeners as for a new
     * profile.
     */
    public void clearProfile() {
        log.debug("Clearing user profile.");
        id = null;
        firstName = null;
        lastName = null;
        accessToken = null;
        picture = null;
        profileChanged();
    }

    public void initStatisticsLogger(String token) {
        statisticsLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Expects keys and values interleaved. For example, action "iap_transaction" with
     * {"price","1.99","currency","USD"} logs a purchase of 1.99 in USD. Any other action is logged
     * as a named event with the pairs as string parameters. Nothing is sent while automatic
     * app-event logging is off.
     */
    public void statisticsEmmit(String action, String[] parameterKeyAndValuePairs) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            Bundle params = new Bundle();
            for (int i = 0; i < parameterKeyAndValuePairs.length; i += 2) {
                params.putString(parameterKeyAndValuePairs[i], parameterKeyAndValuePairs[i + 1]);
            }

            if (action.endsWith("transaction")) {
                final String price = params.getString("price");
                final String currency = params.getString("currency");
                // Needs initStatisticsLogger to have run. Price must parse as a double and
                // currency must be an ISO 4217 code, or Currency.getInstance throws.
                statisticsLogger.logPurchase(BigDecimal.valueOf(Double.valueOf(price)), Currency.getInstance(currency));
            } else {
                statisticsLogger.logEvent(action, params);
            }
        }
    }

    private void profileChanged() {
        new RenderingThreadRunner().run(new Runnable() {
            @Override public void run() {
                // Each registered listener is called once per change, in registration order.
                for (int i = 0; i < profileListeners.size(); i++) {
                    profileListeners.get(i).onChanged();
                }
            }
        });
    }

    /**
     * A global SDK setting. statisticsEmmit reads the same flag, so turning it off also stops
     * manual event logging.
     */
    public void setAutoLogAppEventsEnabled(boolean enabled) {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }

    public void setAdvertiserIDCollectionEnabled(boolean enabled) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
    }
}
