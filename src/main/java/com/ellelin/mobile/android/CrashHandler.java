/*
 * Installs itself as the default uncaught-exception handler while keeping the previous one. On a
 * crash it writes a JSON report (device info, reason, message with the cause chain, user id, stack
 * trace) to a private file, then passes the throwable on to the previous handler. At startup,
 * checkCrashReport, called from NativeAndroidApplication.onCreate, finds that file and submits a
 * task to AsyncExecutor. sendSavedCrashReport is the static entry into loadAndSendCrashReport,
 * which posts the file as form data to the crash URL and deletes it only after a successful
 * response. onUncaughtException reports a crash given as strings and kills the process instead of
 * chaining.
 */
package com.ellelin.mobile.android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvailabilityFailureListener;
import unnamed.CollectionUtils;
import unnamed.StringUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The one private file used for saving, checking, reading and deleting; each save overwrites
     * the previous dump.
     */
    private static final String CRASHDUMP_FILENAME = "crashdump";
    private static final Log LOG = AndroidLog.forClass(CrashHandler.class);
    private final NativeAndroidApplication application;
    private final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    /**
     * A system property can point reports elsewhere; setCrashReportingUrl replaces the value at
     * runtime.
     */
    private String url = System.getProperty("klondike.crashUrl", "https://game-server.example/mobile/error");

    /**
     * The previous default handler is kept before this one is installed, so uncaughtException can
     * hand each crash on to it. NativeAndroidApplication creates one as a field, so it is
     * installed when the application object is constructed.
     */
    public CrashHandler(NativeAndroidApplication application) {
        this.application = application;
        this.defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void createCrashReport(String reason, String message, String throwable) {
        try {
            // On a JSONException the report is dropped and nothing is saved.
            JSONObject details = new JSONObject(this.application.getDeviceApi().getInfo());
            details.put("reason", reason);
            // JSONObject.put with null would remove the key, so JSONObject.NULL keeps "message"
            // present.
            details.put("message", message == null ? JSONObject.NULL : message);
            details.put("uid", getUserId());
            details.put("throwable", throwable);
            saveCrashReport(details);
        } catch (JSONException e) {
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * An IllegalStateException with message "bad" gives "java.lang.IllegalStateException: bad"; a
     * null message gives only the class name.
     */
    private static String getMessage(Throwable throwable) {
        String message = throwable.getMessage();
        if (message != null) {
            return CollectionUtils.appendAndToString(new StringBuilder(throwable.getClass().getName()), ": ", message);
        }
        return throwable.getClass().getName();
    }

    private String getUserId() {
        // Reads preferences named after the package, returning "not registered" when no USER entry
        // exists.
        return this.application.getSharedPreferences(this.application.getPackageName(), Context.MODE_PRIVATE).getString("USER", "not registered");
    }

    private Object loadAndSendCrashReport(File file) {
        sendCrashReport(loadCrashReport(file));
        return null;
    }

    private byte[] loadCrashReport(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            // The buffer is sized from the file length; any exception yields null, which
            // sendCrashReport treats as nothing to send.
            byte[] content = new byte[(int) file.length()];
            fis.read(content);
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    private void saveCrashReport(JSONObject details) {
        // Without an append flag the file is truncated, so only the latest crash is kept.
        try (OutputStream fos = this.application.openFileOutput(CRASHDUMP_FILENAME, 0)) {
            fos.write(details.toString().getBytes());
        } catch (IOException e) {
        }
    }

    /**
     * Static entry into loadAndSendCrashReport; it always returns null.
     */
    public static Object sendSavedCrashReport(CrashHandler crashHandler, File file) {
        return crashHandler.loadAndSendCrashReport(file);
    }

    private void sendCrashReport(byte[] crashReport) {
        if (crashReport != null) {
            Response resp = null;
            try {
                // Both fields are URL-encoded as UTF-8, so the default user id is sent as
                // user=not+registered.
                String body = "user=" + encode(getUserId()) + "&error=" + encode(new String(crashReport));
                Request.Builder builder = new Request.Builder();
                builder.url(getCrashReportingUrl());
                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body));
                // execute() blocks until the server answers, so this must not run on the main
                // thread.
                resp = AndroidModules.getOkHttpClient().newCall(builder.build()).execute();
                // Only a 2xx response deletes the dump.
                if (resp.isSuccessful()) {
                    this.application.deleteFile(CRASHDUMP_FILENAME);
                }
            } catch (Exception e) {
                // the report stays on disk when sending fails
            } catch (Throwable th) {
                if (resp != null) {
                    try {
                        resp.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th;
            }
            // The response is closed here on the normal path and in the block above before a
            // rethrow.
            if (resp != null) {
                try {
                    resp.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public void checkCrashReport() {
        // The upload is submitted to AsyncExecutor only when a dump exists.
        File file = this.application.getFileStreamPath(CRASHDUMP_FILENAME);
        if (file.exists()) {
            AsyncExecutor.INSTANCE.submit(new AvailabilityFailureListener(10, this, file));
        }
    }

    public String getCrashReportingUrl() {
        return this.url;
    }

    /**
     * The report is saved first because nothing runs after killProcess; this path does not chain
     * to the previous handler.
     */
    public void onUncaughtException(String name, String message, String stack) {
        LOG.error("{}: {}", name, message);
        createCrashReport(name, message, stack);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    public void setCrashReportingUrl(String url) {
        this.url = url;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // The counter goes up before any reporting, so the crash is counted even if saving fails.
        NativeApp.incrementCrashCounter();
        String exceptionName = "Uncaught " + throwable.getClass().getName();
        LOG.error(exceptionName, throwable);
        String exceptionMessage = getMessage(throwable);
        String stack = android.util.Log.getStackTraceString(throwable);
        // Walks the cause chain to its end, appending each cause: a RuntimeException "a" caused by
        // an IOException "b" gives "java.lang.RuntimeException: a caused by java.io.IOException:
        // b". The stack string from getStackTraceString already includes the causes.
        Throwable cause = throwable;
        while (true) {
            Throwable nextCause = cause.getCause();
            if (nextCause != null) {
                cause = cause.getCause();
                exceptionMessage = StringUtils.builderOf(exceptionMessage, " caused by ").append(getMessage(cause)).toString();
            } else {
                // The report is written before chaining, since the previous handler may end the
                // process.
                createCrashReport(exceptionName, exceptionMessage, stack);
                this.defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                return;
            }
        }
    }
}
