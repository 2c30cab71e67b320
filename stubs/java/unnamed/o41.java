/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. An install error with its InstallErrorCode.
 */
package unnamed;

public class o41 extends Exception {
    public o41(int errorCode) {
        super("Install Error(" + errorCode + ")");
    }
}
