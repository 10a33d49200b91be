package com.lorrovex.sdk;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020081;
        public static final int qoo10_login_bar = 0x7f02008f;
        public static final int qoo10_login_button_background = 0x7f020090;
        public static final int qoo10_login_symbol = 0x7f020091;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0e0000;
        public static final int AppTheme = 0x7f0e0001;
    }

    public static final class string {
        public static final int app_name = 0x7f0d0013;
        public static final int dk = 0x7f0d003e;
        public static final int qoo10_alert_install_qoo10_app = 0x7f0d0072;
        public static final int qoo10_login_button = 0x7f0d0073;
        public static final int qoo10_pay_button = 0x7f0d0074;
        public static final int rk = 0x7f0d007a;
        public static final int version_code = 0x7f0d009f;
        public static final int version_name = 0x7f0d00a0;
    }

    public static final class layout {
        public static final int qoo10_login_layout = 0x7f030026;
        public static final int qoo10_pay_layout = 0x7f030027;
    }

    public static final class color {
        public static final int qoo10_basic_text_color = 0x7f090039;
        public static final int qoo10_basic_text_color_press = 0x7f09003a;
    }
}
