/*
 * Adapts the Facebook Android SDK to FacebookApiProtocol for one BaseActivity, covering login, a
 * cached user profile, app-event logging and deep links. The constructor registers the object as
 * an activity lifecycle listener and registers its listener handler for new intents. sdkInit must
 * run next; until it succeeds, the initialized flag makes getters return empty values and most
 * setters do nothing. Profile changes come from a ProfileTracker. They download the picture
 * asynchronously, and only then copy id, names and token into fields and notify the handler. Login
 * results flow from onActivityResult through the callback manager and are forwarded to listeners
 * on the rendering thread.
 */
package com.ellelin.mobile.api.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

public class AndroidFacebookSdk implements FacebookApiProtocol, ActivityLifecycleListener, FacebookCallback<LoginResult> {
    /**
     * Used as both width and height of the requested profile picture, so the URI asks for a 100 by
     * 100 image.
     */
    private static final int PICTURE_SIZE = 100;
    private final Log log = AndroidLog.forClass(getClass());

    private final BaseActivity context;
    final private List<String> permissions;
    final private FacebookListenersHandler listenersHandler;

    /**
     * Becomes true only at the end of a successful internalInit and is never reset.
     */
    private boolean initialized;
    private AppEventsLogger statisticsLogger;

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    // Profile parameters.
    private String id;
    /**
     * The cached profile is written from the picture download callback and cleared all together by
     * clearProfile. The getters read it without any locking.
     */
    private String firstName;
    private String lastName;
    private byte[] picture;
    private String accessToken;

    /**
     * Registering with the activity here means lifecycle and intent callbacks can arrive before
     * sdkInit. onActivityResult copes by returning false while the callback manager is still null.
     */
    public AndroidFacebookSdk(List<String> permissions, BaseActivity activity) {
        context = activity;
        this.permissions = permissions;
        listenersHandler = new FacebookListenersHandler();

        activity.addListener(this);
        activity.addNewIntentListener(listenersHandler);


        log.info("FacebookSDK version: {}", FacebookSdk.getSdkVersion());
    }

    private boolean canVisitFacebookThroughApp(Intent intent, String url) {
        String faceboolId = url.replace("www.facebook.com/", "");
        intent.setData(Uri.parse("fb://page/" + faceboolId));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private boolean canVisitFacebookThroughBrowser(Intent intent, String scheme, String url) {
        intent.setData(Uri.parse(scheme + "://" + url));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Listeners are told about the change even though no download takes place, so they also see a
     * logout or a missing profile.
     */
    private void clearProfile() {
        log.debug("Clearing user profile.");
        id = null;
        firstName = null;
        lastName = null;
        accessToken = null;
        picture = null;
        profileChanged();
    }

    /**
     * Any exception along the way goes to listener.onError as the class name and message, with
     * initialized left false, so a later sdkInit runs this again. The SDK itself is only set up
     * when it is not yet initialized.
     */
    private void internalInit(InitListener listener) {
        try {

            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
                FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN");
                FacebookSdk.sdkInitialize(context);
            }

            // The login callback is registered on this manager, and onActivityResult forwards
            // results to it.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, this);

            // The tracker fires only on later changes and is stopped in onDestroy.
            if (profileTracker != null) {
                profileTracker.stopTracking();
            }
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    onProfileChanged(currentProfile, /*allowCachedRedirects*/ false);
                }
            };

            // Report the current profile once right away.
            log.info("internalInit", "Sending profile changed manualy. Current profile: {}",
                    new Object[]{Profile.getCurrentProfile()});
            // Pushes the profile that already exists once by hand, so the cached fields fill in
            // for a session restored from an earlier run.
            onProfileChanged(Profile.getCurrentProfile(), /*allowCachedRedirects*/ false);

            // Lets the handler inspect the intent the activity was started with, which new-intent
            // callbacks would not cover.
            listenersHandler.handleIntent(context.getIntent());

            // The token is refreshed only when one exists and has not expired.
            if (isUserLoggedIn()) {
                AccessToken.refreshCurrentAccessTokenAsync();
            }

            // The flag is set before onSuccess, so the listener can call guarded methods straight
            // away.
            initialized = true;
            listener.onSuccess();
        } catch (Exception e) {
            listener.onError(e.getClass().getName(), e.getMessage());
        }
    }

    /**
     * True only when a current token exists and has not expired. There is no initialized check
     * here, unlike isLoggedIn.
     */
    private boolean isUserLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isExpired = accessToken == null || accessToken.isExpired();
        return !isExpired;
    }

    /**
     * A null profile clears the cache at once. Otherwise the fields change only after the picture
     * request completes, so the getters return the previous values in the meantime.
     */
    private void onProfileChanged(final Profile profile, boolean allowCachedRedirects) {
        log.debug("Profile changed.");
        if (profile != null) {
            Uri picUri = profile.getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE);
            log.debug("User pic uri: {}", picUri);
            ImageRequest.Builder builder = new ImageRequest.Builder(context, picUri);
            ImageRequest.Callback cb = new ImageRequest.Callback() {
                @Override
                public void onCompleted(ImageResponse response) {
                    log.debug("Profile picture downloaded");
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument has no effect. The bytes are
                        // what getProfilePicture returns.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        picture = stream.toByteArray();
                        log.debug("Got picture bitmap of {} bytes (png)", picture.length);
                    } else {
                        // A failed download still updates the profile, just with no picture.
                        picture = null;
                    }
                    updateUserProfile(profile);
                }
            };
            ImageRequest imageRequest = builder.
                    setAllowCachedRedirects(allowCachedRedirects).
                    setCallerTag(this).
                    setCallback(cb).
                    build();
            ImageDownloader.downloadAsync(imageRequest);
        } else {
            log.debug("Profile is null.");
            clearProfile();
        }
    }

    private void profileChanged() {
        listenersHandler.profileChanged();
    }

    /**
     * If there is no current token, the token field keeps its previous value while id and names
     * are replaced.
     */
    private void updateUserProfile(Profile profile) {
        id = profile.getId();
        firstName = profile.getFirstName();
        lastName = profile.getLastName();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken!=null){
            this.accessToken = accessToken.getToken();
        }

        log.info("User profile[id={}, firstName={}, lastName={}", id, firstName, lastName);

        profileChanged();
    }

    @Override
    public void addDeepLinkListener(DeepLinkListener listener) {
        listenersHandler.setDeepLinkListener(listener);
    }

    @Override
    public void addListener(ProfileListener listener) {
        listenersHandler.addProfileListener(listener);
    }

    @Override
    public boolean canVisitFacebook(String scheme, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        return canVisitFacebookThroughApp(intent, url) || canVisitFacebookThroughBrowser(intent, scheme, url);
    }

    @Override
    public void clearUserData() {
        AppEventsLogger.clearUserData();
    }

    /**
     * params is a flat list of key and value pairs: ["a","1","b","2"] becomes a=1 and b=2. Nothing
     * is logged unless auto-logging is on. A name ending in "transaction" is logged as a purchase,
     * and only when implicit purchase logging is off. For example, "iap_transaction" with
     * ["price","4.99","currency","USD"] becomes logPurchase(4.99, USD).
     */
    @Override
    public void emitStatisticsEvent(final String eventName, final String[] params) {
        if (initialized == false) {
            return;
        }

        if (FacebookSdk.getAutoLogAppEventsEnabled()) {

            Bundle bundle = new Bundle();

            for (int i = 0; i < params.length; i += 2) {
                log.info("Fb emitStatisticsEvent [ {}, {} ]", params[i], params[i + 1]);
                bundle.putString(params[i], params[i + 1]);
            }

            if (eventName.endsWith("transaction")) {
                if (!AutomaticAnalyticsLogger.isImplicitPurchaseLoggingEnabled()) {
                    String _price = bundle.getString("price");
                    String _currency = bundle.getString("currency");

                    statisticsLogger.logPurchase(
                            BigDecimal.valueOf(Double.valueOf(_price)),
                            Currency.getInstance(_currency)
                    );
                }
            } else {
                statisticsLogger.logEvent(eventName, bundle);
            }
        }
    }

    /**
     * Has an effect only after initialization. It turns on every listed logging category and the
     * SDK's debug mode.
     */
    @Override
    public void enableDebugLogging() {
        if (!initialized) {
            return;
        }
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

        FacebookSdk.setIsDebugEnabled(true);
    }

    /**
     * Returns an empty string before initialization. After it, this can still return null if no
     * profile has been loaded yet.
     */
    @Override
    public String getAccessToken() {
        if (!initialized) {
            return "";
        }
        return accessToken;
    }

    @Override
    public String getFirstName() {
        if (!initialized) {
            return "";
        }

        return firstName;
    }

    @Override
    public String getId() {
        if (!initialized) {
            return "";
        }

        return id;
    }

    @Override
    public String getLastName() {
        if (!initialized) {
            return "";
        }

        return lastName;
    }

    @Override
    public FacebookPluginInfo getPluginInfo() {
        String info = "Facebook SDK: " + FacebookSdk.getSdkVersion();
        return new FacebookPluginInfo(info);
    }

    /**
     * Returns an empty array before initialization, but null afterwards when no picture has been
     * downloaded.
     */
    @Override
    public byte[] getProfilePicture() {
        if (!initialized) {
            return new byte[0];
        }
        return picture;
    }

    @Override
    public String getUserData() {
        return AppEventsLogger.getUserData();
    }

    @Override
    public boolean isLoggedIn() {
        if (!initialized) {
            return false;
        }

        return isUserLoggedIn();
    }

    /**
     * The listener is handed over before the login UI starts, so the callback can reach it. When a
     * valid token already exists, nothing happens and the listener is never called.
     */
    @Override
    public void login(LoginListener loginListener) {
        if (!initialized) {
            return;
        }

        if (!isLoggedIn()) {
            log.info("Not logged in. Will do login.");
            listenersHandler.login(loginListener);
            LoginManager.getInstance().logInWithReadPermissions(context, permissions);
        } else {
            log.info("Already logged in. Do nothing");
        }
    }

    /**
     * The handler is told about the logout even when no one is logged in. The SDK logout runs only
     * for a valid session.
     */
    @Override
    public void logout() {
        if (!initialized) {
            return;
        }
        listenersHandler.logout();
        if (isLoggedIn()) {
            log.debug("logOut()");
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void visitFacebook(String scheme, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (canVisitFacebookThroughApp(intent, url) || canVisitFacebookThroughBrowser(intent, scheme, url)) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns false until internalInit has created the callback manager.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager != null ? callbackManager.onActivityResult(requestCode, resultCode, data) : false;
    }

    /**
     * The three login callbacks are forwarded through RenderingThreadRunner, so login listeners
     * run on the rendering thread rather than the SDK's thread.
     */
    @Override
    public void onCancel() {
        new RenderingThreadRunner().run(new Runnable() {
            public void run() {
                log.debug("onCancel()");
                listenersHandler.onLoginCancel();
            }
        });
    }

    @Override
    public void onCreate() {
        ActivityLifecycleListener.super.onCreate();
    }

    /**
     * The null check covers an activity that is destroyed before sdkInit created the tracker.
     */
    @Override
    public void onDestroy() {
        if (profileTracker != null) {
            log.debug("Stop tracking profile");
            profileTracker.stopTracking();
        }
    }

    @Override
    public void onError(FacebookException e) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                log.debug("onError()");
                listenersHandler.onLoginError();
            }
        });
    }

    @Override
    public void onPause() {
        log.debug("deactivateApp");
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode,
                                              final String[] permissions, int[] grantResults) {
        return ActivityLifecycleListener.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        log.debug("activateApp");
    }

    @Override
    public void onStart() {
        ActivityLifecycleListener.super.onStart();
    }

    @Override
    public void onStop() {
        ActivityLifecycleListener.super.onStop();
    }

    /**
     * The handler holds a single deep link listener, so the argument is not used.
     */
    @Override
    public void removeDeepLinkListener(DeepLinkListener listener) {
        listenersHandler.removeDeepLinkListener();
    }

    @Override
    public void removeListener(ProfileListener listener) {
        listenersHandler.removeProfileListener(listener);
    }

    /**
     * Uses InitListener.DEFAULT when the caller does not need to hear the outcome.
     */
    @Override
    public void sdkInit() {
        sdkInit(InitListener.DEFAULT);
    }

    @Override
    public void setAdvertiserIdCollectionEnabled(boolean enabled) {
        if (initialized == false) {
            return;
        }
        FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
    }

    @Override
    public void setAdvertiserTrackingEnabled(boolean enabled) {
    }

    /**
     * Not guarded by initialized, so this works before sdkInit. The same holds for setUserData,
     * clearUserData and getUserData.
     */
    @Override
    public void setAutoInitEnabled(boolean enabled) {
        log.info("FacebookSdk setAutoInitEnabled enabled = {}", enabled);
        FacebookSdk.setAutoInitEnabled(enabled);
    }

    @Override
    public void setAutoLogAppEventsEnabled(boolean enabled) {
        if (initialized == false) {
            return;
        }

        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }

    @Override
    public void setDataProcessingOptions(String[] options, int country, int state) {
        if (initialized == false) {
            return;
        }

        FacebookSdk.setDataProcessingOptions(options, country, state);
    }

    @Override
    public void setUserData(String email, String firstName, String lastName,
                            String phone, String dateOfBirth, String gender, String city, String state, String zip, String country) {

        AppEventsLogger.setUserData(email, firstName, lastName, phone, dateOfBirth, gender, city, state, zip, country);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                log.debug("onSuccess()");
                listenersHandler.onLoginSuccess(loginResult.getAccessToken().getToken());
            }
        });
    }

    /**
     * The first call fully initializes the SDK, then runs internalInit. After that it creates the
     * event logger and sets up deferred deep links, whatever internalInit reported. Later calls
     * only report success.
     */
    @Override
    public void sdkInit(InitListener listener) {
        if (!initialized) {
            log.info("FacebookSdk init");
            FacebookSdk.fullyInitialize();
            internalInit(listener);
            statisticsLogger = AppEventsLogger.newLogger(context);
            listenersHandler.setDeferredDeepLinkListener(context);
        } else {
            listener.onSuccess();
        }
    }
}
