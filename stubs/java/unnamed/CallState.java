/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. A banner being shown: its settings and the callback told once when it closes.
 */
package unnamed;

import android.content.Context;

import com.usercentrics.sdk.UsercentricsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallState {
    public final BannerSettings settings;
    public Function1<? super CallResult, Unit> callback;
    private boolean delivered;

    public CallState(Context context, BannerSettings settings) {
        this.settings = settings;
    }

    /** Closes the banner's form; it reports as closed without a choice. */
    public void dismiss() {
        UsercentricsActivity.close();
    }

    void deliver(CallResult result) {
        if (delivered || callback == null) {
            return;
        }
        delivered = true;
        callback.invoke(result);
    }
}
