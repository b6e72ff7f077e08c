/*
 * Carries the two targets of an open-link request, a deeplink and a fallback url; the chained
 * Builder writes into one instance, which build returns.
 */
package com.wellevia.activity.bean.open;

/**
 * deeplink opens an installed app; url is opened when no app takes it.
 */
public class DeeplinkBean {
    public String deeplink;
    public String url;

    public static class Builder {
        private final DeeplinkBean bean = new DeeplinkBean();

        public Builder setDeeplink(String value) {
            bean.deeplink = value;
            return this;
        }

        public Builder setUrl(String value) {
            bean.url = value;
            return this;
        }

        public DeeplinkBean build() {
            return bean;
        }
    }
}
