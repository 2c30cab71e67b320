/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. A call to the update service: kind 1 completes the update of a package, kind 2 runs a call
 * on the connection.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class pj3 implements Runnable {
    private final Object owner;
    private final TaskCompletionSource source;
    private final Object argument;
    private final int kind;

    public pj3(Object owner, TaskCompletionSource source, TaskCompletionSource sameSource, Object argument, int kind) {
        this.owner = owner;
        this.source = source;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((bk3) owner).complete((String) argument, source);
        } else {
            ((Runnable) argument).run();
        }
    }
}
