/*
 * Holds suspension state for a call into ValueCollector.emit. invokeSuspend stores the result,
 * sets the sign bit of label and calls emit again with this continuation.
 */
package unnamed;

public final class FlowEmitContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final ValueCollector collector;

    public FlowEmitContinuation(ValueCollector collector, CallerContinuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // For example, a label of 2 becomes 2 | 0x80000000, which is -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
