/*
 * Builds a POST form request that carries a user id and a JSON error report. The report describes
 * the app version, build, device and ABIs, plus an optional reason, message and throwable text.
 * send() submits it through NativeApp. On success, any saved "error_log" file is removed. On
 * failure, if there is throwable text, it is appended to that file, or the full JSON body is
 * written if the file does not exist yet. The JSON builder is also available statically for other
 * callers.
 */
package com.ellelin.mobile.android;

import android.os.Build;

import com.ellelin.mobile.network.HttpRequest;
import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ServerLogErrorRequest extends HttpRequest {
    /**
     * Null constructor arguments are stored as empty strings, so these fields are never null.
     */
    private final String uid, reason, message, throwable;

    public ServerLogErrorRequest(String uid, String reason, String message, String throwable) {
        super("POST");
        this.uid = (uid != null ? uid : "");
        this.reason = (reason == null ? "" : reason);
        this.message = (message == null ? "" : message);
        this.throwable = (throwable == null ? "" : throwable);
        String encoded = "user=" + uid + "&error=" + getMessageBody();
        try {
            encoded = URLEncoder.encode(encoded, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        // The uid and the JSON body are passed to urlEncode under the names "user" and "error".
        setContent(urlEncode(new String[]{"user", this.uid, "error", getMessageBody()}));
        setType("application/x-www-form-urlencoded; charset=utf-8");
    }

    /**
     * The static overload takes throwable before message, so the arguments here are in that order.
     */
    private String getMessageBody() {
        return getMessageBody(this.uid, this.reason, this.throwable, this.message);
    }

    /**
     * A null or empty uid, reason, message or throwable is left out; the version, build and device
     * keys are present whenever the JSON is built without an exception.
     */
    public static String getMessageBody(String uid, String reason, String throwable, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", NativeApp.getAppVersion());
            json.put("android_version", Build.VERSION.SDK_INT);
            json.put("build_name", "klondike-1.52.3-2019-11-19-41136.android.etc2.release-default");
            if ((uid != null) && (!uid.isEmpty())) {
                json.put("uid", uid);
            }
            json.put("device", Build.DEVICE);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("product", Build.PRODUCT);
            // From API 21 the full SUPPORTED_ABIS list is used; older versions report only CPU_ABI
            // and CPU_ABI2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                json.put("supported_abis", new JSONArray(Build.SUPPORTED_ABIS));
            } else {
                json.put("supported_abis", new JSONArray().put(Build.CPU_ABI).put(Build.CPU_ABI2));
            }
            json.put("library_abi", NativeApp.libraryAbi());
            if ((reason != null) && (!reason.isEmpty())) {
                json.put("reason", reason);
            }

            if ((message != null) && (!message.isEmpty())) {
                json.put("message", message);
            }

            if ((throwable != null) && (!throwable.isEmpty())) {
                json.put("throwable", throwable);
            }
            return json.toString();
        } catch (Exception e) {
            // If building the JSON throws, a plain-text description with the whole stack trace is
            // returned instead, so the request still has a body.
            return "caught exception: " + e.getMessage() + ", cause: " + e.getCause() + ", stack: " + expandTrace(e.getStackTrace(), e.getStackTrace().length);
        }
    }

    /**
     * Joins up to max frames, each followed by a newline; for example, three frames with max 2
     * give two lines.
     */
    private static String expandTrace(StackTraceElement[] stack, int max) {
        String result = "";
        for (int i = 0; i < Math.min(max, stack.length); ++i) {
            result += stack[i].toString() + "\n";
        }
        return result;
    }

    public void send() {
        NativeApp.sendHttpRequest(this, new HttpResponseHandler() {
            @Override
            public void handle(HttpResponse response) {
                // A successful send removes the report saved by an earlier failure.
                if (NativeApp.fileExists("error_log", true)) {
                    NativeApp.removeFile("error_log");
                }
            }

            @Override
            public void onFailed(int errorCode) {
                try {
                    // Only reports with throwable text are kept, and any exception while saving is
                    // ignored.
                    if (!throwable.isEmpty()) {
                        byte[] data = null;
                        if (NativeApp.fileExists("error_log", true)) {
                            data = NativeApp.loadData("error_log", true, false);
                        }
                        byte[] newPart;
                        if (data != null) {
                            int sz = data.length;
                            byte[] err = throwable.getBytes();
                            byte[] sep = "\n".getBytes();
                            // The new content is the old bytes, two newline separators, then the
                            // throwable bytes; for example, 10 old bytes and 5 error bytes with a
                            // one-byte newline give 17 bytes.
                            newPart = new byte[sz + err.length + 2 * sep.length];
                            System.arraycopy(data, 0, newPart, 0, sz);
                            System.arraycopy(sep, 0, newPart, sz, sep.length);
                            System.arraycopy(sep, 0, newPart, sz + sep.length, sep.length);
                            System.arraycopy(err, 0, newPart, sz + 2 * sep.length, err.length);
                        } else {
                            // The first failure writes the whole JSON body; later failures append
                            // only the throwable text.
                            newPart = getMessageBody().getBytes();
                        }
                        NativeApp.saveData("error_log", newPart, true, false);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://logs.example/mobile/error";
    }
}
