package com.telvevio.commondialog;

public final class R {
	private R(){
	}
	
	public static final class attr {
		private attr(){
		}
		public static int buttonSize=0x7f03006d;
		public static int circleCrop=0x7f03007c;
		public static int colorScheme=0x7f03008b;
		public static int font=0x7f0300c8;
		public static int fontProviderAuthority=0x7f0300ca;
		public static int fontProviderCerts=0x7f0300cb;
		public static int fontProviderFetchStrategy=0x7f0300cc;
		public static int fontProviderFetchTimeout=0x7f0300cd;
		public static int fontProviderPackage=0x7f0300ce;
		public static int fontProviderQuery=0x7f0300cf;
		public static int fontStyle=0x7f0300d1;
		public static int fontWeight=0x7f0300d3;
		public static int imageAspectRatio=0x7f0300e1;
		public static int imageAspectRatioAdjust=0x7f0300e2;
		public static int scopeUris=0x7f03015d;
	}
	
	public static final class bool{
		private bool(){
		}
		public static int abc_action_bar_embed_tabs=0x7f040000;
	}
	
	public static final class color{
		private color(){
		}
		
		public static int black=0x7f050042;
		public static int common_google_signin_btn_text_dark=0x7f050063;
		public static int common_google_signin_btn_text_dark_default=0x7f050064;
		public static int common_google_signin_btn_text_dark_disabled=0x7f050065;
		public static int common_google_signin_btn_text_dark_focused=0x7f050066;
		public static int common_google_signin_btn_text_dark_pressed=0x7f050067;
		public static int common_google_signin_btn_text_light=0x7f050068;
		public static int common_google_signin_btn_text_light_default=0x7f050069;
		public static int common_google_signin_btn_text_light_disabled=0x7f05006a;
		public static int common_google_signin_btn_text_light_focused=0x7f05006b;
		public static int common_google_signin_btn_text_light_pressed=0x7f05006c;
		public static int common_google_signin_btn_tint=0x7f05006d;
		public static int font_blue=0x7f050074;
		public static int gdpr_dialog_click_text=0x7f050077;
		public static int light_gray=0x7f05007a;
		public static int light_white=0x7f05007b;
		public static int notification_action_color_filter=0x7f0500c2;
		public static int notification_icon_bg_color=0x7f0500c3;
		public static int notification_material_background_media_default_color=0x7f0500c4;
		public static int primary_text_default_material_dark=0x7f0500c9;
		public static int ripple_material_light=0x7f0500ce;
		public static int secondary_text_default_material_dark=0x7f0500cf;
		public static int secondary_text_default_material_light=0x7f0500d0;
		public static int white=0x7f050111;
	}
	
	public static final class dimen{
		private dimen(){
		}
		
		public static int compat_button_inset_horizontal_material=0x7f060091;
		public static int compat_button_inset_vertical_material=0x7f060092;
		public static int compat_button_padding_horizontal_material=0x7f060093;
		public static int compat_button_padding_vertical_material=0x7f060094;
		public static int compat_control_corner_material=0x7f060095;
		public static int notification_action_icon_size=0x7f0600b4;
		public static int notification_action_text_size=0x7f0600b5;
		public static int notification_big_circle_margin=0x7f0600b6;
		public static int notification_content_margin_start=0x7f0600b7;
		public static int notification_large_icon_height=0x7f0600b8;
		public static int notification_large_icon_width=0x7f0600b9;
		public static int notification_main_column_padding_top=0x7f0600ba;
		public static int notification_media_narrow_margin=0x7f0600bb;
		public static int notification_right_icon_size=0x7f0600bc;
		public static int notification_right_side_padding_top=0x7f0600bd;
		public static int notification_small_icon_background_padding=0x7f0600be;
		public static int notification_small_icon_size_as_large=0x7f0600bf;
		public static int notification_subtext_size=0x7f0600c0;
		public static int notification_top_pad=0x7f0600c1;
		public static int notification_top_pad_large_text=0x7f0600c2;
	}
	
	public static final class drawable{
		private drawable(){
		}
		
		public static int common_full_open_on_phone=0x7f070117;
		public static int common_google_signin_btn_icon_dark=0x7f070118;
		public static int common_google_signin_btn_icon_dark_focused=0x7f070119;
		public static int common_google_signin_btn_icon_dark_normal=0x7f07011a;
		public static int common_google_signin_btn_icon_dark_normal_background=0x7f07011b;
		public static int common_google_signin_btn_icon_disabled=0x7f07011c;
		public static int common_google_signin_btn_icon_light=0x7f07011d;
		public static int common_google_signin_btn_icon_light_focused=0x7f07011e;
		public static int common_google_signin_btn_icon_light_normal=0x7f07011f;
		public static int common_google_signin_btn_icon_light_normal_background=0x7f070120;
		public static int common_google_signin_btn_text_dark=0x7f070121;
		public static int common_google_signin_btn_text_dark_focused=0x7f070122;
		public static int common_google_signin_btn_text_dark_normal=0x7f070123;
		public static int common_google_signin_btn_text_dark_normal_background=0x7f070124;
		public static int common_google_signin_btn_text_disabled=0x7f070125;
		public static int common_google_signin_btn_text_light=0x7f070126;
		public static int common_google_signin_btn_text_light_focused=0x7f070127;
		public static int common_google_signin_btn_text_light_normal=0x7f070128;
		public static int common_google_signin_btn_text_light_normal_background=0x7f070129;
		public static int googleg_disabled_color_18=0x7f07012d;
		public static int googleg_standard_color_18=0x7f07012e;
		
		public static int notification_action_background=0x7f0701c2;
		public static int notification_bg=0x7f0701c3;
		public static int notification_bg_low=0x7f0701c4;
		public static int notification_bg_low_normal=0x7f0701c5;
		public static int notification_bg_low_pressed=0x7f0701c6;
		public static int notification_bg_normal=0x7f0701c7;
		public static int notification_bg_normal_pressed=0x7f0701c8;
		public static int notification_icon_background=0x7f0701c9;
		public static int notification_template_icon_bg=0x7f0701ca;
		public static int notification_template_icon_low_bg=0x7f0701cb;
		public static int notification_tile_bg=0x7f0701cc;
		public static int notify_panel_notification_icon_bg=0x7f0701cd;
		
		public static int telvevio__gdpr_pic_game=0x7f0701d2;
		public static int telvevio_bg_gdpr_dialog=0x7f0701d3;
		public static int telvevio_bg_gdpr_dialog_circle_normal=0x7f0701d4;
		public static int telvevio_bg_gdpr_dialog_circle_selected=0x7f0701d5;
		public static int telvevio_boost_tag_ic_closed=0x7f0701d6;
		public static int telvevio_common_dialog_enable_dialog_left_btn_bkg=0x7f0701d7;
		public static int telvevio_common_dialog_enable_dialog_right_btn_bkg=0x7f0701d8;
		public static int telvevio_common_dialog_left_btn_bkg=0x7f0701d9;
		public static int telvevio_common_dialog_right_btn_bkg=0x7f0701da;
		public static int telvevio_dialog_left_button_bkg_pressed=0x7f0701db;
		public static int telvevio_dialog_right_button_bkg_pressed=0x7f0701dc;
		public static int telvevio_gdpr_dialog_scrollbar=0x7f0701dd;
		
	}
	
	public static final class id{
		private id(){
		}
		
		public static int action0=0x7f090027;
		public static int action_container=0x7f09002f;
		public static int action_divider=0x7f090031;
		public static int action_image=0x7f090032;
		public static int action_text=0x7f090039;
		public static int actions=0x7f09003a;
		public static int adjust_height=0x7f090043;
		public static int adjust_width=0x7f090044;
		public static int auto=0x7f090089;
		public static int async=0x7f090088;
		public static int blocking=0x7f090092;
		public static int bottom_desc=0x7f090094;
		public static int cancel_action=0x7f0900a4;
		public static int chronometer=0x7f0900ac;
		public static int close_btn=0x7f0900af;
		public static int content=0x7f0900ba;
		public static int dark=0x7f0900c0;
		public static int dot_layout=0x7f0900c9;
		public static int end_padder=0x7f0900cf;
		public static int exit_btn=0x7f0900d4;
		public static int forever=0x7f0900e5;
		public static int icon=0x7f0900ed;
		public static int icon_group=0x7f0900ee;
		public static int icon_only=0x7f0900ef;
		public static int info=0x7f0900f5;
		public static int italic=0x7f0900fc;
		public static int light=0x7f090109;
		public static int line1=0x7f09010a;
		public static int line3=0x7f09010b;
		public static int main_content=0x7f090114;
		public static int main_pager=0x7f090115;
		public static int media_actions=0x7f0901b5;
		public static int next_btn=0x7f0901c4;
		public static int none=0x7f0901c7;
		public static int normal=0x7f0901c8;
		public static int notification_background=0x7f0901c9;
		public static int notification_main_column=0x7f0901ca;
		public static int notification_main_column_container=0x7f0901cb;
		public static int pager_content=0x7f0901d2;
		public static int pager_image=0x7f0901d3;
		public static int pager_scrollview=0x7f0901d4;
		public static int pager_title=0x7f0901d5;
		public static int right_icon=0x7f0901ed;
		public static int right_side=0x7f0901ee;
		public static int root=0x7f0901ef;
		public static int standard=0x7f090212;
		public static int status_bar_latest_event_content=0x7f090214;
		public static int text=0x7f090227;
		public static int text2=0x7f090228;
		public static int time=0x7f090233;
		public static int title=0x7f090235;
		public static int wide=0x7f090268;
		
	}
	
	public static final class integer {
		private integer(){
		}
		public static int cancel_button_image_alpha=0x7f0a0004;
		public static int google_play_services_version=0x7f0a0006;	
		public static int status_bar_notification_info_maxnum=0x7f0a0007;
	}
	
	public static final class layout {
		private layout(){
		}
		public static int notification_action=0x7f0c0080;
		public static int notification_action_tombstone=0x7f0c0081;
		public static int notification_media_action=0x7f0c0082;
		public static int notification_media_cancel_action=0x7f0c0083;
		public static int notification_template_big_media=0x7f0c0084;
		public static int notification_template_big_media_custom=0x7f0c0085;
		public static int notification_template_big_media_narrow=0x7f0c0086;
		public static int notification_template_big_media_narrow_custom=0x7f0c0087;
		public static int notification_template_custom_big=0x7f0c0088;
		public static int notification_template_icon_group=0x7f0c0089;
		public static int notification_template_lines_media=0x7f0c008a;
		public static int notification_template_media=0x7f0c008b;
		public static int notification_template_media_custom=0x7f0c008c;
		public static int notification_template_part_chronometer=0x7f0c008d;
		public static int notification_template_part_time=0x7f0c008e;
		public static int telvevio_dialog_gdpr_cancel_main_layout=0x7f0c0096;
		public static int telvevio_dialog_gdpr_policy_main_layout=0x7f0c0097;
		public static int telvevio_pager_gdpr_dialog_layout=0x7f0c0098;
	}
	
	
	public static final class string{
		private string(){
		}
		public static int GDPR_URL_AD_CHOICE=0x7f110001;
		public static int GDPR_URL_APP_CHOICE=0x7f110002;
		public static int GDPR_URL_POLICY_CN=0x7f110003;
		public static int GDPR_URL_POLICY_EU=0x7f110004;
		public static int GDPR_URL_POLICY_NOT_EU=0x7f110005;
		public static int GDPR_URL_TERMS_CN=0x7f110006;
		public static int GDPR_URL_TERMS_EU=0x7f110007;
		public static int GDPR_URL_TERMS_NOT_EU=0x7f110008;
		
		public static int cn_gdpr_policy_content=0x7f110088;
		public static int cn_gdpr_policy_content_detail=0x7f110089;
		public static int cn_gdpr_policy_title=0x7f11008a;
		public static int common_google_play_services_enable_button=0x7f1100a4;
		public static int common_google_play_services_enable_text=0x7f1100a5;
		public static int common_google_play_services_enable_title=0x7f1100a6;
		public static int common_google_play_services_install_button=0x7f1100a7;
		public static int common_google_play_services_install_text=0x7f1100a8;
		public static int common_google_play_services_install_title=0x7f1100a9;
		public static int common_google_play_services_notification_channel_name=0x7f1100aa;
		public static int common_google_play_services_notification_ticker=0x7f1100ab;
		public static int common_google_play_services_unknown_issue=0x7f1100ac;
		public static int common_google_play_services_unsupported_text=0x7f1100ad;
		public static int common_google_play_services_update_button=0x7f1100ae;
		public static int common_google_play_services_update_text=0x7f1100af;
		public static int common_google_play_services_update_title=0x7f1100b0;
		public static int common_google_play_services_updating_text=0x7f1100b1;
		public static int common_google_play_services_wear_update_text=0x7f1100b2;
		public static int common_open_on_phone=0x7f1100b3;
		public static int common_signin_button_text=0x7f1100b4;
		public static int common_signin_button_text_long=0x7f1100b5;
		public static int gdpr_cancel_dialog_button=0x7f1100de;
		public static int gdpr_cancel_dialog_button_exit=0x7f1100df;
		public static int gdpr_cancel_dialog_desc=0x7f1100e0;
		public static int gdpr_custom_content=0x7f1100e1;
		public static int gdpr_custom_title=0x7f1100e2;
		public static int gdpr_policy_content=0x7f1100e3;
		public static int gdpr_policy_dialog_button=0x7f1100e4;
		public static int gdpr_policy_dialog_out_desc=0x7f1100e5;
		public static int gdpr_policy_title=0x7f1100e6;
		
		public static int not_eu_gdpr_policy_content=0x7f11011e;
		
		public static int status_bar_notification_info_overflow=0x7f110139;
		
	}
	
	public static final class style {
		private style(){
		}
		public static int TextAppearance_Compat_Notification=0x7f120117;
		public static int TextAppearance_Compat_Notification_Info=0x7f120118;
		public static int TextAppearance_Compat_Notification_Info_Media=0x7f120119;
		public static int TextAppearance_Compat_Notification_Line2=0x7f12011a;
		public static int TextAppearance_Compat_Notification_Line2_Media=0x7f12011b;
		public static int TextAppearance_Compat_Notification_Media=0x7f12011c;
		public static int TextAppearance_Compat_Notification_Time=0x7f12011d;
		public static int TextAppearance_Compat_Notification_Time_Media=0x7f12011e;
		public static int TextAppearance_Compat_Notification_Title=0x7f12011f;
		public static int TextAppearance_Compat_Notification_Title_Media=0x7f120120;
		public static int Widget_Compat_NotificationActionContainer=0x7f120192;
		public static int Widget_Compat_NotificationActionText=0x7f120193;
		public static int dialog=0x7f1201b7;
	}
	
	public static final class styleable{
		private styleable(){
		}
		public static int FontFamilyFont_android_font=0;
		public static int FontFamilyFont_android_fontStyle=2;
		public static int FontFamilyFont_android_fontVariationSettings=4;
		public static int FontFamilyFont_android_fontWeight=1;
		public static int FontFamilyFont_android_ttcIndex=3;
		public static int FontFamilyFont_font=5;
		public static int FontFamilyFont_fontStyle=6;
		public static int FontFamilyFont_fontVariationSettings=7;
		public static int FontFamilyFont_fontWeight=8;
		public static int FontFamilyFont_ttcIndex=9;
		public static int FontFamily_fontProviderAuthority=0;
		public static int FontFamily_fontProviderCerts=1;
		public static int FontFamily_fontProviderFetchStrategy=2;
		public static int FontFamily_fontProviderFetchTimeout=3;
		public static int FontFamily_fontProviderPackage=4;
		public static int FontFamily_fontProviderQuery=5;
		public static int FontFamily_fontProviderSystemFontFamily=6;
		public static int LoadingImageView_circleCrop=0;
		public static int LoadingImageView_imageAspectRatio=1;
		public static int LoadingImageView_imageAspectRatioAdjust=2;
		public static int SignInButton_buttonSize=0;
		public static int SignInButton_colorScheme=1;
		public static int SignInButton_scopeUris=2;
		public static int[] FontFamily={
			R.attr.fontProviderAuthority,
			R.attr.fontProviderCerts,
			R.attr.fontProviderFetchStrategy,
			R.attr.fontProviderFetchTimeout,
			R.attr.fontProviderPackage,
			R.attr.fontProviderQuery,
			0x7f0300d0
		};
		public static int[] FontFamilyFont={
			android.R.attr.font,
			android.R.attr.fontWeight,
			android.R.attr.fontStyle,
			android.R.attr.ttcIndex,
			android.R.attr.fontVariationSettings,
			R.attr.font,
			R.attr.fontStyle,
			0x7f0300d2,
			R.attr.fontWeight,
			0x7f0301a6
		};
		public static int[] LoadingImageView={
			R.attr.circleCrop,
			R.attr.imageAspectRatio,
			R.attr.imageAspectRatioAdjust
		};
		public static int[] SignInButton={
			R.attr.buttonSize,
			R.attr.colorScheme,
			R.attr.scopeUris
		};
	}
	
}
