/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AccessResultImpl): called members only. ageSignalsStatus: 0 law not applicable, 1 granted, 2 declined, 3 verification required. */
package unnamed;

public final class AccessResultImpl implements AccessResult {
    public final Integer ageSignalsStatus;

    public AccessResultImpl(int ageSignalsStatus) {
        this.ageSignalsStatus = ageSignalsStatus;
    }
}
