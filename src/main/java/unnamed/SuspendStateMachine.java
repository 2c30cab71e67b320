/*
 * Continuation for a suspending call on owner. On resume it keeps the result in savedB and
 * reenters owner's execute with itself.
 */
package unnamed;

public final class SuspendStateMachine
extends ContinuationBase {
    public Object savedA;
    public Object savedB;
    public SuspendingOperation pending;
    public int flags;
    public final SuspendingOperation owner;

    public SuspendStateMachine(SuspendingOperation owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) throws CoroutineFailure {
        this.savedB = result;
        // Sets the highest bit of flags, keeping the other bits, before reentering execute with a
        // null first argument.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
