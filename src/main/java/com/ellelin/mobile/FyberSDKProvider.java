/*
 * A singleton, created on first use, that wraps the Fyber rewarded-video SDK for the app.
 * askForOffers stores a listener and requests a rewarded video on the UI thread of the current
 * context activity. An available ad's intent is kept in fyberVideoAdIntent, and the outcome is
 * passed to the listener through RenderingThreadRunner. playVideoAdWithListener then starts
 * FyberSDKActivity, which launches that intent and reports back through handleVideoAdResult. That
 * method calls the ads listener and clears both the listener and the stored intent, so each
 * fetched ad is played at most once. Initializer.init applies the GDPR consent choice and starts
 * the SDK with the app id, user id and security token.
 */
package com.ellelin.mobile;

import android.app.Activity;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.testsuite.IntegrationAnalyzer;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class FyberSDKProvider {
	private static final Log log = AndroidLog.forClass(FyberSDKProvider.class);
    private static final String TAG = "[FYB]";
    
    private static FyberSDKProvider instance = null;
    
	/**
	 * The instance is created on the first call and reused afterwards; its constructor builds the
	 * launch intent from whichever context is current at that moment.
	 */
	public static FyberSDKProvider INSTANCE() {
		if (null == instance)
			instance = new FyberSDKProvider();
		return instance;
	}
	
	private FyberSDKProvider () {
        log.debug(TAG, "FyberSDKProvider constructor");
        try {
            // If the cast or the intent creation throws, the exception is logged and
            // fyberSDKActivityIntent stays null, which makes playVideoAdWithListener report ERROR.
            Activity currentActivity = (Activity) AndroidModules.ContextProvider.getContext();
            fyberSDKActivityIntent = new Intent(currentActivity, FyberSDKActivity.class);
        } catch (Exception ex) {
            sendCrashReport(ex);
        }
	}
	
    /**
     * Logs the stack trace as an error. The current context may be of any type.
     */
    private void sendCrashReport(Exception ex) {
        // When this runs from the constructor, fyberSDKActivityIntent may still be null.
        log.debug(TAG, "FyberSDKActivity is {}", fyberSDKActivityIntent);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole stack trace is written into the buffer so it can be logged as a single string.
        ex.printStackTrace(new PrintStream(baos));
        Object activity = AndroidModules.ContextProvider.getContext();
        log.debug(TAG, "Trying to send crash report. Context is {}", activity);
        log.error(TAG, "fyber: {}\n{}", ex.getMessage(), baos.toString());
    }
	
    ///////////////////////////////////////////////////////////////////////////////////////////
    // OffersListener
    private Intent fyberSDKActivityIntent;
    private VideoOffersResultListener offersResultListener;
    /**
     * Replaces any earlier pending listener, so only the most recent caller receives the offers
     * result.
     */
    public void askForOffers(VideoOffersResultListener result) {
        offersResultListener = result;
        askForOffers();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // AssetsListener
    public boolean getAdsAvailable() {
    	// True only between an AVAILABLE offers result and the next video result or new request,
    	// because handleVideoAdResult and askForOffers both reset the intent to null.
    	return (null != getFyberVideoAdIntent());
    }

    private VideoAdsResultListener adsResultListener;
    /**
     * Returns false only for a null listener; otherwise it returns true even when the listener
     * gets ERROR at once because no ad or launch intent exists.
     */
    public boolean playVideoAdWithListener(VideoAdsResultListener result) {
    	FyberLogger.d(TAG, "FyberSDKProvider playVideoAdWithListener listener: " + result);
    	if (null == result) {
    		FyberLogger.e(TAG, "FyberSDKProvider playVideoAdWithListener listener is null. Exiting");
    		return false;
    	}
		if (null != fyberSDKActivityIntent && getAdsAvailable()) {
			adsResultListener = result;
            Activity currentActivity = (Activity) AndroidModules.ContextProvider.getContext();
	        // Only the wrapper activity is started here; FyberSDKActivity launches the ad itself
	        // in onStart, and the outcome arrives later through handleVideoAdResult.
	        currentActivity.startActivity(fyberSDKActivityIntent);
		} else {
			// This failure is delivered synchronously on the caller's thread, not through
			// RenderingThreadRunner.
			result.onResult(VideoAdsResultListener.VideoAdsResult.ERROR);
		}
		return true;
    }
    private void askForOffers(){
        final Activity appActivity = (Activity) AndroidModules.ContextProvider.getContext();
        // With no current activity the request is dropped, the listener stays stored, and it is
        // never called.
        if(appActivity == null) {
        	FyberLogger.d(TAG, "FyberSDKProvider askForOffers() appActivity: " + appActivity);
        	return;
        }
        // Captured now because handleOffersResult nulls the field after each delivery; every
        // callback below puts this listener back before delivering, so the listener that belongs
        // to this request gets the result.
        final VideoOffersResultListener requestListener = offersResultListener;
		appActivity.runOnUiThread(new Runnable() {
		    // This method will be invoked on the UI thread.
		    public void run() {
		        FyberLogger.d(TAG, "FyberSDKProvider askForOffers listener: " + offersResultListener);
		        // Any previously fetched ad is discarded before the new request, so
		        // getAdsAvailable returns false until onAdAvailable fires.
		        fyberVideoAdIntent = null;
		        RewardedVideoRequester.create(new RequestCallback() {
		            @Override
		            public void onAdAvailable(Intent intent) {
		            	fyberVideoAdIntent = intent;
		            	offersResultListener = requestListener;
		                handleOffersResult(VideoOffersResultListener.VideoOffersResult.AVAILABLE);
		            }

		            @Override
		            public void onAdNotAvailable(AdFormat adFormat) {
		            	offersResultListener = requestListener;
		            	handleOffersResult(VideoOffersResultListener.VideoOffersResult.NOT_AVAILABLE);
		            }

		            @Override
		            public void onRequestError(RequestError requestError) {
		            	offersResultListener = requestListener;
		            	handleOffersResult(VideoOffersResultListener.VideoOffersResult.ERROR);
		            }
		        }).request(appActivity);
		    }
		});
    }
    
    
    
    /**
     * The listener is copied before the field is cleared, so the runnable still holds it when it
     * runs and each stored listener is called at most once.
     */
    private void handleOffersResult(final VideoOffersResultListener.VideoOffersResult res) {
        
            final VideoOffersResultListener result = offersResultListener;
    		new RenderingThreadRunner().run(
                    new Runnable() {
                        @Override
                        public void run() {
                            FyberLogger.d(TAG, "FyberSDKProvider handleOffersResult: " + res + " listener: " + result);
                    		if (null != result) {
                    			result.onResult(res);
                    		}
                        }
                    }
            );  
    		offersResultListener = null;
    }

    private Intent fyberVideoAdIntent;
    /**
     * Called by FyberSDKActivity. A failure while scheduling delivery is only logged, and the
     * listener and ad intent are cleared in every case, so a played ad's intent cannot be reused.
     */
    void handleVideoAdResult(final VideoAdsResultListener.VideoAdsResult res) {   
            final VideoAdsResultListener result = adsResultListener;
            try {
                new RenderingThreadRunner().run(
                    new Runnable() {
                        @Override
                        public void run() {
                            FyberLogger.d(TAG, "FyberSDKProvider handleVideoAdResult: " + res + " listener: " + result);
                            if (null != result) {
                                result.onResult(res);
                            }
                        }
                    }
                );  
            } catch (Exception ex) {
                sendCrashReport(ex);
            }
            
            adsResultListener = null;
            fyberVideoAdIntent = null;
    }
    public Intent getFyberVideoAdIntent() {
        return fyberVideoAdIntent;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////
    // IntegrationUi
    public void showIntegrityUi() {
        AndroidLog.forClass(getClass()).debug("Try show integrity ui");
        // The current context must be a BaseActivity, and the SDK test suite is shown on its UI
        // thread.
        final BaseActivity context = (BaseActivity) AndroidModules.ContextProvider.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntegrationAnalyzer.showTestSuite(context);
            }        
        });
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Initializer
    public static class Initializer {
        /**
         * When there is no current context this only logs. Otherwise, on the UI thread, it applies
         * the consent flag to the user before starting the SDK with the given ids and token.
         */
        public static void init(final String appId, final String userId, final String token, final boolean policyAccepted) {
            BaseActivity context = (BaseActivity) AndroidModules.ContextProvider.getContext();

            if (context != null) {
                final BaseActivity ctx = context;
                final String applicationId = appId;
                final String securityToken = token;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // applying gdpr consent choice on user
                        User.setGdprConsent(policyAccepted, ctx);
                        // init the SDK
                        Fyber.Settings fyber = Fyber.with(applicationId, ctx)
                        		.withUserId(userId)
                        		.withSecurityToken(securityToken)
                        		.start();
                        // The SDK's own user notifications for video completion and reward are
                        // switched off.
                        fyber.notifyUserOnCompletion(false);
                        fyber.notifyUserOnReward(false);
                    }
                });
            } else {
                log.debug(TAG, "FyberSDKProvider init context is null");
            }
        }
        public static void setLoggingLevel(int level){
            // Any positive level turns SDK logging on; zero or a negative level turns it off.
            FyberLogger.enableLogging(level > 0 ? true: false);
        }
    
    }
}
