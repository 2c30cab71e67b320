/*
 * Runnable that calls one of two static methods on the DelayMetCommandHandler given at
 * construction. Kind 0 selects a, and every other kind selects b.
 */
package unnamed;

import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;

public final class DelayMetRunnable
implements Runnable {
    public final int kind;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler delayMetCommandHandler, int kind) {
        this.kind = kind;
        this.handler = delayMetCommandHandler;
    }

    @Override
    public final void run() {
        int currentKind = this.kind;
        DelayMetCommandHandler currentHandler = this.handler;
        switch (currentKind) {
            default: {
                DelayMetCommandHandler.b(currentHandler);
                return;
            }
            // Kind 0 has no body, so it falls out of the switch into the call to a below.
            case 0: 
        }
        DelayMetCommandHandler.a(currentHandler);
    }
}
