/*
 * Continuation frame that stores the resumed value, sets the sign bit of flags and calls
 * delegate.produce again with itself; a suspension marker passes straight back, and any other
 * result is wrapped in ResultSources.
 */
package unnamed;

public final class ChildContinuation extends ContinuationBase {
  public final ResultProducer delegate;
  public Object result;
  public int flags;
  public ResultProducer source;
  public ChildContinuation(ResultProducer delegate, ContinuationBase continuation) {
    super(continuation);
    this.delegate = delegate;
  }

  @Override
  public Object invokeSuspend(Object obj) {
    this.result = obj;
    this.flags |= Integer.MIN_VALUE;
    Object produced = this.delegate.produce(this);
    if (produced == CoroutineMarkers.COROUTINE_SUSPENDED) {
      return produced;
    }
    return new ResultSources(produced);
  }
}
