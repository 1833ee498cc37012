package com.evnotor.android.pillid;

/**
 * Each constant is an Android resource ID laid out as 0xPPTTEEEE. The top byte 0x7f is the app's
 * own package, the next byte is the resource type (0x0b for every string here), and the low 16
 * bits are the entry index. For example, app_name = 0x7f0b0000 is entry 0 and wifi_type_label =
 * 0x7f0b007c is entry 124. These are static final int, so Java copies the values into every class
 * that reads them. A changed value here only reaches classes that are recompiled against it.
 */
public final class R$string {
    public static final int app_name = 0x7f0b0000;
    public static final int app_picker_name = 0x7f0b0001;
    public static final int bookmark_picker_name = 0x7f0b0002;
    public static final int button_add_calendar = 0x7f0b0003;
    public static final int button_add_contact = 0x7f0b0004;
    public static final int button_back = 0x7f0b0005;
    public static final int button_book_search = 0x7f0b0006;
    public static final int button_cancel = 0x7f0b0007;
    public static final int button_custom_product_search = 0x7f0b0008;
    public static final int button_dial = 0x7f0b0009;
    public static final int button_done = 0x7f0b000a;
    public static final int button_email = 0x7f0b000b;
    public static final int button_get_directions = 0x7f0b000c;
    public static final int button_google_shopper = 0x7f0b000d;
    public static final int button_mms = 0x7f0b000e;
    public static final int button_ok = 0x7f0b000f;
    public static final int button_open_browser = 0x7f0b0010;
    public static final int button_product_search = 0x7f0b0011;
    public static final int button_search_book_contents = 0x7f0b0012;
    public static final int button_share_app = 0x7f0b0013;
    public static final int button_share_bookmark = 0x7f0b0014;
    public static final int button_share_by_email = 0x7f0b0015;
    public static final int button_share_by_sms = 0x7f0b0016;
    public static final int button_share_clipboard = 0x7f0b0017;
    public static final int button_share_contact = 0x7f0b0018;
    public static final int button_show_map = 0x7f0b0019;
    public static final int button_sms = 0x7f0b001a;
    public static final int button_web_search = 0x7f0b001b;
    public static final int button_wifi = 0x7f0b001c;
    public static final int contents_contact = 0x7f0b001d;
    public static final int contents_email = 0x7f0b001e;
    public static final int contents_location = 0x7f0b001f;
    public static final int contents_phone = 0x7f0b0020;
    public static final int contents_sms = 0x7f0b0021;
    public static final int contents_text = 0x7f0b0022;
    /**
     * Entry indexes do not follow declaration order here. history_clear_one_history_text is 0x24,
     * while the next line, history_clear_text, is 0x23. Callers must refer to strings by constant
     * name, never by position or by adding to a neighbour's ID.
     */
    public static final int history_clear_one_history_text = 0x7f0b0024;
    public static final int history_clear_text = 0x7f0b0023;
    public static final int history_email_title = 0x7f0b0025;
    public static final int history_empty = 0x7f0b0026;
    public static final int history_empty_detail = 0x7f0b0027;
    public static final int history_send = 0x7f0b0028;
    public static final int history_title = 0x7f0b0029;
    public static final int menu_encode_mecard = 0x7f0b002a;
    public static final int menu_encode_vcard = 0x7f0b002b;
    public static final int menu_help = 0x7f0b002c;
    public static final int menu_history = 0x7f0b002d;
    public static final int menu_settings = 0x7f0b002e;
    public static final int menu_share = 0x7f0b002f;
    public static final int msg_bulk_mode_scanned = 0x7f0b0030;
    public static final int msg_camera_framework_bug = 0x7f0b0031;
    public static final int msg_default_format = 0x7f0b0032;
    public static final int msg_default_meta = 0x7f0b0033;
    public static final int msg_default_mms_subject = 0x7f0b0034;
    public static final int msg_default_status = 0x7f0b0035;
    public static final int msg_default_time = 0x7f0b0036;
    public static final int msg_default_type = 0x7f0b0037;
    public static final int msg_encode_contents_failed = 0x7f0b0038;
    public static final int msg_google_books = 0x7f0b0039;
    public static final int msg_google_product = 0x7f0b003a;
    public static final int msg_google_shopper_missing = 0x7f0b003b;
    public static final int msg_install_google_shopper = 0x7f0b003c;
    public static final int msg_intent_failed = 0x7f0b003d;
    public static final int msg_redirect = 0x7f0b003e;
    public static final int msg_sbc_book_not_searchable = 0x7f0b003f;
    public static final int msg_sbc_failed = 0x7f0b0040;
    public static final int msg_sbc_no_page_returned = 0x7f0b0041;
    public static final int msg_sbc_page = 0x7f0b0042;
    public static final int msg_sbc_results = 0x7f0b0043;
    public static final int msg_sbc_searching_book = 0x7f0b0044;
    public static final int msg_sbc_snippet_unavailable = 0x7f0b0045;
    public static final int msg_sbc_unknown_page = 0x7f0b0046;
    public static final int msg_share_explanation = 0x7f0b0047;
    public static final int msg_share_subject_line = 0x7f0b0048;
    public static final int msg_share_text = 0x7f0b0049;
    public static final int msg_sure = 0x7f0b004a;
    public static final int msg_unmount_usb = 0x7f0b004b;
    public static final int preferences_actions_title = 0x7f0b004c;
    public static final int preferences_auto_focus_title = 0x7f0b004d;
    public static final int preferences_bulk_mode_summary = 0x7f0b004e;
    public static final int preferences_bulk_mode_title = 0x7f0b004f;
    public static final int preferences_copy_to_clipboard_title = 0x7f0b0050;
    public static final int preferences_custom_product_search_summary = 0x7f0b0051;
    public static final int preferences_custom_product_search_title = 0x7f0b0052;
    public static final int preferences_decode_1D_title = 0x7f0b0053;
    public static final int preferences_decode_Data_Matrix_title = 0x7f0b0054;
    public static final int preferences_decode_QR_title = 0x7f0b0055;
    public static final int preferences_device_bug_workarounds_title = 0x7f0b0056;
    public static final int preferences_disable_continuous_focus_summary = 0x7f0b0057;
    public static final int preferences_disable_continuous_focus_title = 0x7f0b0058;
    public static final int preferences_disable_exposure_title = 0x7f0b0059;
    public static final int preferences_front_light_summary = 0x7f0b005a;
    public static final int preferences_front_light_title = 0x7f0b005b;
    public static final int preferences_front_light_auto = 0x7f0b005c;
    public static final int preferences_front_light_off = 0x7f0b005d;
    public static final int preferences_front_light_on = 0x7f0b005e;
    public static final int preferences_general_title = 0x7f0b005f;
    public static final int preferences_invert_scan_title = 0x7f0b0060;
    public static final int preferences_invert_scan_summary = 0x7f0b0061;
    public static final int preferences_name = 0x7f0b0062;
    public static final int preferences_play_beep_title = 0x7f0b0063;
    public static final int preferences_remember_duplicates_summary = 0x7f0b0064;
    public static final int preferences_remember_duplicates_title = 0x7f0b0065;
    public static final int preferences_result_title = 0x7f0b0066;
    public static final int preferences_scanning_title = 0x7f0b0067;
    public static final int preferences_search_country = 0x7f0b0068;
    public static final int preferences_try_bsplus = 0x7f0b0069;
    public static final int preferences_try_bsplus_summary = 0x7f0b006a;
    public static final int preferences_supplemental_summary = 0x7f0b006b;
    public static final int preferences_supplemental_title = 0x7f0b006c;
    public static final int preferences_vibrate_title = 0x7f0b006d;
    public static final int result_address_book = 0x7f0b006e;
    public static final int result_calendar = 0x7f0b006f;
    public static final int result_email_address = 0x7f0b0070;
    public static final int result_geo = 0x7f0b0071;
    public static final int result_isbn = 0x7f0b0072;
    public static final int result_product = 0x7f0b0073;
    public static final int result_sms = 0x7f0b0074;
    public static final int result_tel = 0x7f0b0075;
    public static final int result_text = 0x7f0b0076;
    public static final int result_uri = 0x7f0b0077;
    public static final int result_wifi = 0x7f0b0078;
    public static final int sbc_name = 0x7f0b0079;
    public static final int wifi_changing_network = 0x7f0b007a;
    public static final int wifi_ssid_label = 0x7f0b007b;
    public static final int wifi_type_label = 0x7f0b007c;

    /**
     * This block covers entries 0xce through 0xec, 31 IDs in all. They are declared out of numeric
     * order: string_48323 is 0x7f0b00d3, and string_48327 holds the lowest index, 0x7f0b00ce.
     */
    public static final int string_48323 = 0x7f0b00d3;
    public static final int string_48324 = 0x7f0b00d6;
    public static final int string_48325 = 0x7f0b00d1;
    public static final int string_48326 = 0x7f0b00cf;
    public static final int string_48327 = 0x7f0b00ce;
    public static final int string_48328 = 0x7f0b00d9;
    public static final int string_48329 = 0x7f0b00d7;
    public static final int string_48330 = 0x7f0b00d2;
    public static final int string_48331 = 0x7f0b00d8;
    public static final int string_48332 = 0x7f0b00d5;
    public static final int string_48333 = 0x7f0b00d4;
    public static final int string_48334 = 0x7f0b00d0;
    public static final int string_48335 = 0x7f0b00da;
    public static final int string_48336 = 0x7f0b00db;
    public static final int string_48337 = 0x7f0b00dc;
    public static final int string_48338 = 0x7f0b00dd;
    public static final int string_48339 = 0x7f0b00de;
    public static final int string_48340 = 0x7f0b00df;
    public static final int string_48341 = 0x7f0b00e0;
    public static final int string_48342 = 0x7f0b00e1;
    public static final int string_48343 = 0x7f0b00e2;
    public static final int string_48344 = 0x7f0b00e3;
    public static final int string_48345 = 0x7f0b00e4;
    public static final int string_48346 = 0x7f0b00e5;
    public static final int string_48347 = 0x7f0b00e6;
    public static final int string_48348 = 0x7f0b00e7;
    public static final int string_48349 = 0x7f0b00e8;
    public static final int string_48350 = 0x7f0b00e9;
    public static final int string_48351 = 0x7f0b00ea;
    public static final int string_48352 = 0x7f0b00eb;
    public static final int string_48353 = 0x7f0b00ec;

    /**
     * Declaration order in this block is alphabetical, not numeric. It fills entries 0x7d through
     * 0xcd and also holds 0xed and 0xee. Together with the two other blocks, every index from 0x00
     * to 0xee is used exactly once, 239 in all. Each ID must stay unique across the whole class,
     * because a duplicate would make two names resolve to the same text.
     */
    public static final int abc_action_bar_home_description = 0x7f0b007e;
    public static final int abc_action_bar_up_description = 0x7f0b007f;
    public static final int abc_action_menu_overflow_description = 0x7f0b0080;
    /**
     * At 0x7d this is the lowest index in its block. It follows directly on from wifi_type_label
     * at 0x7c, which closes the first block.
     */
    public static final int abc_action_mode_done = 0x7f0b007d;
    public static final int abc_activity_chooser_view_see_all = 0x7f0b0087;
    public static final int abc_activitychooserview_choose_application = 0x7f0b0086;
    public static final int abc_searchview_description_clear = 0x7f0b0083;
    public static final int abc_searchview_description_query = 0x7f0b0082;
    public static final int abc_searchview_description_search = 0x7f0b0081;
    public static final int abc_searchview_description_submit = 0x7f0b0084;
    public static final int abc_searchview_description_voice = 0x7f0b0085;
    public static final int abc_shareactionprovider_share_with = 0x7f0b0089;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0b0088;
    /**
     * This shares its name with R$raw.about but not its ID: 0x7f0b008b has type byte 0x0b, while
     * the raw one has 0x06. Passing one where the other is expected fetches a different resource
     * type.
     */
    public static final int about = 0x7f0b008b;
    public static final int aboutapp = 0x7f0b008d;
    public static final int action_search = 0x7f0b00b9;
    public static final int actives = 0x7f0b009a;
    public static final int alert_dialog_cancel = 0x7f0b0096;
    public static final int arrows = 0x7f0b00a7;
    public static final int back = 0x7f0b00a2;
    public static final int check_connection = 0x7f0b00c8;
    public static final int closeswipe = 0x7f0b00ab;
    public static final int color = 0x7f0b009d;
    public static final int desc_content = 0x7f0b00b6;
    public static final int digitndc = 0x7f0b00b4;
    public static final int dirtext = 0x7f0b00ac;
    public static final int dirtext2 = 0x7f0b00ad;
    public static final int disableswipe = 0x7f0b00a9;
    public static final int drugclass = 0x7f0b00a0;
    public static final int email_link = 0x7f0b00cc;
    public static final int email_link_text = 0x7f0b00cd;
    public static final int image = 0x7f0b008f;
    public static final int image_loading = 0x7f0b0097;
    public static final int imprint = 0x7f0b009c;
    public static final int inactives = 0x7f0b0099;
    public static final int input = 0x7f0b00b2;
    public static final int labeler = 0x7f0b0098;
    /**
     * Like about, this name also exists in R$raw. There its ID is 0x7f060005 with type byte 0x06.
     * Here the type byte is 0x0b, so the two IDs are never equal.
     */
    public static final int licenses = 0x7f0b008c;
    public static final int loading_date = 0x7f0b0095;
    public static final int menu_mailtext = 0x7f0b00ae;
    public static final int menu_progress = 0x7f0b00b0;
    public static final int menu_reload = 0x7f0b00af;
    public static final int menuabout = 0x7f0b00bb;
    public static final int menuscan = 0x7f0b00b8;
    public static final int menusettings = 0x7f0b00bc;
    public static final int menutype = 0x7f0b00ba;
    public static final int nada = 0x7f0b0094;
    public static final int ndc_unrecognized = 0x7f0b00c9;
    public static final int non_valid_ndc = 0x7f0b00aa;
    public static final int nonvalidndc = 0x7f0b00c7;
    public static final int noresult = 0x7f0b00a4;
    public static final int pieces = 0x7f0b00b3;
    public static final int pref_dataConnectionType = 0x7f0b00be;
    public static final int pref_displayAllPics = 0x7f0b00c0;
    public static final int pref_summary_clearCacheExit = 0x7f0b00c2;
    public static final int pref_summary_clearCacheNow = 0x7f0b00c1;
    public static final int pref_summary_displayAllPics = 0x7f0b00c3;
    public static final int pref_summary_send = 0x7f0b00c6;
    public static final int pref_title_clearCacheExit = 0x7f0b00c4;
    public static final int pref_title_clearCacheNow = 0x7f0b00bf;
    public static final int pref_title_send = 0x7f0b00c5;
    public static final int quit = 0x7f0b008a;
    /**
     * This and result_ndc_datamatrix hold the two highest string indexes, 0xed and 0xee. They come
     * right after string_48353 at 0xec, so the next free entry index is 0xef.
     */
    public static final int result_ndc_1D = 0x7f0b00ed;
    /**
     * At 0x7f0b00ee this is the largest string ID in the class. Any code that sizes a table by the
     * highest index must allow for it.
     */
    public static final int result_ndc_datamatrix = 0x7f0b00ee;
    public static final int scan = 0x7f0b0090;
    public static final int scored = 0x7f0b009e;
    public static final int search__hint = 0x7f0b00a6;
    public static final int search_hint = 0x7f0b0092;
    public static final int search_ndc = 0x7f0b0093;
    public static final int search_settings_help = 0x7f0b008e;
    public static final int searching_for = 0x7f0b00b1;
    public static final int send_result_body = 0x7f0b00cb;
    public static final int send_result_subject = 0x7f0b00ca;
    public static final int shape = 0x7f0b00a1;
    public static final int size = 0x7f0b009f;
    public static final int slogan = 0x7f0b00b5;
    public static final int srch_btn_text = 0x7f0b00a5;
    public static final int strength = 0x7f0b009b;
    public static final int swipe = 0x7f0b00a8;
    public static final int titleresult = 0x7f0b00bd;
    public static final int titletype = 0x7f0b00b7;
    public static final int type = 0x7f0b0091;
    public static final int widget_text = 0x7f0b00a3;
}
