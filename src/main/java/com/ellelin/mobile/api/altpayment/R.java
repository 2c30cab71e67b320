package com.ellelin.mobile.api.altpayment;

public final class R {
    public static final class id {
        public static int progress_bar = 2131362631;
        public static int root_layout = 2131362647;

        private id() {
        }
    }

    public static final class layout {
        public static int layout = 2131558506;

        private layout() {
        }
    }

    public static final class style {
        public static int Theme_Transparent = 2131952326;

        private style() {
        }
    }

    private R() {
    }
}
