/*
 * Integer resource identifiers grouped into nested holders by resource type: colors, drawables,
 * view ids, the splash layout, launcher mipmaps, the app name string and four themes. Other code
 * reads these statics to look resources up by number. The fields are static but not final, so they
 * are not compile-time constants and can be reassigned at run time.
 */
package com.daltenor.app;

/**
 * The private constructors here and in every nested holder mean none of these classes is
 * instantiated; all access goes through the static fields.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034180;
        public static int launch_background = 2131034181;
        private color() {
        }
    }

    public static final class drawable {
        public static int background = 2131165263;
        public static int launch_background = 2131165303;
        public static int splash_glow = 2131165318;
        public static int splash_glow2 = 2131165319;
        public static int splash_gradient = 2131165320;
        public static int splash_icon = 2131165321;
        public static int splash_icon_empty = 2131165322;
        private drawable() {
        }
    }

    public static final class id {
        public static int glow1 = 2131230830;
        public static int glow2 = 2131230831;
        public static int glow3 = 2131230832;
        public static int splash_logo_base = 2131230905;
        public static int splash_logo_sheen = 2131230906;
        public static int splash_root = 2131230907;
        private id() {
        }
    }

    public static final class layout {
        public static int activity_splash = 2131427356;
        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558428;
        private string() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131624105;
        public static int NormalTheme = 2131624106;
        public static int SplashTheme = 2131624165;
        public static int TranslucentTheme = 2131624256;
        private style() {
        }
    }
}
