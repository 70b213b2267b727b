package jp.eldeza.apli.massagevib;

public final class R {

    // hiding constructor
    private R() {
    }

    public static final class drawable {

        public static int ic_launcher_background = 2131165323;
        public static int ic_launcher_foreground = 2131165324;

        // hiding constructor
        private drawable() {
        }

    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int content_main = 2131427357;
        public static int main = 2131427379;

        // hiding constructor
        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        // hiding constructor
        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        // hiding constructor
        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_MassageVib = 2131755097;
        public static int Theme_MassageVib = 2131755560;

        // hiding constructor
        private style() {
        }
    }

    public static final class xml {

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        // hiding constructor
        private xml() {
        }

    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034881;

        // hiding constructor
        private color() {
        }
    }

    public static final class id {
        public static int webview = 2131231205;

        // hiding constructor
        private id() {
        }
    }
}
