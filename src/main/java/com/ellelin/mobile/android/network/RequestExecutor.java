/*
 * Sends each HttpRequest with OkHttp on AsyncExecutor and reports the result to an
 * HttpResponseHandler: handle for a 2xx status, onFailed with a NetworkError otherwise. execute
 * builds the URL and headers on the caller's thread. executeRequest then adds any POST body,
 * builds a per-request client with all four timeouts set to the request's call timeout, and reads
 * the whole body into an HttpResponse. Exceptions are classified through the configuration's
 * supportedExceptions table; a certificate-lifetime error at the root of the cause chain takes
 * precedence when the table lists its class.
 */
package com.ellelin.mobile.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.api.network.HttpHeader;
import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.Closeable;
import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RequestExecutor {
    private final OkHttpClient client;
    private final Configuration configuration;

    public RequestExecutor(@NonNull Configuration apiConfig, @NonNull OkHttpClient baseOkHttpClient) {
        configuration = apiConfig;
        // Per-request clients derive from this one through newBuilder, so they share its
        // connection pool.
        client = baseOkHttpClient.newBuilder()
                .retryOnConnectionFailure(apiConfig.retryOnConnectionFailure).build();
    }

    private void closeSilently(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads the whole body into memory and closes it even if reading fails.
     */
    private HttpResponse createHttpResponse(Response okHttpResponse) throws IOException {
        ResponseBody responseBody = okHttpResponse.body();
        @Nullable
        MediaType mediaType = responseBody.contentType();
        @Nullable
        String type = mediaType != null ? mediaType.toString() : null;

        byte[] content;
        try {
            content = responseBody.bytes();
        } finally {
            responseBody.close();
        }

        return new HttpResponse(okHttpResponse.code(), content,
                type, okHttpResponse.message());
    }

    /**
     * Walks to the root cause, stopping at a self-referencing cause, and returns that root only if
     * it is a certificate-expired or not-yet-valid exception; otherwise it returns null.
     */
    private Throwable findSslCertificateLifetimeError(@NonNull Throwable networkException) {
        Throwable cause = networkException;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
            return cause;
        } else {
            return null;
        }
    }

    /**
     * Looks up the exception's exact class, so a subclass of a listed exception falls through to
     * UNSPECIFIED_ERROR; with a null handler the error is dropped.
     */
    private void handleRequestException(Exception e, HttpResponseHandler responseHandler) {
        if (responseHandler != null) {
            NetworkErrorType errorType = configuration.supportedExceptions.get(e.getClass());
            NetworkError error;
            if (errorType != null) { // If known (supported) exception class
                Throwable sslException = findSslCertificateLifetimeError(e);
                if (sslException != null &&
                        configuration.supportedExceptions.containsKey(sslException.getClass())) {
                    errorType = configuration.supportedExceptions.get(sslException.getClass());
                    error = new NetworkError(errorType, sslException.getMessage());
                } else {
                    error = new NetworkError(errorType, e.getMessage());
                }
            } else {
                error = new NetworkError(NetworkErrorType.UNSPECIFIED_ERROR, e.getMessage());
            }
            responseHandler.onFailed(error);
        }
    }

    private Void executeRequest(HttpRequest request, Request.Builder okHttpRequestBuilder,
                                HttpResponseHandler responseHandler) {
        Response okHttpResponse = null;
        try {
            byte[] content = request.getContent();
            // Any other method type, and a POST without content, is sent with the builder's
            // default GET method.
            if (request.getHttpMethodType() == HttpMethodType.POST && content != null) {
                okHttpRequestBuilder.post(RequestBody.create(
                        MediaType.parse(request.getType()), content));
            }

            OkHttpClient customClient = client.newBuilder()
                    .callTimeout(request.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                    .connectTimeout(request.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                    .writeTimeout(request.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                    .build();
            okHttpResponse = customClient.newCall(okHttpRequestBuilder.build()).execute();

            // With no handler the body is never read; the finally block still closes the response.
            if (responseHandler != null) {
                HttpResponse response = createHttpResponse(okHttpResponse);
                int statusCode = response.getStatusCode();
                // For example, 204 goes to handle, while 304 goes to onFailed as a NetworkError
                // built from the status code.
                if (statusCode >= 200 && statusCode < 300) {
                    responseHandler.handle(response);
                } else {
                    responseHandler.onFailed(new NetworkError(statusCode));
                }
            }
        } catch (Exception e) {
            handleRequestException(e, responseHandler);
        } finally {
            closeSilently(okHttpResponse);
        }
        return null;
    }

    public void execute(HttpRequest request,
                 HttpResponseHandler responseHandler) {
        try {
            final Request.Builder requestBuilder = new Request.Builder();
            if (request.getHeaders() != null) {
                for (HttpHeader httpHeader : request.getHeaders()) {
                    requestBuilder.addHeader(httpHeader.getHeaderField(), httpHeader.getValue());
                }
            }

            if (request.getHttpMethodType() == HttpMethodType.GET) {
                byte[] content = request.getContent();
                // GET content is appended as a raw query string, decoded with the platform default
                // charset; for example, "a=1&b=2" gives url + "?a=1&b=2", and an empty array adds
                // no "?".
                String params = (content != null && content.length > 0) ? "?" + new String(content) : "";
                requestBuilder.url(request.getUrl() + params);
            } else {
                requestBuilder.url(request.getUrl());
            }

            AsyncExecutor.INSTANCE.submit(() -> executeRequest(request, requestBuilder, responseHandler));
        } catch (Exception e) {
            handleRequestException(e, responseHandler);
        }
    }


}
