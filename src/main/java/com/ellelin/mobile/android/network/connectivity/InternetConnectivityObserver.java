/*
 * Polls a ping endpoint while started and reports reachability to an InternetListener after each
 * check. start() posts a scheduling runnable on the main looper, and that runnable submits the
 * check to a single worker thread. The worker pings, calls the listener on that worker thread, and
 * posts the next scheduling run with either the normal delay or the after-failure delay. stop()
 * clears the started flag, bumps a stop counter and drops pending posts, so a check already under
 * way ends the loop. One-off checks share the same worker, so they wait behind a running ping.
 */
package com.ellelin.mobile.android.network.connectivity;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ellelin.mobile.api.network.NetworkStateListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class InternetConnectivityObserver {

    @NonNull
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    @NonNull
    private final AtomicBoolean isStarted = new AtomicBoolean(false);
    @NonNull
    private final AtomicInteger stopCount = new AtomicInteger(0);
    @NonNull
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final long pingIntervalMs;
    private final long pingIntervalAfterFailedCheckMs;
    @NonNull
    private final PingEndpoint pingEndpoint;
    @NonNull
    private final OkHttpClient okHttpClient;
    @NonNull
    private final Runnable checkInternetTask;
    /**
     * This runnable is the only thing removeCallbacks in stop() can cancel, because a check
     * already handed to the executor keeps running.
     */
    @NonNull
    private final Runnable scheduleTask;

    public InternetConnectivityObserver(
            @NonNull OkHttpClient okHttpClient,
            @NonNull PingEndpoint pingEndpoint,
            @NonNull InternetListener listener,
            long pingIntervalMs,
            long pingIntervalAfterFailedCheckMs
    ) {
        this.pingIntervalMs = pingIntervalMs;
        this.pingIntervalAfterFailedCheckMs = pingIntervalAfterFailedCheckMs;
        this.pingEndpoint = pingEndpoint;
        this.okHttpClient = okHttpClient;
        // Pings the endpoint on the executor and reschedules the next check on the main thread
        this.checkInternetTask = () -> {
            final int runStopCount = stopCount.get();
            // If stop() ran between submission and now, the check returns without pinging or
            // rescheduling, which ends the loop.
            if (isStarted.get()) {
                final boolean hasConnection = new PingTask(
                        pingEndpoint,
                        okHttpClient
                ).execute();
                // isStarted is checked again because the ping blocks, and stop() may run
                // meanwhile. A result that arrives after stop() is dropped and nothing is
                // rescheduled, even if start() has been called again since.
                if (isStarted.get() && runStopCount == stopCount.get() && hasConnection) {
                    listener.onInternetConnectionChanged(true);
                    // Example: with pingIntervalMs 30000, the next check is submitted about 30 s
                    // after this result, so checks are spaced by the interval plus the ping's own
                    // duration.
                    scheduleDelayedPing();
                } else if (isStarted.get() && runStopCount == stopCount.get()) {
                    listener.onInternetConnectionChanged(false);
                    scheduleDelayedPingAfterFailedCheck();
                }
            }
        };
        this.scheduleTask = () -> {
            if (isStarted.get()) {
                executorService.submit(checkInternetTask);
            }
        };
    }

    private void scheduleDelayedPing() {
        mainThreadHandler.postDelayed(scheduleTask, pingIntervalMs);
    }

    private void scheduleDelayedPingAfterFailedCheck() {
        mainThreadHandler.postDelayed(scheduleTask, pingIntervalAfterFailedCheckMs);
    }

    public interface InternetListener {
        void onInternetConnectionChanged(boolean isConnected);
    }

    /**
     * Runs one ping outside the polling loop, even while stopped, and passes the raw result to the
     * given listener on the worker thread. It neither calls the InternetListener nor changes the
     * schedule.
     */
    public void hasInternetConnection(@NonNull NetworkStateListener listener) {
        executorService.submit(() -> {
            listener.onConnectivityStatusChanged(new PingTask(
                    pingEndpoint,
                    okHttpClient
            ).execute());
        });
    }

    public void start() {
        if (!isStarted.getAndSet(true)) {
            mainThreadHandler.post(scheduleTask);
        }
    }

    public void stop() {
        // Only the first stop() after a start() counts, and the counter bump makes an in-flight
        // ping discard its result.
        if (isStarted.getAndSet(false)) {
            stopCount.incrementAndGet();
            mainThreadHandler.removeCallbacks(scheduleTask);
        }
    }
}
