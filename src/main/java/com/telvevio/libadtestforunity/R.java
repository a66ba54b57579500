package com.telvevio.libadtestforunity;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int app_name=0x7f11005d;
        public static int fail_load_interstitial_ad=0x7f1100d6;
        public static int fail_load_reward_video_ad=0x7f1100d7;
        public static int load_interstitial_ad=0x7f1100ee;
        public static int load_reward_video_ad=0x7f1100ef;
        public static int loading_interstitial_ad=0x7f1100f0;
        public static int loading_reward_video_ad=0x7f1100f1;
        public static int show_interstitial_ad=0x7f110137;
        public static int show_reward_video_ad=0x7f110138;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main=0x7f0c001d;
    }
    public static final class id {
        private id() {}
        public static int et_set_iron_app_id=0x7f0900d0;
        public static int et_set_iron_banner_ad_unit_id=0x7f0900d1;
        public static int et_set_iron_interstitial_ad_unit_id=0x7f0900d2;
        public static int et_set_iron_rw_ad_unit_id=0x7f0900d3;
        public static int interstitial_ad=0x7f0900f7;
        public static int ironView=0x7f0900fb;
        public static int lan_layout=0x7f090103;
        public static int request_interstitial_ad=0x7f0901e5;
        public static int request_video_ad=0x7f0901e6;
        public static int reward_video_ad=0x7f0901e7;
        public static int set_ad_id=0x7f090202;
        public static int show_mediation_test_suite=0x7f090207;
    }
}
