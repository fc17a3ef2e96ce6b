/*
 * Holds named int constants for strings that all share the upper 16 bits 0x7f10. Their values rise
 * strictly with the alphabetical order of their names, from 0x7f1001b3 to 0x7f100258. As static
 * final ints they are inlined into any code that uses them.
 */
package app.resource;

public final class StringRes {

    /**
     * First of 27 consecutive values, 0x7f1001b3 to 0x7f1001cd. Unlike the layout table, the low
     * half here starts at 0x01b3 rather than at zero.
     */
    public static final int abc_action_bar_home_description = 0x7f1001b3;
    public static final int abc_action_bar_up_description = 0x7f1001b4;
    public static final int abc_action_menu_overflow_description = 0x7f1001b5;
    public static final int abc_action_mode_done = 0x7f1001b6;
    public static final int abc_activity_chooser_view_see_all = 0x7f1001b7;
    public static final int abc_activitychooserview_choose_application = 0x7f1001b8;
    public static final int abc_capital_off = 0x7f1001b9;
    public static final int abc_capital_on = 0x7f1001ba;
    public static final int abc_menu_alt_shortcut_label = 0x7f1001bb;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f1001bc;
    public static final int abc_menu_delete_shortcut_label = 0x7f1001bd;
    public static final int abc_menu_enter_shortcut_label = 0x7f1001be;
    public static final int abc_menu_function_shortcut_label = 0x7f1001bf;
    public static final int abc_menu_meta_shortcut_label = 0x7f1001c0;
    public static final int abc_menu_shift_shortcut_label = 0x7f1001c1;
    public static final int abc_menu_space_shortcut_label = 0x7f1001c2;
    public static final int abc_menu_sym_shortcut_label = 0x7f1001c3;
    public static final int abc_prepend_shortcut_label = 0x7f1001c4;
    public static final int abc_search_hint = 0x7f1001c5;
    public static final int abc_searchview_description_clear = 0x7f1001c6;
    public static final int abc_searchview_description_query = 0x7f1001c7;
    public static final int abc_searchview_description_search = 0x7f1001c8;
    public static final int abc_searchview_description_submit = 0x7f1001c9;
    public static final int abc_searchview_description_voice = 0x7f1001ca;
    public static final int abc_shareactionprovider_share_with = 0x7f1001cb;
    public static final int abc_shareactionprovider_share_with_application = 0x7f1001cc;
    public static final int abc_toolbar_collapse_description = 0x7f1001cd;
    /**
     * The last two values jump, first to 0x7f100222 and then to 0x7f100258. Only the shared upper
     * half ties these IDs together, not adjacent numbering.
     */
    public static final int search_menu_title = 0x7f100222;
    public static final int status_bar_notification_info_overflow = 0x7f100258;
}
