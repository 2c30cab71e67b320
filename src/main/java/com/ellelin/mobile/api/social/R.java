package com.ellelin.mobile.api.social;

public final class R {
    private R() {
    }

    public static final class string {
        public static int google_application_id = 2131886299;

        private string() {
        }
    }
}
