package com.ellelin.mobile.plugin.playable.ads;

/**
 * Resources of the playable-ads screen: the app's shared web-screen layout (res/layout/layout.xml).
 */
public final class R {

    private R() {}

    public static final class layout {
        private layout() {}

        public static int layout = com.fenvavel.klondike.R.layout.layout;
    }

    public static final class id {
        private id() {}

        public static int progress_bar = com.fenvavel.klondike.R.id.progress_bar;
        public static int web_view     = com.fenvavel.klondike.R.id.web_view;
    }
}
