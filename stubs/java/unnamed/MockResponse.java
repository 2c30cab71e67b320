/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.MockResponse): called members only. The SDK's fake manager: answers each call with the error or the result it holds. */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class MockResponse {
    public Exception accessError;
    public AccessResult accessResult;
    public Exception ageSignalsError;
    public AgeSignalsResult ageSignalsResult;

    public Task checkAgeSignals(AgeSignalsRequest request) {
        return ageSignalsError != null ? Tasks.forException(ageSignalsError) : Tasks.forResult(ageSignalsResult);
    }

    public Task requestAgeSignalsAccess(AccessRequest request) {
        return accessError != null ? Tasks.forException(accessError) : Tasks.forResult(accessResult);
    }
}
