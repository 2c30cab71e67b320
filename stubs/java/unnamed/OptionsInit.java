/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. An initialization asked for while another one runs; it runs when that one is done.
 */
package unnamed;

import android.content.Context;

import com.usercentrics.sdk.UsercentricsOptions;

public final class OptionsInit implements Runnable {
    private final UsercentricsOptions options;
    private final Context context;

    public OptionsInit(int kind, UsercentricsOptions options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public void run() {
        UsercentricsBootstrap.initialize(options, context);
    }
}
