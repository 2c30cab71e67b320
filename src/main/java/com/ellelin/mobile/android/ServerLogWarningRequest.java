/*
 * Builds a POST form request that carries a user id and a JSON warning report. The report holds
 * the app version, build name, device details and the two CPU ABI fields, and includes the uid,
 * reason and message only when they are non-empty. send() submits it with no response handler, so
 * no success or failure handling happens here.
 */
package com.ellelin.mobile.android;

import android.os.Build;

import com.ellelin.mobile.network.HttpRequest;

import org.json.JSONObject;

@Deprecated
public class ServerLogWarningRequest extends HttpRequest {
    private final String uid, reason, message;

    public ServerLogWarningRequest(String uid, String reason, String message) {
        super("POST");
        // Nulls become empty strings so that getMessageBody can call isEmpty on these fields
        // without a null check.
        this.uid = (uid != null ? uid : "");
        this.reason = (reason == null ? "" : reason);
        this.message = (message == null ? "" : message);
        setContent(urlEncode(new String[]{"user", this.uid, "error", getMessageBody()}));
        setType("application/x-www-form-urlencoded; charset=utf-8");
    }

    public String getMessageBody() {
        // If building the JSON throws, the body stays an empty string and that is what goes into
        // the "error" form field.
        String result = "";
        JSONObject json = new JSONObject();
        try {
            json.put("version", NativeApp.getAppVersion());
            json.put("build_name", "klondike-1.52.3-2019-11-19-41136.android.etc2.release-default");
            if (!uid.isEmpty()) {
                json.put("uid", uid);
            }
            json.put("device", Build.DEVICE);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("product", Build.PRODUCT);
            json.put("cpu_abi", Build.CPU_ABI);
            json.put("cpu_abi2", Build.CPU_ABI2);
            if (!reason.isEmpty()) {
                json.put("reason", reason);
            }

            if (!message.isEmpty()) {
                json.put("message", message);
            }
            result = json.toString();
        } catch (Exception ignored) {
        }
        return result;
    }

    public void send() {
        NativeApp.sendHttpRequest(this, null);
    }

    @Override
    public String getUrl() {
        return "https://logs.example/mobile/error";
    }
}
