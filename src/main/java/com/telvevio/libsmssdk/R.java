package com.telvevio.libsmssdk;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int app_not_found=0x7f11005e;
        public static int bind_phone_no=0x7f110082;
        public static int get_auth_code=0x7f1100e7;
        public static int auth_failed=0x7f110081;
        public static int cancel_auth=0x7f110086;
        public static int checked_not_login=0x7f110087;
        public static int data_error=0x7f1100b7;
        public static int denied_permission=0x7f1100ba;
        public static int input_phone_no_hint=0x7f1100ec;
        public static int login_timeout=0x7f1100f2;
        public static int network_error=0x7f11011d;
        public static int parse_json_error=0x7f110129;
        public static int please_login=0x7f11012b;
        public static int share_fb_have_no_network=0x7f110135;
        public static int share_title=0x7f110136;
        public static int sure_bind_phone=0x7f11013a;
        public static int wechat_not_install=0x7f1101d6;
    }
    public static final class drawable {
        private drawable() {}
        public static int com_telvevio_loading=0x7f070106;
        public static int com_telvevio_loading_bg=0x7f070107;
        public static int blue_btn_bg=0x7f0700e8;
        public static int btn_auth_code_selector=0x7f0700e9;
        public static int convert_code_bg=0x7f07012a;
        public static int gray_btn_bg=0x7f07012f;
        public static int loading_bg=0x7f070135;
        public static int loading_for_login=0x7f070136;
        public static int message_tag_all_bg=0x7f0701be;
        public static int message_tag_close_button=0x7f0701bf;
        public static int message_tag_title_bg=0x7f0701c1;
    }
    public static final class style {
        private style() {}
        public static int Base_CardView = 0x7f12002c;
        public static int CardView = 0x7f1200c5;
        public static int CardView_Dark = 0x7f1200c6;
        public static int CardView_Light = 0x7f1200c7;
        public static int dialog = 0x7f1201b7;
        public static int Theme_Dialog = 0x7f120139;
    }
    public static final class dimen {
        private dimen() {}
        public static int cardview_compat_inset_shadow = 0x7f060081;
        public static int cardview_default_elevation = 0x7f060082;
        public static int cardview_default_radius = 0x7f060083;
        public static int crop__bar_height = 0x7f060098;
        public static int attention_wechat_padding = 0x7f06007e;
        public static int cd_size = 0x7f060084;
    }
    public static final class styleable {
        private styleable() {}
        public static int[] CardView = { 0x0101013f, 0x01010140, 0x7f030072, 0x7f030073, 0x7f030074, 0x7f030075, 0x7f030076, 0x7f030077, 0x7f03009e, 0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2 };
        public static int CardView_android_minWidth = 0;
        public static int CardView_android_minHeight = 1;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;
        public static int CardView_contentPaddingBottom = 9;
    }
    public static final class color {
        private color() {}
        public static int cardview_dark_background = 0x7f05004f;
        public static int cardview_light_background = 0x7f050050;
        public static int cardview_shadow_end_color = 0x7f050051;
        public static int cardview_shadow_start_color = 0x7f050052;
    }
    public static final class id {
        private id() {}
        public static int btn_get_verifycode=0x7f09009d;
        public static int btn_ok=0x7f09009e;
        public static int close_button=0x7f0900b0;
        public static int edt_phone_num=0x7f0900cb;
        public static int edt_verify_code=0x7f0900cc;
        public static int img_loading=0x7f0900f4;
        public static int rootview=0x7f0901f1;
        public static int title_layout=0x7f090237;
        public static int title_textview=0x7f090239;
    }
    public static final class anim {
        private anim() {}
        public static int com_telvevio_loading_anim = 0x7f010018;
        // aapt keeps type 0x01 for attr, so this anim cannot be pinned at 0x7f010019: it takes the generated id
        public static int loading_anim = com.dravorio.miniworld.R.anim.loading_anim;
    }
    public static final class layout {
        private layout() {}
        public static int com_telvevio_dialog_loading=0x7f0c0038;
        public static int lay_login_dialog=0x7f0c0044;
        public static int login_dialog_loading=0x7f0c0046;
    }
    public static final class attr {
        private attr() {}
        public static int cardBackgroundColor = 0x7f030072;
        public static int cardCornerRadius = 0x7f030073;
        public static int cardElevation = 0x7f030074;
        public static int cardMaxElevation = 0x7f030075;
        public static int cardPreventCornerOverlap = 0x7f030076;
        public static int cardUseCompatPadding = 0x7f030077;
        public static int contentPadding = 0x7f03009e;
        public static int contentPaddingBottom = 0x7f03009f;
        public static int contentPaddingLeft = 0x7f0300a0;
        public static int contentPaddingRight = 0x7f0300a1;
        public static int contentPaddingTop = 0x7f0300a2;
    }
}
