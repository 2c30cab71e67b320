/*
 * Saves the locals of a suspended PageLoader.load call; invokeSuspend stores the resumed result,
 * sets the sign bit of stateBits and calls load again with this continuation last and null or 0
 * for the other arguments.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class PageLoadContinuation extends ContinuationBase {
    public PageEntry pageCache;
    public PageSource pageSource;
    public Function1 onResult;
    public PageEntry pendingPage;
    public long offset;
    public Object result;
    public int stateBits;

    public PageLoadContinuation(CoroutineContinuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return PageLoader.load(null, null, 0L, this);
    }
}
