package com.bilibili.bplus.followingshare;

public final class R {
    private R() {}
    
    public static final class color {
        public static final int bili_dynamic_main_color = 0x7f030007;
        private color() {}
    }
    
    public static final class drawable {
        public static final int bili_dynamic_ic_progress_bg = 0x7f050000;
        public static final int bili_dynamic_ic_progress_primary = 0x7f050001;
        public static final int bili_dynamic_ic_progress_secondary = 0x7f050002;
        public static final int bili_dynamic_layerlist_progress_horizontal = 0x7f050003;
        private drawable() {}
    }
    
    public static final class string {
        public static final int app_name = 0x7f0a000e;
        public static final int bili_dynamic_dialog_btn_i_know = 0x7f0a000f;
        public static final int bili_dynamic_dialog_btn_i_know_v2 = 0x7f0a0010;
        public static final int bili_dynamic_dialog_msg_request_storage_permissions = 0x7f0a0011;
        public static final int bili_dynamic_following_file_not_exit = 0x7f0a0012;
        public static final int bili_dynamic_following_version_not_support = 0x7f0a0013;
        public static final int bili_dynamic_no_support_type = 0x7f0a0014;
        public static final int bili_dynamic_not_support_type = 0x7f0a0015;
        public static final int bili_dynamic_upload_failure = 0x7f0a0016;
        private string() {}
    }
    
    public static final class style {
        public static final int BiliDynamic_AppTheme_NoActionBar = 0x7f0b0004;
        public static final int BiliDynamic_FullScreen_Translucent = 0x7f0b0005;
        private style() {}
    }
    
    public static final class xml {
        public static final int network_security_config = 0x7f0d0001;
        public static final int share_file_paths = 0x7f0d0004;
        private xml() {}
    }
}
