/*
 * Relays its launch extras (video URI, source type, auto-close and close-button flags) to
 * FullScreenPlayer, waits for its result, then closes itself. Only an OK result for VIDEO_REQUEST
 * is passed to AndroidVideoPlayer.videoResult; any other outcome just finishes.
 */
package com.ellelin.mobile.api.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoProxyActivity extends Activity
{
    private static final int VIDEO_REQUEST = 0x01;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == VIDEO_REQUEST &&  resultCode == Activity.RESULT_OK) {
            AndroidVideoPlayer.videoResult(data.getStringExtra(FullScreenPlayer.VIDEO_RESULT), data.getStringExtra(FullScreenPlayer.VIDEO_RESULT_EXTRA));
        }
        // Finishes for every result, so the proxy never stays open after the player returns.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, FullScreenPlayer.class);
        intent.putExtra(FullScreenPlayer.VIDEO_URI, getIntent().getStringExtra(FullScreenPlayer.VIDEO_URI));
        intent.putExtra(FullScreenPlayer.SOURCE_TYPE, getIntent().getStringExtra(FullScreenPlayer.SOURCE_TYPE));
        // Missing boolean extras default to false.
        intent.putExtra(FullScreenPlayer.AUTO_CLOSE, getIntent().getBooleanExtra(FullScreenPlayer.AUTO_CLOSE, false));
        intent.putExtra(FullScreenPlayer.CLOSE_BUTTON_VISIBLE, getIntent().getBooleanExtra(FullScreenPlayer.CLOSE_BUTTON_VISIBLE, false));

        startActivityForResult(intent, VIDEO_REQUEST);
    }
}
