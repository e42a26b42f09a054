package com.velradex.app;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f080001;
        private string() {}
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f040006;
        private drawable() {}
    }

    public static final class style {
        public static int Theme_VelraDex = 0x7f090008;
        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f0b0000;
        private xml() {}
    }
}
