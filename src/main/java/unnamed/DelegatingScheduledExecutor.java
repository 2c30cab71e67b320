/*
 * Wraps a ScheduledExecutorService so that every scheduled job is first turned into a task object.
 * The delegate's ScheduledFuture is returned paired with that task inside a ScheduledTaskFuture.
 * One-shot Runnables become Callables with a null result, and repeating jobs use RepeatingTask.
 * Other ExecutorService calls are inherited from ForwardingExecutorService, which is built on the
 * same delegate.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelegatingScheduledExecutor extends ForwardingExecutorService implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public DelegatingScheduledExecutor(ScheduledExecutorService delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
        // Executors.callable(command, null) turns the Runnable into a Callable whose result is
        // null, so both schedule overloads can share CallableTask.
        CallableTask task = new CallableTask(Executors.callable(command, null));
        return new ScheduledTaskFuture(task, this.delegate.schedule(task, delay, unit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        RepeatingTask task = new RepeatingTask(command);
        // The task instance given to the delegate is the same one stored in the returned future,
        // so the future refers to the exact task the delegate runs.
        return new ScheduledTaskFuture(task, this.delegate.scheduleAtFixedRate(task, initialDelay, period, unit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RepeatingTask task = new RepeatingTask(command);
        return new ScheduledTaskFuture(task, this.delegate.scheduleWithFixedDelay(task, initialDelay, delay, unit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
        CallableTask task = new CallableTask(callable);
        return new ScheduledTaskFuture(task, this.delegate.schedule(task, delay, unit));
    }
}
