// Stand-in for the audio library's JL_PlayMode: the play orders a player can use.
package com.jieli.audio.media_player;

public enum JL_PlayMode {
    /** In list order, stop after the last track. */
    SEQUENCE,
    /** Repeat the current track. */
    ONE_LOOP,
    /** In list order, back to the first after the last. */
    ALL_LOOP,
    /** Random track. */
    ALL_RANDOM,
    /** Repeat the current folder (device storage). */
    FOLDER_LOOP,
    /** Repeat over all storages (device). */
    DEVICE_LOOP
}
