/*
 * Completion callback that receives a Throwable or null and acts only when the argument is
 * non-null. Variant 0 cancels the config's scope; variant 1 closes the config's channel with
 * Signals.CLOSED.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorHandler implements Function1
{
    public final int variant;
    public final ClientConfig config;
    
    public ErrorHandler(final ClientConfig config) {
        this.variant = 0;
        this.config = config;
    }
    
    public ErrorHandler(final ClientConfig config, final JobRef job) {
        this.variant = 1;
        this.config = config;
    }
    
    @Override
    public final Object invoke(final Object o) {
        final int variant = this.variant;
        final ClientConfig config = this.config;
        final Throwable t = (Throwable)o;
        switch (variant) {
            default: {
                // A null argument leaves the channel open; Unit is returned in both cases.
                if (t != null) {
                    config.channel.close(Signals.CLOSED);
                }
                return Unit.INSTANCE;
            }
            case 0: {
                if (t != null) {
                    CommonBase.cancel(config.scope, null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
