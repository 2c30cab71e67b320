/*
 * Stand-in for androidx.activity.result.ActivityResultRegistry (AndroidX Activity, not served on Maven Central).
 * Called members only: each key gets its own request code; a launch starts the contract's intent for a result,
 * and the result for that code goes, parsed by the contract, to the key's callback.
 */
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultRegistry {
    /** Request codes of registered keys start here, above the small codes apps pick by hand. */
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final Activity activity;
    private final Map<String, Integer> requestCodes = new HashMap<>();
    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public final <I, O> ActivityResultLauncher<I> register(String key, LifecycleOwner lifecycleOwner,
                                                          final ActivityResultContract<I, O> contract,
                                                          ActivityResultCallback<O> callback) {
        Integer code = requestCodes.get(key);
        if (code == null) {
            code = FIRST_REQUEST_CODE + requestCodes.size();
            requestCodes.put(key, code);
        }
        final int requestCode = code;
        registrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
            }
        };
    }

    /** False when no key has the request code. */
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
