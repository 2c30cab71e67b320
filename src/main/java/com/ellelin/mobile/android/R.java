package com.ellelin.mobile.android;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int mf_is_tablet = 2131034118;

        private bool() {
        }
    }

    public static final class id {
        public static int button_ok = 2131361946;
        public static int edit_text_query = 2131362052;

        private id() {
        }
    }

    public static final class layout {
        public static int view_keyboard_input = 2131558702;

        private layout() {
        }
    }

    public static final class string {
        public static int gamehelper_app_misconfigured = 2131886289;
        public static int gamehelper_license_failed = 2131886290;
        public static int gamehelper_sign_in_failed = 2131886291;
        public static int gamehelper_unknown_error = 2131886292;
        public static int mf_utils_ok = 2131886428;

        private string() {
        }
    }

    public static final class style {
        public static int FullscreenThemeCompat = 2131951929;

        private style() {
        }
    }
}
