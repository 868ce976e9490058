package com.gi.adslibrary;

public final class R {
	public static final class attr {
		public static final int adSize = 0x7f010000;//2130771968;
		public static final int adSizes = 0x7f010001;//2130771969;
		public static final int adUnitId = 0x7f010002;//2130771970;
		public static final int buttonSize = 0x7f010006;//2130771974;
		public static final int circleCrop = 0x7f010005;//2130771973;
		public static final int colorScheme = 0x7f010007;//2130771975;
		public static final int imageAspectRatio = 0x7f010004;//2130771972;
		public static final int imageAspectRatioAdjust = 0x7f010003;//2130771971;
		public static final int scopeUris = 0x7f010008;//2130771976;
	}
	public static final class color {
		public static final int common_google_signin_btn_text_dark = 0x7f0b0008;//2131427336;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0b0000;//2131427328;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0b0001;//2131427329;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0b0002;//2131427330;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0b0003;//2131427331;
		public static final int common_google_signin_btn_text_light = 0x7f0b0009;//2131427337;
		public static final int common_google_signin_btn_text_light_default = 0x7f0b0004;//2131427332;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0b0005;//2131427333;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0b0006;//2131427334;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0b0007;//2131427335;
	}
	public static final class drawable {
		public static final int ad_choices_bg = 0x7f020000;//2130837504;
		public static final int banner_bg = 0x7f020005;//2130837509;
		public static final int common_full_open_on_phone = 0x7f0200a0;//2130837664;
		public static final int common_google_signin_btn_icon_dark = 0x7f0200a1;//2130837665;
		public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200a2;//2130837666;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200a3;//2130837667;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200a4;//2130837668;
		public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200a5;//2130837669;
		public static final int common_google_signin_btn_icon_light = 0x7f0200a6;//2130837670;
		public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200a7;//2130837671;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f0200a8;//2130837672;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f0200a9;//2130837673;
		public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200aa;//2130837674;
		public static final int common_google_signin_btn_text_dark = 0x7f0200ab;//2130837675;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200ac;//2130837676;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0200ad;//2130837677;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f0200ae;//2130837678;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200af;//2130837679;
		public static final int common_google_signin_btn_text_light = 0x7f0200b0;//2130837680;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0200b1;//2130837681;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0200b2;//2130837682;
		public static final int common_google_signin_btn_text_light_normal = 0x7f0200b3;//2130837683;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0200b4;//2130837684;
		public static final int common_ic_googleplayservices = 0x7f0200b5;//2130837685;
		public static final int ic_launcher = 0x7f0200e5;//2130837733;
		public static final int learn_more_bg = 0x7f0200ea;//2130837738;
	}
	public static final class id {
		public static final int LayoutPromo = 0x7f0e0019;//2131623961;
		public static final int adjust_height = 0x7f0e0000;//2131623936;
		public static final int adjust_width = 0x7f0e0001;//2131623937;
		public static final int auto = 0x7f0e0006;//2131623942;
		public static final int closeButton = 0x7f0e001a;//2131623962;
		public static final int dark = 0x7f0e0007;//2131623943;
		public static final int icon_only = 0x7f0e0003;//2131623939;
		public static final int imageViewPromo = 0x7f0e001b;//2131623963;
		public static final int installButton = 0x7f0e001c;//2131623964;
		public static final int layoutAdsContainuer = 0x7f0e0009;//2131623945;
		public static final int layoutAdsGroup = 0x7f0e000a;//2131623946;
		public static final int light = 0x7f0e0008;//2131623944;
		public static final int none = 0x7f0e0002;//2131623938;
		public static final int standard = 0x7f0e0004;//2131623940;
		public static final int webViewCrossPromo = 0x7f0e001d;//2131623965;
		public static final int wide = 0x7f0e0005;//2131623941;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f0c0000;//2131492864;
	}
	public static final class string {
		public static final int accept = 0x7f070085;//2131165317;
		public static final int adsversion = 0x7f070086;//2131165318;
		public static final int com_facebook_ads_learn_more = 0x7f070014;//2131165204;
		public static final int com_facebook_skip_ad = 0x7f070015;//2131165205;
		public static final int com_facebook_skip_ad_in = 0x7f070016;//2131165206;
		public static final int common_google_play_services_enable_button = 0x7f070000;//2131165184;
		public static final int common_google_play_services_enable_text = 0x7f070001;//2131165185;
		public static final int common_google_play_services_enable_title = 0x7f070002;//2131165186;
		public static final int common_google_play_services_install_button = 0x7f070003;//2131165187;
		public static final int common_google_play_services_install_text_phone = 0x7f070004;//2131165188;
		public static final int common_google_play_services_install_text_tablet = 0x7f070005;//2131165189;
		public static final int common_google_play_services_install_title = 0x7f070006;//2131165190;
		public static final int common_google_play_services_notification_ticker = 0x7f070007;//2131165191;
		public static final int common_google_play_services_unknown_issue = 0x7f070008;//2131165192;
		public static final int common_google_play_services_unsupported_text = 0x7f070009;//2131165193;
		public static final int common_google_play_services_unsupported_title = 0x7f07000a;//2131165194;
		public static final int common_google_play_services_update_button = 0x7f07000b;//2131165195;
		public static final int common_google_play_services_update_text = 0x7f07000c;//2131165196;
		public static final int common_google_play_services_update_title = 0x7f07000d;//2131165197;
		public static final int common_google_play_services_updating_text = 0x7f07000e;//2131165198;
		public static final int common_google_play_services_updating_title = 0x7f07000f;//2131165199;
		public static final int common_google_play_services_wear_update_text = 0x7f070010;//2131165200;
		public static final int common_open_on_phone = 0x7f070011;//2131165201;
		public static final int common_signin_button_text = 0x7f070012;//2131165202;
		public static final int common_signin_button_text_long = 0x7f070013;//2131165203;
		public static final int create_calendar_message = 0x7f07009e;//2131165342;
		public static final int create_calendar_title = 0x7f07009f;//2131165343;
		public static final int decline = 0x7f0700a4;//2131165348;
		public static final int store_picture_message = 0x7f0700b8;//2131165368;
		public static final int store_picture_title = 0x7f0700b9;//2131165369;
	}
	public static final class style {
		public static final int Theme_AdLoopTheme = 0x7f090012;//2131296274;
		public static final int Theme_IAPTheme = 0x7f090013;//2131296275;
		public static final int Theme_PlayAds = 0x7f090014;//2131296276;
	}
	public static final class styleable {
		public static final int[] AdsAttrs = {
			0x7f010000, 0x7f010001, 0x7f010002
		};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = {
			0x7f010003, 0x7f010004, 0x7f010005
		};
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = {
			0x7f010006, 0x7f010007, 0x7f010008
		};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
	
	public final static class mipmap
    {
    	public static final int ic_ad_choices = 0x7f030000;//2130903040;
    }
	
	public static final class layout
    {
		public static final int ads_container = 0x7f040000;//2130968576;
    	public static final int crosspromo = 0x7f040002;//2130968578;
    	public static final int crosspromowebview = 0x7f040003;//2130968579;
    }
}
