package com.ellelin.mobile.android.sound;

import com.ellelin.mobile.sound.Sound;

/**
 * The handle AndroidSoundPlayer hands out: the player it came from and the alias it plays under.
 */
final class AndroidSound implements Sound {
    final AndroidSoundPlayer player;
    final int id;

    AndroidSound(AndroidSoundPlayer player, int id) {
        this.player = player;
        this.id = id;
    }
}
