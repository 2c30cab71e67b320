/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. Initialization: builds the SDK from the options and completes readyResult with the ready
 * status, or with a Failure when neither a settings id nor a ruleset id is given.
 */
package unnamed;

import android.content.Context;

import com.usercentrics.sdk.UsercentricsOptions;

public final class UsercentricsBootstrap {
    public static volatile boolean initializing;
    public static volatile OptionsInit pendingInit;
    public static volatile PendingResult readyResult = new PendingResult();
    public static volatile boolean failureLogged;
    static volatile UsercentricsImpl instance;

    private UsercentricsBootstrap() {
    }

    public static void initialize(UsercentricsOptions options, Context context) {
        initializing = true;
        PendingResult result = new PendingResult();
        readyResult = result;
        failureLogged = false;
        Object value;
        if ((options.a == null || options.a.isEmpty()) && (options.f == null || options.f.isEmpty())) {
            value = new InitResult.Failure(new UsercentricsError("A settings id or a ruleset id is required"));
        } else {
            UsercentricsImpl impl = new UsercentricsImpl(options, context.getApplicationContext());
            instance = impl;
            value = impl.readyStatus();
        }
        initializing = false;
        result.complete(new InitResult(value));
        OptionsInit next = pendingInit;
        pendingInit = null;
        if (next != null) {
            next.run();
        }
    }

    public static UsercentricsContext currentContext() {
        UsercentricsImpl impl = instance;
        return impl != null ? impl.context : null;
    }
}
