package com.ellelin.mobile.api.gcommerce;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int close_button_bg = 2131230880;
    }

    /** This class holds all the id's used in gcommerce plugin. */
    public static final class id {
        private id() {}

        public static int close_button = 2131361973;
        public static int root_layout = 2131362647;
    }

    /** This class holds all the layout's used in gcommerce plugin. */
    public static final class layout {
        private layout() {}

        public static int layout_gcom = 2131558507;
    }
}
