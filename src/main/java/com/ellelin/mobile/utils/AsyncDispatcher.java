/*
 * Runs native callbacks on a shared pool of worker threads. The callbacks are identified by a long
 * handle, and submit queues a task that passes the handle back into the native execute method.
 */
package com.ellelin.mobile.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class AsyncDispatcher {
    private static final int KEEP_ALIVE_TIME = 17;
    private static final ThreadPoolExecutor WORKER_THREAD;

    static {
        final int cpuCount = Runtime.getRuntime().availableProcessors();
        final LinkedBlockingDeque<Runnable> mQueue = new LinkedBlockingDeque<>();
        // The queue is unbounded, so the pool never grows past cpuCount threads despite the
        // Integer.MAX_VALUE maximum. allowCoreThreadTimeOut lets even those threads exit after 17
        // idle seconds.
        WORKER_THREAD = new ThreadPoolExecutor(cpuCount, Integer.MAX_VALUE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, mQueue);
        WORKER_THREAD.allowCoreThreadTimeOut(true);
    }

    private static native void execute(long func);

    public static void submit(long func) {
        WORKER_THREAD.execute(() -> execute(func));
    }
}
