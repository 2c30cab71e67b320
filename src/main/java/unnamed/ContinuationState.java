/*
 * Holds the suspended locals of SessionRunner.execute between resumptions. On resume, it stores
 * the result, sets the top bit of stateFlags and calls execute again, passing itself as the
 * continuation.
 */
package unnamed;

public final class ContinuationState extends ContinuationBase
{
    public DataChannel channel;
    public ValueCollector collector;
    public OwnerRef owner;
    public Object result;
    public SessionState session;
    public int stateFlags;
    
    public ContinuationState(final CallerContinuation continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return SessionRunner.execute(null, null, null, this);
    }
}
