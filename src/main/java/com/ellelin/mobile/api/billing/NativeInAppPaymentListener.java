/*
 * Forwards purchase outcomes to static native methods, each receiving the handle stored at
 * construction as its first argument.
 */
package com.ellelin.mobile.api.billing;

public final class NativeInAppPaymentListener implements InAppPaymentListener {
    private final long ptr;

    public NativeInAppPaymentListener(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public void onFailure(String description, int statusCode) {
        NativeonFailure(this.ptr, description, statusCode);
    }

    @Override
    public void onSuccess(String orderId, String productId, String payload, boolean restored) {
        // The native call takes product id before order id, so the arguments are reordered here,
        // and the restored flag is not passed on.
        NativeonSuccess(this.ptr, productId, orderId, payload);
    }

    @Override
    public boolean equals(Object o) {
        NativeInAppPaymentListener other = (NativeInAppPaymentListener)o;
        // Equality rests only on the handle.
        return this.ptr == other.ptr;
    }

    public static native void NativeonFailure(long id, String description, int statusCode);

    public static native void NativeonSuccess(long id, String productId, String orderId, String payload);
}
