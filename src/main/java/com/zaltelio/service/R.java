package com.zaltelio.service;

public final class R {

    public static final class string {
        public static final int common_open_on_phone = 2131558493;
        public static final int app_name = 2131558466;
        public static final int status_bar_notification_info_overflow = 2131558562;
        public static final int common_google_play_services_enable_button = 2131558478;
        public static final int common_google_play_services_enable_text = 2131558479;
        public static final int common_google_play_services_enable_title = 2131558480;
        public static final int common_google_play_services_install_button = 2131558481;
        public static final int common_google_play_services_install_text = 2131558482;
        public static final int common_google_play_services_install_title = 2131558483;
        public static final int common_google_play_services_notification_channel_name = 2131558484;
        public static final int common_google_play_services_notification_ticker = 2131558485;
        public static final int common_google_play_services_unknown_issue = 2131558486;
        public static final int common_google_play_services_unsupported_text = 2131558487;
        public static final int common_google_play_services_update_button = 2131558488;
        public static final int common_google_play_services_update_text = 2131558489;
        public static final int common_google_play_services_update_title = 2131558490;
        public static final int common_google_play_services_updating_text = 2131558491;
        public static final int common_google_play_services_wear_update_text = 2131558492;
        public static final int common_signin_button_text = 2131558494;
        public static final int common_signin_button_text_long = 2131558495;
        public static final int fcm_fallback_notification_channel_label = 2131558515;
        public static final int zaltelio_action_notification_received = 2131558555;

        private string() {
        }
    }


    public static final class layout {
        public static final int message = 2131427411;
        public static final int notification_template_part_chronometer = 2131427419;
        public static final int notification_action = 2131427415;
        public static final int notification_template_custom_big = 2131427417;
        public static final int notification_template_icon_group = 2131427418;
        public static final int notification_template_part_time = 2131427420;
        public static final int notification_action_tombstone = 2131427416;

        private layout() {
        }
    }


    public static final class drawable {
        public static final int common_google_signin_btn_text_light_focused = 2131165293;
        public static final int common_google_signin_btn_text_dark_focused = 2131165288;
        public static final int ic_notification_small_24dp = 2131165326;
        public static final int googleg_disabled_color_18 = 2131165306;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165290;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165280;
        public static final int common_google_signin_btn_text_light_normal = 2131165294;
        public static final int common_google_signin_btn_icon_light = 2131165283;
        public static final int common_google_signin_btn_text_dark_normal = 2131165289;
        public static final int googleg_standard_color_18 = 2131165307;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165281;
        public static final int common_full_open_on_phone = 2131165277;
        public static final int common_google_signin_btn_icon_disabled = 2131165282;
        public static final int common_google_signin_btn_icon_light_normal = 2131165285;
        public static final int common_google_signin_btn_text_light = 2131165292;
        public static final int notification_action_background = 2131165339;
        public static final int notification_template_icon_low_bg = 2131165348;
        public static final int notification_bg_low_normal = 2131165342;
        public static final int notification_icon_background = 2131165346;
        public static final int common_google_signin_btn_icon_light_focused = 2131165284;
        public static final int notification_bg_normal = 2131165344;
        public static final int notification_bg_low = 2131165341;
        public static final int common_google_signin_btn_text_disabled = 2131165291;
        public static final int common_google_signin_btn_text_dark = 2131165287;
        public static final int notification_template_icon_bg = 2131165347;
        public static final int notification_bg = 2131165340;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165295;
        public static final int notify_panel_notification_icon_bg = 2131165350;
        public static final int notification_bg_normal_pressed = 2131165345;
        public static final int notification_tile_bg = 2131165349;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165279;
        public static final int common_google_signin_btn_icon_dark = 2131165278;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165286;
        public static final int notification_bg_low_pressed = 2131165343;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296271;
        public static final int google_play_services_version = 2131296264;
        public static final int cancel_button_image_alpha = 2131296260;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_divider = 2131230736;
        public static final int icon_group = 2131230866;
        public static final int action_container = 2131230734;
        public static final int action_text = 2131230743;
        public static final int text2 = 2131231013;
        public static final int right_icon = 2131230949;
        public static final int standard = 2131230999;
        public static final int forever = 2131230848;
        public static final int wide = 2131231049;
        public static final int time = 2131231024;
        public static final int title = 2131231025;
        public static final int text = 2131231012;
        public static final int icon_only = 2131230867;
        public static final int adjust_width = 2131230754;
        public static final int async = 2131230759;
        public static final int none = 2131230917;
        public static final int line1 = 2131230885;
        public static final int yes = 2131231053;
        public static final int normal = 2131230918;
        public static final int info = 2131230871;
        public static final int adjust_height = 2131230753;
        public static final int right_side = 2131230950;
        public static final int chronometer = 2131230775;
        public static final int blocking = 2131230763;
        public static final int auto = 2131230760;
        public static final int tag_transition_group = 2131231009;
        public static final int italic = 2131230874;
        public static final int notification_main_column = 2131230920;
        public static final int actions = 2131230744;
        public static final int notification_main_column_container = 2131230921;
        public static final int message = 2131230902;
        public static final int action_image = 2131230737;
        public static final int icon = 2131230864;
        public static final int light = 2131230884;
        public static final int no = 2131230915;
        public static final int dark = 2131230791;
        public static final int line3 = 2131230886;
        public static final int notification_background = 2131230919;
        private id() {
        }
    }





    public static final class dimen {
        public static final int notification_subtext_size = 2131099861;
        public static final int notification_right_side_padding_top = 2131099858;
        public static final int notification_main_column_padding_top = 2131099855;
        public static final int compat_button_padding_vertical_material = 2131099730;
        public static final int notification_top_pad = 2131099862;
        public static final int compat_button_padding_horizontal_material = 2131099729;
        public static final int compat_control_corner_material = 2131099731;
        public static final int notification_large_icon_width = 2131099854;
        public static final int notification_action_icon_size = 2131099849;
        public static final int compat_button_inset_vertical_material = 2131099728;
        public static final int compat_button_inset_horizontal_material = 2131099727;
        public static final int notification_media_narrow_margin = 2131099856;
        public static final int notification_right_icon_size = 2131099857;
        public static final int notification_big_circle_margin = 2131099851;
        public static final int notification_content_margin_start = 2131099852;
        public static final int notification_small_icon_size_as_large = 2131099860;
        public static final int notification_large_icon_height = 2131099853;
        public static final int notification_top_pad_large_text = 2131099863;
        public static final int notification_small_icon_background_padding = 2131099859;
        public static final int notification_action_text_size = 2131099850;

        private dimen() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_light_focused = 2131034184;
        public static final int common_google_signin_btn_tint = 2131034186;
        public static final int notification_icon_bg_color = 2131034249;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034180;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034178;
        public static final int common_google_signin_btn_text_dark_default = 2131034177;
        public static final int notification_action_color_filter = 2131034248;
        public static final int common_google_signin_btn_text_light_default = 2131034182;
        public static final int primary_text_default_material_dark = 2131034254;
        public static final int common_google_signin_btn_text_dark_focused = 2131034179;
        public static final int ripple_material_light = 2131034260;
        public static final int common_google_signin_btn_text_light_disabled = 2131034183;
        public static final int common_google_signin_btn_text_light = 2131034181;
        public static final int common_google_signin_btn_text_dark = 2131034176;
        public static final int secondary_text_default_material_light = 2131034262;
        public static final int secondary_text_default_material_dark = 2131034261;
        public static final int common_google_signin_btn_text_light_pressed = 2131034185;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification_Time = 2131624234;
        public static final int TextAppearance_Compat_Notification_Info = 2131624232;

        public static final int TextAppearance_Compat_Notification_Title = 2131624235;

        public static final int Widget_Compat_NotificationActionContainer = 2131624402;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131624233;

        public static final int TextAppearance_Compat_Notification = 2131624231;
        public static final int Widget_Compat_NotificationActionText = 2131624403;

        private style() {
        }
    }
    public static final class styleable {
        public static final int SignInButton_scopeUris = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130903310, R.attr.fontWeight, 2130903633};
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int SignInButton_colorScheme = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};

        private styleable() {
        }
    }
    private R() {
    }
    public static final class attr {

        public static final int imageAspectRatio = 2130903342;
        public static final int font = 2130903300;
        public static final int fontProviderPackage = 2130903307;
        public static final int fontProviderAuthority = 2130903303;
        public static final int fontProviderFetchStrategy = 2130903305;
        public static final int fontWeight = 2130903311;
        public static final int imageAspectRatioAdjust = 2130903343;
        public static final int scopeUris = 2130903499;
        public static final int circleCrop = 2130903165;
        public static final int fontStyle = 2130903309;
        public static final int buttonSize = 2130903127;
        public static final int fontProviderFetchTimeout = 2130903306;
        public static final int fontProviderCerts = 2130903304;
        public static final int colorScheme = 2130903188;
        public static final int fontProviderQuery = 2130903308;

        private attr() {
        }
    }
}
