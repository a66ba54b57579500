package com.telvevio.maxnativead;

public final class R{
    private R() {}
    public static final class color {
        public static int ad_view_background = 0x7f05001b;
        public static int colorAccent = 0x7f05004a;
        public static int colorPrimary = 0x7f05004b;
        public static int colorPrimaryDark = 0x7f05004c;
        public static int headerRowBackground = 0x7f05006f;
        public static int headerRowBackgroundLight = 0x7f050070;

        private color() {}
    }
    public static final class dimen {
        public static int banner_height = 0x7f060059;
        public static int mrec_height = 0x7f06008f;
        public static int mrec_width = 0x7f060090;

        private dimen() {}
    }
    public static final class drawable {
        public static int close = 0x7f0700a5;
        public static int ic_bug = 0x7f0700e1;
        public static int ic_chevron_right_black_24dp = 0x7f0700e8;
        public static int logo = 0x7f0700f0;
        public static int mute = 0x7f07018f;
        public static int unmute = 0x7f07020f;

        private drawable() {}
    }
    public static final class id {
        public static int advertiser_text_view = com.dravorio.miniworld.R.id.advertiser_text_view;
        public static int body_text_view = com.dravorio.miniworld.R.id.body_text_view;
        public static int close_ad_button = com.dravorio.miniworld.R.id.close_ad_button;
        public static int cta_button = com.dravorio.miniworld.R.id.cta_button;
        public static int guideline_right = 0x7f0800f3;
        public static int guideline_top = 0x7f0800f4;
        public static int icon_image_view = com.dravorio.miniworld.R.id.icon_image_view;
        public static int media_view_container = com.dravorio.miniworld.R.id.media_view_container;
        public static int native_ad_layout = com.dravorio.miniworld.R.id.native_ad_layout;
        public static int options_view = com.dravorio.miniworld.R.id.options_view;
        public static int star_rating_view = com.dravorio.miniworld.R.id.star_rating_view;
        public static int text_view = 0x7f080278;
        public static int title_text_view = com.dravorio.miniworld.R.id.title_text_view;

        private id() {}
    }
    public static final class layout {
        public static int native_custom_ad_view = com.dravorio.miniworld.R.layout.native_custom_ad_view;
        public static int unity_native_ad_container = com.dravorio.miniworld.R.layout.unity_native_ad_container;

        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {}
    }
    public static final class string {
        public static int applovin = 0x7f0f002a;

        private string() {}
    }
    public static final class style {
        public static int AppTheme = 0x7f100006;
        public static int AppTheme_AppBarOverlay = 0x7f100007;
        public static int AppTheme_NoActionBar = 0x7f100008;
        public static int AppTheme_PopupOverlay = 0x7f100009;

        private style() {}
    }
}
