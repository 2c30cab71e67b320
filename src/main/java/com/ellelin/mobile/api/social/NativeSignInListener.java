/*
 * Forwards the outcomes of a sign-in attempt to native code. Each callback passes the stored
 * native handle to a matching static native method, and a success also flattens the token map into
 * a string array.
 */
package com.ellelin.mobile.api.social;

import java.util.Map;

public final class NativeSignInListener implements SignInListener {

    /**
     * Opaque native handle that is passed back unchanged with every callback; it also decides
     * equality between listeners.
     */
    private final long ptr;

    public NativeSignInListener(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public void onSuccess(Map<String, String> tokens) {
        // Keys and values alternate, so a map {a=1, b=2} becomes the four-element array [a, 1, b,
        // 2] in the map's iteration order.
        String[] values = new String[tokens.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            values[i++] = entry.getKey();
            values[i++] = entry.getValue();
        }
        NativeonSuccess(ptr, values);
    }

    public static native void NativeonSuccess(long ptr, String[] values);

    @Override
    public void onInteractionRequired() {
        NativeonInteractionRequired(ptr);
    }

    public static native void NativeonInteractionRequired(long ptr);

    @Override
    public void onFail() {
        NativeonFail(ptr);
    }

    public static native void NativeonFail(long ptr);

    @Override
    public boolean equals(Object obj) {
        // Two listeners are equal when they wrap the same native handle.
        return ptr == ((NativeSignInListener) obj).ptr;
    }
}
