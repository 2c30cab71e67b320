/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AccessResult): called members only. */
package unnamed;

public interface AccessResult {
}
