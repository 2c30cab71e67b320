package com.ellelin.mobile.api.minigames;

public final class R {

    private R() {}

    public static final class layout {
        private layout() {}

        public static int layout = 0x7F0D006A;
    }

    public static final class id {
        private id() {}

        public static int root_layout     = 0x7F0A0357;
        public static int progress_bar    = 0x7F0A0347;
    }
}
