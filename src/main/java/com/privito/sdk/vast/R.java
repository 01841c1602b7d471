package com.privito.sdk.vast;

public final class R {

	public static final class plurals {

		public static final int timeout_for_video = 2131296257;
	}

	public static final class drawable {

		public static final int ic_error_outline_black_24dp = 2130837740;
		public static final int ic_highlight_off_black_24dp = 2130837742;
		public static final int ic_pause_circle_outline_black_24dp = 2130837770;
		public static final int ic_play_circle_outline_black_24dp = 2130837773;
	}
}
