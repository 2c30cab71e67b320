/*
 * Runs a stored suspend block as a coroutine step, passing this object as the block's
 * continuation.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class SuspendBlockInvoker
extends SuspendLambdaBase {
    /**
     * 0 before the first run, 1 once the block has been started, and 2 after the resumed result is
     * returned.
     */
    public int label;
    public final SuspendBlock block;

    public SuspendBlockInvoker(CoroutineContinuation continuation, SuspendBlock block) {
        super(1, continuation);
        this.block = block;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Resuming at label 1 rethrows a failure or returns the result as the final value.
        // Resuming at label 2 or any other value fails.
        if (this.label != 0) {
            if (this.label == 1) {
                this.label = 2;
                ResultChecks.throwOnFailure(result);
                return result;
            }
            DebugLog.fail("This coroutine had already completed");
            return null;
        }
        this.label = 1;
        ResultChecks.throwOnFailure(result);
        Function1 function = this.block;
        // Confirms the block takes one argument before calling it with this as the continuation.
        TypeChecks.checkArity(1, function);
        return function.invoke(this);
    }
}
