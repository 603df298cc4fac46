package com.belmerel.nar17;

public final class R {

    private R() {}

    public static final class mipmap {
        public static int app_icon                  = 0x7f0c0000;
        public static int app_icon_round            = 0x7f0c0001;
        public static int ic_launcher_background    = 0x7f0c0002;
        public static int ic_launcher_foreground    = 0x7f0c0003;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name                      = 0x7f0e0021;
        public static int game_view_content_description = 0x7f0e003f;

        private string() {}
    }

    public static final class xml {
        public static int filepaths                     = 0x7f110001;

        private xml() {}
    }
}
