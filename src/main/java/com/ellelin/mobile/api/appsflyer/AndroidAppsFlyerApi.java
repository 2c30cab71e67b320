/*
 * Implements AppsFlyerProtocol on the AppsFlyer Android SDK for one BaseActivity, passing app
 * calls to the SDK singleton and SDK results back to app listeners. The constructor subscribes for
 * deep links and has the activity's intent processed; appsFlyerInit reads the dev key from
 * manifest meta-data and initialises the SDK, and startTracking then starts it once. Deep link
 * results arrive through the RenderingThreadRunner and wait in deepLinkResult until a
 * OneLinkListener is present, so a result that comes before addOneLinkListener is still delivered
 * once. Conversion data is turned into a string map for the single ConversionDataListener slot.
 * IMEI, Android ID and UID values live in static fields shared by all instances.
 */
package com.ellelin.mobile.api.appsflyer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.CollectionUtils;

class AndroidAppsFlyerApi implements AppsFlyerProtocol {
    /**
     * Meta-data key whose value init reads as the dev key; the devKey field stays null until that
     * lookup succeeds, and startTracking refuses to run while it is null.
     */
    private static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";
    private String devKey;

    private final BaseActivity activity;
    /**
     * Set on the first accepted startTracking and never cleared, so repeat calls only log an
     * error, even after stopTracking.
     */
    private boolean trackingStarted;
    private AFLogger.LogLevel convertIntToAFLogLevel(int level) {
        final AFLogger.LogLevel[] levels = AFLogger.LogLevel.values();
        // Clamps the index into the enum's range: with N levels, -3 becomes 0 and any value of N
        // or above becomes N - 1, so setLogLevel never indexes outside the array.
        level = level < 0 ? 0 : level >= levels.length ? levels.length - 1 : level;
        return levels[level];
    }

    private OneLinkListener oneLinkListener = null;
    private ConversionDataListener conversionDataListener = null;

    /**
     * Pending deep link result, kept until handleDeepLinkResult can pass it to a OneLinkListener
     * and then cleared, so each result is delivered at most once.
     */
    private DeepLinkResult deepLinkResult = null;
    private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
    /**
     * Static, so a UID fetched once is shared by every instance; while it is null, because the
     * fetch returned null or threw, each getAppsFlyerUID call asks the SDK again.
     */
    private static String appsflyerUID;
    /**
     * Defaults are true; appsFlyerInit pushes these static values to the SDK again through
     * applyCollectionSettings.
     */
    private static boolean trackIMEI = true;
    private static boolean trackAndroidID = true;


    private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            Map<String, String> nativeConversionData = new HashMap<>();
            StringBuilder conversionDataLog = new StringBuilder();
            conversionDataLog.append("Conversion Info: ");
            for (String attrKey : conversionData.keySet()) {
                conversionDataLog.append("\n").append(attrKey).append(" : ");
                conversionDataLog.append(conversionData.get(attrKey));

                // Null values become empty strings so the listener's map holds no nulls, while the
                // log line above still prints the raw value, e.g. null.
                String value = conversionData.get(attrKey) != null ?
                        conversionData.get(attrKey).toString() : "";
                nativeConversionData.put(attrKey, value);
            }
            AndroidLog.forClass(AndroidAppsFlyerApi.class)
                    .debug(conversionDataLog.toString());
            // Conversion data arriving with no listener registered is logged but not kept for a
            // later listener, unlike deep link results.
            if (conversionDataListener != null)
                conversionDataListener.onConversionDataSuccess(nativeConversionData);
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            if (conversionDataListener != null)
                conversionDataListener.onConversionDataFail(
                        AppsFlyerError.CONVERSION_DATA_FAIL, errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {}

        @Override
        public void onAttributionFailure(String errorMessage) {}
    };

    public AndroidAppsFlyerApi(BaseActivity activity) {
        this.activity = activity;
        AppsFlyerLib.getInstance().setDebugLog(false);
        // Subscribing in the constructor, before appsFlyerInit, lets deep link results arrive
        // whenever the SDK reports them.
        AppsFlyerLib.getInstance().subscribeForDeepLink(this::onDeepLinkReceived);
        // Queued after the subscription above, so the intent's deep link is processed with a
        // subscriber already in place.
        activity.runOnUiThread(() -> performDeepLinking(activity));

    }

    @Override
    public void appsFlyerInit(final String devKey,
                            final String appleId,
                            final String oneLink,
                            final boolean enableTcfDataCollection)
    {
        // The devKey parameter is not used to initialise the SDK; init takes the key from manifest
        // meta-data, and the parameter is only logged below.
        init();

        AppsFlyerLib.getInstance().setAppInviteOneLink(oneLink);
        AppsFlyerLib.getInstance().enableTCFDataCollection(enableTcfDataCollection);
        AndroidLog.forClass(AndroidAppsFlyerApi.class)
                .info("trackImei: " + trackIMEI + " trackAndroidID: " + trackAndroidID);
        AndroidLog.forClass(AndroidAppsFlyerApi.class)
                .info("devKey: " + devKey + " activity: " + activity);
        // The stored IMEI and Android ID flags are applied through runOnUiThread, which runs them
        // at once on the UI thread and otherwise queues them.
        activity.runOnUiThread(this::applyCollectionSettings);
    }

    @Override
    public void appsFlyerSetCustomerId(String crmCustomerId) {
        this.activity.runOnUiThread(
                () -> AndroidAppsFlyerApi.this.runSetCustomerId(this, crmCustomerId));
    }


    @Override
    public void startTracking() {
        // A null devKey means init found no key, so tracking is refused with a hint to call init
        // first.
        if (devKey != null) {
            if (!trackingStarted) {
                trackingStarted = true;
                activity.runOnUiThread(this::startSdkTracking);
            } else {
                AndroidLog.forClass(AndroidAppsFlyerApi.class)
                        .error("Multiple calls to AppsFlyerSDK#startTracking");
            }
        } else {
            AndroidLog.forClass(AndroidAppsFlyerApi.class)
                    .error("Trying to start AppsFlyer tracking without devKey. " +
                            "Maybe you forgot to call AppsFlyerSDK#init first?");
        }
    }

    @Override
    public void stopTracking() {
        // The outcome is logged at error level with the SDK's isStopped value read right after
        // stop.
        AppsFlyerLib.getInstance().stop(true, this.activity);
        AndroidLog.forClass(AndroidAppsFlyerApi.class)
                .error("AppsFlyer tracking stopped: " + AppsFlyerLib.getInstance().isStopped());
    }

    @Override
    public void appsFlyerWaitForAttUserAuthorizationWithTimeoutInterval(int timeout) {
    }

    @Override
    public void appsFlyerEmit(final String eventName, final Map<String, String> eventParams, final double revenue) {
        // Event logging goes through runOnUiThread, which runs it at once when already on the UI
        // thread and otherwise queues it.
        this.activity.runOnUiThread(
                () -> AndroidAppsFlyerApi.this.logEventWithRevenue(eventName, revenue, eventParams));
    }

    @Override
    public void appsFlyerEmit(final String eventName, final Map<String, String> eventParams) {
        this.activity.runOnUiThread(
                () -> AndroidAppsFlyerApi.this.logEventWithParams(eventName, eventParams));
    }

    @Override
    public void setCollectIMEI(boolean trackIMEI) {
        AppsFlyerLib.getInstance().setCollectIMEI(trackIMEI);
        // The static copy is what applyCollectionSettings pushes again on later appsFlyerInit
        // calls on any instance.
        AndroidAppsFlyerApi.trackIMEI = trackIMEI;
    }

    @Override
    public void setCollectAndroidID(boolean trackAndroidID) {
        AppsFlyerLib.getInstance().setCollectAndroidID(trackAndroidID);
        AndroidAppsFlyerApi.trackAndroidID = trackAndroidID;
    }

    @Override
    public void setLogLevel(int loglevel) {

        AppsFlyerLib.getInstance().setLogLevel(convertIntToAFLogLevel(loglevel));
    }


    @Override
    public void generateInviteUrl(InviteLinkConfig inviteLinkConfig,
                                  GenerateInviteLinkListener listener) {
        // deep_link_sub1 is always added from the config, while af_r and deep_link_value are added
        // only when non-null.
        LinkGenerator inviteLinkGenerator = ShareInviteHelper
                .generateInviteUrl(activity.getApplicationContext())
                .addParameter("deep_link_sub1",
                        inviteLinkConfig.getAttributeParameter());
        if (inviteLinkConfig.getAfr() != null) {
            inviteLinkGenerator
                    .addParameter("af_r", inviteLinkConfig.getAfr());
        }
        if (inviteLinkConfig.getDeeplinkValue() != null) {
            inviteLinkGenerator
                    .addParameter("deep_link_value", inviteLinkConfig.getDeeplinkValue());
        }
        LinkGenerator.ResponseListener responseListener = new LinkGenerator.ResponseListener() {
            // The listener is nulled after the first callback, so at most one of success or error
            // reaches it for this request.
            private GenerateInviteLinkListener generateInviteLinkListener = listener;
            @Override
            public void onResponse(String link) {
                if (generateInviteLinkListener != null) {
                    generateInviteLinkListener.onInviteLinkSuccess(link);
                    generateInviteLinkListener = null;
                }
            }

            @Override
            public void onResponseError(String error) {
                if (generateInviteLinkListener != null) {
                    generateInviteLinkListener.onInviteLinkError(error);
                    generateInviteLinkListener = null;
                }
            }
        };

        inviteLinkGenerator
                .generateLink(activity.getApplicationContext(), responseListener);
    }

    @Override
    public void setConsent(boolean forGDPR, boolean hasConsentForDataUsage,
                           boolean hasConsentForAdsPersonalization, boolean hasConsentForAdStorage) {
        AppsFlyerConsent afConsent;
        if (!forGDPR) {
            // For non-GDPR users the three consent flags are ignored; for GDPR users each flag is
            // passed as given, with GDPR applicability set to true.
            afConsent = AppsFlyerConsent.forNonGDPRUser();
        } else {
            afConsent = new AppsFlyerConsent(Boolean.valueOf(true),
                    Boolean.valueOf(hasConsentForDataUsage),
                    Boolean.valueOf(hasConsentForAdsPersonalization),
                    Boolean.valueOf(hasConsentForAdStorage));
        }
        AppsFlyerLib.getInstance().setConsentData(afConsent);
    }

    private String emptyStringIfNull(String str) {
        return str == null ? "" : str;
    }

    private boolean falseIfNull(Boolean flag) {
        return flag != null && flag;
    }

    private void handleDeepLink(DeepLink deepLink) {
        Map<String, String> clickEvent = new HashMap<String, String>();
        // Only reached from handleDeepLinkResult, which has already checked oneLinkListener for
        // null. Every click event key is copied with its string value, empty when the SDK gives
        // null; the fixed fields likewise turn null into an empty string and a null deferred flag
        // into false.
        Iterator<String> keys = deepLink.getClickEvent().keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = deepLink.getStringValue(key);
            clickEvent.put(key, emptyStringIfNull(value));
        }
        oneLinkListener.onFetchOneLink(
                clickEvent,
                emptyStringIfNull(deepLink.getDeepLinkValue()),
                emptyStringIfNull(deepLink.getMatchType()),
                emptyStringIfNull(deepLink.getMediaSource()),
                emptyStringIfNull(deepLink.getCampaign()),
                emptyStringIfNull(deepLink.getCampaignId()),
                emptyStringIfNull(deepLink.getAfSub1()),
                emptyStringIfNull(deepLink.getAfSub2()),
                emptyStringIfNull(deepLink.getAfSub3()),
                emptyStringIfNull(deepLink.getAfSub4()),
                emptyStringIfNull(deepLink.getAfSub5()),
                falseIfNull(deepLink.isDeferred())
        );

    }

    private void handleDeepLinkResult() {
        // Runs when either a result or a listener arrives, in whichever order, and does nothing
        // until both are present. NOT_FOUND and ERROR get their own callbacks; every other status
        // is treated as a found link.
        if (oneLinkListener != null && deepLinkResult != null) {
            DeepLinkResult.Status dplResult = deepLinkResult.getStatus();
            if (dplResult == DeepLinkResult.Status.NOT_FOUND) {
                oneLinkListener.onOneLinkNotFound();
            } else if (dplResult == DeepLinkResult.Status.ERROR) {
                oneLinkListener.onOneLinkError();
            } else {
                handleDeepLink(deepLinkResult.getDeepLink());
            }
            deepLinkResult = null;
        }
    }

    private void init() {
        try {
            final PackageManager packageManager = activity.getPackageManager();
            final ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);

            // A manifest without a meta-data bundle is treated like a missing key: the devKey
            // field keeps its previous value and the SDK is not initialised.
            final String devKey = applicationInfo.metaData == null ? null : applicationInfo
                    .metaData.getString(APPSFLYER_DEV_KEY);
            if (devKey != null) {
                this.devKey = devKey;
                AppsFlyerLib.getInstance().init(this.devKey,
                        conversionListener, activity);
            } else {
                AndroidLog.forClass(AndroidAppsFlyerApi.class)
                        .error("Dev key not found in the manifest meta-data");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, so appsFlyerInit carries on with its remaining SDK
            // settings.
            AndroidLog.forClass(AndroidAppsFlyerApi.class).error(e.getMessage());
        }

    }

    // logs an event to AppsFlyer; a positive revenue turns it into a purchase event
    private void logEventWithRevenue(String eventName, double revenue,
                                     Map eventValues) {

        Map eventValue = new HashMap();
        // With revenue above zero the event name becomes af_purchase and the values come from the
        // caller's "iap id" and "currency" entries; otherwise an empty map is sent and the
        // caller's parameters are dropped. E.g. revenue 0.99 with {"iap id": "gems", "currency":
        // "USD"} logs af_purchase with af_revenue 0.99, af_content_type InApp, af_content_id gems
        // and af_currency USD.
        if (revenue > 0) {
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", "InApp");
            eventValue.put("af_content_id",
                    eventValues.get("iap id"));
            eventValue.put("af_currency",
                    eventValues.get("currency"));
            eventName = "af_purchase";
        }
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue);
    }

    // logs an event to AppsFlyer
    @SuppressWarnings("unchecked")
    private void logEventWithParams(String eventName, Map eventValues) {
        // The caller's entries are copied into a new HashMap, so the map handed to the SDK is a
        // separate object from the caller's.
        AppsFlyerLib.getInstance().logEvent(activity,
                eventName, new HashMap(eventValues));
    }

    private void applyCollectionSettings() {
        setCollectIMEI(trackIMEI);
        setCollectAndroidID(trackAndroidID);
    }

    private void logCustomerId(String crmCustomerId) {
        // Besides setting the SDK's customer user ID, a customer_id event is logged carrying the
        // same ID under af_customer_user_id.
        Map customerId = CollectionUtils.mapOf("af_customer_user_id", crmCustomerId);
        AppsFlyerLib.getInstance().setCustomerUserId(crmCustomerId);
        AppsFlyerLib.getInstance().logEvent(activity,
                "customer_id", customerId);
    }

    private void runSetCustomerId(AndroidAppsFlyerApi instance, String crmCustomerId) {
        instance.logCustomerId(crmCustomerId);
    }

    private void startSdkTracking() {
        AppsFlyerLib.getInstance().start(this.activity);
    }

    // Processes the deep link carried by the activity's intent.
    private static void performDeepLinking(BaseActivity activity) {
        AppsFlyerLib.getInstance().performOnDeepLinking(activity.getIntent(), activity);
    }

    private void onDeepLinkReceived(DeepLinkResult deepLinkResult) {
        // The SDK callback is handed to the RenderingThreadRunner, so storing the result and
        // calling the OneLinkListener happen in the task that runner runs.
        this.renderingThreadRunner.run(
                () -> AndroidAppsFlyerApi.this.runDeepLinkResult(this, deepLinkResult));
    }

    private void runDeepLinkResult(
            AndroidAppsFlyerApi instance, DeepLinkResult deepLinkResult) {
        instance.onDeepLinkResult(deepLinkResult);
    }

    private void onDeepLinkResult(DeepLinkResult deepLinkResult) {
        AndroidLog.forClass(AndroidAppsFlyerApi.class).info(
                "onDeepLinking: " + deepLinkResult.getStatus());
        this.deepLinkResult = deepLinkResult;
        handleDeepLinkResult();
    }

    @Override
    public void setSharingFilterForAllPartners() {
        AppsFlyerLib.getInstance().setSharingFilterForAllPartners();
    }

    @Override
    public AppsFlyerPluginInfo getPluginInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppsFlyer SDK: " + AppsFlyerLib.getInstance().getSdkVersion());
        return new AppsFlyerPluginInfo(sb.toString());
    }

    @Override
    public void addConversionDataListener(ConversionDataListener listener) {
        this.conversionDataListener = listener;
    }
    @Override
    public void removeConversionDataListener(ConversionDataListener listener) {
        // The single slot is cleared whatever listener is passed, even one that was never added;
        // removeOneLinkListener behaves the same way.
        this.conversionDataListener = null;
    }

    @Override
    public void addOneLinkListener(OneLinkListener listener) {
        this.oneLinkListener = listener;
        // Delivers a deep link result that arrived before any listener was registered.
        handleDeepLinkResult();
    }
    @Override
    public void removeOneLinkListener(OneLinkListener listener) {
        this.oneLinkListener = null;
    }

    @Override
    public String getAppsFlyerUID() {
        try {
            if (appsflyerUID == null) {
                appsflyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
            }
        } catch (Exception e) {
            AndroidLog.forClass(AndroidAppsFlyerApi.class).error("getAppsFlyerUID error: " + e);
        }
        return appsflyerUID;
    }
}
