/*
 * Serves several unrelated client roles through six untyped Object fields: analytics and crash-log
 * uploads, push-token sync, a launch-event queue in storage, an event-record builder,
 * request-channel grouping and filling a messaging RPC bundle. Each constructor fills the fields
 * with a different set of types, and each method casts them to the types it needs. A method
 * therefore works only on an instance whose fields hold the types it casts to. Within a role,
 * methods share those fields: syncAnalyticsEvents calls buildMetadata and requeueEvents,
 * recordAppLaunch drains storage through takeLaunchEvents and writes back, and sendMessage runs
 * populateBundle before sending.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names don't describe their contents: storage, for example, holds a Boolean, String,
 * PairedRequest, StorageCache, Integer, WebViewBridge or AppInfo depending on the constructor and
 * the method that reads it.
 */
public final class PushAndAnalyticsManager {
    public Object storage;
    public Object sharedPreferences;
    public Object sdkManager;
    public Object client;
    public Object deviceInfo;
    public Object networkClient;

    public PushAndAnalyticsManager(Long l, Boolean b, String string, Boolean b1, Boolean b2, Settings settings) {
        this.deviceInfo = l;
        this.storage = b;
        this.sharedPreferences = string;
        this.client = b1;
        this.networkClient = b2;
        // The Settings value ends up in sdkManager and the Long in deviceInfo; the fields receive
        // the arguments in a different order from the parameter list.
        this.sdkManager = settings;
    }

    public PushAndAnalyticsManager(String string, String string2, List list, DeviceSource deviceSource, String string3, PredefinedUiLanguageSettings predefinedUiLanguageSettings) {
        this.sharedPreferences = string;
        this.storage = string2;
        this.client = list;
        this.deviceInfo = deviceSource;
        this.networkClient = string3;
        this.sdkManager = predefinedUiLanguageSettings;
    }

    /**
     * All six fields start null, which suits the builder use: putMetadata warns until sdkManager
     * is set, and buildEvent reports each required null field as missing.
     */
    public PushAndAnalyticsManager() {
        super();
    }

    public PushAndAnalyticsManager(PairedRequest direction, PairedRequest pairedcontent, PairedRequest pairedcontent2, PairedRequest pairedcontent3, PairedRequest pairedcontent4, ChannelKind kind, int n) {
        // Bits of n mark the requests that are left out
        if ((n & 1) != 0) {
            direction = null;
        }
        if ((n & 2) != 0) {
            pairedcontent = null;
        }
        if ((n & 4) != 0) {
            pairedcontent2 = null;
        }
        if ((n & 8) != 0) {
            pairedcontent3 = null;
        }
        if ((n & 16) != 0) {
            pairedcontent4 = null;
        }
        // The five requests fill sharedPreferences, storage, client, deviceInfo and networkClient
        // in parameter order, which buildChannelList depends on; for example, n = 5 (bits 1 and 4)
        // leaves sharedPreferences and client null.
        this.sharedPreferences = direction;
        this.storage = pairedcontent;
        this.client = pairedcontent2;
        this.deviceInfo = pairedcontent3;
        this.networkClient = pairedcontent4;
        this.sdkManager = kind;
    }

    /**
     * buildDeviceJson wraps each device attribute this way, so its array holds objects with a
     * single key each.
     */
    public static JSONObject jsonPair(String string, String string2) throws JSONException {
        return new JSONObject().put(string, string2);
    }

    /**
     * Groups the five requests by ChannelKind ordinal. For ordinals 0 and 2, the first two
     * requests share one group, giving four groups; for ordinal 1, each request gets its own,
     * giving five. In both layouts the request in deviceInfo comes before the one in client. A
     * group whose requests are all null becomes a null element, because mergeEntries returns null
     * for it.
     */
    public ArrayList buildChannelList() {
        PairedRequest networkClient = (PairedRequest) this.networkClient;
        PairedRequest client = (PairedRequest) this.client;
        PairedRequest deviceInfo = (PairedRequest) this.deviceInfo;
        PairedRequest storage = (PairedRequest) this.storage;
        PairedRequest sharedPreferences = (PairedRequest) this.sharedPreferences;
        int index = ((ChannelKind) sdkManager).ordinal();
        if (index == 0 || index == 2) {
            return CollectionUtils.mutableListOf(new List[]{mergeEntries(sharedPreferences, storage), mergeEntries(deviceInfo), mergeEntries(client), mergeEntries(networkClient)});
        } else {
            // For an ordinal above 2, fail() is called, and null is returned if that call returns.
            if (index != 1) {
                AssertionUtils.fail();
                return null;
            }
            return CollectionUtils.mutableListOf(new List[]{mergeEntries(sharedPreferences), mergeEntries(storage), mergeEntries(deviceInfo), mergeEntries(client), mergeEntries(networkClient)});
        }
    }

    public List allEntries() {
        // Requests are merged in reverse field order, networkClient first and sharedPreferences
        // last; when all five are null, mergeEntries gives null and that null is what
        // immutableCopy receives.
        return ListUtils.immutableCopy(mergeEntries((PairedRequest) this.networkClient, (PairedRequest) this.deviceInfo, (PairedRequest) this.client, (PairedRequest) this.storage, (PairedRequest) this.sharedPreferences));
    }

    /**
     * Builds a log-upload payload: a fresh random UUID as id, format version "1", the creation
     * time, a source tag, both arrays as JSON strings, and the platform id from client, which must
     * be a StorageCache.
     */
    public HashMap buildPayloadMap(JSONArray array, JSONArray array2) {
        HashMap map = new HashMap();
        String uuid = UUID.randomUUID().toString();
        map.put("id", uuid);
        map.put("v", "1");
        // Locale.ENGLISH and UTC make the timestamp text independent of the device's language and
        // time zone.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        map.put("ctime", simpledateformat.format(new Date()));
        map.put("src", "sdkx.android.10.4.0");
        map.put("logs", array.toString());
        map.put("md", array2.toString());
        map.put("platform-id", (String) ((StorageCache) this.client).platformId);
        return map;
    }

    // Copies the given requests; null when there are none
    public static ArrayList mergeEntries(PairedRequest... argsArray) {
        ArrayList list = CollectionUtils.mutableListOf(argsArray);
        ArrayList reqsArray = new ArrayList(CollectionSizes.computeCapacity(list, 10));
        int size = list.size();
        int i = 0;
        // Null arguments are skipped: (a, null, b) yields a list of two new PairedRequest objects
        // built from a's and b's name, config and listener.
        while (i < size) {
            Object obj = list.get(i);
            i++;
            PairedRequest req = (PairedRequest) obj;
            if (req != null) {
                reqsArray.add(new PairedRequest(req.name, req.config, req.listener));
            }
        }
        // An empty result becomes null rather than an empty list, so callers such as
        // buildChannelList can hold a null group.
        if (!reqsArray.isEmpty()) {
            return reqsArray;
        }
        return null;
    }

    /**
     * Appends a launch event {"ts": tsMillis, "t": "a"} to the stored list. takeLaunchEvents
     * removes the stored value, so both branches must write the array back or every event would be
     * lost.
     */
    public void recordAppLaunch(long tsMillis) {
        try {
            StorageCache storage = (StorageCache) this.storage;
            JSONArray launchEvents = takeLaunchEvents();
            // The list is capped at 1000: with 1000 or more stored events, they are written back
            // unchanged and the new launch is dropped; with 999, the new one becomes the 1000th.
            if (launchEvents.length() >= 1000) {
                storage.put("app_launch_events", launchEvents.toString());
                return;
            }
            JSONObject event = new JSONObject();
            event.put("ts", tsMillis);
            event.put("t", "a");
            launchEvents.put(event);
            storage.put("app_launch_events", launchEvents.toString());
        } catch (Throwable thrown) {
            // sneakyThrow rethrows checked exceptions such as JSONException unchanged, without
            // wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the analytics metadata map from the user's uid and email values, the device id, an
     * event id, the current time in milliseconds, the bridge's default attributes and the platform
     * id. The fields read here are sharedPreferences as DeviceInfo, sdkManager as ChatSession,
     * storage as StorageCache and client as WebViewBridge.
     */
    public HashMap buildMetadata() {
        try {
            HashMap hashMap = new HashMap();
            String deviceId = ((DeviceInfo) this.sharedPreferences).getDeviceId();
            HashMap propertyNames = new HashMap();
            // Maps the session's property names to the keys used in the payload, so userId is sent
            // as uid.
            propertyNames.put("userId", "uid");
            propertyNames.put("userEmail", "email");
            HashMap map = ((ChatSession) this.sdkManager).info.getUserValues(propertyNames);
            ValueUtils.validate(map);
            hashMap.putAll(map);
            String uid = (String) map.get("uid");
            StorageCache storage = (StorageCache) this.storage;
            String legacyIds = ((KeyValueStore) storage.store).getString("legacy_event_ids");
            String str3;
            // Legacy ids are a JSON object keyed by uid. If uid is absent, the legacy id is
            // empty.
            if (!ValueUtils.isBlank(legacyIds) && JsonUtils.isValidJson(legacyIds)) {
                str3 = new JSONObject(legacyIds).optString(uid, "");
            } else {
                str3 = "";
            }
            hashMap.put("did", deviceId);
            // The event id prefers the uid's legacy id: with stored {"u1":"L9"}, uid u1 gives id
            // L9, while uid u2 gets "" from optString and falls back to the device id.
            hashMap.put("id", !ValueUtils.isBlank(str3) ? str3 : deviceId);
            hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            WebViewBridge bridge = (WebViewBridge) this.client;
            HashMap attributes = (HashMap) bridge.defaults;
            bridge.applyDefaults(attributes);
            // The attributes are added after the user values and ids, so a key they share replaces
            // the earlier value; platform-id is put last and overrides any attribute with that
            // key.
            hashMap.putAll(attributes);
            hashMap.put("platform-id", (String) storage.platformId);
            return hashMap;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces an array of one-key objects: domain (instance name and domain joined by a dot),
     * device model, device id and OS release, then app name and version only when they aren't
     * blank. client must be a StorageCache and deviceInfo a DeviceInfo.
     */
    public JSONArray buildDeviceJson() throws JSONException {
        ArrayList deviceData = new ArrayList();
        StorageCache storage = (StorageCache) this.client;
        deviceData.add(jsonPair("domain", storage.getInstanceName() + "." + storage.getDomain()));
        DeviceInfo device = (DeviceInfo) this.deviceInfo;
        deviceData.add(jsonPair("dm", Build.MODEL));
        deviceData.add(jsonPair("did", device.getDeviceId()));
        deviceData.add(jsonPair("os", Build.VERSION.RELEASE));
        String appName = device.getAppName();
        if (!ValueUtils.isBlank(appName)) {
            deviceData.add(jsonPair("an", appName));
        }
        String appVersion = device.getAppVersion();
        if (!ValueUtils.isBlank(appVersion)) {
            deviceData.add(jsonPair("av", appVersion));
        }
        // If building the array fails, the error is logged and an empty array is returned instead
        // of throwing.
        try {
            return new JSONArray(deviceData);
        } catch (Exception e) {
            Log2.error("JsonUtils", "Error in getting json array from list", e);
            return new JSONArray();
        }
    }

    // Reads the stored launch events and clears them from storage
    public synchronized JSONArray takeLaunchEvents() {
        try {
            JSONArray launchEvents = new JSONArray();
            String launches = ((KeyValueStore) ((StorageCache) this.storage).store).getString("app_launch_events");
            // Only a value that is valid JSON is parsed and removed; a missing or invalid value
            // stays in storage, and an empty array is returned. The method is synchronized on this
            // instance, so two concurrent calls can't both take the same stored array.
            if (JsonUtils.isValidJson(launches)) {
                launchEvents = new JSONArray(launches);
                ((KeyValueStore) ((StorageCache) this.storage).store).remove("app_launch_events");
            }
            return launchEvents;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Broadcasts receivedUnreadMessageCount with the larger of the session's two counts (3 and 5
     * give 5) and fromCache set to true; client must be a ChatSession and deviceInfo a
     * StorageCache.
     */
    public void serveCachedUnreadCount() {
        String str = "rqUnrdCntHdlr";
        String str2 = "Serving count from local cache.";
        Log2.debug(str, str2, null);
        HashMap countArgs = new HashMap();
        ChatSession chat = (ChatSession) this.client;
        int cachedCount = chat.getUnreadCount();
        int preCachedCount = chat.getCachedUnreadCount();
        int max = Math.max(cachedCount, preCachedCount);
        str = "count";
        countArgs.put(str, max);
        Boolean valueOf = Boolean.TRUE;
        str = "fromCache";
        countArgs.put(str, valueOf);
        ((StorageCache) this.deviceInfo).broadcast("receivedUnreadMessageCount", countArgs);
    }

    public void putMetadata(String key, String value) {
        HashMap autoMetadata = (HashMap) this.sdkManager;

        // While sdkManager hasn't been set, the value is dropped and only a warning is logged.
        if (autoMetadata != null) {
            autoMetadata.put(key, value);
        } else {
            DebugLog.warn("Property \"autoMetadata\" has not been set");
        }
    }

    public Task continueWithHandler(Task task) {
        // The returned Task completes with whatever RpcResponseHandler produces from the finished
        // task.
        return task.continueWith(new DirectExecutor(2), new RpcResponseHandler(this));
    }

    /**
     * Builder check: each required field that is null adds its name, preceded by a space, to the
     * missing list. storage, the code, is the only field that may be null.
     */
    public EventRecord buildEvent() {
        String empty;
        if ((String) sharedPreferences == null) {
            empty = " transportName";
        } else {
            empty = "";
        }
        if (client == null) {
            empty = empty + " encodedPayload";
        }
        if (deviceInfo == null) {
            empty = empty + " eventMillis";
        }
        if (networkClient == null) {
            empty = empty + " uptimeMillis";
        }
        if (sdkManager == null) {
            empty = empty + " autoMetadata";
        }
        // For example, if only deviceInfo and sdkManager are null, the list is " eventMillis
        // autoMetadata", the warning reads "Missing required properties: eventMillis
        // autoMetadata", and null is returned.
        if (empty.isEmpty()) {
            String name = (String) sharedPreferences;
            Integer code = (Integer) storage;
            EncodedPayload event = (EncodedPayload) client;
            Long millis = (Long) deviceInfo;
            Long uptime = (Long) networkClient;
            HashMap autoMetadata = (HashMap) sdkManager;
            return new EventRecord(name, code, event, millis, uptime, autoMetadata);
        }
        else {
            DebugLog.warn("Missing required properties:".concat(empty));
            return null;
        }
    }

    /**
     * Push-token sync runs only if push is enabled, the token isn't blank, and either the session
     * isn't identified or extras isn't empty. It then needs stored network headers and a route, a
     * platform id and a device id. token, did and platform-id are written into the caller's extras
     * map. A PushTokenSyncTask is submitted to storage's executor, and the method returns without
     * waiting for it. Every failed precondition only logs an error.
     */
    public void syncPushToken(ChatSession session, String token, Map extras, boolean forceSync, PushTokenCallback callback) {
        RequestWrapper wrapper = (RequestWrapper) this.deviceInfo;
        DeviceInfo device = (DeviceInfo) this.sdkManager;
        if (device.isPushEnabled() && !ValueUtils.isBlank(token) && (!session.info.isIdentified() || !ValueUtils.isEmpty(extras))) {
            HashMap headers = JsonUtils.parseMap(((KeyValueStore) ((StorageCache) wrapper.target).store).getString("network_headers"));
            String route = ((KeyValueStore) ((StorageCache) wrapper.target).store).getString("push_token_sync_route");
            String platformId = (String) ((StorageCache) this.sharedPreferences).platformId;
            String deviceId = device.getDeviceId();
            if (!ValueUtils.isEmpty(headers) && !ValueUtils.isBlank(route) && !ValueUtils.isBlank(platformId) && !ValueUtils.isBlank(deviceId)) {
                try {
                    // Any exception while building or submitting the request is caught below and
                    // logged, so the caller never sees it.
                    extras.put("token", token);
                    extras.put("did", deviceId);
                    extras.put("platform-id", platformId);
                    StorageCache request = new StorageCache(8, headers, extras);
                    HttpClient httpClient;
                    RequestBuilder builder = new RequestBuilder(httpClient = (HttpClient) this.client, route, 1);
                    RequestWrapper wrapped = new RequestWrapper(builder, 4);
                    SessionInfo info = session.info;
                    boolean isRenewable = info instanceof RenewableSession;
                    // The retrying request receives whether the session is a RenewableSession,
                    // together with its current token.
                    RetryingRequest retrying = new RetryingRequest(wrapped, session, httpClient, isRenewable, info.getToken());
                    ((TaskExecutor) ((WebViewBridge) this.storage).executor).submit(new PushTokenSyncTask(this, retrying, request, forceSync, callback, session));
                    return;
                } catch (Exception e) {
                    Log2.error("pshTknManagr", "Error in syncing push token", e);
                    return;
                }
            }
            Log2.error("pshTknManagr", "Error in reading network header and route data", null);
            return;
        }
        Log2.error("pshTknManagr", "Error in syncing push token, preconditions failed.", null);
    }

    /**
     * The two checked exceptions from populateBundle become a failed Task instead of being thrown;
     * other exceptions propagate. The bundle is sent only after it has been filled in.
     */
    public Task sendMessage(Bundle bundle, String to, String str2) {
        try {
            this.populateBundle(bundle, to, str2);
        } catch (InterruptedException exc) {
            return Tasks.forException(exc);
        } catch (ExecutionException exc2) {
            return Tasks.forException(exc2);
        }
        Rpc rpc = (Rpc) this.client;
        return rpc.send(bundle);
    }

    /**
     * POSTs the payload, converted to JSON and gzipped, to the crash-log endpoint built from
     * storage's domain and instance name. The stored logs are marked synced and cleared only on a
     * 2xx status; any other status leaves them in place.
     */
    public void sendCrashLogs(HashMap payload) {
        SharedPreferences preferences = (SharedPreferences) this.sharedPreferences;
        DeviceInfoSource provider = (DeviceInfoSource) this.deviceInfo;
        StorageCache storage = (StorageCache) this.client;
        HashMap headers = FileUtils.buildHeaders(provider, (String) storage.platformId);
        String url = "https://api." + storage.getDomain() + "/events/v1/" + storage.getInstanceName() + "/sdkx/crash-log";
        PostRequest request = new PostRequest(1, url, headers, FileUtils.gzip(FileUtils.mapToJson(payload)));
        int statusCode = HttpClient.send(request).statusCode;
        if (statusCode >= 200 && statusCode < 300) {
            // The first edit is applied asynchronously, while the second is committed
            // synchronously before the method returns.
            preferences.edit().putBoolean("failure_logs_synced", true).apply();
            preferences.edit().putString("failure_logs", "").commit();
        }
    }

    /**
     * Puts unsent events back into storage's event list. If the stored list already holds more
     * than 1000 events, entries from index array.length() up to 999 are kept before the new events
     * are appended. For example, with 1200 stored and 50 returned, indices 50 to 999 are kept,
     * giving 1000 in all. With 1000 or fewer stored, everything is kept, so 1000 plus 50 gives
     * 1050.
     */
    public void requeueEvents(JSONArray array) {
        try {
            StorageCache storage = (StorageCache) this.storage;
            if (JsonUtils.isEmptyArray(array)) {
                return;
            }
            JSONArray events = storage.getEvents();
            if (events.length() > 1000) {
                JSONArray filtered = new JSONArray();
                // When array holds 1000 or more events, this loop never runs, and only the
                // returned events remain.
                for (int index = array.length(); index < 1000; index++) {
                    filtered.put(events.get(index));
                }
                events = filtered;
            }
            for (int i = 0; i < array.length(); i++) {
                events.put(array.get(i));
            }
            storage.setEvents(events);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uploads an event batch and returns the HTTP status code. An empty or absent batch returns
     * 200 without a request. On a non-2xx status or a NetworkException, the batch is requeued
     * unless isFailure is set, so a batch already being retried isn't stored again. buildMetadata
     * reads this instance's fields too, so they must fit both methods' casts.
     */
    public int syncAnalyticsEvents(JSONArray array, boolean isFailure) {
        ChatSession channel = (ChatSession) this.sdkManager;
        StorageCache cache = (StorageCache) this.storage;
        if (JsonUtils.isEmptyArray(array)) {
            return 200;
        }
        try {
            String log = isFailure ?
                    "Syncing failed analytics events" : "Syncing analytics events";
            Log2.debug("analyticsMngr", log, null);
            HashMap metadata = this.buildMetadata();
            metadata.put("e", array.toString());
            HashMap headers = FileUtils.buildHeaders((DeviceInfoSource) this.sharedPreferences, (String) cache.platformId);
            StorageCache request = new StorageCache(8, headers, metadata);
            RequestBuilder builder = new RequestBuilder((HttpClient) this.networkClient,
                    "https://api." + cache.getDomain() + "/events/v1/" + cache.getInstanceName() + "/websdk/", 1);
            SessionInfo info = channel.info;
            boolean isRenewable = info instanceof RenewableSession;
            int statusCode = new RetryingRequest(builder, channel, (HttpClient) this.networkClient, isRenewable, info.getToken()).execute(request).statusCode;
            if ((statusCode < 200 || statusCode >= 300) && !isFailure) {
                this.requeueEvents(array);
            }
            return statusCode;
        } catch (NetworkException e) {
            Log2.error("analyticsMngr", "Failed to send the events", e);
            ErrorReason code = e.reason;
            // Session-expired and identity-disabled errors are also passed to the session's auth
            // handler before the exception is rethrown.
            if (code == ErrorCode.SESSION_EXPIRED || code == ErrorCode.IDENTITY_FEATURE_NOT_ENABLED) {
                channel.handleAuthError(code);
            }
            if (!isFailure) {
                this.requeueEvents(array);
            }
            throw e;
        }
    }

    /**
     * Fills a messaging RPC bundle with the sender, app id, Google Play services and OS versions,
     * app version and name, a SHA-1 hash of the app name, the installation auth token and id, and
     * heartbeat headers. Tasks.await blocks until each task finishes, so the caller must not be on
     * the main thread.
     */
    public void populateBundle(Bundle bundle, String to, String str2) throws InterruptedException, ExecutionException {
        bundle.putString("scope", str2);
        bundle.putString("sender", to);
        bundle.putString("subtype", to);
        AppHandle app = (AppHandle) this.sharedPreferences;
        app.ensureActive();
        bundle.putString("gmp_app_id", app.options.applicationId);

        AppInfo info2 = (AppInfo) this.storage;
        int version;
        synchronized (info2) {
            // The version code is looked up once under the AppInfo lock and cached; if package
            // info is null it stays 0, and the lookup is tried again on the next call.
            if (info2.cachedVersionCode == 0) {
                PackageInfo packageInfo = info2.getPackageInfo("com.google.android.gms");
                if (packageInfo != null) {
                    info2.cachedVersionCode = packageInfo.versionCode;
                }
            }
            version = info2.cachedVersionCode;
        }
        bundle.putString("gmsv", Integer.toString(version));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((AppInfo) this.storage).getAppVersion());

        AppInfo info12 = (AppInfo) this.storage;
        String result;
        synchronized (info12) {
            // The version name is cached in the same way, loaded only while the cached value is
            // null.
            if (info12.cachedVersionName == null) {
                info12.loadVersionName();
            }
            result = info12.cachedVersionName;
        }
        bundle.putString("app_ver_name", result);

        app = (AppHandle) this.sharedPreferences;
        app.ensureActive();
        String appName = app.name;

        String appNameHash = "[HASH-ERROR]";
        try {
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            appNameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appName.getBytes()), 11);
        } catch (NoSuchAlgorithmException e) {
            // the placeholder hash is sent instead
        }
        bundle.putString("firebase-app-name-hash", appNameHash);

        try {
            // A failure or empty result while fetching the auth token is only logged, and the
            // bundle goes out without that header.
            String token = ((TokenResult) Tasks.await(((InstallationsClient) this.sdkManager).fetchAuthToken())).token;
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token);
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e);
        }

        // Unlike the auth token, a failure here propagates as a checked exception, which
        // sendMessage turns into a failed Task.
        bundle.putString("appid", (String) Tasks.await(((InstallationsClient) this.sdkManager).fetchId()));
        bundle.putString("cliv", "fcm-24.1.1");

        HeartbeatSource heartBeatInfo = (HeartbeatSource) ((LazyValue) this.networkClient).get();
        UserAgentSource userAgentPublisher = (UserAgentSource) ((LazyValue) this.deviceInfo).get();
        // Heartbeat headers are added only when both providers are present and the store says a
        // heartbeat is due now. In that case the current date is saved as last-used-date and
        // logType is 3; otherwise logType stays 1, and neither header is added.
        if (heartBeatInfo != null && userAgentPublisher != null) {
            HeartbeatController controller = (HeartbeatController) heartBeatInfo;
            int logType;
            synchronized (controller) {
                long currentTimeMillis = System.currentTimeMillis();
                HeartbeatStore store = (HeartbeatStore) controller.storeProvider.get();
                boolean shouldSend;
                synchronized (store) {
                    shouldSend = store.shouldSend(currentTimeMillis);
                }
                if (shouldSend) {
                    synchronized (store) {
                        String date = store.formatDate(System.currentTimeMillis());
                        store.preferences.edit().putString("last-used-date", date).commit();
                        store.recordDate(date);
                    }
                    logType = 3;
                } else {
                    logType = 1;
                }
            }
            if (logType != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(LogTypes.code(logType)));
                bundle.putString("Firebase-Client", userAgentPublisher.getUserAgent());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
