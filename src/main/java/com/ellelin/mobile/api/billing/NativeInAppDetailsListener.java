/*
 * Forwards each product-details callback to a static native method, passing the long handle given
 * at construction as the first argument.
 */
package com.ellelin.mobile.api.billing;

public final class NativeInAppDetailsListener implements InAppDetailsListener {
    /**
     * Opaque native handle; it is also the only field equality compares.
     */
    private final long ptr;

    public NativeInAppDetailsListener(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public void onFailure(String description, int statusCode) {
        NativeonFailure(this.ptr, description, statusCode);
    }

    @Override
    public void onSuccess(String[] productIds, String[] priceLocaleCurrencies) {
        NativeonSuccess(this.ptr, productIds, priceLocaleCurrencies);
    }

    @Override
    public boolean equals(Object o) {
        NativeInAppDetailsListener other = (NativeInAppDetailsListener)o;
        // Two listeners are equal exactly when they wrap the same handle.
        return this.ptr == other.ptr;
    }

    public static native void NativeonFailure(long id, String description, int statusCode);

    public static native void NativeonSuccess(long id, String[] productId, String[] priceLocaleCurrencity);
}
