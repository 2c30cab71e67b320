/*
 * Builds Handlers whose messages are asynchronous for a given Looper, reaching the needed API
 * through reflection. The static initializer tries this once for the main looper. It catches any
 * throwable and turns it into a Result failure, so loading the class cannot fail here.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.Nullable;

public abstract class MainThreadHandlers {
    public static final int DEFAULT_VALUE;
    @Nullable
    private static volatile Choreographer choreographer;

    static {
        DEFAULT_VALUE = 0;
        Object outcome;
        try {
            // Any failure building the main-looper handler is kept as a Result failure, so class
            // initialization does not throw.
            outcome = createHandler(Looper.getMainLooper());
        } catch (Throwable e) {
            outcome = ResultKt.createFailure(e);
        }
        // A Result failure becomes a null handler instead of an exception.
        Handler mainHandler = (Handler) (outcome instanceof Result.Failure ? null : outcome);
    }

    public static final Handler createHandler(Looper looper) {
        try {
            // API 28+ exposes Handler.createAsync; older versions use the hidden async constructor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Class[] parameterTypes = {Looper.class};
                // createAsync is static, so it is invoked with a null receiver.
                Object handler = Handler.class.getDeclaredMethod("createAsync", parameterTypes).invoke(null, looper);
                return (Handler) handler;
            }
            Constructor<Handler> declaredConstructor;
            try {
                declaredConstructor = Handler.class
                        .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
            } catch (NoSuchMethodException e) {
                // Without the three-argument constructor the result is an ordinary Handler whose
                // messages are not asynchronous.
                return new Handler(looper);
            }
            // Passes a null callback and true for the third argument to request asynchronous
            // messages.
            return declaredConstructor.newInstance(looper, null, Boolean.TRUE);
        } catch (Throwable thrown) {
            // Reflection's checked exceptions are rethrown unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw, but this method always throws
        // and never returns.
        throw (T) thrown;
    }
}
