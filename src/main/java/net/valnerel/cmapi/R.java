package net.valnerel.cmapi;

public final class R {

    public static final class styleable {
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int[] CoordinatorLayout = {
                R.attr.keylines, R.attr.statusBarBackground
        };
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity,
                R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge,
                R.attr.layout_keyline
        };
    }

    public static final class string {
        public static final int notification_action_exit = 2131624380;
        public static final int notification_action_wake_lock = 2131624381;
        public static final int notification_action_wake_unlock = 2131624382;
        public static final int status_bar_notification_info_overflow = 2131624710;
    }

    public static final class layout {
        public static final int notification_action = 2131427522;
        public static final int notification_action_tombstone = 2131427523;
        public static final int notification_media_action = 2131427525;
        public static final int notification_media_cancel_action = 2131427526;
        public static final int notification_template_big_media = 2131427527;
        public static final int notification_template_big_media_custom = 2131427528;
        public static final int notification_template_big_media_narrow = 2131427529;
        public static final int notification_template_big_media_narrow_custom = 2131427530;
        public static final int notification_template_custom_big = 2131427531;
        public static final int notification_template_icon_group = 2131427532;
        public static final int notification_template_lines_media = 2131427533;
        public static final int notification_template_media = 2131427534;
        public static final int notification_template_media_custom = 2131427535;
        public static final int notification_template_part_chronometer = 2131427536;
        public static final int notification_template_part_time = 2131427537;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361804;
    }

    public static final class id {
        public static final int action0 = 2131296285;
        public static final int action_container = 2131296293;
        public static final int action_divider = 2131296295;
        public static final int action_image = 2131296296;
        public static final int action_text = 2131296302;
        public static final int actions = 2131296303;
        public static final int bottom = 2131296332;
        public static final int cancel_action = 2131296369;
        public static final int chronometer = 2131296407;
        public static final int end = 2131296482;
        public static final int end_padder = 2131296483;
        public static final int icon = 2131296616;
        public static final int icon_group = 2131296618;
        public static final int info = 2131296633;
        public static final int left = 2131296691;
        public static final int line1 = 2131296697;
        public static final int line3 = 2131296698;
        public static final int media_actions = 2131296783;
        public static final int none = 2131296808;
        public static final int normal = 2131296809;
        public static final int notification_background = 2131296810;
        public static final int notification_main_column = 2131296811;
        public static final int notification_main_column_container = 2131296812;
        public static final int right = 2131296869;
        public static final int right_icon = 2131296871;
        public static final int right_side = 2131296872;
        public static final int start = 2131296969;
        public static final int status_bar_latest_event_content = 2131296970;
        public static final int text = 2131296981;
        public static final int text2 = 2131296982;
        public static final int time = 2131297001;
        public static final int title = 2131297007;
        public static final int top = 2131297014;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231108;
        public static final int notification_bg = 2131231109;
        public static final int notification_bg_low = 2131231111;
        public static final int notification_bg_low_normal = 2131231112;
        public static final int notification_bg_low_pressed = 2131231113;
        public static final int notification_bg_normal = 2131231114;
        public static final int notification_bg_normal_pressed = 2131231115;
        public static final int notification_icon_background = 2131231116;
        public static final int notification_template_icon_bg = 2131231117;
        public static final int notification_template_icon_low_bg = 2131231118;
        public static final int notification_tile_bg = 2131231119;
        public static final int notify_panel_notification_icon_bg = 2131231120;
    }

    public static final class dimen {
        public static final int notification_action_icon_size = 2131165498;
        public static final int notification_action_text_size = 2131165499;
        public static final int notification_big_circle_margin = 2131165500;
        public static final int notification_content_margin_start = 2131165501;
        public static final int notification_large_icon_height = 2131165502;
        public static final int notification_large_icon_width = 2131165503;
        public static final int notification_main_column_padding_top = 2131165504;
        public static final int notification_media_narrow_margin = 2131165505;
        public static final int notification_right_icon_size = 2131165506;
        public static final int notification_right_side_padding_top = 2131165507;
        public static final int notification_small_icon_background_padding = 2131165508;
        public static final int notification_small_icon_size_as_large = 2131165509;
        public static final int notification_subtext_size = 2131165510;
        public static final int notification_top_pad = 2131165511;
        public static final int notification_top_pad_large_text = 2131165512;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099783;
        public static final int notification_icon_bg_color = 2131099784;
        public static final int notification_material_background_media_default_color = 2131099785;
        public static final int primary_text_default_material_dark = 2131099791;
        public static final int ripple_material_light = 2131099804;
        public static final int secondary_text_default_material_dark = 2131099812;
        public static final int secondary_text_default_material_light = 2131099813;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        public static final int keylines = 2130968781;
        public static final int layout_anchor = 2130968784;
        public static final int layout_anchorGravity = 2130968785;
        public static final int layout_behavior = 2130968786;
        public static final int layout_dodgeInsetEdges = 2130968823;
        public static final int layout_insetEdge = 2130968832;
        public static final int layout_keyline = 2130968833;
        public static final int statusBarBackground = 2130969019;
    }
}
