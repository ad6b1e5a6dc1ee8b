package com.lanvelor.fnsdk.tool.fnadv;

public final class R {
    public static final class layout {
        public static final int fnsdk_demo_activity_main = 2130903040;
    }
    public static final class id {
        public static final int fn_btn_had_loaded_video = 2131296262;
        public static final int fn_btn_show_banner_ad = 2131296259;
        public static final int fn_btn_show_interstitial_ad = 2131296260;
        public static final int fn_btn_show_native_ad = 2131296263;
        public static final int fn_btn_show_splash_ad = 2131296258;
        public static final int fn_btn_show_video_ad = 2131296261;
    }
    public static final class drawable {
        public static final int fnsdk_demo_app_icon = 2130837505;
    }
}
