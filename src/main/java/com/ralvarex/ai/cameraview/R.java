package com.ralvarex.ai.cameraview;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int common_background = 2131230844;
        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755043;
        private string() {
        }
    }
}
