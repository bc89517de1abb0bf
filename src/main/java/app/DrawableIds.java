/*
 * Holds a flat table of public static final int values keyed by name; there are no methods and no
 * state beyond these constants, which other code reads directly. Most values are compile-time
 * constants given inline. Some are blank finals set in three static initializer blocks, so they
 * take their values only when the class is initialized and callers read them at run time rather
 * than inlining them. No two constants here share a value, so a value maps back to exactly one
 * name.
 */
package app;

/**
 * Being final, the class cannot be subclassed; every member is a static field, so nothing depends
 * on an instance.
 */
public final class DrawableIds {
    /**
     * From here through abc_vector_test the values rise by one in declaration order, except at two
     * points where a value is skipped.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * Skip example: abc_btn_check_material is 2131230730 but this jumps to 2131230732. The same
     * happens between abc_btn_radio_material (2131230736) and the next line (2131230738).
     * Arithmetic that assumes a step of one across this block would drift by one at each gap.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;

    /**
     * This is a blank final with no initializer here; its value comes from the static block below.
     * Because it is not a constant expression, it cannot be used as a switch case label, and other
     * classes read it at run time instead of copying it in. Java requires exactly one assignment
     * to it in a static initializer, or compilation fails.
     */
    public static final int bd_ocr_light_off;
    public static final int bd_ocr_light_on;

    public static final int bd_ocr_hint_align_id_card;

    public static final int bd_ocr_hint_align_bank_card;

    public static final int bd_ocr_id_card_locator_front;
    public static final int bd_ocr_id_card_locator_back;



    public static final int bd_ocr_round_corner;


    public static final int bd_ocr_passport_locator;

    static {
        // The assignments need not follow declaration order, since each right side is a literal.
        // For example, locator_back is assigned before locator_front here, although front is
        // declared first.
        bd_ocr_light_off = 2131230830;
        bd_ocr_light_on = 2131230831;
        // With bd_ocr_hint_align_id_card_back (2131230827) below, the bank card (2131230825) and
        // id card (2131230826) hints form three consecutive values.
        bd_ocr_hint_align_id_card = 2131230826;
        bd_ocr_hint_align_bank_card = 2131230825;
        // The back locator (2131230828) is one below the front locator (2131230829), the reverse
        // of their declaration order.
        bd_ocr_id_card_locator_back = 2131230828;
        bd_ocr_id_card_locator_front = 2131230829;
        bd_ocr_round_corner = 2131230835;
        bd_ocr_passport_locator = 2131230832;
    }

    /**
     * This is an inline constant placed among the blank finals, so unlike its neighbours it is a
     * compile-time constant.
     */
    public static final int bd_ocr_hint_align_id_card_back = 2131230827;
    public static final int ic_launcher = 2131231049;

    /**
     * This blank final is assigned only in the second static block, after bg_tips and bg_tips_no.
     * Moving that assignment into another static block changes no value, as long as it still
     * happens exactly once.
     */
    public static final int wait;


    /**
     * This is 2131230820, one below bd_ocr_cancel. The bd_ocr names together with this one fill
     * 2131230820 through 2131230838 with no gap.
     */
    public static final int back = 2131230820;


    /**
     * The identity group spans 2131231076 to 2131231085, with img_face_rect at 2131231087.
     * Declaration order is not numeric order: identity_frame (081) comes before identity_add
     * (076).
     */
    public static final int identity_frame = 2131231081;
    public static final int identity_add = 2131231076;
    public static final int identity_frame_yellow = 2131231082;
    public static final int img_face_rect = 2131231087;
    public static final int identity_oval_blue = 2131231084;
    public static final int identity_oval_gray = 2131231085;
    public static final int identity_btn_normal = 2131231077;
    public static final int identity_btn_pressed = 2131231078;
    /**
     * The notification entries run without gaps and in declaration order, from 2131231168 up to
     * notify_panel_notification_icon_bg at 2131231179.
     */
    public static final int notification_action_background = 2131231168;
    public static final int notification_bg = 2131231169;
    public static final int notification_bg_low = 2131231170;
    public static final int notification_bg_low_normal = 2131231171;
    public static final int notification_bg_low_pressed = 2131231172;
    public static final int notification_bg_normal = 2131231173;
    public static final int notification_bg_normal_pressed = 2131231174;
    public static final int notification_icon_background = 2131231175;
    public static final int notification_template_icon_bg = 2131231176;
    public static final int notification_template_icon_low_bg = 2131231177;
    public static final int notification_tile_bg = 2131231178;
    public static final int notify_panel_notification_icon_bg = 2131231179;


    /**
     * This and bg_tips_no are blank finals that receive 2131230876 and 2131230877 in the next
     * static block.
     */
    public static final int bg_tips;

    public static final int bg_tips_no;


    static {
        bg_tips = 2131230876;
        bg_tips_no = 2131230877;
        // All static initializers and inline field initializers run in textual order when the
        // class is initialized. Because every value is a literal, no field reads another, and the
        // order of these lines does not matter.
        wait = 2131231281;
    }


    /**
     * With bd_ocr_close at 2131230822 and bd_ocr_confirm at 2131230823, the cancel, close, confirm
     * and gallery entries form the low end of the bd_ocr range.
     */
    public static final int bd_ocr_cancel = 2131230821;

    public static final int bd_ocr_gallery = 2131230824;



    public static final int bd_ocr_close = 2131230822;

    public static final int bd_ocr_take_photo_normal = 2131230837;

    public static final int bd_ocr_take_photo_highlight = 2131230836;
    /**
     * The selector takes 2131230838, directly after take_photo_normal (2131230837) and
     * take_photo_highlight (2131230836). These three are the top of the bd_ocr range.
     */
    public static final int bd_ocr_take_photo_selector = 2131230838;
    public static final int bd_ocr_reset = 2131230833;
    public static final int bd_ocr_confirm = 2131230823;

    public static final int bd_ocr_rotate = 2131230834;

    public static final int bg_round_gray_line = 2131230874;

    /**
     * This stands alone at 2131231137; no neighbouring value belongs to this class.
     */
    public static final int kuang = 2131231137;



    /**
     * The shape_corner group covers 2131231212 to 2131231214. The upper variant (214) is declared
     * before the no variant (213), so declaration order does not give numeric order.
     */
    public static final int shape_corner = 2131231212;

    public static final int shape_corner_upper = 2131231214;

    public static final int shape_corner_no = 2131231213;

    /**
     * Dark and light tooltip frames are consecutive, at 2131231262 and 2131231263.
     */
    public static final int tooltip_frame_dark = 2131231262;
    public static final int tooltip_frame_light = 2131231263;

    /**
     * This and identity_fail are the last blank finals, both set in the third static block.
     */
    public static final int identity_ok;

    public static final int identity_fail;

    static {
        // identity_fail gets 2131231080, below identity_ok at 2131231083, although ok is declared
        // first. Both fall inside the identity range that starts at 2131231076.
        identity_fail = 2131231080;
        identity_ok = 2131231083;
    }

    /**
     * This value, 2131231079, sits between identity_btn_pressed (078) and identity_fail (080),
     * which completes the run of identity values from 076 to 085.
     */
    public static final int identity_btn_selector = 2131231079;
}
