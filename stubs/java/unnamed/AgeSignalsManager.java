/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AgeSignalsManager): called members only. Tasks are raw, as the app's two implementations differ in their type arguments. */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface AgeSignalsManager {
    Task checkAgeSignals(AgeSignalsRequest request);

    Task requestAgeSignalsAccess(AccessRequest request);
}
