package com.ellelin.mobile.api.video;

/**
 * Listener handed to VideoPlayerProtocol.play.
 */
public interface VideoPlayerListener {
}
