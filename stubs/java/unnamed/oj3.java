/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The registry of install-state listeners; a() tells the new registration.
 */
package unnamed;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class oj3 {
    public final ts1 a = new ts1("AppUpdateListenerRegistry");
    public final Set<InstallStateUpdatedListener> d = new LinkedHashSet<>();

    public synchronized void a() {
        a.c("%d install state listener(s) registered", d.size());
    }

    synchronized void dispatch(InstallState state) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(d)) {
            listener.onStateUpdate(state);
        }
    }
}
