/*
 * Passes subscription query results to native code, flattening the map into one string array
 * because the native success method takes only String[].
 */
package com.ellelin.mobile.api.billing;

import java.util.Map;

public final class NativeSubscriptionsListener implements SubscriptionsListener {

    private final long ptr;

    public NativeSubscriptionsListener(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public void onFailure(String description, int statusCode) {
        native_onSubscriptionsFailure(this.ptr, description, statusCode);
    }

    @Override
    public void onSuccess(Map<String, String> sku) {
        // Keys and values alternate, so {a=1, b=2} becomes [a, 1, b, 2] in the map's iteration
        // order and the length is twice the size; an empty map gives an empty array.
        String[] pairs = new String[sku.size()*2];
        int i = 0;
        for (Map.Entry<String, String> e : sku.entrySet()) {
            pairs[i++] = e.getKey();
            pairs[i++] = e.getValue();
        }
        native_onSubscriptionsSuccess(this.ptr, pairs);
    }

    @Override
    public boolean equals(Object o) {
        NativeSubscriptionsListener other = (NativeSubscriptionsListener)o;
        return this.ptr == other.ptr;
    }

    public static native void native_onSubscriptionsFailure(long id, String description, int statusCode);

    public static native void native_onSubscriptionsSuccess(long id, String[] pairs);
}
