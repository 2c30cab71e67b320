package com.ellelin.mobile.api.facebook;

public final class R {
	private R() {}
	public static final class string {
		private string() {}
		public static int facebook_app_id = 2131886275;
		public static int facebook_client_token = 2131886276;
	}
}
