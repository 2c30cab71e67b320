/*
 * Stand-in for androidx.activity.result.ActivityResultRegistry (AndroidX Activity, not served on Maven Central).
 * Called members only: each registration gets its own request code; a launch starts the contract's intent for a
 * result with it, and the activity's onActivityResult hands the result back through dispatchResult.
 */
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultRegistry {
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final Activity activity;
    private final Map<String, Integer> requestCodes = new HashMap<>();
    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public final <I, O> ActivityResultLauncher<I> register(String key, LifecycleOwner owner,
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        Integer requestCode = requestCodes.get(key);
        if (requestCode == null) {
            requestCode = FIRST_REQUEST_CODE + requestCodes.size();
            requestCodes.put(key, requestCode);
        }
        final int code = requestCode;
        registrations.put(code, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                activity.startActivityForResult(contract.createIntent(activity, input), code);
            }
        };
    }

    /**
     * Returns true when requestCode belongs to a registration, whose callback then gets the result.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static final class Registration<O> {
        private final ActivityResultContract<?, O> contract;
        private final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
