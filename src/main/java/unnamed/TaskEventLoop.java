/*
 * Base dispatcher with a lazily created FIFO task queue and a two-part reference count; subclasses
 * supply shutdown and nextEventTime. processNextTask runs one queued task on the caller's thread.
 * decrementRefCount calls shutdown once the count drops to zero or below, provided a regular
 * increment has happened at some point.
 */
package unnamed;

public abstract class TaskEventLoop extends EventDispatcher {
    // Regular uses count in units of 1, unconfined uses in units of 2^32
    public long refCount;
    public TaskQueue taskQueue;
    public boolean shutdownRequested = false;

    public static final int DEFAULT_LEVEL = 0;

    @Override
    public final EventDispatcher limitedParallelism(int i) {
        SerializerKt.throwUnsupported(1);
        return this;
    }

    public abstract void shutdown();

    public final void enqueueTask(TaskRunnable task) {
        TaskQueue taskqueue = taskQueue;
        if (taskqueue == null) {
            taskqueue = new TaskQueue();
            taskQueue = taskqueue;
        }
        taskqueue.addLast(task);
    }

    public final boolean processNextTask() {
        TaskQueue taskqueue = taskQueue;
        TaskRunnable proceed = null;
        if (taskqueue != null) {
            // A missing or empty queue returns false; removeFirst pairs with addLast in
            // enqueueTask to give first-in, first-out order.
            proceed = (TaskRunnable) ((taskqueue.isEmpty() == true) ? null : taskqueue.removeFirst());
            if (proceed == null) {
                return false;
            }
        } else return false;
        proceed.run();

        return true;
    }

    public abstract long nextEventTime();

    public final void incrementRefCount(boolean unconfined) {
        long delta = 1L;
        if (unconfined) {
            // 2^32 keeps unconfined uses in the high 32 bits: one regular and one unconfined use
            // give 4294967297.
            delta = 0x100000000L;
        }
        refCount += delta;
        if (!unconfined) {
            // The flag is set by any regular increment and never cleared, so it only gates whether
            // shutdown may run.
            shutdownRequested = true;
        }
    }

    public final void decrementRefCount(boolean unconfined) {
        long delta = 1L;
        if (unconfined) {
            delta = 0x100000000L;
        }
        refCount -= delta;

        // Any remaining use, regular or unconfined, keeps the count positive and prevents
        // shutdown.
        if (refCount > 0) {
            return;
        } else if (!shutdownRequested) {
            return;
        } else {
            shutdown();
        }
    }
}
