/*
 * Wraps one Operation for posting to an Android Handler, holding its queue only weakly. When the
 * handler runs it, the operation executes only if the queue still exists and is not suspended;
 * otherwise it is dropped. Two runners are equal when their operations are equal.
 */
package com.fenvavel.klondike;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class OperationRunner extends Thread
{
    /**
     * A weak reference, so the runner does not keep the queue alive; once the queue is collected,
     * run does nothing.
     */
    private WeakReference<OperationQueue> owner;
    private Operation operation;

    protected OperationRunner(OperationQueue queue, Operation operation)
    {
        owner = new WeakReference<OperationQueue>(queue);
        this.operation = operation;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final OperationRunner that = (OperationRunner) o;

        return this.operation.equals(that.operation);
    }

    @Override
    public void run()
    {
        OperationQueue queue = owner.get();
        if (queue != null && !queue.getSuspended())
        {
            operation.run(queue);
        }
    }
    
    /**
     * Posts this runner as a Runnable to the handler's thread; the runner is not started as a
     * separate thread here.
     */
    protected void queueing(Handler handler)
    {
        handler.post(this);
    }
}
