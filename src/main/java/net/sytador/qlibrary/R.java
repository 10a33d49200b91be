package net.sytador.qlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class xml {
        public static final int aid_list=0x7f050000;
        public static final int nfc_tech_filter=0x7f050001;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
            0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    };
    public static final class string {
        public static final int address_found=0x7f0d0012;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f0d0017;
        public static final int auth_google_play_services_client_google_display_name=0x7f0d0018;
        public static final int common_android_wear_notification_needs_update_text=0x7f0d001b;
        public static final int common_android_wear_update_text=0x7f0d001c;
        public static final int common_android_wear_update_title=0x7f0d001d;
        public static final int common_google_play_services_api_unavailable_text=0x7f0d001e;
        public static final int common_google_play_services_enable_button=0x7f0d001f;
        public static final int common_google_play_services_enable_text=0x7f0d0020;
        public static final int common_google_play_services_enable_title=0x7f0d0021;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f0d0022;
        public static final int common_google_play_services_install_button=0x7f0d0023;
        public static final int common_google_play_services_install_text_phone=0x7f0d0024;
        public static final int common_google_play_services_install_text_tablet=0x7f0d0025;
        public static final int common_google_play_services_install_title=0x7f0d0026;
        public static final int common_google_play_services_invalid_account_text=0x7f0d0027;
        public static final int common_google_play_services_invalid_account_title=0x7f0d0028;
        public static final int common_google_play_services_needs_enabling_title=0x7f0d0029;
        public static final int common_google_play_services_network_error_text=0x7f0d002a;
        public static final int common_google_play_services_network_error_title=0x7f0d002b;
        public static final int common_google_play_services_notification_needs_update_title=0x7f0d002c;
        public static final int common_google_play_services_notification_ticker=0x7f0d002d;
        public static final int common_google_play_services_sign_in_failed_text=0x7f0d002e;
        public static final int common_google_play_services_sign_in_failed_title=0x7f0d002f;
        public static final int common_google_play_services_unknown_issue=0x7f0d0030;
        public static final int common_google_play_services_unsupported_text=0x7f0d0031;
        public static final int common_google_play_services_unsupported_title=0x7f0d0032;
        public static final int common_google_play_services_update_button=0x7f0d0033;
        public static final int common_google_play_services_update_text=0x7f0d0034;
        public static final int common_google_play_services_update_title=0x7f0d0035;
        public static final int common_google_play_services_updating_text=0x7f0d0036;
        public static final int common_google_play_services_updating_title=0x7f0d0037;
        public static final int common_open_on_phone=0x7f0d0038;
        public static final int common_signin_button_text=0x7f0d0039;
        public static final int common_signin_button_text_long=0x7f0d003a;
        public static final int des_key=0x7f0d003b;
        public static final int invalid_address_used=0x7f0d0042;
        public static final int invalid_lat_long_used=0x7f0d0043;
        public static final int no_address_found=0x7f0d004b;
        public static final int no_location_data_provided=0x7f0d004d;
        public static final int service_not_available=0x7f0d007c;
    };
    public static final class integer {
        public static final int google_play_services_version=0x7f0c0001;
    };
    public static final class id {
        public static final int adjust_height=0x7f0b0021;
        public static final int adjust_width=0x7f0b0022;
        public static final int hybrid=0x7f0b0023;
        public static final int none=0x7f0b0019;
        public static final int normal=0x7f0b0015;
        public static final int satellite=0x7f0b0024;
        public static final int terrain=0x7f0b0025;
    };
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020062;
        public static final int common_ic_googleplayservices=0x7f020063;
        public static final int common_signin_btn_icon_dark=0x7f020064;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020065;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020066;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020067;
        public static final int common_signin_btn_icon_disabled_light=0x7f020068;
        public static final int common_signin_btn_icon_focus_dark=0x7f020069;
        public static final int common_signin_btn_icon_focus_light=0x7f02006a;
        public static final int common_signin_btn_icon_light=0x7f02006b;
        public static final int common_signin_btn_icon_normal_dark=0x7f02006c;
        public static final int common_signin_btn_icon_normal_light=0x7f02006d;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02006e;
        public static final int common_signin_btn_icon_pressed_light=0x7f02006f;
        public static final int common_signin_btn_text_dark=0x7f020070;
        public static final int common_signin_btn_text_disabled_dark=0x7f020071;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020072;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020073;
        public static final int common_signin_btn_text_disabled_light=0x7f020074;
        public static final int common_signin_btn_text_focus_dark=0x7f020075;
        public static final int common_signin_btn_text_focus_light=0x7f020076;
        public static final int common_signin_btn_text_light=0x7f020077;
        public static final int common_signin_btn_text_normal_dark=0x7f020078;
        public static final int common_signin_btn_text_normal_light=0x7f020079;
        public static final int common_signin_btn_text_pressed_dark=0x7f02007a;
        public static final int common_signin_btn_text_pressed_light=0x7f02007b;
        public static final int ic_plusone_medium_off_client=0x7f020082;
        public static final int ic_plusone_small_off_client=0x7f020083;
        public static final int ic_plusone_standard_off_client=0x7f020084;
        public static final int ic_plusone_tall_off_client=0x7f020085;
        public static final int powered_by_google_dark=0x7f02008b;
        public static final int powered_by_google_light=0x7f02008c;
    };
    public static final class color {
        public static final int common_action_bar_splitter=0x7f090016;
        public static final int common_signin_btn_dark_text_default=0x7f090017;
        public static final int common_signin_btn_dark_text_disabled=0x7f090018;
        public static final int common_signin_btn_dark_text_focused=0x7f090019;
        public static final int common_signin_btn_dark_text_pressed=0x7f09001a;
        public static final int common_signin_btn_default_background=0x7f09001b;
        public static final int common_signin_btn_light_text_default=0x7f09001c;
        public static final int common_signin_btn_light_text_disabled=0x7f09001d;
        public static final int common_signin_btn_light_text_focused=0x7f09001e;
        public static final int common_signin_btn_light_text_pressed=0x7f09001f;
        public static final int common_signin_btn_text_dark=0x7f090056;
        public static final int common_signin_btn_text_light=0x7f090057;
    };
    public static final class attr {
        public static final int cameraBearing=0x7f01002f;
        public static final int cameraTargetLat=0x7f010030;
        public static final int cameraTargetLng=0x7f010031;
        public static final int cameraTilt=0x7f010032;
        public static final int cameraZoom=0x7f010033;
        public static final int circleCrop=0x7f01002d;
        public static final int imageAspectRatio=0x7f01002c;
        public static final int imageAspectRatioAdjust=0x7f01002b;
        public static final int liteMode=0x7f010034;
        public static final int mapType=0x7f01002e;
        public static final int uiCompass=0x7f010035;
        public static final int uiMapToolbar=0x7f01003d;
        public static final int uiRotateGestures=0x7f010036;
        public static final int uiScrollGestures=0x7f010037;
        public static final int uiTiltGestures=0x7f010038;
        public static final int uiZoomControls=0x7f010039;
        public static final int uiZoomGestures=0x7f01003a;
        public static final int useViewLifecycle=0x7f01003b;
        public static final int zOrderOnTop=0x7f01003c;
    };
}
