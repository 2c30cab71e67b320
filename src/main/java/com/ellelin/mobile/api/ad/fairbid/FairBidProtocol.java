/*
 * Wraps rewarded ads for one placement bound to a BaseActivity. init works on a new background
 * thread and stores the placement id. It then makes the a calls chosen by the config, signals the
 * InitializationListener, and registers the shared RewardedAdListener and AppsFlyer ad revenue.
 * request and show run on the UI thread and queue the caller's listener on RewardedAdListener,
 * which calls back and clears it once the SDK reports. Consent and privacy values go straight to
 * UserInfo with the activity.
 */
package com.ellelin.mobile.api.ad.fairbid;

import androidx.core.util.Consumer;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.fyber.a;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.user.UserInfo;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.AdvertisingConfig;
import com.ellelin.mobile.api.advertising.InitializationListener;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;

public final class FairBidProtocol {

    /**
     * Set only inside init's background thread, so hasAd, request and show pass null until that
     * line has run.
     */
    private String placementId;
    private final BaseActivity activity;
    private final RewardedAdListener rewardedListener;

    public FairBidProtocol(BaseActivity activity) {
        this.activity = activity;
        this.rewardedListener = new RewardedAdListener();
    }

    public void addAdRevenueListener(AdRevenueListener listener) {
        rewardedListener.addAdRevenueListener(listener);
    }

    public void clearCcpaIabUsString() {
        UserInfo.setIabUsPrivacyString(null, activity);
    }

    public boolean hasAd() {
        return Rewarded.isAvailable(placementId);
    }

    public void init(AdvertisingConfig advertisingConfig, InitializationListener listener) {
        // Order inside the thread is fixed: the placement id first, then the a calls from the
        // config, then onInitialized, then listener registration and AppsFlyer setup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                placementId = advertisingConfig.getPlacementId();

                a fairBid = a.d(advertisingConfig.getAppId());
                if (advertisingConfig.getLogging()) {
                    fairBid.f();
                }
                if (!advertisingConfig.getAdAutoRequesting()) {
                    fairBid.e();
                }

                fairBid.i(activity);
                listener.onInitialized();

                Rewarded.setRewardedListener(rewardedListener);
                initAdRevenue();
            }
        }).start();
    }

    public void removeAdRevenueListener(AdRevenueListener listener) {
        rewardedListener.removeAdRevenueListener(listener);
    }

    public void request(OfferListener offerListener) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                // A request is skipped when an ad is already available. In that case the offer
                // listener is never registered and never called back.
                if (!hasAd()) {
                    // The listener goes into a set, so one listener passed to several requests is
                    // notified only once.
                    rewardedListener.addOfferListener(offerListener);
                    Rewarded.request(placementId);
                }
            }
        });
    }

    public void setCcpaIabUsString(String ccpaIabUsString) {
        UserInfo.setIabUsPrivacyString(ccpaIabUsString, activity);
    }

    public void setGdprConsent(boolean isConsentProvided) {
        UserInfo.setGdprConsent(isConsentProvided, activity);
    }

    public void show(VideoListener videoListener) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad is available, show does nothing: the VideoListener isn't registered
                // and receives no callback at all.
                if (hasAd()) {
                    rewardedListener.addVideoListener(videoListener);
                    Rewarded.show(placementId, activity);
                }
            }
        });
    }

    public void showTestSuite() {
        a.h(activity);
    }

    private void initAdRevenue() {
        AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue.Builder(activity.getApplication());
        builder.adEventListener(new Consumer<AppsFlyerAdEvent>() {
            @Override
            public void accept(AppsFlyerAdEvent appsFlyerAdEvent) {
                appsFlyerAdEvent.getAdNetworkEventType();
                appsFlyerAdEvent.getAdNetworkActionName();
                appsFlyerAdEvent.getAdNetworkPayload();
                appsFlyerAdEvent.getAdNetworkName();
            }
        });
        AppsFlyerAdRevenue.initialize(builder.build());
    }

    /**
     * Posts the runnable to the activity's main thread; runOnUiThread runs it at once when the
     * caller is already on that thread.
     */
    private void uiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
