/*
 * Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AgeSignalsClient): called
 * members only. It plays the Play Store's age signals service for this device. The service is
 * bound only where the Play Store (com.android.vending) is installed; it answers with what a run or
 * test sets with setAnswer, by default the answer for a user where no age law applies (access
 * status 0).
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class AgeSignalsClient {
    private static volatile int accessStatus = 0;
    private static volatile AgeSignalsResult signals = new AgeSignalsResultImpl(null, null, null, null, null, null);

    /** Null when the Play Store is missing. */
    public final Service service;

    public AgeSignalsClient(Context context) {
        service = hasPlayStore(context) ? new Service() : null;
    }

    public static void setAnswer(int accessStatusAnswer, AgeSignalsResult signalsAnswer) {
        accessStatus = accessStatusAnswer;
        signals = signalsAnswer;
    }

    public boolean isServiceAvailable() {
        return true;
    }

    public static <T> Task<T> errorTask(int errorCode) {
        return Tasks.forException(new AgeSignalsException(errorCode));
    }

    private static boolean hasPlayStore(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Service {
        @SuppressWarnings("unchecked")
        public void zzt(AgeSignalsListener binder, TaskCompletionSource<?> completionSource) {
            ((TaskCompletionSource<Object>) completionSource).setResult(binder.kind == 1 ? new AccessResultImpl(accessStatus) : signals);
        }
    }
}
