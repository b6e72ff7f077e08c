/*
 * Carries the audio source, start position and playback rate for the audio player; Builder fills
 * one instance field by field and build hands back that same instance.
 */
package com.wellevia.activity.player.model;

public class AudioInfo {
    public String audioUrl;
    public int startPosition;
    public float rate;

    public static class Builder {
        /**
         * Every setter writes into this one object, so a setter called after build still changes
         * the AudioInfo already returned.
         */
        private final AudioInfo bean = new AudioInfo();

        public Builder setAudioUrl(String value) {
            bean.audioUrl = value;
            return this;
        }

        public Builder setStartPosition(int value) {
            bean.startPosition = value;
            return this;
        }

        public Builder setRate(float value) {
            bean.rate = value;
            return this;
        }

        public AudioInfo build() {
            return bean;
        }
    }
}
