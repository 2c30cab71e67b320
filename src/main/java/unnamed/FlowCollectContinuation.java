/*
 * Holds suspension state for a call into SourceFlow.collect. invokeSuspend stores the resumed
 * result, sets the sign bit of label and calls collect again with this continuation.
 */
package unnamed;

public final class FlowCollectContinuation extends ContinuationBase {
    public Object value;
    public int label;
    public Object saved;
    public final SourceFlow flow;

    public FlowCollectContinuation(SourceFlow flow, CallerContinuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // For example, a label of 1 becomes 1 | 0x80000000, which is -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
