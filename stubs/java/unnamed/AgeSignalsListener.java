/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AgeSignalsListener): called members only. The reply binder of one service call: kind 0 checks the signals, kind 1 requests access. */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class AgeSignalsListener {
    final int kind;

    public AgeSignalsListener(AgeSignalsClient client, TaskCompletionSource<?> result,
                              TaskCompletionSource<?> error, Object request, int kind) {
        this.kind = kind;
    }
}
