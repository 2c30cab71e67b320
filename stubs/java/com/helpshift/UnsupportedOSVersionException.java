/* Stand-in for the Helpshift SDK's exception for unsupported Android versions (com.helpshift). */
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
