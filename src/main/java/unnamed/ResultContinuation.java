/*
 * Keeps request data across a suspension of ByteUtils.awaitRequest; invokeSuspend stores the
 * resumed result, sets the sign bit of resultBits and calls awaitRequest again with this
 * continuation.
 */
package unnamed;

public final class ResultContinuation extends ContinuationBase {
    public RequestState requestState;
    public PendingRequest pendingRequest;
    public Object result;
    public int resultBits;

    public ResultContinuation(CoroutineContinuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.resultBits |= Integer.MIN_VALUE;
        return ByteUtils.awaitRequest(null, this);
    }
}
