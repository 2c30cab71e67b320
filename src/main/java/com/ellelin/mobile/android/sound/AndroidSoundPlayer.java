/*
 * Wraps a SoundPool for game audio and hands out Sound handles keyed by an integer alias while the
 * samples load in the background. loadSound reserves an alias mapped to -1, and a cached thread
 * pool calls SoundPool.load, which records the returned sample id in loadingSounds and, for asset
 * paths, keeps the open descriptor in resources. When SoundPool reports a successful load, the
 * listener finds the alias, moves the sound into sounds, points the alias at the real sample id
 * and closes the descriptor. Play, stop and unload calls then translate an alias through mapping,
 * and the paused flag, set by onSuspend and cleared by onResume, makes playSound report 0.
 */
package com.ellelin.mobile.android.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sound.Sound;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AndroidSoundPlayer {

    /**
     * Caps the number of simultaneous SoundPool streams and sets the initial size of the alias and
     * sound maps.
     */
    private static final int STREAMS = 32;

    private boolean paused;
    private SoundPool soundPool;
    private AssetManager assets;

    private final ThreadPoolExecutor executor =
            (ThreadPoolExecutor) Executors.newCachedThreadPool();
    /**
     * Asset descriptors, keyed by sample id, stay open until their sample finishes loading and are
     * then closed by releaseResources.
     */
    private final ConcurrentHashMap<Integer, AssetFileDescriptor> resources =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Sound> sounds = new ConcurrentHashMap<>(STREAMS);
    /**
     * Sounds whose load was submitted but not yet confirmed by SoundPool, keyed by SoundPool
     * sample id.
     */
    private final ConcurrentHashMap<Integer, Sound> loadingSounds =
            new ConcurrentHashMap<>(STREAMS);
    /**
     * Maps each alias to a sample id, which is -1 while the sample is loading and the SoundPool
     * sample id once it has loaded.
     */
    private final ConcurrentHashMap<Integer, Integer> mapping =
            new ConcurrentHashMap<>(STREAMS);
    private final Log log = AndroidLog.forClass(getClass());

    public AndroidSoundPlayer(AssetManager assets) {
        final AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(STREAMS)
                .build();
        this.sounds.put(0, new AndroidSound(this, -1));
        // Only status 0 counts as success; other statuses are ignored, so the alias stays mapped
        // to -1.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                synchronized (loadingSounds) {
                    if (status == 0) {
                        final int aliasId = findAlias(sampleId);
                        updateSound(aliasId, sampleId);
                    }
                    releaseResources(sampleId);
                }
            }
        });
        this.assets = assets;
    }

    /**
     * Looks first for an alias that already points at sampleId, then falls back to the id stored
     * in the pending AndroidSound; it returns -1 when neither matches, and updateSound rejects
     * that value.
     */
    private int findAlias(int sampleId) {
        for (ConcurrentHashMap.Entry<Integer, Integer> entry : mapping.entrySet()) {
            if (entry.getValue() == sampleId) {
                return entry.getKey();
            }
        }
        for (ConcurrentHashMap.Entry<Integer, Sound> entry : loadingSounds.entrySet()) {
            if (entry.getKey() == sampleId) {
                return ((AndroidSound) entry.getValue()).id;
            }
        }
        return -1;
    }

    /**
     * Returns one more than the largest alias in use, so keys {0, 2} yield 3 and an empty map
     * yields 0; gaps left by unloaded aliases below the maximum are not reused.
     */
    private int generateUniqueAlias() {
        int maxAlias = -1;
        for (Integer key : mapping.keySet()) {
            maxAlias = Math.max(key, maxAlias);
        }
        return ++maxAlias;
    }

    /**
     * Only positive sample ids count as loaded, so an alias still mapped to -1 is treated as not
     * loaded.
     */
    private boolean isValid(int aliasId) {
        final Integer sampleId = mapping.get(aliasId);
        return sampleId != null && sampleId > 0;
    }

    private void releaseResources(int sampleId) {
        if (resources.containsKey(sampleId)) {
            try {
                resources.get(sampleId).close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                resources.remove(sampleId);
            }
        }
    }

    /**
     * Acts only when the sample is pending and the alias was found; the sound then moves to sounds
     * under the sample id, and the alias is pointed at that id.
     */
    private void updateSound(int aliasId, int sampleId) {
        if (loadingSounds.containsKey(sampleId) && aliasId >= 0) {
            sounds.put(sampleId, loadingSounds.remove(sampleId));
            mapping.put(aliasId, sampleId);
        }
    }

    public Sound loadSound(final String path) {
        // The alias is reserved synchronously so the caller gets a handle at once; playing it
        // before the load completes passes -1 to SoundPool.
        final int tmpAliasId = generateUniqueAlias();
        final AndroidSound sound = new AndroidSound(this, tmpAliasId);
        // -1 marks an alias whose sample is still loading
        mapping.put(tmpAliasId, -1);
        Runnable loadSoundRunnable;
        File file = new File(path);
        // Absolute paths load straight from the file system, and any other path is opened through
        // the AssetManager.
        if (file.isAbsolute()) {
            loadSoundRunnable = () -> {
                try {
                    synchronized (loadingSounds) {
                        final int sampleId = soundPool.load(path, 1);
                        loadingSounds.put(sampleId, sound);
                    }
                    log.debug("Sound map {} ~> {}", path, sound.id);
                } catch (Throwable e) {
                    log.error("SoundPool#load failed", e);
                }
            };
        } else {
            loadSoundRunnable = () -> {
                try {
                    final AssetFileDescriptor assetFileDescriptor = assets.openFd(path);
                    synchronized (loadingSounds) {
                        final int sampleId = soundPool.load(assetFileDescriptor, 1);
                        // The descriptor is stored so it can be closed after the load-complete
                        // callback; an IOException from openFd leaves no pending entry.
                        resources.put(sampleId, assetFileDescriptor);
                        loadingSounds.put(sampleId, sound);
                    }
                    log.debug("Sound map {} ~> {}", path, sound.id);
                } catch (IOException e) {
                    log.error("SoundPool#load failed", e);
                }
            };
        }
        executor.submit(loadSoundRunnable);
        return sound;
    }

    public void onPause() {
        log.debug("pause");
    }

    public void onResume() {
        log.debug("resume");
        paused = false;
        soundPool.autoResume();
    }

    /**
     * autoPause is called before the flag is set, and onResume reverses both steps.
     */
    public void onSuspend() {
        log.debug("suspend");
        soundPool.autoPause();
        paused = true;
    }

    public void onUnpause() {
        log.debug("unpause");
    }

    int playSound(int aliasId, int priority, int repeat) {
        return this.playSound(aliasId, priority, repeat, 1f, 1f);
    }

    public void setPriority(int streamId, int priority) {
        soundPool.setPriority(streamId, priority);
    }

    public void setVolume(final int streamId, final float left, final float right) {
        // The volume change is queued on the loading executor, so it applies asynchronously and
        // not necessarily before this method returns.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                soundPool.setVolume(streamId, left, right);
            }
        });
    }

    public void stop(int streamId) {
        try {
            log.debug("stop {}", streamId);
            soundPool.stop(streamId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Aliases that are still loading are skipped; otherwise the sample is unloaded and the alias
     * is dropped from mapping.
     */
    void unloadSound(int aliasId) {
        if (!isValid(aliasId)) {
            return;
        }
        soundPool.unload(mapping.get(aliasId));
        sounds.remove(mapping.get(aliasId));
        mapping.remove(aliasId);
    }

    int playSound(int aliasId, int priority, int repeat, float leftVolume, float rightVolume) {
        int streamId = -1;
        if (paused) {
            return 0;
        }
        try {
            streamId = soundPool.play(mapping.get(aliasId), leftVolume, rightVolume,
                    priority, repeat, 1.0f);
            log.debug("playSound aliasId: {} -> sampleId: {}, repeats: {}",
                    aliasId, streamId, repeat);
        } catch (Exception e) {
            log.error("SoundPool#Play failed", e);
        }
        // Returns 0 while suspended, -1 if play threw, and otherwise the SoundPool stream id.
        return paused ? 0 : streamId;
    }
}
