/*
 * Holds the options for one video playback: the URI, a Source, whether playback closes by itself,
 * whether the close and mute buttons show, and whether playback starts muted. Callers fill it
 * either through a constructor or the no-argument constructor followed by setters, and read it
 * back through getters; none of them checks its input.
 */
package com.ellelin.mobile.api.video;

public class VideoPlayerSettings {
	/**
	 * These initial values take effect only with the no-argument constructor; the argument
	 * constructors overwrite every field, so a null uri or source passed there is stored as null.
	 */
	private String uri = "";
	private boolean showCloseButton = false;
	private boolean showMuteButton = false;
	private boolean muted = false;

	private Source source = Source.SIMPLE;
	private boolean autoClose = false;
	public boolean getAutoClose() {
		return autoClose;
	}

	public boolean getMuted() {
		return muted;
	}

	public boolean getShowCloseButton() {
		return showCloseButton;
	}

	public boolean getShowMuteButton() {
		return showMuteButton;
	}

	public Source getSource() {
		return source;
	}

	public String getUri() {
		return uri;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	public void setShowCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
	}
	public void setShowMuteButton(boolean showMuteButton) {
		this.showMuteButton = showMuteButton;
	}
	public void setSource(Source source) {
		this.source = source;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	/**
	 * Boolean and uri values are printed in single quotes, except autoClose; the source is printed
	 * through its own toString.
	 */
	@Override
	public String toString() {return "VideoPlayerSettings{"
				+ "uri='" + uri + "\'"
				+ ", source='" + source + "\'"
				+ ", autoClose=" + autoClose
				+ ", showCloseButton='" + showCloseButton + "\'"
				+ ", showMuteButton='" + showMuteButton + "\'"
				+ ", muted='" + muted + "\'"
				+ "}";}
	
	/**
	 * Delegates to the six-argument constructor with muted fixed to false.
	 */
	public VideoPlayerSettings(String uri, Source source,
						boolean autoClose, boolean showCloseButton, boolean showMuteButton) {
		this(uri,source,autoClose,showCloseButton,showMuteButton, false);
	}

	public VideoPlayerSettings(String uri, Source source,
						boolean autoClose, boolean showCloseButton, boolean showMuteButton, boolean muted) {
		this.uri = uri;
		this.source = source;
		this.autoClose = autoClose;
		this.showCloseButton = showCloseButton;
		this.showMuteButton = showMuteButton;
		this.muted = muted;
	}
	/**
	 * Leaves every field at its initial value: empty uri, Source.SIMPLE and all flags false.
	 */
	public VideoPlayerSettings() {}
}
