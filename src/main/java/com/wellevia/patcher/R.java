package com.wellevia.patcher;

public final class R {
    private R() {}

    public static final class xml {
        public static final int patcher_share_provider_paths = 0x7f0d0003;

        private xml() {}
    }
}
