package com.ellelin.mobile.android.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.AndroidModules;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Warms up connections to the given origins with HEAD requests sent through a client
 * derived from {@link com.ellelin.mobile.android.AndroidModules#getOkHttpClient()}.
 * <p>
 * URL paths, queries, fragments and credentials are ignored - the warmup
 * operates at scheme://host:port level only. Redirects are not followed.
 */
public final class ConnectionWarmup {

    private static final String TAG = "ConnectionWarmup";

    private static final long TIMEOUT_SECONDS = 10;

    private ConnectionWarmup() {
        // Non-instantiable
    }

    /**
     * Warms up connections to the origins from the given URL string.
     * The string is treated as a comma- or whitespace-separated list of URLs.
     * Null or empty input is a no-op. Malformed URLs are skipped.
     *
     * @param urls URL string, e.g. "https://a.example.com,https://b.example.com/path?x=1"; may be null or empty
     */
    public static void warmUp(final String urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        final Set<HttpUrl> origins = new LinkedHashSet<>();
        // A leading separator gives an empty first token. HttpUrl.parse returns null for that and
        // for non-http(s) schemes, so those are skipped.
        for (final String token : urls.split("[,\\s]+")) {
            final HttpUrl url = HttpUrl.parse(token.trim());
            if (url == null) {
                continue;
            }
            origins.add(
                    url.newBuilder()
                            .encodedPath("/")
                            .query(null)
                            .fragment(null)
                            .username("")
                            .password("")
                            .build()
            );
        }

        final OkHttpClient baseClient = AndroidModules.getOkHttpClient();
        // newBuilder shares the base client's connection pool, so connections opened here can be
        // reused by the base client.
        final OkHttpClient client = baseClient.newBuilder()
                .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .build();

        for (final HttpUrl origin : origins) {
            // The calls are asynchronous, so this method returns before any request finishes.
            client.newCall(new Request.Builder().url(origin).head().build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                            Log.d(TAG, origin + " " + e);
                        }

                        @Override
                        public void onResponse(@NonNull final Call call, @NonNull final Response response) {
                            // Closing the response releases its connection back to the pool.
                            response.close();
                            Log.d(TAG, origin + " " + response.code());
                        }
                    });
        }
    }
}
