/*
 * Deferred step of a Promise chain, run later through Callback.call. It hands the stored promise,
 * handler and result object to one of two static Promise methods. Variant 0 casts the handler to
 * Function and calls c; any other variant casts it to Consumer and calls a.
 */
package unnamed;

import com.ellelin.mobile.sucre.Callback;
import com.ellelin.mobile.sucre.Function;
import com.ellelin.mobile.sucre.Promise;

import java.util.function.Consumer;

public final class PromiseCallback implements Callback
{
    public final int variant;
    public final Promise promise;
    public final Object handler;
    public final Promise.Void result;
    
    public PromiseCallback(final Promise promise, final Object handler, final Promise.Void result, final int variant) {
        this.variant = variant;
        this.promise = promise;
        this.handler = handler;
        this.result = result;
    }
    
    @Override
    public final void call() {
        final int variant = this.variant;
        final Promise.Void result = this.result;
        // The handler is stored untyped, so a handler of the wrong kind for its variant fails with
        // a ClassCastException only when call runs.
        final Object handler = this.handler;
        final Promise promise = this.promise;
        switch (variant) {
            default: {
                Promise.a(promise, (Consumer)handler, result);
                return;
            }
            case 0: {
                Promise.c(promise, (Function)handler, result);
                return;
            }
        }
    }
}
