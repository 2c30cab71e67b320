/*
 * Builds its layout in code: a black frame with a centred VideoView and, when asked for, a close
 * button at the top end. The start intent supplies the URI and the flags, and playback begins in
 * onCreate. Completion, errors, the close button and back all go through finishWith, which records
 * a single result and finishes.
 */
package com.ellelin.mobile.api.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays one video full screen with Android's VideoView. The result (RESULT_OK) names a VideoResult: ok once the
 * video has played to its end (at once with AUTO_CLOSE, else when closed), abort when closed before, error with the
 * player's codes in VIDEO_RESULT_EXTRA.
 */
public class FullScreenPlayer extends Activity {
    public static final String VIDEO_URI = "video_uri";
    public static final String SOURCE_TYPE = "source_type";
    public static final String AUTO_CLOSE = "auto_close";
    public static final String CLOSE_BUTTON_VISIBLE = "close_button_visible";
    public static final String VIDEO_RESULT = "video_result";
    public static final String VIDEO_RESULT_EXTRA = "video_result_extra";

    /**
     * Set when playback reaches the end; close then reports ok instead of abort.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final boolean autoClose = intent.getBooleanExtra(AUTO_CLOSE, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The close button appears only when requested; back works either way through
        // onBackPressed.
        if (intent.getBooleanExtra(CLOSE_BUTTON_VISIBLE, false)) {
            Button close = new Button(this);
            close.setText("Close");
            close.setOnClickListener(view -> close());
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);

        // Listeners are set before start, so an early completion or error is not missed.
        videoView.setOnCompletionListener(player -> {
            completed = true;
            if (autoClose) {
                finishWith(VideoResult.ok, null);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener. Codes 100 and 0 give "what=100, extra=0".
        videoView.setOnErrorListener((player, what, extra) -> {
            finishWith(VideoResult.error, "what=" + what + ", extra=" + extra);
            return true;
        });
        final String uri = intent.getStringExtra(VIDEO_URI);
        // A missing URI ends the activity at once with an error result, before anything plays.
        if (uri == null) {
            finishWith(VideoResult.error, "No video uri");
            return;
        }
        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Without this override, back would finish with no result data instead of a VideoResult.
        close();
    }

    private void close() {
        finishWith(completed ? VideoResult.ok : VideoResult.abort, null);
    }

    private void finishWith(VideoResult result, String extra) {
        // Once finishing, later calls are dropped, so the first outcome wins, for example an
        // auto-close ok followed by a back press.
        if (isFinishing()) {
            return;
        }
        // RESULT_OK is used for every outcome; the VideoResult name carries the real result, and
        // extra may be null.
        setResult(RESULT_OK, new Intent().putExtra(VIDEO_RESULT, result.name()).putExtra(VIDEO_RESULT_EXTRA, extra));
        finish();
    }
}
