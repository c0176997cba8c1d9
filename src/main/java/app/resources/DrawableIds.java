/*
 * Maps names to int identifiers that the class name says are drawable ids, so other code can refer
 * to an image or shape by a fixed number. Each field is public, static and final with a literal
 * initializer, which makes it a compile-time constant that javac copies into every class that
 * reads it. Changing a value here does not reach already-compiled callers until they are rebuilt.
 * There are no methods, no mutable state and no call order to keep.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed, and every field is an int constant, so its constants
 * can also serve as switch case labels. The fields appear in ASCII order of their names, and the
 * values strictly increase in that same order, so no two fields share a value. A switch over two
 * fields with the same value would fail to compile.
 */
public final class DrawableIds {
  /**
   * The smallest value here is 2131231109, which still fits in a signed int because it is below
   * 2147483647. Callers may store these ids in plain int variables or fields.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131231109;

  public static final int abc_action_bar_item_background_material = 2131231110;

  public static final int abc_btn_borderless_material = 2131231111;

  public static final int abc_btn_check_material = 2131231112;

  /**
   * Values are not contiguous: the field above holds 2131231112 and this one holds 2131231114, so
   * 2131231113 is skipped. Code must read each constant by name and never derive one id by adding
   * an offset to another.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131231114;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131231115;

  public static final int abc_btn_colored_material = 2131231116;

  public static final int abc_btn_default_mtrl_shape = 2131231117;

  public static final int abc_btn_radio_material = 2131231118;

  /**
   * Another one-step gap: the radio material id above is 2131231118 and this is 2131231120, so the
   * numbering does not track the count of fields.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131231120;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131231121;

  /**
   * The numeric suffixes in these two names, 00001 and 00012, have no link to their values. The
   * ids 2131231122 and 2131231123 differ by one even though the suffixes differ by eleven.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231122;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231123;

  public static final int abc_cab_background_internal_bg = 2131231124;

  public static final int abc_cab_background_top_material = 2131231125;

  public static final int abc_cab_background_top_mtrl_alpha = 2131231126;

  public static final int abc_control_background_material = 2131231127;

  public static final int abc_dialog_material_background = 2131231128;

  public static final int abc_edit_text_material = 2131231129;

  public static final int abc_ic_ab_back_material = 2131231130;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131231131;

  public static final int abc_ic_clear_material = 2131231132;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231133;

  public static final int abc_ic_go_search_api_material = 2131231134;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231135;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131231136;

  public static final int abc_ic_menu_overflow_material = 2131231137;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231138;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231139;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131231140;

  public static final int abc_ic_search_api_material = 2131231141;

  public static final int abc_ic_star_black_16dp = 2131231142;

  public static final int abc_ic_star_black_36dp = 2131231143;

  public static final int abc_ic_star_black_48dp = 2131231144;

  public static final int abc_ic_star_half_black_16dp = 2131231145;

  public static final int abc_ic_star_half_black_36dp = 2131231146;

  public static final int abc_ic_star_half_black_48dp = 2131231147;

  public static final int abc_ic_voice_search_api_material = 2131231148;

  public static final int abc_item_background_holo_dark = 2131231149;

  public static final int abc_item_background_holo_light = 2131231150;

  public static final int abc_list_divider_material = 2131231151;

  public static final int abc_list_divider_mtrl_alpha = 2131231152;

  public static final int abc_list_focused_holo = 2131231153;

  public static final int abc_list_longpressed_holo = 2131231154;

  public static final int abc_list_pressed_holo_dark = 2131231155;

  public static final int abc_list_pressed_holo_light = 2131231156;

  public static final int abc_list_selector_background_transition_holo_dark = 2131231157;

  public static final int abc_list_selector_background_transition_holo_light = 2131231158;

  public static final int abc_list_selector_disabled_holo_dark = 2131231159;

  public static final int abc_list_selector_disabled_holo_light = 2131231160;

  public static final int abc_list_selector_holo_dark = 2131231161;

  public static final int abc_list_selector_holo_light = 2131231162;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231163;

  public static final int abc_popup_background_mtrl_mult = 2131231164;

  public static final int abc_ratingbar_indicator_material = 2131231165;

  public static final int abc_ratingbar_material = 2131231166;

  public static final int abc_ratingbar_small_material = 2131231167;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131231168;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231169;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231170;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131231171;

  public static final int abc_scrubber_track_mtrl_alpha = 2131231172;

  public static final int abc_seekbar_thumb_material = 2131231173;

  public static final int abc_seekbar_tick_mark_material = 2131231174;

  public static final int abc_seekbar_track_material = 2131231175;

  public static final int abc_spinner_mtrl_am_alpha = 2131231176;

  public static final int abc_spinner_textfield_background_material = 2131231177;

  public static final int abc_switch_thumb_material = 2131231178;

  public static final int abc_switch_track_mtrl_alpha = 2131231179;

  public static final int abc_tab_indicator_material = 2131231180;

  public static final int abc_tab_indicator_mtrl_alpha = 2131231181;

  public static final int abc_text_cursor_material = 2131231182;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131231183;

  public static final int abc_text_select_handle_left_mtrl_light = 2131231184;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131231185;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131231186;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131231187;

  public static final int abc_text_select_handle_right_mtrl_light = 2131231188;

  public static final int abc_textfield_activated_mtrl_alpha = 2131231189;

  public static final int abc_textfield_default_mtrl_alpha = 2131231190;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231191;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131231192;

  public static final int abc_textfield_search_material = 2131231193;

  /**
   * This field is kept like the others, and its value 2131231194 is the last in the abc_ run. The
   * next field jumps to 2131231229, a gap of 35.
   */
  public static final int abc_vector_test = 2131231194;

  public static final int avd_hide_password = 2131231229;

  public static final int avd_show_password = 2131231230;

  /**
   * The jump from 2131231230 above to 2131231283 here leaves 52 unused values. This is another
   * reason not to rely on position or arithmetic when picking an id.
   */
  public static final int design_bottom_navigation_item_background = 2131231283;

  public static final int design_fab_background = 2131231284;

  public static final int design_ic_visibility = 2131231285;

  public static final int design_ic_visibility_off = 2131231286;

  public static final int design_password_eye = 2131231287;

  public static final int design_snackbar_background = 2131231288;

  /**
   * Three underscores follow the prefix in this name and the next one, while the hs__ names that
   * follow use two. In ASCII '_' sorts before 'a', which is why these two come first. Any
   * reference must spell the name exactly as declared, since a near match is a different
   * identifier and will not compile.
   */
  public static final int hs___star_filled = 2131231291;

  public static final int hs___star_hollow = 2131231292;

  /**
   * Going from hs___star_hollow at 2131231292 to here is a step of one. Inside this hs__ block the
   * values run without gaps from 2131231291 to 2131231345.
   */
  public static final int hs__action_download = 2131231293;

  public static final int hs__action_download_background = 2131231294;

  public static final int hs__action_no = 2131231295;

  public static final int hs__action_search = 2131231296;

  public static final int hs__action_yes = 2131231297;

  public static final int hs__actionbar_compat_shadow = 2131231298;

  public static final int hs__admin_image_background = 2131231299;

  public static final int hs__attach_screenshot_action_button = 2131231300;

  public static final int hs__attachment_icon = 2131231301;

  public static final int hs__attachment_progressbar_background = 2131231302;

  public static final int hs__back = 2131231303;

  public static final int hs__button_with_border = 2131231304;

  public static final int hs__chat_bubble_admin = 2131231305;

  public static final int hs__chat_bubble_rounded = 2131231306;

  public static final int hs__chat_bubble_user = 2131231307;

  public static final int hs__chat_notif = 2131231308;

  public static final int hs__circle = 2131231309;

  public static final int hs__circle_shape_scroll_jump = 2131231310;

  public static final int hs__close = 2131231311;

  public static final int hs__collapse = 2131231312;

  public static final int hs__default_agent_avatar = 2131231313;

  public static final int hs__default_bot_avatar = 2131231314;

  public static final int hs__default_support_avatar = 2131231315;

  public static final int hs__disclosure = 2131231316;

  public static final int hs__document_picker_icon = 2131231317;

  public static final int hs__error_icon = 2131231318;

  public static final int hs__expand = 2131231319;

  public static final int hs__file_preview_icon = 2131231320;

  public static final int hs__image_picker_icon = 2131231321;

  public static final int hs__logo = 2131231322;

  public static final int hs__network_error = 2131231323;

  public static final int hs__picker_search = 2131231324;

  public static final int hs__pill = 2131231325;

  public static final int hs__pill_small = 2131231326;

  public static final int hs__placeholder_image = 2131231327;

  public static final int hs__plus_icon = 2131231328;

  public static final int hs__rating_bar = 2131231329;

  public static final int hs__ratingbar_full_empty = 2131231330;

  public static final int hs__ratingbar_full_filled = 2131231331;

  public static final int hs__report_issue = 2131231332;

  public static final int hs__ring = 2131231333;

  public static final int hs__rounded_corner_filled_rectangle_user_option_selection = 2131231334;

  public static final int hs__rounded_corner_rectangle = 2131231335;

  public static final int hs__rounded_corner_rectangle_user_option_selection = 2131231336;

  public static final int hs__screenshot_clear = 2131231337;

  public static final int hs__scroll_jump_indicator = 2131231338;

  public static final int hs__search_on_conversation_done = 2131231339;

  public static final int hs__send = 2131231340;

  public static final int hs__send_button_with_border = 2131231341;

  public static final int hs__si_close_search = 2131231342;

  public static final int hs__skip_pill_background = 2131231343;

  public static final int hs__video_picker_icon = 2131231344;

  /**
   * Only one underscore follows the prefix here, yet it still sorts after every hs__ name because
   * '_' precedes 'a'. Its value 2131231345 is the highest in the prefix group.
   */
  public static final int hs_action_retry = 2131231345;

  /**
   * A gap of six unused values separates 2131231345 from 2131231352, and the three ic_mtrl_chip
   * ids then run consecutively up to 2131231354.
   */
  public static final int ic_mtrl_chip_checked_black = 2131231352;

  public static final int ic_mtrl_chip_checked_circle = 2131231353;

  public static final int ic_mtrl_chip_close_circle = 2131231354;

  /**
   * The value moves from 2131231354 to 2131231370, skipping fifteen values, before the two mtrl_
   * ids at 2131231370 and 2131231371.
   */
  public static final int mtrl_snackbar_background = 2131231370;

  public static final int mtrl_tabs_default_indicator = 2131231371;

  /**
   * Here 2131231372 is skipped between the tabs indicator id and this one.
   */
  public static final int navigation_empty_icon = 2131231373;

  /**
   * The notification_ fields from here down run consecutively from 2131231374 to 2131231380.
   */
  public static final int notification_action_background = 2131231374;

  public static final int notification_bg = 2131231375;

  public static final int notification_bg_low = 2131231376;

  public static final int notification_bg_low_normal = 2131231377;

  public static final int notification_bg_low_pressed = 2131231378;

  public static final int notification_bg_normal = 2131231379;

  public static final int notification_bg_normal_pressed = 2131231380;

  /**
   * Here 2131231381 is skipped, so notification_icon_background does not sit one step above
   * notification_bg_normal_pressed.
   */
  public static final int notification_icon_background = 2131231382;

  public static final int notification_template_icon_bg = 2131231383;

  public static final int notification_template_icon_low_bg = 2131231384;

  public static final int notification_tile_bg = 2131231385;

  /**
   * The name starts with notify_ rather than notification_, and it sorts after them because 'y'
   * follows 'i'. Its value 2131231386 keeps the rising order.
   */
  public static final int notify_panel_notification_icon_bg = 2131231386;

  /**
   * A jump from 2131231386 to 2131231394 precedes the two tooltip ids.
   */
  public static final int tooltip_frame_dark = 2131231394;

  /**
   * At 2131231395 this is the largest value. A new field appended after it in name order would
   * need a larger value to keep values rising with names, and one placed between two existing
   * names needs a value strictly between theirs.
   */
  public static final int tooltip_frame_light = 2131231395;
}
