package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.ellelin.mobile.api.tracking.AgeRangeAvailabilityHandler;
import com.ellelin.mobile.api.tracking.agerange.AgeRangeApi;

/**
 * One adapter object serves many callback interfaces. Methods that switch on kind pick their
 * branch by it, and target must be the type that branch casts to, or a ClassCastException is
 * thrown. Only the age-range role has a caller; the others are in MultiCallbackAdapterRoles.
 */
public final class MultiCallbackAdapter
implements OnSuccessListener {
    public final int kind;
    public final Object target;

    public MultiCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 handles an age-range result. The other kinds' handler (the app set id) stays in
     * MultiCallbackAdapterRoles, out of the build.
     */
    @Override
    public final void onSuccess(Object value) {
        int currentKind = this.kind;
        Object currentTarget = this.target;
        switch (currentKind) {
            case 0: {
                AgeSignalsResult ageRangeResult = (AgeSignalsResult)value;
                AgeRangeApi.onAvailabilitySuccess((AgeRangeAvailabilityHandler)currentTarget, ageRangeResult);
                return;
            }
        }
    }
}
