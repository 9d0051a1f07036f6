package com.android.databinding.library;

public final class R {
    private R() {}
    public static final class styleable {
        private styleable() {}
        public static final int[] FontFamily = {
                2130968832,
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968837
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130968830,
                2130968838,
                2130968839,
                2130968840,
                2130969253
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 2131755295;
        public static final int TextAppearance_Compat_Notification_Info = 2131755296;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755298;
        public static final int TextAppearance_Compat_Notification_Time = 2131755301;
        public static final int TextAppearance_Compat_Notification_Title = 2131755303;
        public static final int Widget_Compat_NotificationActionContainer = 2131755470;
        public static final int Widget_Compat_NotificationActionText = 2131755471;
    }
    public static final class string {
        private string() {}
        public static final int status_bar_notification_info_overflow = 2131689866;
    }
    public static final class layout {
        private layout() {}
        public static final int notification_action = 2131493012;
        public static final int notification_action_tombstone = 2131493013;
        public static final int notification_template_custom_big = 2131493020;
        public static final int notification_template_icon_group = 2131493021;
        public static final int notification_template_part_chronometer = 2131493025;
        public static final int notification_template_part_time = 2131493026;
    }
    public static final class integer {
        private integer() {}
        public static final int status_bar_notification_info_maxnum = 2131361806;
    }
    public static final class id {
        private id() {}
        public static final int action_container = 2131296287;
        public static final int action_divider = 2131296289;
        public static final int action_image = 2131296290;
        public static final int action_text = 2131296296;
        public static final int actions = 2131296297;
        public static final int async = 2131296305;
        public static final int blocking = 2131296314;
        public static final int chronometer = 2131296345;
        public static final int dataBinding = 2131296369;
        public static final int forever = 2131296434;
        public static final int icon = 2131296451;
        public static final int icon_group = 2131296452;
        public static final int info = 2131296504;
        public static final int italic = 2131296506;
        public static final int line1 = 2131296544;
        public static final int line3 = 2131296546;
        public static final int normal = 2131296593;
        public static final int notification_background = 2131296594;
        public static final int notification_main_column = 2131296595;
        public static final int notification_main_column_container = 2131296596;
        public static final int right_icon = 2131296637;
        public static final int right_side = 2131296638;
        public static final int text = 2131296713;
        public static final int text2 = 2131296714;
        public static final int time = 2131296726;
        public static final int title = 2131296728;
    }
    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 2131232621;
        public static final int notification_bg = 2131232622;
        public static final int notification_bg_low = 2131232623;
        public static final int notification_bg_low_normal = 2131232624;
        public static final int notification_bg_low_pressed = 2131232625;
        public static final int notification_bg_normal = 2131232626;
        public static final int notification_bg_normal_pressed = 2131232627;
        public static final int notification_icon_background = 2131232629;
        public static final int notification_template_icon_bg = 2131232630;
        public static final int notification_template_icon_low_bg = 2131232631;
        public static final int notification_tile_bg = 2131232632;
        public static final int notify_panel_notification_icon_bg = 2131232633;
    }
    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 2131165266;
        public static final int compat_button_inset_vertical_material = 2131165267;
        public static final int compat_button_padding_horizontal_material = 2131165268;
        public static final int compat_button_padding_vertical_material = 2131165269;
        public static final int compat_control_corner_material = 2131165270;
        public static final int notification_action_icon_size = 2131165395;
        public static final int notification_action_text_size = 2131165396;
        public static final int notification_big_circle_margin = 2131165397;
        public static final int notification_content_margin_start = 2131165398;
        public static final int notification_large_icon_height = 2131165399;
        public static final int notification_large_icon_width = 2131165400;
        public static final int notification_main_column_padding_top = 2131165401;
        public static final int notification_media_narrow_margin = 2131165402;
        public static final int notification_right_icon_size = 2131165403;
        public static final int notification_right_side_padding_top = 2131165404;
        public static final int notification_small_icon_background_padding = 2131165405;
        public static final int notification_small_icon_size_as_large = 2131165406;
        public static final int notification_subtext_size = 2131165407;
        public static final int notification_top_pad = 2131165408;
        public static final int notification_top_pad_large_text = 2131165409;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 2131099790;
        public static final int notification_icon_bg_color = 2131099791;
        public static final int ripple_material_light = 2131099806;
        public static final int secondary_text_default_material_light = 2131099809;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    public static final class attr {
        private attr() {}
        public static final int font = 2130968830;
        public static final int fontProviderAuthority = 2130968832;
        public static final int fontProviderCerts = 2130968833;
        public static final int fontProviderFetchStrategy = 2130968834;
        public static final int fontProviderFetchTimeout = 2130968835;
        public static final int fontProviderPackage = 2130968836;
        public static final int fontProviderQuery = 2130968837;
        public static final int fontStyle = 2130968838;
        public static final int fontWeight = 2130968840;
    }
}
