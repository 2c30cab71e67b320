/*
 * Adapts HelpShiftProtocol to the HelpshiftSdk classes. Setters keep user metadata, tags, custom
 * issue fields, FAQ filters and the privacy flag in thread-safe fields. The show* methods bundle
 * these into a config map on the UI thread each time a support screen opens. setup() must run
 * first; until HelpshiftSdk reports it is initialized, most calls that reach the SDK are dropped
 * rather than queued. SDK events come back through one listener, which forwards them to the single
 * registered delegate and the pending unread-count handler, and caches whether a conversation is
 * open.
 */
package com.ellelin.mobile.api.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;
import com.ellelin.mobile.sucre.Strings;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ApiConfigCollector;
import unnamed.AuthFailureReason;
import unnamed.CallbackTask;
import unnamed.CollectionUtils;
import unnamed.ConfigUtils;
import unnamed.DebugLogExecutor;
import unnamed.DebugMode;
import unnamed.GenericTask;
import unnamed.HelpshiftEventsListener;
import unnamed.HelpshiftSdk;
import unnamed.HelpshiftUrls;
import unnamed.InitTask;
import unnamed.ListenerTask;
import unnamed.Log2;
import unnamed.ProactiveSupport;
import unnamed.SdkEnvironment;
import unnamed.SdkPreparer;
import unnamed.SdkTask;
import unnamed.SdkUtils;
import unnamed.SessionTimes;
import unnamed.SetupTask;
import unnamed.StorageWrapper;

/**
 * One instance is bound to one activity, which serves both as the Context for setup and as the
 * thread target for UI calls.
 */
@SuppressWarnings("Convert2Lambda")
public class AndroidHelpShiftApi implements HelpShiftProtocol {
    private static final Log LOG = AndroidLog.forClass(AndroidHelpShiftApi.class);
    /**
     * The two icon keys are looked up in the application's manifest meta-data by config().
     */
    private static final String SMALL_ICON_KEY =
            "com.ellelin.mobile.android.ICON_RESOURCE_ID_SMALL";
    private static final String LARGE_ICON_KEY =
            "com.ellelin.mobile.android.ICON_RESOURCE_ID_LARGE";
    /**
     * Each custom issue field is stored as its own small map under these two keys.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_VALUE = "value";

    private final Activity activity;

    /**
     * These collections are concurrent because setters can run on any thread, while getApiConfig
     * reads them on the UI thread.
     */
    private final ConcurrentMap<String, Object> metadata = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> customIssueFields = new ConcurrentHashMap<>();
    private final List<String> userTags = new CopyOnWriteArrayList<>();
    private final List<String> faqFilteringTags = new CopyOnWriteArrayList<>();
    private volatile FaqFilteringOperator faqFilteringOperator = null;

    /**
     * Holds at most one pending unread-count request; the receivedUnreadMessageCount event
     * consumes and clears it.
     */
    private HelpShiftNotificationHandler notificationHandler = null;
    /**
     * Updated only by conversationStatus events, and false until the first one arrives.
     */
    private boolean isConversationOpen = false;

    private boolean isFullPrivacy = false;

    private HelpShiftDelegate externalDelegate = null;

    public AndroidHelpShiftApi(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the install config from manifest meta-data. Bundle.getInt returns 0 for an absent
     * icon key. If the package lookup fails, the error is logged and an empty map is returned.
     */
    private static Map<String, Object> config(Context context) {
        Map<String, Object> config = new HashMap<>();
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = ai.metaData;
            config.put("notificationLargeIcon", data.getInt(LARGE_ICON_KEY));
            config.put("notificationIcon", data.getInt(SMALL_ICON_KEY));
            config.put("enableLogging", false);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error("An error occurred while building a configuration: {}", e.getMessage());
        }
        return config;
    }

    /**
     * Initializes the SDK at most once per process. The initialized flag is checked and set inside
     * a lock on ProactiveSupport.class, so concurrent callers cannot both run the init branch.
     */
    private static void setup(Context context, HelpshiftEventsListener uiListener) {
        Application application = (Application)context.getApplicationContext();

        Map<String, Object> config = config(context);
        synchronized (ProactiveSupport.class) {
            AtomicBoolean initialized = HelpshiftSdk.initialized;
            if (initialized.get()) {
                Log2.debug("Helpshift", "Helpshift is already initialized !", null);
            } else {
                SdkPreparer.prepare();
                // Works on a copy, so installConfig can differ from config, which goes to
                // SetupTask unchanged.
                HashMap<String, Object> installConfig = ConfigUtils.copyConfig(config);
                Object isForChina = installConfig.get("isForChina");
                // The alternate hosts are applied only when isForChina is a Boolean true; each
                // pair of script and mapping URLs is switched only if SdkUtils.isEmpty does not
                // report its host as empty.
                if (isForChina instanceof Boolean && (Boolean) isForChina) {
                    if (!SdkUtils.isEmpty("webchat.hsftcn.cn")) {
                        HelpshiftUrls.webChatScriptUrl =
                                "https://webchat.hsftcn.cn/latest/android/webChat.js";
                        HelpshiftUrls.webChatMappingUrl =
                                "https://webchat.hsftcn.cn/latest/android/android-mapping.json";
                    }
                    if (!SdkUtils.isEmpty("media.hsftcn.cn")) {
                        HelpshiftUrls.helpCenterScriptUrl =
                                "https://media.hsftcn.cn/android/helpcenter.js";
                        HelpshiftUrls.helpCenterMappingUrl =
                                "https://media.hsftcn.cn/hc-android-mapping.json";
                    }
                }
                // Tests the FLAG_DEBUGGABLE bit of the application flags, so debug mode follows
                // the build.
                boolean debuggable =
                        (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                SdkEnvironment.init(
                        "YOUR_HELPSHIFT_PLATFORM_ID",
                        "support.example",
                        new StorageWrapper(application, "__hs_install_creds_store"),
                        new StorageWrapper(application, "__hs_lite_sdk_store"),
                        new StorageWrapper(application, "__hs_chat_resource_cache"),
                        new StorageWrapper(application, "__hs_helpcenter_resource_cache"),
                        application.getCacheDir(),
                        application.getFilesDir(),
                        new DebugMode(debuggable));
                HelpshiftSdk sdk;
                // Reuses an existing SDK instance, creating and publishing one under the class
                // lock only when none exists.
                synchronized (HelpshiftSdk.class) {
                    sdk = HelpshiftSdk.instance;
                    if (sdk == null) {
                        sdk = new HelpshiftSdk(application);
                        HelpshiftSdk.instance = sdk;
                    }
                }
                // InitTask runs synchronously before SetupTask is queued. The initialized flag is
                // set only after both calls return, so SetupTask may still be pending when other
                // methods see the SDK as initialized.
                sdk.dispatcher.runSync(new InitTask(3, sdk, application, installConfig, false));
                sdk.dispatcher.submit(new SetupTask(sdk, "YOUR_HELPSHIFT_PLATFORM_ID",
                        "support.example", installConfig, debuggable, application, config));
                initialized.compareAndSet(false, true);
            }
        }

        // The listener is registered outside the init block. A listener passed on a later call is
        // therefore registered even when an earlier call, for example from handlePush, already did
        // the initialization.
        if (uiListener != null && HelpshiftSdk.isInitialized()) {
            Log2.debug("Helpshift", "setHelpshiftEventsListener() is called: " + uiListener, null);
            HelpshiftSdk.instance.dispatcher.submit(new ListenerTask(uiListener, 2));
        }
    }

    /**
     * Runs the same initialization but registers no events listener.
     */
    public static void setup(Context context) {
        setup(context, null);
    }

    /**
     * Logs metadata as key=value pairs separated by commas, e.g. "age=30, vip=true", followed by
     * the user tags.
     */
    private void logUserMeta() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : this.metadata.entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        LOG.info("meta", "User meta: {}, tags: [{}]", sb.toString(), Strings.join(", ", userTags));
    }

    /**
     * Logs each field as key=[type=..., value=...].
     */
    private void logCustomIssueFields() {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = ((AbstractMap<String, Object>) this.customIssueFields).keySet();
        for (String key : keys) {
            if (sb.length() > 0 && keys.size() > 1) {
                sb.append(", ");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> cif = (Map<String, Object>) this.customIssueFields.get(key);
            sb.append(key).append("=[type=").append(cif.get(KEY_TYPE)).append(", value=")
                    .append(cif.get(KEY_VALUE)).append("]");
        }
        LOG.info("meta", "Custom issue fields: {}", sb.toString());
    }

    /**
     * Called on the UI thread by every show* method, so the log lines appear on each screen open.
     * The metadata and issue-field maps are put in by reference, while user and FAQ tags are
     * copied to arrays.
     */
    private Map<String, Object> getApiConfig() {
        logUserMeta();
        logCustomIssueFields();

        Map<String, Object> config = new HashMap<>();
        config.put("customMetadata", metadata);
        config.put("tags", userTags.toArray(new String[0]));
        config.put("cifs", customIssueFields);
        config.put("fullPrivacy", isFullPrivacy);

        FaqFilteringOperator currentOperator = this.faqFilteringOperator;
        String[] currentTags = this.faqFilteringTags.toArray(new String[0]);
        // A filter is added only when both parts are present. With an operator set but no tags, or
        // tags but a null operator, the config has no "filter" key. The operator travels as its
        // enum name string.
        if (currentOperator != null && currentTags.length > 0) {
            HashMap<String, Object> filters = new HashMap<>(2);
            filters.put("tags", currentTags);
            filters.put("operator", currentOperator.name());

            config.put("filter", filters);
            LOG.info("meta", "FAQ filtering tags: {}, operator: {}",
                    Arrays.toString(currentTags), currentOperator);
        } else {
            LOG.info("meta", "FAQ filtering tags were not applied");
        }

        return config;
    }

    @Override
    public void setLanguage(final String languageCode) {
        // Portuguese is passed on as pt_BR
        String language = "pt".equals(languageCode)? "pt_BR":languageCode;
        // Only the exact code "pt" is rewritten; "pt_PT" or "es" pass unchanged. Before
        // initialization the call is simply dropped, so the language has to be set again after
        // setup.
        if (!HelpshiftSdk.isInitialized()) {
            return;
        }
        Log2.debug("Helpshift", "setLanguage() is called for language - " + language, null);
        HelpshiftSdk sdk = HelpshiftSdk.instance;
        sdk.dispatcher.submit(new GenericTask(sdk, language, 1));
    }

    @Override
    public void setUserIdentifier(String userId, String name, String email) {
        // Only non-null arguments go into the map. If all three are null, the map is empty and
        // nothing happens.
        HashMap<String, Object> authMap = new HashMap<>();
        if (userId != null) {
            authMap.put("userId", userId);
        }
        if (email != null) {
            authMap.put("userEmail", email);
        }
        if (name != null) {
            authMap.put("userName", name);
        }

        HelpshiftSdk sdk = HelpshiftSdk.instance;
        if (!SdkUtils.isEmptyMap(authMap) && HelpshiftSdk.isInitialized()) {
            // A second call made while a login is in progress is ignored, not queued.
            if (sdk.userManager.loginInProgress.get()) {
                Log2.debug("Helpshift", "login call already in progress", null);
                return;
            }
            // The copy is the one that gets validated, sanitized and submitted, so authMap itself
            // is left untouched.
            HashMap<String, Object> loginData = new HashMap<>(authMap);
            if (!SdkUtils.isValidIdentity((String) loginData.get("userId"),
                    (String) loginData.get("userEmail"))) {
                Log2.error("Helpshift", "userId/userEmail validation failed, skipping login.", null);
                return;
            }
            SdkUtils.sanitizeLoginData(loginData);
            Log2.debug("Helpshift", "Logging in the user: " + loginData, null);
            sdk.dispatcher.submit(new CallbackTask(10, sdk, loginData));
        }
    }

    @Override
    public void clearBreadCrumbs() {
        // Ignored until the SDK is initialized.
        if (!HelpshiftSdk.isInitialized()) {
            return;
        }
        Log2.debug("Helpshift", "Clearing Breadcrumbs", null);
        HelpshiftSdk sdk = HelpshiftSdk.instance;
        sdk.dispatcher.submit(new SdkTask(sdk, 1));
    }

    @Override
    public void leaveBreadCrumb(String breadCrumb) {
        if (HelpshiftSdk.isInitialized()) {
            Log2.debug("Helpshift", "leaveBreadCrumb() is called with action: " + breadCrumb, null);
            // The crumb is logged even when it is empty, but an empty crumb is not sent.
            if (!SdkUtils.isEmpty(breadCrumb)) {
                HelpshiftSdk sdk = HelpshiftSdk.instance;
                sdk.dispatcher.submit(new GenericTask(sdk, breadCrumb, 0));
            }
        }
    }

    /**
     * ConcurrentHashMap rejects null, so key and value must both be non-null. A later call with
     * the same key replaces the value, whatever its type.
     */
    @Override
    public void addUserStringProperty(String key, String value) {
        this.metadata.put(key, value);
    }

    @Override
    public void addUserIntProperty(String key, int value) {
        this.metadata.put(key, value);
    }

    @Override
    public void addUserBooleanProperty(String key, boolean value) {
        this.metadata.put(key, value);
    }

    /**
     * The date string is stored exactly as given; no parsing or format check is done here.
     */
    @Override
    public void addUserDateProperty(String key, String dateISO) {
        this.metadata.put(key, dateISO);
    }

    @Override
    public void clearProperties() {
        this.metadata.clear();
    }

    @Override
    public void showFAQ() {
        // The config is built and logged before the initialization check, so the log lines appear
        // even when no screen opens.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = AndroidHelpShiftApi.this.activity;
                Map<String, Object> apiConfig = getApiConfig();
                if (!HelpshiftSdk.isInitialized()) {
                    return;
                }
                ProactiveSupport.showFAQs(currentActivity, apiConfig, false);
            }
        });
    }

    @Override
    public void showFAQ(final String sectionId) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = AndroidHelpShiftApi.this.activity;
                Map<String, Object> apiConfig = getApiConfig();
                if (!HelpshiftSdk.isInitialized()) {
                    return;
                }
                ProactiveSupport.showFAQSection(currentActivity, sectionId, apiConfig, false);
            }
        });
    }

    @Override
    public void showSingleFAQ(final String publishId) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = AndroidHelpShiftApi.this.activity;
                Map<String, Object> apiConfig = getApiConfig();
                if (!HelpshiftSdk.isInitialized()) {
                    return;
                }
                ProactiveSupport.showSingleFAQ(currentActivity, publishId, apiConfig, false);
            }
        });
    }

    @Override
    public void showSupportConversation() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = AndroidHelpShiftApi.this.activity;
                Map<String, Object> apiConfig = getApiConfig();
                if (!HelpshiftSdk.isInitialized()) {
                    return;
                }
                // Records the open time under the "api" key just before the conversation screen is
                // requested.
                SessionTimes.startTimes.put("api", System.currentTimeMillis());
                ProactiveSupport.showConversation(currentActivity, apiConfig, false);
            }
        });
    }

    /**
     * The events listener belongs to this instance, so SDK events reach this object's delegate and
     * handlers. The config collector is registered only once initialization has succeeded.
     */
    @Override
    public void setup(String appId, String domain, String apiKey) {
        AndroidHelpShiftApi.setup(this.activity, this.helpshiftEventsListener);
        ApiConfigCollector collector = new ApiConfigCollector(this, 7);
        if (!HelpshiftSdk.isInitialized()) {
            return;
        }
        Log2.debug("Helpshift", "setHelpshiftProactiveConfigCollector() is called.", null);
        HelpshiftSdk.instance.dispatcher.submit(new ListenerTask(collector, 3));
    }

    @Override
    public void addStringIssueField(String key, String type, String value) {
        Map<String, Object> cif = new HashMap<>();
        cif.put(KEY_TYPE, type);
        cif.put(KEY_VALUE, value);

        this.customIssueFields.put(key, cif);
    }

    @Override
    public void addLongIssueField(String key, String type, long value) {
        Map<String, Object> cif = CollectionUtils.mapOf(KEY_TYPE, type);
        cif.put(KEY_VALUE, value);

        this.customIssueFields.put(key, cif);
    }

    @Override
    public void clearIssueFields() {
        this.customIssueFields.clear();
    }

    /**
     * Only one delegate is kept, so adding a second replaces the first.
     */
    @Override
    public void addDelegate(HelpShiftDelegate delegate) {
        this.externalDelegate = delegate;
    }

    @Override
    public void removeDelegate(HelpShiftDelegate delegate) {
        // Clears the delegate only when the same delegate, by equals, is passed, so removing a
        // stale delegate leaves the current one in place.
        if (Objects.equals(this.externalDelegate, delegate)) {
            this.externalDelegate = null;
        }
    }

    @Override
    public void requestUnreadMessagesCount(HelpShiftNotificationHandler notificationHandler) {
        // The handler is stored before the initialization check. A later request overwrites an
        // earlier pending one, and only the newest gets the answer.
        this.notificationHandler = notificationHandler;
        if (!HelpshiftSdk.isInitialized()) {
            return;
        }
        Log2.debug("Helpshift",
                "requestUnreadMessageCount is called with shouldFetchFromServer = true", null);
        HelpshiftSdk sdk = HelpshiftSdk.instance;
        sdk.dispatcher.submit(new SdkTask(sdk, 2));
    }

    @Override
    public void checkIfConversationActive(HelpShiftConversationHandler conversationHandler) {
        // Answers synchronously from the cached flag instead of asking the SDK.
        conversationHandler.handleConversationUpdate(this.isConversationOpen);
    }

    /**
     * Created with the instance and passed to the SDK by setup(). Events it does not list are
     * ignored.
     */
    private final HelpshiftEventsListener helpshiftEventsListener = new HelpshiftEventsListener() {
        @Override
        public void onEventOccurred(@NonNull String event, Map<String, Object> data) {
            switch (event) {
                case "messageAdd": {
                    Object messageData = data.get("body");
                    // A String body is forwarded as is. Otherwise an attachment type gives the
                    // text "attachment", and anything else gives an empty string.
                    String messageId = (String)data.get("type");
                    String message = "";
                    if (messageData instanceof String) {
                        message = (String)messageData;
                    } else if (messageId != null && messageId.equals("attachment")) {
                        message = "attachment";
                    }

                    if (AndroidHelpShiftApi.this.externalDelegate != null) {
                        AndroidHelpShiftApi.this.externalDelegate
                                .userRepliedToConversation(message);
                    }
                } break;
                case "receivedUnreadMessageCount": {
                    if (AndroidHelpShiftApi.this.notificationHandler != null) {
                        Object val = data.get("count");
                        // The count is cast and unboxed, so it must arrive as an Integer. A
                        // missing count is reported as an error.
                        if (val != null) {
                            int unreadCount = (int)val;
                            AndroidHelpShiftApi.this
                                    .notificationHandler.handleNotificationCountUpdate(unreadCount);
                        } else {
                            AndroidHelpShiftApi.this.notificationHandler.handleNotificationError();
                        }
                    }
                    // The handler is cleared after every count event, so each request is answered
                    // at most once.
                    AndroidHelpShiftApi.this.notificationHandler = null;
                } break;
                case "helpshiftSessionStarted": {
                    if (AndroidHelpShiftApi.this.externalDelegate != null) {
                        AndroidHelpShiftApi.this.externalDelegate.sessionBegan();
                    }
                } break;
                case "csatSubmit": {
                    Object val = data.get("rating");
                    Object comment = data.get("additionalFeedback");
                    // A missing rating becomes 0 and a non-String comment becomes an empty string.
                    int rating = val != null? (int)val: 0;
                    String commentStr = comment instanceof String? (String)comment: "";

                    if (AndroidHelpShiftApi.this.externalDelegate != null) {
                        AndroidHelpShiftApi.this.externalDelegate
                                .userCompletedCustomerSatisfactionSurvey(rating, commentStr);
                    }
                } break;
                case "conversationEnd": {
                    if (AndroidHelpShiftApi.this.externalDelegate != null) {
                        AndroidHelpShiftApi.this.externalDelegate.conversationEnded();
                    }
                } break;
                case "conversationStart": {
                    if (AndroidHelpShiftApi.this.externalDelegate != null) {
                        Object message = data.get("message");
                        String messageStr = message instanceof String? (String)message: "";
                        AndroidHelpShiftApi.this
                                .externalDelegate.newConversationStarted(messageStr);
                    }
                } break;
                case "conversationStatus": {
                    // Only a Boolean true counts as open; a missing or non-Boolean value sets the
                    // flag to false.
                    boolean isOpen = Boolean.TRUE.equals(data.get("open"));
                    AndroidHelpShiftApi.this.isConversationOpen = isOpen;
                } break;
                case "helpshiftSessionEnded": {
                    if (AndroidHelpShiftApi.this.externalDelegate != null) {
                        AndroidHelpShiftApi.this.externalDelegate.sessionEnded();
                    }
                } break;
            }
        }

        @Override
        public void onUserAuthenticationFailure(AuthFailureReason failureReason) {
            // The failure is logged even when no delegate is registered.
            LOG.error("Install", "Invalid credentials: {}", failureReason.toString());

            if (AndroidHelpShiftApi.this.externalDelegate == null) {
                return;
            }

            // The mapping depends on the declaration order of AuthFailureReason: 0 means no token
            // was provided, 1 means an invalid token, and any other ordinal is reported as
            // unknown.
            switch (failureReason.ordinal()) {
                case 0:
                    AndroidHelpShiftApi.this.externalDelegate.didReceiveError(
                            HelpshiftError.AUTH_FAILED_TOKEN_NOT_PROVIDED,
                            "Authentication Failed For User With Reason: " +
                                    "REASON_AUTH_TOKEN_NOT_PROVIDED");
                    break;
                case 1:
                    AndroidHelpShiftApi.this.externalDelegate.didReceiveError(
                            HelpshiftError.AUTH_FAILED_INVALID_TOKEN,
                            "Authentication Failed For User With Reason: " +
                                    "REASON_INVALID_AUTH_TOKEN");
                    break;
                default:
                    AndroidHelpShiftApi.this.externalDelegate.didReceiveError(
                            HelpshiftError.AUTH_FAILED_UNKNOWN,
                            "Authentication Failed For User With Reason: UNKNOWN");
                    break;
            }
        }
    };

    @Override
    public void setFullPrivacy(boolean isFullPrivacy) {
        this.isFullPrivacy = isFullPrivacy;
    }

    @Override
    public void setFaqFilter(FaqFilteringOperator operator, String[] tags) {
        // Tags must be non-null, because Arrays.asList rejects a null array. The previous tags are
        // discarded, not merged.
        this.faqFilteringOperator = operator;
        this.faqFilteringTags.clear();
        this.faqFilteringTags.addAll(Arrays.asList(tags));
    }

    @Override
    public boolean isSupported() {
        return HelpShiftUtils.isSupported();
    }

    @Override
    public void addDebugLog(String tag, String message) {
        // Touches the debug log executor so that it is initialized
        ExecutorService executor = DebugLogExecutor.executor;
        // The platform log gets the full text before any truncation below.
        android.util.Log.d(tag, message, null);
        if (SdkUtils.isEmpty(message)) {
            message = "";
        }
        // A 12,000-character message is cut to its first 10,000 characters, and a tag is likewise
        // cut to 100.
        if (message.length() > 10000) {
            message = message.substring(0, 10000);
        }
        if (SdkUtils.isEmpty(tag)) {
            tag = "";
        }
        if (tag.length() > 100) {
            tag = tag.substring(0, 100);
        }

        try {
            DebugLogExecutor.executor.submit(new CallbackTask(5, tag, message));
        } catch (Exception e) {
            Log2.error("DebugLog", "Error executing Debug logs update", e);
        }
    }

    @Override
    public void setTags(String[] tags) {
        // Replaces the whole tag list, so passing an empty array removes all tags.
        this.userTags.clear();
        this.userTags.addAll(Arrays.asList(tags));
    }

    @Override
    public void setEnableContactUs(ContactUsPolicy policy) {
    }

    @Override
    public void showOutboundSupport(String sourceName) {
        // Runs on the UI thread and does nothing for an empty source name or before
        // initialization.
        activity.runOnUiThread(() -> {
            if (!SdkUtils.isEmpty(sourceName) && HelpshiftSdk.isInitialized()) {
                Log2.debug("Helpshift", "handleProactiveLink is called with: " + sourceName, null);
                HelpshiftSdk sdk = HelpshiftSdk.instance;
                sdk.dispatcher.post(new GenericTask(sourceName, sdk));
            }
        });
    }

  /**
   * Initializes Helpshift if it has not been initialized yet.
   *
   * @param context App context.
   */
  private static void setupHelpshiftIfNeeded(Context context) {
    if (!HelpshiftSdk.isInitialized()) setup(context);
  }

  /**
   * Passes a received push message to Helpshift.
   *
   * @param context    App context.
   * @param dataBundle Key-Value data dictionary.
   */
  @SuppressWarnings("unused")
  public static void handlePush(Context context, Map<String, String> dataBundle) {
    // Initializes the SDK on demand, so a push can arrive before any activity has called setup. A
    // null or empty bundle is ignored.
    if (!HelpShiftUtils.isSupported()) return;
    setupHelpshiftIfNeeded(context);
    if (!HelpshiftSdk.isInitialized() || dataBundle == null || dataBundle.size() == 0) return;
    Log2.debug("Helpshift", "handlePush() is called.", null);
    HelpshiftSdk sdk = HelpshiftSdk.instance;
    sdk.dispatcher.submit(new CallbackTask(11, sdk, dataBundle));
  }

  /**
   * This method registers the notification token with Helpshift.
   *
   * @param context App context.
   * @param token   The push token.
   */
  public static void registerPushToken(Context context, String token) {
    if (!HelpShiftUtils.isSupported()) return;
    setupHelpshiftIfNeeded(context);
    if (!HelpshiftSdk.isInitialized()) return;

    // Only whether the token is empty is logged, never the token itself. An empty token is still
    // submitted.
    Log2.debug("Helpshift", "Registering push token, token is empty?- " + SdkUtils.isEmpty(token), null);
    HelpshiftSdk sdk = HelpshiftSdk.instance;
    sdk.dispatcher.submit(new GenericTask(sdk, token, 2));
  }

}
