/*
 * Plain snapshot of the player's state in public fields; any field left unset keeps its Java
 * default (null, 0 or false).
 */
package com.wellevia.activity.player.model;

/**
 * The audio player's state, serialised to JSON for the caller. Times in milliseconds.
 */
public class AudioPlayerInfoBean {
    public String audioUrl;
    public int position;
    public int duration;
    public float rate;
    public int volume;
    public boolean playing;
}
