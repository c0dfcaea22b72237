/*
 * Declares integer handles for the app's dimension resources, one public static final int per
 * named entry, and nothing else. Each value packs three parts by the platform's resource-id
 * layout: the top byte 0x7f, the next byte 0x06, and a 16-bit entry index in the low half. The
 * fields are sorted by name in character-code order, and the indices count up from 0x0000 in that
 * same order with no gaps. Code passes these ints to Resources lookups such as getDimension or
 * getDimensionPixelSize, which resolve them against the packaged resource table at run time.
 */
package com.pelvevan.ultimate.vpn;

/**
 * Holds no state and no methods; every member is a compile-time constant. Java inlines such
 * constants into each class that reads them, so a class compiled against one value keeps that
 * number even if this field later changes. All ids share the upper 16 bits 0x7f06, so (id >>> 16)
 * == 0x7f06 holds for each field here. An id that does not match the packaged table makes a lookup
 * land on another entry or throw Resources.NotFoundException.
 */
public final class R$dimen {
    /**
     * First entry: 0x7f060000 splits into top byte 0x7f, type byte 0x06 and index 0x0000, so this
     * field has index 0. Underscore is 0x5F and every lowercase letter is above 0x60, so names
     * starting with an underscore sort ahead of everything else and take the lowest indices.
     */
    public static final int _dp_1 = 0x7f060000;
    /**
     * The sort compares strings character by character, not numbers. "_dp_10" comes before "_dp_3"
     * because '1' is below '3'. That gives _dp_10 index 1 and _dp_12 index 2, while _dp_3 only
     * gets index 7 (0x7f060007), after _dp_24 at index 6.
     */
    public static final int _dp_10 = 0x7f060001;
    public static final int _dp_12 = 0x7f060002;
    public static final int _dp_15 = 0x7f060003;
    public static final int _dp_17 = 0x7f060004;
    public static final int _dp_20 = 0x7f060005;
    public static final int _dp_24 = 0x7f060006;
    /**
     * The digit in a name carries no value; only the int id lives here. Nothing in this class
     * checks that _dp_3 stands for any particular size, so reading a size from a name is a guess
     * until the resource is resolved.
     */
    public static final int _dp_3 = 0x7f060007;
    public static final int _dp_5 = 0x7f060008;
    public static final int _dp_6 = 0x7f060009;
    public static final int _dp_8 = 0x7f06000a;
    /**
     * "_sp_" sorts after "_dp_" because 's' is above 'd'. The five entries take indices 0x0b to
     * 0x0f (11 to 15). Inside the group, "_sp_14" through "_sp_18" share the first five
     * characters, so the last digit alone sets their order.
     */
    public static final int _sp_14 = 0x7f06000b;
    public static final int _sp_15 = 0x7f06000c;
    public static final int _sp_16 = 0x7f06000d;
    public static final int _sp_17 = 0x7f06000e;
    public static final int _sp_18 = 0x7f06000f;
    /**
     * This group begins at index 0x10 (16), directly after _sp_18 at 15. Since ids are dense,
     * index equals position: the nth field in sort order, counting from zero, has low half n.
     * Adding a name that sorts before this point would push every later index up by one.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f060010;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f060011;
    public static final int abc_action_bar_default_height_material = 0x7f060012;
    public static final int abc_action_bar_default_padding_end_material = 0x7f060013;
    public static final int abc_action_bar_default_padding_start_material = 0x7f060014;
    public static final int abc_action_bar_elevation_material = 0x7f060015;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f060016;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f060017;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f060018;
    public static final int abc_action_bar_stacked_max_height = 0x7f060019;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f06001a;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f06001b;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f06001c;
    public static final int abc_action_button_min_height_material = 0x7f06001d;
    public static final int abc_action_button_min_width_material = 0x7f06001e;
    public static final int abc_action_button_min_width_overflow_material = 0x7f06001f;
    public static final int abc_alert_dialog_button_bar_height = 0x7f060020;
    public static final int abc_alert_dialog_button_dimen = 0x7f060021;
    public static final int abc_button_inset_horizontal_material = 0x7f060022;
    public static final int abc_button_inset_vertical_material = 0x7f060023;
    public static final int abc_button_padding_horizontal_material = 0x7f060024;
    public static final int abc_button_padding_vertical_material = 0x7f060025;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f060026;
    /**
     * Mixed case follows the same character-code rule. Among "abc_cascading", "abc_config" and
     * "abc_control", the split is at the fifth character after the prefix: "cas" before "con"
     * because 'a' is below 'o', then "conf" before "cont" because 'f' is below 't'. The capital
     * 'D' inside the name does not affect its place here.
     */
    public static final int abc_config_prefDialogWidth = 0x7f060027;
    public static final int abc_control_corner_material = 0x7f060028;
    public static final int abc_control_inset_material = 0x7f060029;
    public static final int abc_control_padding_material = 0x7f06002a;
    public static final int abc_dialog_corner_radius_material = 0x7f06002b;
    public static final int abc_dialog_fixed_height_major = 0x7f06002c;
    public static final int abc_dialog_fixed_height_minor = 0x7f06002d;
    public static final int abc_dialog_fixed_width_major = 0x7f06002e;
    public static final int abc_dialog_fixed_width_minor = 0x7f06002f;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f060030;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f060031;
    public static final int abc_dialog_min_width_major = 0x7f060032;
    public static final int abc_dialog_min_width_minor = 0x7f060033;
    public static final int abc_dialog_padding_material = 0x7f060034;
    public static final int abc_dialog_padding_top_material = 0x7f060035;
    public static final int abc_dialog_title_divider_material = 0x7f060036;
    /**
     * The name speaks of alpha, but the type byte is 0x06 like every other field in the class.
     * Whatever the name suggests, this id refers to an entry of the same resource type as _dp_1,
     * and the int alone says nothing about what value that entry holds.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f060037;
    public static final int abc_disabled_alpha_material_light = 0x7f060038;
    public static final int abc_dropdownitem_icon_width = 0x7f060039;
    public static final int abc_dropdownitem_text_padding_left = 0x7f06003a;
    public static final int abc_dropdownitem_text_padding_right = 0x7f06003b;
    public static final int abc_edit_text_inset_bottom_material = 0x7f06003c;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f06003d;
    public static final int abc_edit_text_inset_top_material = 0x7f06003e;
    public static final int abc_floating_window_z = 0x7f06003f;
    public static final int abc_list_item_height_large_material = 0x7f060040;
    public static final int abc_list_item_height_material = 0x7f060041;
    public static final int abc_list_item_height_small_material = 0x7f060042;
    public static final int abc_list_item_padding_horizontal_material = 0x7f060043;
    public static final int abc_panel_menu_list_width = 0x7f060044;
    public static final int abc_progress_bar_height_material = 0x7f060045;
    public static final int abc_search_view_preferred_height = 0x7f060046;
    public static final int abc_search_view_preferred_width = 0x7f060047;
    public static final int abc_seekbar_track_background_height_material = 0x7f060048;
    public static final int abc_seekbar_track_progress_height_material = 0x7f060049;
    public static final int abc_select_dialog_padding_start_material = 0x7f06004a;
    public static final int abc_star_big = 0x7f06004b;
    public static final int abc_star_medium = 0x7f06004c;
    public static final int abc_star_small = 0x7f06004d;
    public static final int abc_switch_padding = 0x7f06004e;
    /**
     * Text-size names are sorted by their suffix: "body_1" (index 0x4f) before "body_2" (0x50),
     * and "display_1" to "display_4" run from 0x53 to 0x56. Two names that differ only in a
     * trailing digit always get neighbouring indices.
     */
    public static final int abc_text_size_body_1_material = 0x7f06004f;
    public static final int abc_text_size_body_2_material = 0x7f060050;
    public static final int abc_text_size_button_material = 0x7f060051;
    public static final int abc_text_size_caption_material = 0x7f060052;
    public static final int abc_text_size_display_1_material = 0x7f060053;
    public static final int abc_text_size_display_2_material = 0x7f060054;
    public static final int abc_text_size_display_3_material = 0x7f060055;
    public static final int abc_text_size_display_4_material = 0x7f060056;
    public static final int abc_text_size_headline_material = 0x7f060057;
    public static final int abc_text_size_large_material = 0x7f060058;
    public static final int abc_text_size_medium_material = 0x7f060059;
    public static final int abc_text_size_menu_header_material = 0x7f06005a;
    public static final int abc_text_size_menu_material = 0x7f06005b;
    public static final int abc_text_size_small_material = 0x7f06005c;
    public static final int abc_text_size_subhead_material = 0x7f06005d;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f06005e;
    public static final int abc_text_size_title_material = 0x7f06005f;
    /**
     * "abc_text_size_title_material_toolbar" follows "abc_text_size_title_material" at the next
     * index, 0x60 (96). A name that is a strict prefix of another always sorts first, as the
     * shorter string runs out before any character differs.
     */
    public static final int abc_text_size_title_material_toolbar = 0x7f060060;
    /**
     * "ac" sorts after "ab", so this field ends the abc_ run and takes index 0x61 (97). Converting
     * from hex: 6 × 16 + 1 = 97. The same arithmetic gives the index for any later field.
     */
    public static final int action_bar_size = 0x7f060061;
    public static final int ad_card_padding_vertical = 0x7f060062;
    public static final int appcompat_dialog_background_inset = 0x7f060063;
    /**
     * These ten consecutive entries run from 0x64 to 0x6d, indices 100 to 109. Inside them,
     * "actionBarHeight" sorts before "adControlButton" because 'c' is below 'd', and
     * "mediationDebuggerDetail…" before "mediationDebuggerSection…" because 'D' (0x44) is below
     * 'S' (0x53).
     */
    public static final int applovin_sdk_actionBarHeight = 0x7f060064;
    public static final int applovin_sdk_adControlButton_height = 0x7f060065;
    public static final int applovin_sdk_adControlButton_width = 0x7f060066;
    public static final int applovin_sdk_banner_height = 0x7f060067;
    public static final int applovin_sdk_banner_width = 0x7f060068;
    public static final int applovin_sdk_mediationDebuggerDetailListItemTextSize = 0x7f060069;
    public static final int applovin_sdk_mediationDebuggerSectionHeight = 0x7f06006a;
    public static final int applovin_sdk_mediationDebuggerSectionTextSize = 0x7f06006b;
    public static final int applovin_sdk_mrec_height = 0x7f06006c;
    public static final int applovin_sdk_mrec_width = 0x7f06006d;
    /**
     * Eleven asr_ fields take indices 0x6e to 0x78 (110 to 120). "asr_size_rate_star" sorts before
     * "asr_size_rate_star_big" by the prefix rule. "asr_width_rate_icon" lands last because 'w' is
     * above the 'c', 'h', 's' and 't' of its neighbours.
     */
    public static final int asr_corner_rate_button = 0x7f06006e;
    public static final int asr_corner_rate_view = 0x7f06006f;
    public static final int asr_height_rate_icon = 0x7f060070;
    public static final int asr_size_rate_icon = 0x7f060071;
    public static final int asr_size_rate_star = 0x7f060072;
    public static final int asr_size_rate_star_big = 0x7f060073;
    public static final int asr_text_size_rate_desc = 0x7f060074;
    public static final int asr_text_size_rate_negative = 0x7f060075;
    public static final int asr_text_size_rate_positive = 0x7f060076;
    public static final int asr_text_size_rate_title = 0x7f060077;
    public static final int asr_width_rate_icon = 0x7f060078;
    public static final int browser_actions_context_menu_max_width = 0x7f060079;
    public static final int browser_actions_context_menu_min_padding = 0x7f06007a;
    public static final int cardview_compat_inset_shadow = 0x7f06007b;
    public static final int cardview_default_elevation = 0x7f06007c;
    public static final int cardview_default_radius = 0x7f06007d;
    /**
     * This standalone name sits between the cardview_ and compat_ groups purely by sort order:
     * "ch" falls between "ca" and "co". Its index is 0x7e (126).
     */
    public static final int challenge_text_size = 0x7f06007e;
    public static final int compat_button_inset_horizontal_material = 0x7f06007f;
    public static final int compat_button_inset_vertical_material = 0x7f060080;
    public static final int compat_button_padding_horizontal_material = 0x7f060081;
    public static final int compat_button_padding_vertical_material = 0x7f060082;
    public static final int compat_control_corner_material = 0x7f060083;
    public static final int compat_notification_large_icon_max_height = 0x7f060084;
    public static final int compat_notification_large_icon_max_width = 0x7f060085;
    /**
     * "default_" sorts before "design_" because 'f' is below 's' at the fourth character. These
     * two fields take indices 0x86 and 0x87 (134 and 135).
     */
    public static final int default_dimension = 0x7f060086;
    public static final int default_font_size = 0x7f060087;
    /**
     * The design_ group spans 0x88 to 0xb5, indices 136 to 181, which is 181 − 136 + 1 = 46
     * fields. Its subgroups (appbar, bottom_navigation, bottom_sheet, fab, navigation, snackbar,
     * tab, textinput) appear in alphabetical order of their second word.
     */
    public static final int design_appbar_elevation = 0x7f060088;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f060089;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f06008a;
    public static final int design_bottom_navigation_active_text_size = 0x7f06008b;
    public static final int design_bottom_navigation_elevation = 0x7f06008c;
    public static final int design_bottom_navigation_height = 0x7f06008d;
    public static final int design_bottom_navigation_icon_size = 0x7f06008e;
    public static final int design_bottom_navigation_item_max_width = 0x7f06008f;
    public static final int design_bottom_navigation_item_min_width = 0x7f060090;
    public static final int design_bottom_navigation_margin = 0x7f060091;
    public static final int design_bottom_navigation_shadow_height = 0x7f060092;
    public static final int design_bottom_navigation_text_size = 0x7f060093;
    public static final int design_bottom_sheet_elevation = 0x7f060094;
    public static final int design_bottom_sheet_modal_elevation = 0x7f060095;
    /**
     * "design_bottom_sheet_peek_height_min" has index 0x96 (150), which is 150 − 136 = 14 places
     * into the design_ group. The same subtraction gives any field's position within its group.
     */
    public static final int design_bottom_sheet_peek_height_min = 0x7f060096;
    public static final int design_fab_border_width = 0x7f060097;
    public static final int design_fab_elevation = 0x7f060098;
    public static final int design_fab_image_size = 0x7f060099;
    public static final int design_fab_size_mini = 0x7f06009a;
    public static final int design_fab_size_normal = 0x7f06009b;
    public static final int design_fab_translation_z_hovered_focused = 0x7f06009c;
    public static final int design_fab_translation_z_pressed = 0x7f06009d;
    public static final int design_navigation_elevation = 0x7f06009e;
    public static final int design_navigation_icon_padding = 0x7f06009f;
    public static final int design_navigation_icon_size = 0x7f0600a0;
    public static final int design_navigation_item_horizontal_padding = 0x7f0600a1;
    public static final int design_navigation_item_icon_padding = 0x7f0600a2;
    public static final int design_navigation_max_width = 0x7f0600a3;
    public static final int design_navigation_padding_bottom = 0x7f0600a4;
    public static final int design_navigation_separator_vertical_padding = 0x7f0600a5;
    public static final int design_snackbar_action_inline_max_width = 0x7f0600a6;
    public static final int design_snackbar_action_text_color_alpha = 0x7f0600a7;
    public static final int design_snackbar_background_corner_radius = 0x7f0600a8;
    public static final int design_snackbar_elevation = 0x7f0600a9;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0600aa;
    public static final int design_snackbar_max_width = 0x7f0600ab;
    public static final int design_snackbar_min_width = 0x7f0600ac;
    public static final int design_snackbar_padding_horizontal = 0x7f0600ad;
    public static final int design_snackbar_padding_vertical = 0x7f0600ae;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0600af;
    public static final int design_snackbar_text_size = 0x7f0600b0;
    public static final int design_tab_max_width = 0x7f0600b1;
    public static final int design_tab_scrollable_min_width = 0x7f0600b2;
    public static final int design_tab_text_size = 0x7f0600b3;
    /**
     * "design_tab_text_size_2line" takes index 0xb4 right after "design_tab_text_size" at 0xb3,
     * again because the shorter name is a prefix of the longer one.
     */
    public static final int design_tab_text_size_2line = 0x7f0600b4;
    public static final int design_textinput_caption_translate_y = 0x7f0600b5;
    public static final int disabled_alpha_material_dark = 0x7f0600b6;
    public static final int disabled_alpha_material_light = 0x7f0600b7;
    /**
     * The dp-named fields are separate from the _dp_ fields near the top. _dp_10 is 0x7f060001 and
     * dp10 is 0x7f0600b9, so they are distinct ids, and swapping one for the other in code selects
     * a different entry. This run covers 0xb8 to 0xec (184 to 236), which is 53 fields.
     */
    public static final int dp1 = 0x7f0600b8;
    public static final int dp10 = 0x7f0600b9;
    /**
     * String order puts dp100 (0xba) before dp110 (0xbb) and dp12 (0xbc). After the shared "dp1",
     * the third character '0' is below '1' and '2'. A numeric order would have placed dp12 first.
     */
    public static final int dp100 = 0x7f0600ba;
    public static final int dp110 = 0x7f0600bb;
    public static final int dp12 = 0x7f0600bc;
    public static final int dp120 = 0x7f0600bd;
    public static final int dp14 = 0x7f0600be;
    public static final int dp140 = 0x7f0600bf;
    public static final int dp15 = 0x7f0600c0;
    public static final int dp16 = 0x7f0600c1;
    public static final int dp160 = 0x7f0600c2;
    public static final int dp170 = 0x7f0600c3;
    public static final int dp18 = 0x7f0600c4;
    public static final int dp180 = 0x7f0600c5;
    /**
     * dp2 (0xc6) only comes after dp180 (0xc5), because the first differing character, '2' against
     * '1', decides the order however many digits follow.
     */
    public static final int dp2 = 0x7f0600c6;
    public static final int dp20 = 0x7f0600c7;
    public static final int dp200 = 0x7f0600c8;
    public static final int dp22 = 0x7f0600c9;
    public static final int dp220 = 0x7f0600ca;
    public static final int dp24 = 0x7f0600cb;
    public static final int dp250 = 0x7f0600cc;
    public static final int dp26 = 0x7f0600cd;
    public static final int dp28 = 0x7f0600ce;
    public static final int dp280 = 0x7f0600cf;
    /**
     * Likewise dp3 (0xd0) follows dp280 (0xcf), and dp30, dp300, dp32 and dp320 come next in
     * prefix-then-character order.
     */
    public static final int dp3 = 0x7f0600d0;
    public static final int dp30 = 0x7f0600d1;
    public static final int dp300 = 0x7f0600d2;
    public static final int dp32 = 0x7f0600d3;
    public static final int dp320 = 0x7f0600d4;
    public static final int dp350 = 0x7f0600d5;
    public static final int dp36 = 0x7f0600d6;
    public static final int dp380 = 0x7f0600d7;
    public static final int dp4 = 0x7f0600d8;
    public static final int dp40 = 0x7f0600d9;
    public static final int dp400 = 0x7f0600da;
    public static final int dp44 = 0x7f0600db;
    public static final int dp46 = 0x7f0600dc;
    public static final int dp48 = 0x7f0600dd;
    /**
     * dp5 (0xde) precedes dp50 (0xdf) and dp52 (0xe0) by the prefix rule, while dp48 (0xdd) sits
     * just before it because '4' is below '5'.
     */
    public static final int dp5 = 0x7f0600de;
    public static final int dp50 = 0x7f0600df;
    public static final int dp52 = 0x7f0600e0;
    public static final int dp56 = 0x7f0600e1;
    public static final int dp6 = 0x7f0600e2;
    public static final int dp60 = 0x7f0600e3;
    public static final int dp64 = 0x7f0600e4;
    public static final int dp7 = 0x7f0600e5;
    public static final int dp70 = 0x7f0600e6;
    public static final int dp72 = 0x7f0600e7;
    public static final int dp8 = 0x7f0600e8;
    public static final int dp80 = 0x7f0600e9;
    public static final int dp82 = 0x7f0600ea;
    public static final int dp84 = 0x7f0600eb;
    public static final int dp92 = 0x7f0600ec;
    /**
     * Three fastscroll_ fields take 0xed to 0xef (237 to 239). "default_thickness", "margin" and
     * "minimum_range" sort by 'd', then 'ma' before 'mi'.
     */
    public static final int fastscroll_default_thickness = 0x7f0600ed;
    public static final int fastscroll_margin = 0x7f0600ee;
    public static final int fastscroll_minimum_range = 0x7f0600ef;
    /**
     * Seven fields with alpha in their names follow, 0xf0 to 0xf6 (240 to 246). As with every
     * other field, they carry type byte 0x06.
     */
    public static final int highlight_alpha_material_colored = 0x7f0600f0;
    public static final int highlight_alpha_material_dark = 0x7f0600f1;
    public static final int highlight_alpha_material_light = 0x7f0600f2;
    public static final int hint_alpha_material_dark = 0x7f0600f3;
    public static final int hint_alpha_material_light = 0x7f0600f4;
    public static final int hint_pressed_alpha_material_dark = 0x7f0600f5;
    public static final int hint_pressed_alpha_material_light = 0x7f0600f6;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0600f7;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0600f8;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0600f9;
    /**
     * Capital letters sort below lowercase ones and below digits' successors in this set.
     * "juicyAutoSizeMinTextSize" is first because 'A' (0x41) is below 'L' (0x4C). Then
     * juicyLength1 and juicyLength3 come before juicyLengthHalf because the digits '1' and '3'
     * (0x31, 0x33) are below 'H' (0x48).
     */
    public static final int juicyAutoSizeMinTextSize = 0x7f0600fa;
    public static final int juicyLength1 = 0x7f0600fb;
    public static final int juicyLength3 = 0x7f0600fc;
    public static final int juicyLengthHalf = 0x7f0600fd;
    public static final int material_emphasis_disabled = 0x7f0600fe;
    public static final int material_emphasis_high_type = 0x7f0600ff;
    public static final int material_emphasis_medium = 0x7f060100;
    /**
     * "material_text_view_test_line_height_override" takes index 0x102 right after "…_line_height"
     * at 0x101, by the prefix rule.
     */
    public static final int material_text_view_test_line_height = 0x7f060101;
    public static final int material_text_view_test_line_height_override = 0x7f060102;
    public static final int menu_main_item_height = 0x7f060103;
    public static final int menu_main_item_margin = 0x7f060104;
    /**
     * The mtrl_ group runs from 0x105 to 0x1a7, indices 261 to 423, which is 163 fields and the
     * largest block here. Indices past 0xff need the second byte of the 16-bit entry field. That
     * field allows up to 65535 entries of this type before it would run into the type byte.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f060105;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f060106;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f060107;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f060108;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f060109;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f06010a;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f06010b;
    public static final int mtrl_badge_radius = 0x7f06010c;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f06010d;
    public static final int mtrl_badge_text_size = 0x7f06010e;
    public static final int mtrl_badge_with_text_radius = 0x7f06010f;
    /**
     * "mtrl_bottomappbar_fabOffsetEndMode" sorts ahead of "mtrl_bottomappbar_fab_bottom_margin"
     * because the capital 'O' (0x4F) is below the underscore (0x5F). An all-lowercase rename to
     * "fab_offset…" would move it after "fab_cradle…" and shift the ids of the fields in between.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f060110;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f060111;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f060112;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f060113;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f060114;
    public static final int mtrl_bottomappbar_height = 0x7f060115;
    public static final int mtrl_btn_corner_radius = 0x7f060116;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f060117;
    public static final int mtrl_btn_disabled_elevation = 0x7f060118;
    public static final int mtrl_btn_disabled_z = 0x7f060119;
    public static final int mtrl_btn_elevation = 0x7f06011a;
    public static final int mtrl_btn_focused_z = 0x7f06011b;
    public static final int mtrl_btn_hovered_z = 0x7f06011c;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f06011d;
    public static final int mtrl_btn_icon_padding = 0x7f06011e;
    public static final int mtrl_btn_inset = 0x7f06011f;
    public static final int mtrl_btn_letter_spacing = 0x7f060120;
    public static final int mtrl_btn_padding_bottom = 0x7f060121;
    public static final int mtrl_btn_padding_left = 0x7f060122;
    public static final int mtrl_btn_padding_right = 0x7f060123;
    public static final int mtrl_btn_padding_top = 0x7f060124;
    public static final int mtrl_btn_pressed_z = 0x7f060125;
    public static final int mtrl_btn_stroke_size = 0x7f060126;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f060127;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f060128;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f060129;
    public static final int mtrl_btn_text_size = 0x7f06012a;
    /**
     * "mtrl_btn_z" comes last among the mtrl_btn_ fields at 0x12b because 'z' is above every other
     * letter. "mtrl_btn_disabled_z" still sorts early, since its order is set at "d".
     */
    public static final int mtrl_btn_z = 0x7f06012b;
    public static final int mtrl_calendar_action_height = 0x7f06012c;
    public static final int mtrl_calendar_action_padding = 0x7f06012d;
    public static final int mtrl_calendar_bottom_padding = 0x7f06012e;
    public static final int mtrl_calendar_content_padding = 0x7f06012f;
    public static final int mtrl_calendar_day_corner = 0x7f060130;
    public static final int mtrl_calendar_day_height = 0x7f060131;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f060132;
    public static final int mtrl_calendar_day_today_stroke = 0x7f060133;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f060134;
    public static final int mtrl_calendar_day_width = 0x7f060135;
    /**
     * "mtrl_calendar_days_of_week_height" (0x136) follows all "mtrl_calendar_day_" fields because,
     * at the first difference, 's' (0x73) is above '_' (0x5F).
     */
    public static final int mtrl_calendar_days_of_week_height = 0x7f060136;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f060137;
    public static final int mtrl_calendar_header_content_padding = 0x7f060138;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f060139;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f06013a;
    public static final int mtrl_calendar_header_height = 0x7f06013b;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f06013c;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f06013d;
    public static final int mtrl_calendar_header_text_padding = 0x7f06013e;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f06013f;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f060140;
    public static final int mtrl_calendar_landscape_header_width = 0x7f060141;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f060142;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f060143;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f060144;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f060145;
    public static final int mtrl_calendar_navigation_height = 0x7f060146;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f060147;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f060148;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f060149;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f06014a;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f06014b;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f06014c;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f06014d;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f06014e;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f06014f;
    public static final int mtrl_calendar_year_corner = 0x7f060150;
    public static final int mtrl_calendar_year_height = 0x7f060151;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f060152;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f060153;
    public static final int mtrl_calendar_year_width = 0x7f060154;
    /**
     * The card, chip, edittext, exposed_dropdown, extended_fab and fab subgroups follow in plain
     * letter order from here. The extended_fab run alone covers 0x161 to 0x171, which is 17
     * fields.
     */
    public static final int mtrl_card_checked_icon_margin = 0x7f060155;
    public static final int mtrl_card_checked_icon_size = 0x7f060156;
    public static final int mtrl_card_corner_radius = 0x7f060157;
    public static final int mtrl_card_dragged_z = 0x7f060158;
    public static final int mtrl_card_elevation = 0x7f060159;
    public static final int mtrl_card_spacing = 0x7f06015a;
    public static final int mtrl_chip_pressed_translation_z = 0x7f06015b;
    public static final int mtrl_chip_text_size = 0x7f06015c;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f06015d;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f06015e;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f06015f;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f060160;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f060161;
    public static final int mtrl_extended_fab_corner_radius = 0x7f060162;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f060163;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f060164;
    public static final int mtrl_extended_fab_elevation = 0x7f060165;
    public static final int mtrl_extended_fab_end_padding = 0x7f060166;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f060167;
    public static final int mtrl_extended_fab_icon_size = 0x7f060168;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f060169;
    public static final int mtrl_extended_fab_min_height = 0x7f06016a;
    public static final int mtrl_extended_fab_min_width = 0x7f06016b;
    public static final int mtrl_extended_fab_start_padding = 0x7f06016c;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f06016d;
    public static final int mtrl_extended_fab_top_padding = 0x7f06016e;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f06016f;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f060170;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f060171;
    public static final int mtrl_fab_elevation = 0x7f060172;
    public static final int mtrl_fab_min_touch_target = 0x7f060173;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f060174;
    public static final int mtrl_fab_translation_z_pressed = 0x7f060175;
    public static final int mtrl_high_ripple_default_alpha = 0x7f060176;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f060177;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f060178;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f060179;
    public static final int mtrl_large_touch_target = 0x7f06017a;
    public static final int mtrl_low_ripple_default_alpha = 0x7f06017b;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f06017c;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f06017d;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f06017e;
    public static final int mtrl_min_touch_target_size = 0x7f06017f;
    public static final int mtrl_navigation_elevation = 0x7f060180;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f060181;
    public static final int mtrl_navigation_item_icon_padding = 0x7f060182;
    public static final int mtrl_navigation_item_icon_size = 0x7f060183;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f060184;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f060185;
    public static final int mtrl_shape_corner_size_large_component = 0x7f060186;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f060187;
    public static final int mtrl_shape_corner_size_small_component = 0x7f060188;
    /**
     * Ten mtrl_slider_ fields occupy 0x189 to 0x192 (393 to 402). "halo", "label", "thumb",
     * "track" and "widget" order them, with label_padding, label_radius and label_square_side
     * sorted among themselves.
     */
    public static final int mtrl_slider_halo_radius = 0x7f060189;
    public static final int mtrl_slider_label_padding = 0x7f06018a;
    public static final int mtrl_slider_label_radius = 0x7f06018b;
    public static final int mtrl_slider_label_square_side = 0x7f06018c;
    public static final int mtrl_slider_thumb_elevation = 0x7f06018d;
    public static final int mtrl_slider_thumb_radius = 0x7f06018e;
    public static final int mtrl_slider_track_height = 0x7f06018f;
    public static final int mtrl_slider_track_side_padding = 0x7f060190;
    public static final int mtrl_slider_track_top = 0x7f060191;
    public static final int mtrl_slider_widget_height = 0x7f060192;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f060193;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f060194;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f060195;
    public static final int mtrl_snackbar_margin = 0x7f060196;
    public static final int mtrl_switch_thumb_elevation = 0x7f060197;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f060198;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f060199;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f06019a;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f06019b;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f06019c;
    public static final int mtrl_textinput_counter_margin_start = 0x7f06019d;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f06019e;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f06019f;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f0601a0;
    public static final int mtrl_toolbar_default_height = 0x7f0601a1;
    /**
     * Mixed case again: "arrowSize", "cornerSize", "minHeight", "minWidth" and "padding" follow
     * their first lowercase letters. The capital letters inside only matter between "minHeight"
     * and "minWidth", where 'H' is below 'W'.
     */
    public static final int mtrl_tooltip_arrowSize = 0x7f0601a2;
    public static final int mtrl_tooltip_cornerSize = 0x7f0601a3;
    public static final int mtrl_tooltip_minHeight = 0x7f0601a4;
    public static final int mtrl_tooltip_minWidth = 0x7f0601a5;
    public static final int mtrl_tooltip_padding = 0x7f0601a6;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f0601a7;
    /**
     * Fifteen notification_ fields run from 0x1a8 to 0x1b6, indices 424 to 438.
     * "notification_top_pad" (0x1b5) precedes "notification_top_pad_large_text" (0x1b6) by the
     * prefix rule.
     */
    public static final int notification_action_icon_size = 0x7f0601a8;
    public static final int notification_action_text_size = 0x7f0601a9;
    public static final int notification_big_circle_margin = 0x7f0601aa;
    public static final int notification_content_margin_start = 0x7f0601ab;
    public static final int notification_large_icon_height = 0x7f0601ac;
    public static final int notification_large_icon_width = 0x7f0601ad;
    public static final int notification_main_column_padding_top = 0x7f0601ae;
    public static final int notification_media_narrow_margin = 0x7f0601af;
    public static final int notification_right_icon_size = 0x7f0601b0;
    public static final int notification_right_side_padding_top = 0x7f0601b1;
    public static final int notification_small_icon_background_padding = 0x7f0601b2;
    public static final int notification_small_icon_size_as_large = 0x7f0601b3;
    public static final int notification_subtext_size = 0x7f0601b4;
    public static final int notification_top_pad = 0x7f0601b5;
    public static final int notification_top_pad_large_text = 0x7f0601b6;
    /**
     * These three standalone names sort between the notification_ and sp groups: "ra" and "sc" and
     * "sm" all fall between "n" and "sp".
     */
    public static final int rating_stars_size = 0x7f0601b7;
    public static final int scroll_subtitle_text_size = 0x7f0601b8;
    public static final int small_font_size = 0x7f0601b9;
    /**
     * The twenty sp fields take 0x1ba to 0x1cd (442 to 461). sp6 and sp8 come last, after sp54,
     * because their first digit is above '5'. Numeric order would have put them first.
     */
    public static final int sp10 = 0x7f0601ba;
    public static final int sp12 = 0x7f0601bb;
    public static final int sp14 = 0x7f0601bc;
    public static final int sp16 = 0x7f0601bd;
    public static final int sp18 = 0x7f0601be;
    public static final int sp20 = 0x7f0601bf;
    public static final int sp22 = 0x7f0601c0;
    public static final int sp24 = 0x7f0601c1;
    public static final int sp26 = 0x7f0601c2;
    public static final int sp28 = 0x7f0601c3;
    public static final int sp30 = 0x7f0601c4;
    public static final int sp36 = 0x7f0601c5;
    public static final int sp38 = 0x7f0601c6;
    public static final int sp40 = 0x7f0601c7;
    public static final int sp42 = 0x7f0601c8;
    public static final int sp44 = 0x7f0601c9;
    public static final int sp48 = 0x7f0601ca;
    public static final int sp54 = 0x7f0601cb;
    public static final int sp6 = 0x7f0601cc;
    public static final int sp8 = 0x7f0601cd;
    /**
     * "test_…" sorts before "tooltip_" because 'e' is below 'o'. Its capital 'S' in "cornerSize"
     * does not matter here, since the order is decided earlier in the name.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f0601ce;
    /**
     * Eight tooltip_ fields occupy 0x1cf to 0x1d6. "tooltip_y_offset_non_touch" precedes
     * "tooltip_y_offset_touch" because 'n' is below 't'.
     */
    public static final int tooltip_corner_radius = 0x7f0601cf;
    public static final int tooltip_horizontal_padding = 0x7f0601d0;
    public static final int tooltip_margin = 0x7f0601d1;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0601d2;
    public static final int tooltip_precise_anchor_threshold = 0x7f0601d3;
    public static final int tooltip_vertical_padding = 0x7f0601d4;
    public static final int tooltip_y_offset_non_touch = 0x7f0601d5;
    public static final int tooltip_y_offset_touch = 0x7f0601d6;
    public static final int uppercase_text_font_size = 0x7f0601d7;
    /**
     * The vpn_mc_ group spans 0x1d8 to 0x21f, indices 472 to 543, which is 72 fields. Its
     * subgroups center, detail_dialog, detail, elevation, featured, item and video_dialog appear
     * in character order of the word after the prefix.
     */
    public static final int vpn_mc_center_corner_tab = 0x7f0601d8;
    public static final int vpn_mc_center_height_empty_icon = 0x7f0601d9;
    public static final int vpn_mc_center_margin_hor_tab = 0x7f0601da;
    public static final int vpn_mc_center_margin_top_empty_text = 0x7f0601db;
    public static final int vpn_mc_center_margin_top_tab = 0x7f0601dc;
    public static final int vpn_mc_center_margin_ver_recyclerview = 0x7f0601dd;
    public static final int vpn_mc_center_padding_tab = 0x7f0601de;
    public static final int vpn_mc_center_size_empty_icon = 0x7f0601df;
    public static final int vpn_mc_center_textsize_empty = 0x7f0601e0;
    public static final int vpn_mc_center_textsize_tab = 0x7f0601e1;
    public static final int vpn_mc_center_width_empty_icon = 0x7f0601e2;
    /**
     * "vpn_mc_detail_dialog_" fields (0x1e3 to 0x1ef) come before "vpn_mc_detail_margin_…" (0x1f0)
     * because 'd' is below 'm' at the first differing character.
     */
    public static final int vpn_mc_detail_dialog_corner_cta = 0x7f0601e3;
    public static final int vpn_mc_detail_dialog_height_icon = 0x7f0601e4;
    public static final int vpn_mc_detail_dialog_margin_top_body = 0x7f0601e5;
    public static final int vpn_mc_detail_dialog_margin_top_cta = 0x7f0601e6;
    public static final int vpn_mc_detail_dialog_margin_top_title = 0x7f0601e7;
    public static final int vpn_mc_detail_dialog_margin_ver_cta = 0x7f0601e8;
    public static final int vpn_mc_detail_dialog_max_height_body = 0x7f0601e9;
    public static final int vpn_mc_detail_dialog_padding = 0x7f0601ea;
    public static final int vpn_mc_detail_dialog_size_icon = 0x7f0601eb;
    public static final int vpn_mc_detail_dialog_textsize_body = 0x7f0601ec;
    public static final int vpn_mc_detail_dialog_textsize_cta = 0x7f0601ed;
    public static final int vpn_mc_detail_dialog_textsize_title = 0x7f0601ee;
    public static final int vpn_mc_detail_dialog_width_icon = 0x7f0601ef;
    public static final int vpn_mc_detail_margin_top_retry_button = 0x7f0601f0;
    public static final int vpn_mc_detail_padding_hor_retry_button = 0x7f0601f1;
    public static final int vpn_mc_detail_padding_ver_retry_button = 0x7f0601f2;
    public static final int vpn_mc_detail_textsize_retry_button = 0x7f0601f3;
    public static final int vpn_mc_detail_textsize_retry_message = 0x7f0601f4;
    /**
     * This single field sits between the detail and featured subgroups by sort order alone: 'e'
     * falls between 'd' and 'f'. Its index is 0x1f5 (501).
     */
    public static final int vpn_mc_elevation_toolbar = 0x7f0601f5;
    /**
     * The featured subgroup has 28 fields, 0x1f6 to 0x211 (502 to 529). The "featured_item_" names
     * sort before "featured_margin_" because 'i' is below 'm', and "featured_padding…" comes after
     * both.
     */
    public static final int vpn_mc_featured_height_empty_icon = 0x7f0601f6;
    public static final int vpn_mc_featured_item_corner_icon = 0x7f0601f7;
    public static final int vpn_mc_featured_item_margin_bottom_cta = 0x7f0601f8;
    public static final int vpn_mc_featured_item_margin_icon = 0x7f0601f9;
    public static final int vpn_mc_featured_item_margin_top_cta = 0x7f0601fa;
    public static final int vpn_mc_featured_item_margin_top_title = 0x7f0601fb;
    public static final int vpn_mc_featured_item_padding_ver_cta = 0x7f0601fc;
    public static final int vpn_mc_featured_item_size_cta = 0x7f0601fd;
    public static final int vpn_mc_featured_item_size_rate = 0x7f0601fe;
    public static final int vpn_mc_featured_item_textsize_cta = 0x7f0601ff;
    public static final int vpn_mc_featured_item_textsize_rate = 0x7f060200;
    public static final int vpn_mc_featured_item_textsize_size = 0x7f060201;
    public static final int vpn_mc_featured_item_textsize_title = 0x7f060202;
    public static final int vpn_mc_featured_margin_hor_title = 0x7f060203;
    public static final int vpn_mc_featured_margin_start_sponsored = 0x7f060204;
    public static final int vpn_mc_featured_margin_top = 0x7f060205;
    public static final int vpn_mc_featured_margin_top_empty_text = 0x7f060206;
    public static final int vpn_mc_featured_margin_top_title = 0x7f060207;
    public static final int vpn_mc_featured_margin_ver_recyclerview = 0x7f060208;
    public static final int vpn_mc_featured_padding = 0x7f060209;
    public static final int vpn_mc_featured_padding_hor_sponsored = 0x7f06020a;
    public static final int vpn_mc_featured_padding_ver_sponsored = 0x7f06020b;
    public static final int vpn_mc_featured_size_empty_icon = 0x7f06020c;
    public static final int vpn_mc_featured_textsize_empty = 0x7f06020d;
    public static final int vpn_mc_featured_textsize_sponsored = 0x7f06020e;
    public static final int vpn_mc_featured_textsize_title = 0x7f06020f;
    public static final int vpn_mc_featured_width_empty_icon = 0x7f060210;
    /**
     * Six vpn_mc_item_ fields take 0x211 to 0x216. Because "item" sorts after "featured" and
     * before "video", inserting any new vpn_mc_f… name would shift these ids up by one.
     */
    public static final int vpn_mc_item_margin_hor_icon = 0x7f060211;
    public static final int vpn_mc_item_margin_ver_icon = 0x7f060212;
    public static final int vpn_mc_item_size_icon = 0x7f060213;
    public static final int vpn_mc_item_textsize_cta = 0x7f060214;
    public static final int vpn_mc_item_textsize_time = 0x7f060215;
    public static final int vpn_mc_item_textsize_title = 0x7f060216;
    /**
     * Nine video_dialog fields run from 0x217 to 0x21f, closing the vpn_mc_ group at index 543.
     */
    public static final int vpn_mc_video_dialog_corner_card = 0x7f060217;
    public static final int vpn_mc_video_dialog_margin_hor_progress = 0x7f060218;
    public static final int vpn_mc_video_dialog_margin_ver_button = 0x7f060219;
    public static final int vpn_mc_video_dialog_margin_ver_progress = 0x7f06021a;
    public static final int vpn_mc_video_dialog_padding_title = 0x7f06021b;
    public static final int vpn_mc_video_dialog_size_button = 0x7f06021c;
    public static final int vpn_mc_video_dialog_size_play_big = 0x7f06021d;
    public static final int vpn_mc_video_dialog_size_setting = 0x7f06021e;
    public static final int vpn_mc_video_dialog_textsize_title = 0x7f06021f;
    /**
     * Last field: 0x220 is 2 × 256 + 2 × 16 = 544, so with indices starting at 0 the class
     * declares 545 ids. A newly added name that sorts earlier would raise every later index. Any
     * int id stored outside the code, or inlined into classes built against the old numbers, would
     * then refer to a different entry.
     */
    public static final int wifi_boost_margin_top = 0x7f060220;
}
