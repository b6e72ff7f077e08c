/*
 * Configuration for showing a live stream: the stream URL and how much of the screen height the
 * player uses, set through a chaining Builder.
 */
package com.wellevia.activity.video.live;

/**
 * playerScreenPercent: the share of the screen height the player takes.
 */
public class LiveShowConfig {
    public String liveUrl;
    public int playerScreenPercent;

    public static class Builder {
        /**
         * build returns this same instance, so later setter calls still modify it; an unset
         * percent stays 0.
         */
        private final LiveShowConfig bean = new LiveShowConfig();

        public Builder setLiveUrl(String value) {
            bean.liveUrl = value;
            return this;
        }

        public Builder setPlayerScreenPercent(int value) {
            bean.playerScreenPercent = value;
            return this;
        }

        public LiveShowConfig build() {
            return bean;
        }
    }
}
