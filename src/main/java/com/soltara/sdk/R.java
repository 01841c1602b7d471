package com.soltara.sdk;

public final class R {

	public static final class style {

		public static final int AppBaseTheme = 2131427349;
		public static final int AppTheme = 2131427510;
	}

	public static final class styleable {

		public static final int[] LoadingImageView = new int[] { 2130772212, 2130772213, 2130772214 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;

		public static final int[] SignInButton = new int[] { 2130772307, 2130772308, 2130772309 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}

	public static final class string {

		public static final int app_name = 2131231067;
		public static final int common_google_play_services_enable_button = 2131230764;
		public static final int common_google_play_services_enable_text = 2131230765;
		public static final int common_google_play_services_enable_title = 2131230766;
		public static final int common_google_play_services_install_button = 2131230767;
		public static final int common_google_play_services_install_title = 2131230770;
		public static final int common_google_play_services_notification_ticker = 2131230775;
		public static final int common_google_play_services_unknown_issue = 2131230782;
		public static final int common_google_play_services_unsupported_text = 2131230783;
		public static final int common_google_play_services_update_button = 2131230785;
		public static final int common_google_play_services_update_text = 2131230786;
		public static final int common_google_play_services_update_title = 2131230787;
		public static final int common_google_play_services_updating_text = 2131230788;
		public static final int common_google_play_services_wear_update_text = 2131230790;
		public static final int common_open_on_phone = 2131230791;
		public static final int common_signin_button_text = 2131230792;
		public static final int common_signin_button_text_long = 2131230793;
	}

	public static final class integer {

		public static final int google_play_services_version = 2131558446;
	}

	public static final class id {

		public static final int adjust_height = 2131755053;
		public static final int adjust_width = 2131755054;
		public static final int auto = 2131755080;
		public static final int dark = 2131755081;
		public static final int icon_only = 2131755077;
		public static final int light = 2131755082;
		public static final int none = 2131755024;
		public static final int standard = 2131755078;
		public static final int wide = 2131755079;
	}

	public static final class drawable {

		public static final int common_full_open_on_phone = 2130837668;

		public static final int common_google_signin_btn_icon_dark = 2130837669;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837671;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837672;
		public static final int common_google_signin_btn_icon_light = 2130837674;
		public static final int common_google_signin_btn_icon_light_focused = 2130837676;
		public static final int common_google_signin_btn_icon_light_normal = 2130837677;
		public static final int common_google_signin_btn_text_dark = 2130837679;
		public static final int common_google_signin_btn_text_dark_focused = 2130837681;
		public static final int common_google_signin_btn_text_dark_normal = 2130837682;
		public static final int common_google_signin_btn_text_light = 2130837684;
		public static final int common_google_signin_btn_text_light_focused = 2130837686;
		public static final int common_google_signin_btn_text_light_normal = 2130837687;
		public static final int ic_launcher = 2130837750;
	}

	public static final class color {

		public static final int common_google_signin_btn_text_dark = 2131689652;
		public static final int common_google_signin_btn_text_dark_default = 2131689508;
		public static final int common_google_signin_btn_text_dark_disabled = 2131689509;
		public static final int common_google_signin_btn_text_dark_focused = 2131689510;
		public static final int common_google_signin_btn_text_dark_pressed = 2131689511;
		public static final int common_google_signin_btn_text_light = 2131689653;
		public static final int common_google_signin_btn_text_light_default = 2131689512;
		public static final int common_google_signin_btn_text_light_disabled = 2131689513;
		public static final int common_google_signin_btn_text_light_focused = 2131689514;
		public static final int common_google_signin_btn_text_light_pressed = 2131689515;

	}

	public static final class attr {

		public static final int buttonSize = 2130772307;
		public static final int circleCrop = 2130772214;
		public static final int colorScheme = 2130772308;
		public static final int imageAspectRatio = 2130772213;
		public static final int imageAspectRatioAdjust = 2130772212;
		public static final int scopeUris = 2130772309;
	}
}
