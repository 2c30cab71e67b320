/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AccessRequest): called members only. */
package unnamed;

public interface AccessRequest {
}
