/*
 * An immutable pair of task and app ids created through its builder; ids never set stay 0.
 * DfgaPlatform.initAppInfo reads the fields directly to map task id to app id.
 */
package com.wellevia.dfga.sdk;

/**
 * Task and app of the events a caller uploads.
 */
public class DfgaConfig {
    final int taskId;
    final int appId;

    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
    }

    public static class Builder {
        private int taskId;
        private int appId;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
