package com.ellelin.mobile.utils.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks off the calling thread. Short tasks share a small pool; LONG tasks (downloads) get
 * threads of their own so they never hold the short ones up.
 */
public class AsyncExecutor {
    public static final AsyncExecutor INSTANCE = new AsyncExecutor();

    public enum TaskClass {
        LONG
    }

    private final ExecutorService shortTasks =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), daemon());
    private final ExecutorService longTasks = Executors.newCachedThreadPool(daemon());

    public <T> Future<T> submit(Callable<T> task) {
        return shortTasks.submit(task);
    }

    public <T> Future<T> submit(Callable<T> task, TaskClass taskClass) {
        return taskClass == TaskClass.LONG ? longTasks.submit(task) : shortTasks.submit(task);
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return runnable -> {
            Thread thread = new Thread(runnable, "AsyncExecutor");
            thread.setDaemon(true);
            return thread;
        };
    }
}
