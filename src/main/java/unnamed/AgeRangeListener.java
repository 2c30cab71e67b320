/*
 * Routes the success or failure of a Play services task to the matching static AgeRangeApi
 * callback, along with the api and handler the listener was built with. The handler is stored as
 * Object, and the handler and result are cast when they are used, so a listener built with a kind
 * that does not match its task fails with ClassCastException.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ellelin.mobile.api.tracking.RequestAgeRangeHandler;
import com.ellelin.mobile.api.tracking.agerange.AgeRangeApi;

/**
 * One listener class for the four steps of AgeRangeApi.requestAgeRange: kind 0 access result,
 * 1 access failure, 2 age signals result, 3 age signals failure.
 */
public final class AgeRangeListener implements OnSuccessListener<Object>, OnFailureListener {
    private final AgeRangeApi api;
    private final Object handler;
    private final int kind;

    public AgeRangeListener(AgeRangeApi api, Object handler, int kind) {
        this.api = api;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        // Only kind 0 goes to the access callback; every other kind, for example 2, takes the age
        // signals path.
        if (kind == 0) {
            AgeRangeApi.onAccessResult(api, (RequestAgeRangeHandler) handler, (AccessResult) result);
        } else {
            AgeRangeApi.onAgeSignalsSuccess(api, (RequestAgeRangeHandler) handler, (AgeSignalsResult) result);
        }
    }

    @Override
    public void onFailure(@NonNull Exception error) {
        // Only kind 1 goes to the access failure callback; any other kind, for example 3, is
        // handled as an age signals failure.
        if (kind == 1) {
            AgeRangeApi.onAccessFailure(api, (RequestAgeRangeHandler) handler, error);
        } else {
            AgeRangeApi.onAgeSignalsFailure(api, (RequestAgeRangeHandler) handler, error);
        }
    }
}
