/*
 * Supplier that gives each link a new silent Dummy logger; it is installed when logging is turned
 * off.
 */
package com.ellelin.mobile.api.logging;

public final class DummyImplementationSupplier implements AndroidLoggingApiProtocol.Supplier {
    @Override
    public LoggingApiProtocol get() {
        return new AndroidLoggingApi.Dummy();
    }
}
