/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AgeSignalsRequest): called members only. */
package unnamed;

public final class AgeSignalsRequest {
}
