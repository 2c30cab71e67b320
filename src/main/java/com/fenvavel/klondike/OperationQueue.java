package com.fenvavel.klondike;

/**
 * The queue an Operation runs on. OperationRunner runs its operation only while the queue is not
 * suspended.
 */
public interface OperationQueue
{
    public boolean getSuspended();
}
