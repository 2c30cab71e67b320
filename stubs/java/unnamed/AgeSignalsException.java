/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AgeSignalsException): called members only. Error codes are negative (-1 API not available, -2 store not found, ...). */
package unnamed;

public class AgeSignalsException extends Exception {
    private final int errorCode;

    public AgeSignalsException(int errorCode) {
        super("Age Signals error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
