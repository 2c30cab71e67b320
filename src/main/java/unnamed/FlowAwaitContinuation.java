/*
 * Continuation frame for FlowSuspendCalls.awaitValue: on resume it stores the result, sets the
 * sign bit of label and calls awaitValue again with null, 0 and itself.
 */
package unnamed;

public final class FlowAwaitContinuation extends ContinuationBase {
  public FlowHandle flow;
  public int spilledInt;
  public Object result;
  public int label;
  public FlowAwaitContinuation(SuspendContinuation continuation) {
    super(continuation);
  }

  @Override
  public Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return FlowSuspendCalls.awaitValue(null, 0, this);
  }
}
