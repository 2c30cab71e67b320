/*
 * Forwards both deep link callbacks to static native methods, passing along a stored long handle
 * so the native side can tell which receiver should get the data.
 */
package com.ellelin.mobile.api;

public final class NativeInternalDeepLinkListener implements InternalDeepLinkListener {
	/**
	 * Opaque native handle; it is also the only basis for equality and hashing.
	 */
	private final long ptr;

	public NativeInternalDeepLinkListener(final long ptr) {
		this.ptr = ptr;
	}

	@Override
	public void onFetchDeepLink(final String platform, final String campaign,
								final String agency, final String[] queryParams) {
		NativeonFetchDeepLink(ptr, platform, campaign, agency, queryParams);
	}

	@Override
	public void onFetchDeferredDeepLink(final String platform, final String campaign,
										final String agency, final String[] queryParams) {
		NativeonFetchDeferredDeepLink(ptr, platform, campaign, agency, queryParams);
	}

	@Override
	public boolean equals(Object obj) {
		final NativeInternalDeepLinkListener other = (NativeInternalDeepLinkListener) obj;
		return ptr == other.ptr;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit handle into 32 bits: for 0x100000002 the high word 1 is XORed into the
		// low word 2, giving 3.
		return (int) (ptr ^ (ptr >>> 32));
	}

	public static native void NativeonFetchDeepLink(final long ptr, final String platform,
																									 final String campaign, final String agency, String[] queryParams);

	public static native void NativeonFetchDeferredDeepLink(final long ptr, final String platform,
																													 final String campaign, final String agency, String[] queryParams);
}
