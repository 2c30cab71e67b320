/*
 * A continuation that dispatches a result to the wrapped continuation only when an int decision
 * flag allows it. The static block computes DECISION_OFFSET once so sun.misc.Unsafe can read
 * _decision$volatile and compare-and-swap it. resumeWith simply forwards to tryResume.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import sun.misc.Unsafe;

public final class CancellableContinuationImpl extends AbstractContinuation {
    public static final long DECISION_OFFSET;
    private volatile int _decision$volatile;

    static {
        try {
            DECISION_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(CancellableContinuationImpl.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable th) {
            // rethrow never returns. The outer throw only lets the initializer end in a throw, so
            // the final DECISION_OFFSET needs no other assignment.
            throw rethrow(th);
        }
    }

    public CancellableContinuationImpl(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    /**
     * The erased generic cast lets any Throwable, checked or not, leave unchanged without being
     * declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override // unnamed.AbstractContinuation
    public final void resumeWith(Object obj) {
        tryResume(obj);
    }

    @Override // unnamed.AbstractContinuation
    public final void tryResume(Object obj) {
        int intVolatile;
        Unsafe unsafe;
        long offset;
        do {
            unsafe = UnsafeHolder.UNSAFE;
            offset = DECISION_OFFSET;
            // Flag 0 is swapped to 2 and nothing is dispatched. Flag 1 wraps the result and
            // resumes the intercepted continuation. Any other value, such as 2, logs an error and
            // drops the result.
            intVolatile = unsafe.getIntVolatile(this, offset);
            if (intVolatile != 0) {
                if (intVolatile == 1) {
                    ContinuationResumer.resume(ContinuationUtils.intercepted(this.continuation), ResultWrapper.toResult(obj));
                    return;
                }
                DebugLog.error("Already resumed");
                return;
            }
        } while (!unsafe.compareAndSwapInt(this, offset, 0, 2));
    }
}
