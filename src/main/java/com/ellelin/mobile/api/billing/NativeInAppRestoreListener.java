/*
 * Relays the completion or failure of a restore to static native methods, tagging each call with
 * the handle given at construction.
 */
package com.ellelin.mobile.api.billing;

public final class NativeInAppRestoreListener implements InAppRestoreListener {
    /**
     * Handle passed unchanged as the first argument of every native call.
     */
    private final long ptr;

    public NativeInAppRestoreListener(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public void onFailure(String description, int statusCode) {
        NativeonFailure(this.ptr, description, statusCode);
    }

    @Override
    public void onSuccess() {
        NativeonSuccess(this.ptr);
    }

    @Override
    public boolean equals(Object o) {
        NativeInAppRestoreListener other = (NativeInAppRestoreListener)o;
        // Equal exactly when both listeners wrap the same native handle.
        return this.ptr == other.ptr;
    }

    public static native void NativeonFailure(long id, String description, int statusCode);

    public static native void NativeonSuccess(long id);
}
