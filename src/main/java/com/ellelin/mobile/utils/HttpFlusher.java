/*
 * Sends each sampler record as an HTTP POST to a fixed telemetry URL. The record is wrapped in a
 * JSON object whose session field combines a process-wide start time with a user name, or with a
 * random UUID when no user is known. Responses are ignored, and failures are only logged.
 */
package com.ellelin.mobile.utils;

import android.util.Log;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.network.RequestExecutor;
import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class HttpFlusher implements JavaSampler.Flusher,HttpResponseHandler {
    /**
     * Both fields are static, so every instance in the process shares the same session prefix and
     * fallback id.
     */
    private static String uuid = UUID.randomUUID().toString();
    private static String date = new SimpleDateFormat("yyyy-MM-dd_HH.mm").format(new Date());

    private final RequestExecutor requestExecutor;
    private String user;

    public HttpFlusher(String user) {
        requestExecutor = AndroidModules.getRequestExecutor();
        this.user = user;
    }

    /**
     * user must be non-null. When it is empty, getUser is asked again; here getUser returns "", so
     * the UUID fallback applies.
     */
    private void checkUser() {
        if (user.isEmpty()){
            user = getUser();
        }
    }

    @Override
    public void flush(String str) {
        checkUser();
        HttpRequest request = new HttpRequest(HttpMethodType.POST);
        // str is inserted unquoted, so it must already be valid JSON such as the sampler's object
        // output.
        String data = "{ \"session\": \"" + date + "-" + (user.isEmpty() ? uuid : user) +
                "\", \"record\":" + str + "}";
        // getBytes uses the platform default charset.
        byte[] content = data.getBytes();
        request.setContent(content);
        request.setUrl("http://mobile-sandbox.example/mobile-telemetry");
        requestExecutor.execute(request, this);
    }

    public String getUser() {
        return "";
    }

    @Override
    public void handle(HttpResponse response) {

    }

    @Override
    public void onFailed(NetworkError error) {
        // Failures go only to the debug log under the "sampler" tag and are not retried.
        Log.d("sampler",error.type.toString() + " - " + error.errorDescription );
    }

}
