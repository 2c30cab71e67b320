package com.ellelin.mobile.sound;

/**
 * A sound that a player has loaded, as the player hands it out (AndroidSoundPlayer.loadSound).
 */
public interface Sound {
}
