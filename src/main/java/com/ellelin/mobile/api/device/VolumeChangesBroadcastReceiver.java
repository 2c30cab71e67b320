/*
 * Reacts to broadcasts that may change whether media is audible (music-stream volume changes,
 * headset plugs and interruption-filter changes) and tells registered listeners whether the music
 * stream's volume is above zero. Listeners hear only when that on/off state differs from the last
 * one reported. init must provide the AudioManager first; until then, isMediaVolumeOn reports
 * false.
 */
package com.ellelin.mobile.api.device;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VolumeChangesBroadcastReceiver extends BroadcastReceiver {
    @SuppressWarnings("WeakerAccess")
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so listeners can be added or removed while
     * notifyListeners runs.
     */
    private final List<MediaVolumeStateListener> listeners = new CopyOnWriteArrayList<>();
    private AudioManager audioManager = null;
    /**
     * Stays null until the first handled broadcast, which therefore always notifies.
     */
    private Boolean lastState = null;

    private boolean canHandleBroadcast(@Nullable Intent intent) {
        if (intent == null) { return false; }

        // Volume broadcasts for other streams are ignored; a missing extra defaults to -1 and
        // fails the check.
        if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) &&
            intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
            return true;
        }

        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return true;
        }

        if (NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(intent.getAction())) {
            return true;
        }

        return false;
    }

    private void notifyListeners(boolean isMediaVolumeOn) {
        for (MediaVolumeStateListener l : listeners) {
            l.onMediaVolumeStateChanged(isMediaVolumeOn);
        }
    }

    public void addMediaVolumeStateListener(MediaVolumeStateListener l) {
        listeners.add(l);
    }

    public void init(@NonNull Application context) {
        this.audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
    }

    public boolean isMediaVolumeOn() {
        // Before init, the stream is reported as off.
        if (audioManager == null) { return false; }

        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (canHandleBroadcast(intent)) {
            boolean newMediaVolumeState = isMediaVolumeOn();

            // For example, if lastState is true and the new state is false, compareTo is non-zero,
            // so listeners are notified and then the new state is recorded.
            if (lastState == null || lastState.compareTo(newMediaVolumeState) != 0) {
                notifyListeners(newMediaVolumeState);
                lastState = newMediaVolumeState;
            }
        }
    }

    public void removeMediaVolumeStateListener(MediaVolumeStateListener l) {
        listeners.remove(l);
    }
}
