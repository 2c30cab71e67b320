/*
 * A Callable whose call declares no checked exception, so subclasses need no throws clause.
 */
package com.ellelin.mobile.utils.async;

import java.util.concurrent.Callable;

/**
 * A task for AsyncExecutor.
 */
public abstract class AsyncTask<V> implements Callable<V> {
    @Override
    public abstract V call();
}
