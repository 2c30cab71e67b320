/*
 * Base for suspend lambdas: it keeps the arity for getArity, and toString uses the continuation
 * base's text when a completion is attached, otherwise LambdaRenderer.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public abstract class SuspendLambdaBase extends ContinuationBase implements FunctionBase {
    private final int arity;

    public SuspendLambdaBase(int i, Continuation completion) {
        super(completion);
        this.arity = i;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    @NotNull
    public String toString() {
        if (this.getCompletion() != null) {
            return super.toString();
        }
        return LambdaRenderer.render(this);
    }
}
