/*
 * One-argument callback that resumes a CancellableTask. Variant 0 takes a Throwable and resumes
 * the task with a FailureResult wrapping it. Any other variant takes a ResumeValue and resumes the
 * task with it directly.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResumeCallback extends BaseLambda implements Function1
{
    public final int variant;
    public final CancellableTask task;
    
    public ResumeCallback(final CancellableTask task, final int variant) {
        super(1);
        this.variant = variant;
        this.task = task;
    }
    
    @Override
    public final Object invoke(final Object o) {
        final int variant = this.variant;
        final CancellableTask task = this.task;
        switch (variant) {
            default: {
                final ResumeValue value = (ResumeValue)o;
                // Only a task that is still pending gets resumed.
                if (task.getState() instanceof PendingState) {
                    task.resumeWith(value);
                }
                return Unit.INSTANCE;
            }
            case 0: {
                final Throwable t = (Throwable)o;
                // The same pending check applies here, so a failure that arrives after the task
                // has left PendingState is dropped without error.
                if (task.getState() instanceof PendingState) {
                    task.resumeWith(new FailureResult(t));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
