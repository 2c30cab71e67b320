/*
 * Continuation frame for EmittingCollector.emit: on resume it records the value, sets the sign bit
 * of label and calls emit again with a null value and itself.
 */
package unnamed;

public final class EmitContinuation extends ContinuationBase {
  public final EmittingCollector flow;
  public Object result;
  public int label;
  public EmittingCollector flowCollector;
  public EmitContinuation(EmittingCollector flowCollector, SuspendContinuation continuation) {
    super(continuation);
    this.flow = flowCollector;
  }

  @Override
  public Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return this.flow.emit(null, this);
  }
}
