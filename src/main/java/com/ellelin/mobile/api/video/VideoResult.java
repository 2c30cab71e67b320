/*
 * The outcome of a video playback, recovered from a constant name or an ordinal.
 */
package com.ellelin.mobile.api.video;

public enum VideoResult {
	ok,
	abort,
	error;
	
	/**
	 * Any name other than ok or abort gives error.
	 */
	public static VideoResult resolve(String name) {
		if(name.equals(VideoResult.ok.name())) {
			return ok;
		} else if(name.equals(VideoResult.abort.name())) {
			return abort;
		} else {
			return error;
		}
	}
	
	/**
	 * Out-of-range ordinals throw.
	 */
	public static VideoResult resolve(int value) {
		return VideoResult.values()[value];
	}
}
