/*
 * A unit of work that receives the OperationQueue running it.
 */
package com.fenvavel.klondike;

public interface Operation
{
    public void run(OperationQueue queue);
}
