package unnamed;

import android.content.Context;

import com.ellelin.mobile.android.AbstractAndroidContext;
import com.ellelin.mobile.android.CrashHandler;

import com.ellelin.mobile.api.tracking.AgeRangeAvailabilityHandler;
import com.ellelin.mobile.api.tracking.agerange.AgeRangeApi;
import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * One background task class for several callers; kind picks the work, and a and b are its
 * arguments. Kind 0 deletes the private file a of context b; kind 10 sends the saved crash report
 * file b of crash handler a. As an OnFailureListener (kind 1), the age range availability check of
 * AgeRangeApi a failed for handler b.
 */
public final class AvailabilityFailureListener implements Callable<Object>, OnFailureListener {
    private final int kind;
    private final Object a;
    private final Object b;

    public AvailabilityFailureListener(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
                return AbstractAndroidContext.deleteFileSync((Context) b, (String) a);
            case 10:
                return CrashHandler.sendSavedCrashReport((CrashHandler) a, (File) b);
            default:
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }

    @Override
    public void onFailure(Exception e) {
        AgeRangeApi.onAvailabilityFailure((AgeRangeApi) a, (AgeRangeAvailabilityHandler) b, e);
    }
}
