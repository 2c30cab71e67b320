/*
 * Holds suspension state for CommonUtils.awaitTimed, keeping the saved holder, start time and
 * timeout between resumptions. invokeSuspend stores the result, sets label's sign bit and calls
 * awaitTimed again.
 */
package unnamed;

public final class ResultContinuation2 extends ContinuationBase {
    public Object saved;
    public StateHolder savedHolder;
    public long savedStart;
    public long savedTimeout;
    public Object value;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return CommonUtils.awaitTimed(null, null, 0L, this);
    }

    public ResultContinuation2(CallerContinuation continuation) {
        super(continuation);
    }
}
