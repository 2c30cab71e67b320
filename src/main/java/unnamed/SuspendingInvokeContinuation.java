/*
 * A continuation that calls its delegate again when resumed. invokeSuspend stores the incoming
 * result, sets the sign bit of state, and calls delegate.call with a null first argument and
 * itself.
 */
package unnamed;

public final class SuspendingInvokeContinuation extends ContinuationBase {
    public SuspendFunction pendingCall;
    public boolean flag;
    public final SuspendFunction delegate;
    public Object result;
    public int state;

    public SuspendingInvokeContinuation(SuspendFunction suspendFunction, ContinuationBase continuationBase) {
        super(continuationBase);
        this.delegate = suspendFunction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing Integer.MIN_VALUE sets only the top bit and leaves the lower bits as they were.
        // For example, state 1 becomes 0x80000001.
        this.state |= Integer.MIN_VALUE;
        Object callResult = this.delegate.call(null, this);
        // The COROUTINE_SUSPENDED marker is passed back as it is; any other return value is
        // wrapped in ResultSources.
        return callResult == CoroutineSingletons.COROUTINE_SUSPENDED ? callResult : new ResultSources(callResult);
    }
}
