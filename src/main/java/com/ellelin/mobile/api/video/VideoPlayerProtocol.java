/*
 * Contract for playing a path with a source type, skip and close-button options, and a listener.
 */
package com.ellelin.mobile.api.video;

public interface VideoPlayerProtocol {

    void play(String path,
              Source source,
              boolean skippable,
              boolean needCloseBtn,
              VideoPlayerListener listener);

}
