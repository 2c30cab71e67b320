/*
 * Fetches a URL over OkHttp and streams the body to native code in chunks of at most 4096 bytes.
 * Each download reports through the native callbacks in sequence: start with the content length,
 * one update per chunk, then finish, or a single error carrying a Progress.Error ordinal and
 * message. Every callback is passed to one shared RenderingThreadRunner. download blocks the
 * calling thread; asyncDownload runs it on the AsyncExecutor instead.
 */
package com.ellelin.mobile.downloader;

import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.sucre.Strings;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class Downloader {
    private static final long BUFFER_SIZE = 4096;

    private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
    private final OkHttpClient okHttp;
    private final AsyncExecutor asyncExecutor = new AsyncExecutor();

    public Downloader(Configuration configuration) {
        // Both timeouts in the configuration are interpreted as milliseconds.
        okHttp = new OkHttpClient()
                .newBuilder()
                .retryOnConnectionFailure(configuration.retryOnConnectionFailure)
                .connectTimeout(configuration.connectionTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(configuration.readTimeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    public Downloader() {
        this(new Configuration.Builder()
                .retryOnConnectionFailure()
                .secure().build());
    }

    /**
     * Blocks until the body is fully read or an error is reported; pointer and handle are passed
     * back unchanged with every callback.
     */
    public void download(final long pointer, final long handle, String url) {
        if (isValidUrl(url)) {
            if (!url.contains("https")) {
                url = url.replaceFirst("^http:", "https:");
            }

            // SocketTimeoutException is caught before IOException because it is a subclass; the
            // malformed URLs that Request.Builder rejects with IllegalArgumentException are
            // reported as INVALID_URI.
            try {
                Request request = new Request.Builder().url(url).build();
                try (final Response response = okHttp.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        final ResponseBody body = response.body();
                        final BufferedSource source = body.source();

                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(
                                new ByteArrayOutputStream()
                        ));
                        final Buffer buffer = bufferedSink.buffer();

                        // OkHttp reports -1 as the content length when it is unknown, and that
                        // value is passed on unchanged.
                        onProgressStart(body.contentLength(), pointer, handle);

                        long progress = 0;
                        // read returns the byte count moved into the buffer or -1 at end of body;
                        // readByteArray(progress) drains exactly those bytes, so the buffer is
                        // empty again on each pass.
                        while ((progress = source.read(buffer, BUFFER_SIZE)) != -1) {
                            onProgressUpdate(buffer.readByteArray(progress), pointer, handle);
                        }

                        onProgressFinish(pointer, handle);
                        bufferedSink.flush();
                        bufferedSink.close();
                    } else {
                        // Any status outside the successful range reports the response's reason
                        // phrase as the message.
                        onError(Progress.Error.UNEXPECTED_STATUS_CODE
                                .setMessage(response.message()), pointer, handle);
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                onError(Progress.Error.TIMED_OUT
                        .setMessage(e.getMessage()), pointer, handle);
            } catch (IOException e) {
                e.printStackTrace();
                onError(Progress.Error.IO_EXCEPTION
                        .setMessage(e.getMessage()), pointer, handle);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onError(Progress.Error.INVALID_URI
                        .setMessage(e.getMessage()), pointer, handle);
            }
        } else {
            onError(Progress.Error.INVALID_URI.setMessage(url), pointer, handle);
        }
    }

    /**
     * Returns immediately; all results still arrive through the native callbacks.
     */
    public void asyncDownload(final long pointer, final long handle, final String url) {
        asyncExecutor.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                download(pointer, handle, url);
                return null;
            }
        });
    }

    private void onProgressStart(final long contentLength, final long pointer, final long handle) {
        renderingThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                native_progressStart(pointer, handle, contentLength);
            }
        });
    }

    private void onProgressUpdate(final byte[] values, final long pointer, final long handle) {
        renderingThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                native_progressUpdate(pointer, handle, values);
            }
        });
    }

    private void onProgressFinish(final long pointer, final long handle) {
        renderingThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                native_progressFinish(pointer, handle);
            }
        });
    }

    /**
     * The error's ordinal is the code native code receives, so the order of Progress.Error
     * constants is part of that contract.
     */
    private void onError(final Progress.Error error, final long pointer, final long handle) {
        renderingThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                native_progressError(pointer, handle, error.ordinal(), error.getMessage());
            }
        });
    }

    private native void native_progressError(long pointer, long handle, int errorCode, String errorMessage);

    private native void native_progressFinish(long pointer, long handle);

    private native void native_progressStart(long pointer, long handle, long contentLength);

    private native void native_progressUpdate(long pointer, long handle, byte[] data);

    /**
     * Only emptiness is checked here; malformed URLs are caught when the request is built.
     */
    private boolean isValidUrl(String url) {
        return !Strings.isEmpty(url);
    }
}
