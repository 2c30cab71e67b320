/*
 * Applies one SDK update on a worker thread, chosen by the type code. Code 0 appends a timestamped
 * breadcrumb to stored breadcrumbs and code 1 stores the language. Code 2 stores a new push token
 * and may submit a sync task. Any other code, including the 3 set by the two-argument constructor,
 * handles a proactive-support link. That branch validates the link and decodes its payload, merges
 * the payload's config with the locally collected config, and then starts the SDK with the
 * requested action. The string input for every branch is value.
 */
package unnamed;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import com.ellelin.mobile.api.helpshift.AndroidHelpShiftApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkTask implements Runnable {
    public final String value;
    public final HelpshiftSdk sdk;
    public final int type;

    public SdkTask(HelpshiftSdk helpshiftSdk, String string, int type) {
        this.type = type;
        this.sdk = helpshiftSdk;
        this.value = string;
    }

    /**
     * The fixed type 3 falls to the default branch, so tasks built this way always handle a
     * proactive link.
     */
    public SdkTask(String string, HelpshiftSdk helpshiftSdk) {
        this.type = 3;
        this.value = string;
        this.sdk = helpshiftSdk;
    }

    @Override
    public final void run() {
        Map localConfig;
        ConfigManager configManager;
        String str;
        JSONArray breadcrumbs;
        boolean shouldSync;

        int size;
        int index;

        String timestamp;
        ConfigManager configManager2;
        SessionManager sessionManager;
        StorageCache storageObj;

        switch (this.type) {
            case 0: {

                configManager = this.sdk.configManager;
                str = this.value;

                ConfigManager configManager3 = configManager;
                // The read-modify-write of stored breadcrumbs is done under the ConfigManager's
                // lock, so appends that lock the same manager cannot overwrite each other.
                synchronized (configManager3) {
                    try {
                        timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(new Date());
                        breadcrumbs = ((StorageCache) configManager3.storage).getBreadcrumbs();
                        // The text is cut to 5000 characters before trimming, so the stored text
                        // may end up shorter than 5000.
                        if (str.length() > 5000) {
                            str = str.substring(0, 5000);
                        }
                        str = str.trim();
                        JSONObject jSONObject = new JSONObject();

                        // Each entry holds the text under a and the formatted time under d.
                        jSONObject.put("a", str);

                        jSONObject.put("d", timestamp);
                        breadcrumbs.put(jSONObject);

                        // Keep only the latest breadcrumbs
                        size = breadcrumbs.length();
                        // With one entry appended at a time the size reaches 101. The loop then
                        // copies indices 1 through 100, dropping the oldest entry and keeping 100.
                        if (size > 100) {
                            JSONArray jSONArray = new JSONArray();
                            for (index = size - 100; index <= 100; ++index) {
                                jSONArray.put(breadcrumbs.getJSONObject(index));
                            }

                            breadcrumbs = jSONArray;
                        }

                        str = breadcrumbs.toString();

                        storageObj = (StorageCache) configManager3.storage;
                        // An empty result is replaced by the text of an empty JSON array, [].
                        if (ValueChecks.isEmpty(str)) {
                            str = new JSONArray().toString();
                        }

                        storageObj.getClass();
                        storageObj.setString("breadcrumbs", str);
                    } catch (Exception e3) {
                        // Any failure is only logged. Because storing is the last step, the stored
                        // breadcrumbs stay as they were.
                        Log2.error("ConfigMangr", "Error pushing BreadCrumbs", (Throwable) e3);
                    }
                }
                break;
            }
            case 1: {
                // The language string is stored as given, with no check.
                configManager2 = this.sdk.configManager;
                str = this.value;

                ((StorageCache) configManager2.storage).setString("language", str);
                break;
            }
            case 2: {

                sessionManager = this.sdk.session;
                str = this.value;

                storageObj = sessionManager.storage;
                // An empty token is ignored entirely.
                if (!ValueChecks.isEmpty(str)) {
                    String pushToken = storageObj.getPushToken();
                    // Work proceeds when no token is stored, the token differs, or the session
                    // cannot sync. The same token on a syncable session needs nothing.
                    if (ValueChecks.isEmpty(pushToken) || !pushToken.equals(str) || !sessionManager.canSync()) {
                        pushToken = storageObj.getPushToken();
                        // A sync is wanted only for a valid token that differs from the stored
                        // one. The same token reaching here through canSync being false is still
                        // saved and marked unsynced, but not submitted.
                        if (ValueChecks.isValid(str) && !str.equals(pushToken)) {
                            shouldSync = true;
                        } else {
                            shouldSync = false;
                        }
                        ((StorageCache) sessionManager.configManager.storage).setString("current_push_token", str);
                        // The token is saved and push_token_synced reset to false before deciding
                        // whether to submit.
                        sessionManager.settings.putBoolean(Boolean.FALSE, "push_token_synced");
                        HashMap tokenMap = sessionManager.settings.getTokenMap();
                        // PushTokenTask with code 19 is submitted only when a sync is wanted and
                        // the session is ready, and either the settings are not synced or the
                        // token map is non-empty. Otherwise the flag stays false.
                        if ((!sessionManager.settings.isSynced() || !ValueChecks.isEmptyMap(tokenMap)) && shouldSync && sessionManager.isReady()) {
                            ((TaskExecutor) sessionManager.holder.executor).submit(new PushTokenTask(sessionManager, str, 19, false));
                        }
                    }
                }
                break;
            }
            default: {
                str = this.value;
                try {
                    Uri parse = Uri.parse(str);
                    // The host must match exactly, so a subdomain of the expected host is rejected
                    // with a log line.
                    if (!"helpshift.com".equals(parse.getHost())) {
                        Log2.error("Helpshift", "Incorrect host for proactive link, skipping!", null);
                    }
                    else {

                        String queryParameter = parse.getQueryParameter("payload");
                        // payload is Base64-decoded with default flags and parsed as JSON. Any
                        // failure here or later in the branch goes to the catch below.
                        JSONObject jSONObject2 = new JSONObject(new String(Base64.decode(queryParameter, 0)));
                        String optString = jSONObject2.optString("action");

                        if (ValueChecks.isEmpty(optString)) {
                            Log2.error("Helpshift", "No action found in proactive link, skipping!", null);
                        }
                        else {
                            JSONObject optJSONObject = jSONObject2.optJSONObject("chatConfig");
                            JSONObject optJSONObject2 = jSONObject2.optJSONObject("meta");
                            JSONObject jSONObject3;
                            // A chat action always gets an empty config object, while other
                            // actions use hcConfig, which may be null.
                            if ("chat".equals(optString)) {
                                jSONObject3 = new JSONObject();
                            }
                            else {
                                jSONObject3 = jSONObject2.optJSONObject("hcConfig");
                            }
                            // Local config comes from the registered API holder. With no holder,
                            // or a null config from it, an empty map is used.
                            ApiHolder apiHolder = ProactiveSupport.apiHolder;
                            if (apiHolder != null) {
                                localConfig = AndroidHelpShiftApi.getApiConfigOf((AndroidHelpShiftApi) apiHolder.target);
                                Log2.info("Helpshift", "Collected local config for proactive: " + localConfig, null);
                                if (localConfig == null) {

                                    localConfig = new HashMap();
                                }
                            }
                            else {
                                localConfig = new HashMap();
                            }
                            ConfigManager proactiveManager = HelpshiftSdk.instance.configManager;

                            proactiveManager.getClass();

                            // The local config is saved under localProactiveConfig before any
                            // merging, so the stored copy holds only local values.
                            timestamp = JsonConverter.toJsonString(localConfig);
                            ((StorageCache) proactiveManager.storage).setString("localProactiveConfig", timestamp);
                            JSONObject jSONObject4 = new JSONObject(localConfig);
                            boolean configEmpty;

                            // A missing or empty chatConfig counts as empty, and the local config
                            // object then becomes the config passed on.
                            if (optJSONObject != null && optJSONObject.length() != 0) {
                                configEmpty = false;
                            }
                            else {
                                configEmpty = true;
                            }
                            Log2.info("Helpshift", "Is proactive config empty? " + configEmpty, null);
                            if (!configEmpty) {
                                // A non-empty chatConfig is combined with the local config, and
                                // chatConfig is the object carried forward.
                                ProactiveSupport.mergeJson(jSONObject4, optJSONObject);

                            }
                            else {
                                optJSONObject = jSONObject4;
                            }
                            if (optJSONObject2 != null && optJSONObject2.length() != 0) {
                                // meta is attached as outboundSupportMeta only when it has at
                                // least one key.
                                optJSONObject.put("outboundSupportMeta", optJSONObject2);
                            }
                            str = optJSONObject.toString();

                            // The config goes through its JSON text to a HashMap for startSdk.
                            HashMap map = JsonConverter.toMap(new JSONObject(str));
                            Application application = this.sdk.application;
                            Log2.info("Helpshift", "Starting SDK with proactive support action : " + optString, null);
                            ProactiveSupport.startSdk(application, optString, jSONObject3, map);
                        }
                    }
                } catch (Exception e) {
                    // Only the link text is logged. The throwable itself is not passed to the log.
                    Log2.error("Helpshift", "Error handling proactive link : " + this.value, null);
                }
            }
        }
    }
}
