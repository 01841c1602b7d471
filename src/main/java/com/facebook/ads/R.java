package com.facebook.ads;

public final class R {

	public static final class style {

		public static final int Theme_IAPTheme = 2131427634;
	}

	public static final class styleable {

		public static final int[] AdsAttrs = new int[] {
		2130772010, 2130772011, 2130772012
		};

		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] LoadingImageView = new int[] { 2130772212, 2130772213, 2130772214 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	}

	public static final class string {

		public static final int accept = 2131231058;
		public static final int common_google_play_services_api_unavailable_text = 2131230763;
		public static final int common_google_play_services_enable_button = 2131230764;
		public static final int common_google_play_services_enable_text = 2131230765;
		public static final int common_google_play_services_enable_title = 2131230766;
		public static final int common_google_play_services_install_button = 2131230767;
		public static final int common_google_play_services_install_text_phone = 2131230768;
		public static final int common_google_play_services_install_text_tablet = 2131230769;
		public static final int common_google_play_services_install_title = 2131230770;
		public static final int common_google_play_services_invalid_account_text = 2131230771;
		public static final int common_google_play_services_invalid_account_title = 2131230772;
		public static final int common_google_play_services_network_error_text = 2131230773;
		public static final int common_google_play_services_network_error_title = 2131230774;
		public static final int common_google_play_services_notification_ticker = 2131230775;

		public static final int common_google_play_services_sign_in_failed_text = 2131230780;
		public static final int common_google_play_services_sign_in_failed_title = 2131230781;
		public static final int common_google_play_services_unknown_issue = 2131230782;
		public static final int common_google_play_services_unsupported_text = 2131230783;
		public static final int common_google_play_services_unsupported_title = 2131230784;
		public static final int common_google_play_services_update_button = 2131230785;
		public static final int common_google_play_services_update_text = 2131230786;
		public static final int common_google_play_services_update_title = 2131230787;
		public static final int common_google_play_services_updating_text = 2131230788;
		public static final int common_google_play_services_updating_title = 2131230789;
		public static final int common_open_on_phone = 2131230791;
		public static final int common_signin_button_text = 2131230792;
		public static final int common_signin_button_text_long = 2131230793;

		public static final int create_calendar_message = 2131231081;
		public static final int create_calendar_title = 2131231082;
		public static final int decline = 2131231084;

		public static final int store_picture_message = 2131231138;
		public static final int store_picture_title = 2131231139;
	}

	public static final class raw {

		public static final int gtm_analytics = 2131165186;
	}

	public static final class integer {

		public static final int google_play_services_version = 2131558446;
	}

	public static final class id {

		public static final int adjust_height = 2131755053;
		public static final int adjust_width = 2131755054;
		public static final int none = 2131755024;
	}

	public static final class drawable {

		public static final int common_full_open_on_phone = 2130837668;
		public static final int common_ic_googleplayservices = 2130837689;
	}

	public static final class color {

		public static final int common_action_bar_splitter = 2131689507;
	}

	public static final class attr {

		public static final int adSize = 2130772010;
		public static final int adSizes = 2130772011;
		public static final int adUnitId = 2130772012;
		public static final int circleCrop = 2130772214;
		public static final int imageAspectRatio = 2130772213;
		public static final int imageAspectRatioAdjust = 2130772212;
	}
}
