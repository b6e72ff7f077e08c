/*
 * Immutable terms-of-use settings made through the nested Builder. The caller sets the game
 * Activity class and the agree callback on a Builder, then build() copies both into final fields.
 * Only the agree callback has a getter, and MainLandAPI.openUserTerm reads it.
 */
package com.wellevia.one.global.bean;

import com.wellevia.one.global.IOneGlobalSDKCallback;

/**
 * 用户协议配置
 */
public class TermConfig {
    private final Class<?> gameActivityClass;
    private final IOneGlobalSDKCallback.IAgreeUserTermCallback agreeUserTermCallback;

    private TermConfig(Builder builder) {
        gameActivityClass = builder.gameActivityClass;
        agreeUserTermCallback = builder.agreeUserTermCallback;
    }

    public IOneGlobalSDKCallback.IAgreeUserTermCallback getAgreeUserTermCallback() {
        return agreeUserTermCallback;
    }

    public static class Builder {
        private Class<?> gameActivityClass;
        private IOneGlobalSDKCallback.IAgreeUserTermCallback agreeUserTermCallback;

        public Builder setGameActivityClass(Class<?> gameActivityClass) {
            this.gameActivityClass = gameActivityClass;
            return this;
        }

        public Builder setAgreeUserTermCallback(IOneGlobalSDKCallback.IAgreeUserTermCallback callback) {
            this.agreeUserTermCallback = callback;
            return this;
        }

        /**
         * Each call makes a new snapshot, so a Builder can be changed and built again without
         * altering configs built earlier; values never set stay null.
         */
        public TermConfig build() {
            return new TermConfig(this);
        }
    }
}
