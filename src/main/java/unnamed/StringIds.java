/*
 * Holds a fixed table of named int identifiers: every member is a public static final int and
 * there are no methods, so callers only ever read values. Most fields get their value in the
 * declaration, which makes them compile-time constants that javac copies into each class that
 * reads them. Seven are left blank and assigned in the static block at the end, so readers fetch
 * those at run time, and the first such read initializes this class if that has not happened yet.
 * Declaration order follows the names' character order, and the values rise strictly in that same
 * order, so no two fields share a value.
 */
package unnamed;

/**
 * Declared final, so it cannot be extended; with no constructor written, Java supplies a default
 * one, but an instance carries no state because every field is static. Because the initialized
 * fields are constants, a changed value does not reach classes already compiled against the old
 * one until those classes are recompiled too.
 */
public final class StringIds {
  /**
   * Uppercase letters sort before lowercase in character order (A is 65, a is 97), which is why
   * these two names come before every abc_ name and take the two lowest values in the table,
   * 2131820544 and 2131820545, one apart.
   */
  public static final int AVS_not_match = 2131820544;

  public static final int AVS_not_verified = 2131820545;

  /**
   * Within this run each name takes the previous value plus one: abc_action_bar_home_description
   * is 2131820546, and abc_toolbar_collapse_description, 26 names later, is 2131820546 plus 26,
   * which is 2131820572.
   */
  public static final int abc_action_bar_home_description = 2131820546;

  public static final int abc_action_bar_up_description = 2131820547;

  public static final int abc_action_menu_overflow_description = 2131820548;

  public static final int abc_action_mode_done = 2131820549;

  public static final int abc_activity_chooser_view_see_all = 2131820550;

  /**
   * abc_activity_chooser_view_see_all sorts before abc_activitychooserview_choose_application
   * because the underscore (95) is lower than c (99), so the underscore form takes 2131820550 and
   * the joined form 2131820551.
   */
  public static final int abc_activitychooserview_choose_application = 2131820551;

  public static final int abc_capital_off = 2131820552;

  public static final int abc_capital_on = 2131820553;

  public static final int abc_menu_alt_shortcut_label = 2131820554;

  public static final int abc_menu_ctrl_shortcut_label = 2131820555;

  public static final int abc_menu_delete_shortcut_label = 2131820556;

  public static final int abc_menu_enter_shortcut_label = 2131820557;

  public static final int abc_menu_function_shortcut_label = 2131820558;

  public static final int abc_menu_meta_shortcut_label = 2131820559;

  public static final int abc_menu_shift_shortcut_label = 2131820560;

  public static final int abc_menu_space_shortcut_label = 2131820561;

  public static final int abc_menu_sym_shortcut_label = 2131820562;

  public static final int abc_prepend_shortcut_label = 2131820563;

  public static final int abc_search_hint = 2131820564;

  public static final int abc_searchview_description_clear = 2131820565;

  public static final int abc_searchview_description_query = 2131820566;

  public static final int abc_searchview_description_search = 2131820567;

  public static final int abc_searchview_description_submit = 2131820568;

  public static final int abc_searchview_description_voice = 2131820569;

  public static final int abc_shareactionprovider_share_with = 2131820570;

  public static final int abc_shareactionprovider_share_with_application = 2131820571;

  public static final int abc_toolbar_collapse_description = 2131820572;

  /**
   * The value jumps from 2131820572 to 2131820575 here, so 2131820573 and 2131820574 belong to no
   * field in this class; code that walks every number between the lowest and highest value has to
   * expect such holes rather than assume each number maps to a name.
   */
  public static final int acc_label_card_number = 2131820575;

  public static final int acc_label_card_number_node = 2131820576;

  public static final int acc_label_cvc_node = 2131820577;

  public static final int acc_label_expiry_date = 2131820578;

  public static final int acc_label_expiry_date_node = 2131820579;

  public static final int acc_label_zip = 2131820580;

  public static final int acc_label_zip_short = 2131820581;

  /**
   * Another hole: add_card is 2131820594 and added, the next name, is 2131820601. add_card sorts
   * first because the underscore (95) is below e (101).
   */
  public static final int add_card = 2131820594;

  public static final int added = 2131820601;

  public static final int address_city_required = 2131820609;

  public static final int address_country_invalid = 2131820610;

  public static final int address_county_required = 2131820611;

  public static final int address_label_address = 2131820612;

  public static final int address_label_address_line1 = 2131820613;

  public static final int address_label_address_line1_optional = 2131820614;

  public static final int address_label_address_line2_optional = 2131820615;

  /**
   * The _optional form of a name is not always its base value plus one: address_label_address is
   * 2131820612 but address_label_address_optional is 2131820616, because the three longer line1
   * and line2 names sort between them and take 2131820613 to 2131820615.
   */
  public static final int address_label_address_optional = 2131820616;

  public static final int address_label_apt = 2131820617;

  public static final int address_label_apt_optional = 2131820618;

  public static final int address_label_city = 2131820619;

  public static final int address_label_city_optional = 2131820620;

  public static final int address_label_country = 2131820621;

  public static final int address_label_county = 2131820622;

  public static final int address_label_county_optional = 2131820623;

  public static final int address_label_name = 2131820624;

  public static final int address_label_phone_number = 2131820625;

  public static final int address_label_phone_number_optional = 2131820626;

  public static final int address_label_postal_code = 2131820627;

  public static final int address_label_postal_code_optional = 2131820628;

  public static final int address_label_postcode = 2131820629;

  public static final int address_label_postcode_optional = 2131820630;

  public static final int address_label_province = 2131820631;

  public static final int address_label_province_optional = 2131820632;

  public static final int address_label_region_generic = 2131820633;

  public static final int address_label_region_generic_optional = 2131820634;

  public static final int address_label_state = 2131820635;

  public static final int address_label_state_optional = 2131820636;

  public static final int address_label_zip_code = 2131820637;

  public static final int address_label_zip_code_optional = 2131820638;

  public static final int address_label_zip_postal_code = 2131820639;

  public static final int address_label_zip_postal_code_optional = 2131820640;

  public static final int address_name_required = 2131820641;

  public static final int address_phone_number_required = 2131820642;

  public static final int address_postal_code_invalid = 2131820643;

  public static final int address_postcode_invalid = 2131820644;

  public static final int address_province_required = 2131820645;

  public static final int address_region_generic_required = 2131820646;

  public static final int address_required = 2131820647;

  public static final int address_shipping_address = 2131820648;

  public static final int address_state_required = 2131820649;

  public static final int address_zip_invalid = 2131820650;

  public static final int address_zip_postal_invalid = 2131820651;

  public static final int amount_invalid = 2131820659;

  /**
   * app_name (2131820669) sorts before appbar_scrolling_view_behavior (2131820675) because the
   * underscore (95) is below b (98); the five values 2131820670 to 2131820674 are used by no field
   * here.
   */
  public static final int app_name = 2131820669;

  public static final int appbar_scrolling_view_behavior = 2131820675;

  /**
   * The twelve becs_ names run without a hole from 2131820702 to 2131820713; within them each base
   * name comes directly before its _incomplete, _invalid or _required forms, since a prefix sorts
   * before every longer name that starts with it.
   */
  public static final int becs_mandate_acceptance = 2131820702;

  public static final int becs_widget_account_number = 2131820703;

  public static final int becs_widget_account_number_incomplete = 2131820704;

  public static final int becs_widget_account_number_required = 2131820705;

  public static final int becs_widget_bsb = 2131820706;

  public static final int becs_widget_bsb_incomplete = 2131820707;

  public static final int becs_widget_bsb_invalid = 2131820708;

  public static final int becs_widget_email = 2131820709;

  public static final int becs_widget_email_invalid = 2131820710;

  public static final int becs_widget_email_required = 2131820711;

  public static final int becs_widget_name = 2131820712;

  public static final int becs_widget_name_required = 2131820713;

  public static final int blank_and_required = 2131820715;

  /**
   * blank_and_required is 2131820715 and bottom_sheet_behavior is 2131820760, a step of 45 with no
   * field between them. bottom_sheet_behavior precedes bottomsheet_action_expand_halfway because
   * the underscore (95) sorts before s (115).
   */
  public static final int bottom_sheet_behavior = 2131820760;

  public static final int bottomsheet_action_expand_halfway = 2131820761;

  public static final int cancel = 2131820767;

  public static final int card_ending_in = 2131820787;

  public static final int card_number_hint = 2131820790;

  public static final int character_counter_content_description = 2131820808;

  public static final int character_counter_overflowed_content_description = 2131820809;

  public static final int character_counter_pattern = 2131820810;

  public static final int chip_text = 2131820819;

  public static final int clear_text_end_icon_content_description = 2131820823;

  public static final int close = 2131820824;

  public static final int close_drawer = 2131820825;

  public static final int close_sheet = 2131820826;

  /**
   * The eighteen common_ names take the contiguous values 2131820862 through 2131820879; the table
   * then skips 56 values before copy_toast_msg at 2131820936.
   */
  public static final int common_google_play_services_enable_button = 2131820862;

  public static final int common_google_play_services_enable_text = 2131820863;

  public static final int common_google_play_services_enable_title = 2131820864;

  public static final int common_google_play_services_install_button = 2131820865;

  public static final int common_google_play_services_install_text = 2131820866;

  public static final int common_google_play_services_install_title = 2131820867;

  public static final int common_google_play_services_notification_channel_name = 2131820868;

  public static final int common_google_play_services_notification_ticker = 2131820869;

  public static final int common_google_play_services_unknown_issue = 2131820870;

  public static final int common_google_play_services_unsupported_text = 2131820871;

  public static final int common_google_play_services_update_button = 2131820872;

  public static final int common_google_play_services_update_text = 2131820873;

  public static final int common_google_play_services_update_title = 2131820874;

  public static final int common_google_play_services_updating_text = 2131820875;

  public static final int common_google_play_services_wear_update_text = 2131820876;

  public static final int common_open_on_phone = 2131820877;

  public static final int common_signin_button_text = 2131820878;

  public static final int common_signin_button_text_long = 2131820879;

  public static final int copy_toast_msg = 2131820936;

  public static final int cvc_amex_hint = 2131820960;

  public static final int cvc_multiline_helper = 2131820961;

  public static final int cvc_multiline_helper_amex = 2131820962;

  public static final int cvc_number_hint = 2131820963;

  public static final int default_error_message = 2131820970;

  public static final int delete_payment_method = 2131820975;

  public static final int delete_payment_method_prompt_title = 2131820976;

  public static final int done = 2131821000;

  public static final int dummy = 2131821013;

  public static final int email = 2131821022;

  /**
   * error_2000 through error_2058 are 59 consecutive names holding 59 consecutive values,
   * 2131821035 to 2131821093, so inside this run each value equals 2131819035 plus the number in
   * the name; for example error_2058 is 2131819035 plus 2058, which is 2131821093.
   */
  public static final int error_2000 = 2131821035;

  public static final int error_2001 = 2131821036;

  public static final int error_2002 = 2131821037;

  public static final int error_2003 = 2131821038;

  public static final int error_2004 = 2131821039;

  public static final int error_2005 = 2131821040;

  public static final int error_2006 = 2131821041;

  public static final int error_2007 = 2131821042;

  public static final int error_2008 = 2131821043;

  public static final int error_2009 = 2131821044;

  public static final int error_2010 = 2131821045;

  public static final int error_2011 = 2131821046;

  public static final int error_2012 = 2131821047;

  public static final int error_2013 = 2131821048;

  public static final int error_2014 = 2131821049;

  public static final int error_2015 = 2131821050;

  public static final int error_2016 = 2131821051;

  public static final int error_2017 = 2131821052;

  public static final int error_2018 = 2131821053;

  public static final int error_2019 = 2131821054;

  public static final int error_2020 = 2131821055;

  public static final int error_2021 = 2131821056;

  public static final int error_2022 = 2131821057;

  public static final int error_2023 = 2131821058;

  public static final int error_2024 = 2131821059;

  public static final int error_2025 = 2131821060;

  public static final int error_2026 = 2131821061;

  public static final int error_2027 = 2131821062;

  public static final int error_2028 = 2131821063;

  public static final int error_2029 = 2131821064;

  public static final int error_2030 = 2131821065;

  public static final int error_2031 = 2131821066;

  public static final int error_2032 = 2131821067;

  public static final int error_2033 = 2131821068;

  public static final int error_2034 = 2131821069;

  public static final int error_2035 = 2131821070;

  public static final int error_2036 = 2131821071;

  public static final int error_2037 = 2131821072;

  public static final int error_2038 = 2131821073;

  public static final int error_2039 = 2131821074;

  public static final int error_2040 = 2131821075;

  public static final int error_2041 = 2131821076;

  public static final int error_2042 = 2131821077;

  public static final int error_2043 = 2131821078;

  public static final int error_2044 = 2131821079;

  public static final int error_2045 = 2131821080;

  public static final int error_2046 = 2131821081;

  public static final int error_2047 = 2131821082;

  public static final int error_2048 = 2131821083;

  public static final int error_2049 = 2131821084;

  public static final int error_2050 = 2131821085;

  public static final int error_2051 = 2131821086;

  public static final int error_2052 = 2131821087;

  public static final int error_2053 = 2131821088;

  public static final int error_2054 = 2131821089;

  public static final int error_2055 = 2131821090;

  public static final int error_2056 = 2131821091;

  public static final int error_2057 = 2131821092;

  public static final int error_2058 = 2131821093;

  /**
   * No error_2059 is declared, so error_2060 takes 2131821094, the value right after error_2058,
   * and the relation from the run above stops holding: 2131819035 plus 2060 would be 2131821095,
   * which is error_2061's value.
   */
  public static final int error_2060 = 2131821094;

  public static final int error_2061 = 2131821095;

  public static final int error_2062 = 2131821096;

  public static final int error_2064 = 2131821097;

  public static final int error_2078 = 2131821098;

  public static final int error_2080 = 2131821099;

  /**
   * Names are ordered as character strings, not as numbers: error_3000 (2131821100) comes before
   * error_304 (2131821101) because after the shared 30 the character 0 is lower than 4, and both
   * come before error_400 (2131821102).
   */
  public static final int error_3000 = 2131821100;

  public static final int error_304 = 2131821101;

  public static final int error_400 = 2131821102;

  /**
   * For the same reason error_400 is followed by the longer error_40001, error_40002 and
   * error_40003, then error_4001 and error_4006, and only then error_401 at 2131821108: a name
   * sorts before its own extensions, and at the fourth digit 0 sorts before 1.
   */
  public static final int error_40001 = 2131821103;

  public static final int error_40002 = 2131821104;

  public static final int error_40003 = 2131821105;

  public static final int error_4001 = 2131821106;

  public static final int error_4006 = 2131821107;

  public static final int error_401 = 2131821108;

  public static final int error_403 = 2131821109;

  public static final int error_404 = 2131821110;

  public static final int error_405 = 2131821111;

  public static final int error_406 = 2131821112;

  public static final int error_407 = 2131821113;

  public static final int error_408 = 2131821114;

  public static final int error_409 = 2131821115;

  public static final int error_410 = 2131821116;

  public static final int error_411 = 2131821117;

  public static final int error_412 = 2131821118;

  public static final int error_413 = 2131821119;

  public static final int error_414 = 2131821120;

  public static final int error_415 = 2131821121;

  public static final int error_416 = 2131821122;

  public static final int error_417 = 2131821123;

  /**
   * The numbers in the names skip (error_417 is 2131821123 and error_419 is 2131821124) while the
   * values do not, so an id cannot be reached by adding an offset to the number in a name.
   */
  public static final int error_419 = 2131821124;

  public static final int error_420 = 2131821125;

  public static final int error_423 = 2131821126;

  public static final int error_424 = 2131821127;

  public static final int error_425 = 2131821128;

  public static final int error_426 = 2131821129;

  public static final int error_427 = 2131821130;

  public static final int error_428 = 2131821131;

  public static final int error_436 = 2131821132;

  public static final int error_437 = 2131821133;

  public static final int error_438 = 2131821134;

  public static final int error_439 = 2131821135;

  public static final int error_441 = 2131821136;

  public static final int error_442 = 2131821137;

  public static final int error_443 = 2131821138;

  public static final int error_445 = 2131821139;

  public static final int error_446 = 2131821140;

  public static final int error_447 = 2131821141;

  public static final int error_448 = 2131821142;

  public static final int error_450 = 2131821143;

  public static final int error_451 = 2131821144;

  public static final int error_452 = 2131821145;

  public static final int error_453 = 2131821146;

  public static final int error_454 = 2131821147;

  public static final int error_455 = 2131821148;

  public static final int error_457 = 2131821149;

  public static final int error_458 = 2131821150;

  public static final int error_459 = 2131821151;

  public static final int error_461 = 2131821152;

  public static final int error_462 = 2131821153;

  public static final int error_464 = 2131821154;

  public static final int error_468 = 2131821155;

  public static final int error_469 = 2131821156;

  public static final int error_470 = 2131821157;

  public static final int error_471 = 2131821158;

  public static final int error_472 = 2131821159;

  public static final int error_473 = 2131821160;

  public static final int error_474 = 2131821161;

  public static final int error_475 = 2131821162;

  public static final int error_481 = 2131821163;

  public static final int error_482 = 2131821164;

  public static final int error_483 = 2131821165;

  public static final int error_485 = 2131821166;

  public static final int error_491 = 2131821167;

  public static final int error_492 = 2131821168;

  public static final int error_493 = 2131821169;

  public static final int error_494 = 2131821170;

  public static final int error_495 = 2131821171;

  public static final int error_496 = 2131821172;

  public static final int error_497 = 2131821173;

  public static final int error_498 = 2131821174;

  public static final int error_499 = 2131821175;

  /**
   * error_499 is 2131821175 and error_512 is 2131821176; the values in this stretch stay
   * contiguous from error_2000 (2131821035) up to error_542 (2131821186) however far the numbers
   * in the names jump.
   */
  public static final int error_512 = 2131821176;

  public static final int error_513 = 2131821177;

  public static final int error_514 = 2131821178;

  public static final int error_515 = 2131821179;

  public static final int error_517 = 2131821180;

  public static final int error_519 = 2131821181;

  public static final int error_520 = 2131821182;

  public static final int error_524 = 2131821183;

  public static final int error_527 = 2131821184;

  public static final int error_529 = 2131821185;

  public static final int error_542 = 2131821186;

  /**
   * The error_ run breaks once here: error_542 is 2131821186 and error_551 is 2131821188, so
   * 2131821187 has no field in this class. From error_551 the values are again contiguous through
   * error_91826 (2131821236).
   */
  public static final int error_551 = 2131821188;

  public static final int error_555 = 2131821189;

  public static final int error_81501 = 2131821190;

  public static final int error_81503 = 2131821191;

  public static final int error_81509 = 2131821192;

  public static final int error_81520 = 2131821193;

  public static final int error_81528 = 2131821194;

  public static final int error_81531 = 2131821195;

  public static final int error_81534 = 2131821196;

  public static final int error_81535 = 2131821197;

  public static final int error_81536 = 2131821198;

  public static final int error_81703 = 2131821199;

  public static final int error_81706 = 2131821200;

  public static final int error_81707 = 2131821201;

  public static final int error_81709 = 2131821202;

  public static final int error_81710 = 2131821203;

  public static final int error_81714 = 2131821204;

  public static final int error_81715 = 2131821205;

  public static final int error_81716 = 2131821206;

  public static final int error_81717 = 2131821207;

  public static final int error_81718 = 2131821208;

  public static final int error_81723 = 2131821209;

  public static final int error_81809 = 2131821210;

  public static final int error_81813 = 2131821211;

  /**
   * error_911 (2131821212) sits between error_81813 and error_91508 because the names compare by
   * character: 81813 comes first since 8 is below 9, and 911 precedes 91508 since their third
   * characters are 1 and 5.
   */
  public static final int error_911 = 2131821212;

  public static final int error_91508 = 2131821213;

  public static final int error_91513 = 2131821214;

  public static final int error_91514 = 2131821215;

  public static final int error_91517 = 2131821216;

  public static final int error_91518 = 2131821217;

  public static final int error_91522 = 2131821218;

  public static final int error_91546 = 2131821219;

  public static final int error_91551 = 2131821220;

  public static final int error_91552 = 2131821221;

  public static final int error_91553 = 2131821222;

  public static final int error_91554 = 2131821223;

  public static final int error_91555 = 2131821224;

  public static final int error_91556 = 2131821225;

  public static final int error_91557 = 2131821226;

  public static final int error_91564 = 2131821227;

  public static final int error_91565 = 2131821228;

  public static final int error_91577 = 2131821229;

  public static final int error_91722 = 2131821230;

  public static final int error_91723 = 2131821231;

  public static final int error_91730 = 2131821232;

  public static final int error_91734 = 2131821233;

  public static final int error_91738 = 2131821234;

  public static final int error_91745 = 2131821235;

  public static final int error_91826 = 2131821236;

  /**
   * Letters sort after digits (a is 97, 9 is 57), so the error_ names made of words follow every
   * numeric one, starting here at 2131821237; the next name, error_bank_not_active, is 2131821242.
   */
  public static final int error_acc_removed = 2131821237;

  public static final int error_bank_not_active = 2131821242;

  public static final int error_cancel_pay_express = 2131821247;

  public static final int error_card_number_invalid = 2131821253;

  public static final int error_cvv_invalid = 2131821260;

  public static final int error_cvv_not_match = 2131821261;

  public static final int error_cvv_not_participate = 2131821262;

  public static final int error_cvv_not_verify = 2131821263;

  public static final int error_exp_date_invalid_format = 2131821267;

  public static final int error_icon_content_description = 2131821276;

  public static final int error_insufficient_funds = 2131821277;

  /**
   * This blank final must be assigned exactly once by the static block below, or the class does
   * not compile. Its value 2131821287 still lies between error_insufficient_funds (2131821277) and
   * error_payment_fail (2131821301), keeping value order equal to name order. Because it is not a
   * constant expression it cannot appear as a switch case label or an annotation element value,
   * though comparing with == works.
   */
  public static final int error_mock_location;

  public static final int error_payment_fail = 2131821301;

  public static final int error_postal_code_invalid = 2131821305;

  public static final int error_server_unavailable = 2131821308;

  public static final int error_sms_code_wrong = 2131821309;

  public static final int error_transfer_max_per_day = 2131821313;

  public static final int error_transfer_min = 2131821314;

  public static final int error_withdraw_max = 2131821318;

  public static final int error_withdraw_max_per_day = 2131821319;

  public static final int error_withdraw_min = 2131821320;

  public static final int expiry_date_hint = 2131821324;

  public static final int expiry_label_short = 2131821325;

  public static final int exposed_dropdown_menu_content_description = 2131821328;

  public static final int fab_transformation_scrim_behavior = 2131821330;

  public static final int fab_transformation_sheet_behavior = 2131821331;

  /**
   * The three fallback_menu_item_ names hold the consecutive values 2131821342 to 2131821344;
   * fallback follows fab_ because b sorts before l at the third character.
   */
  public static final int fallback_menu_item_copy_link = 2131821342;

  public static final int fallback_menu_item_open_in_browser = 2131821343;

  public static final int fallback_menu_item_share_link = 2131821344;

  public static final int format_item_row = 2131821369;

  public static final int format_required = 2131821372;

  public static final int fpx_bank_offline = 2131821374;

  /**
   * Another blank final assigned in the static block, to 2131821388, which falls between
   * fpx_bank_offline (2131821374) and google_pay (2131821393). go_setting sorts before google_pay
   * because the underscore (95) is lower than o (111).
   */
  public static final int go_setting;

  public static final int google_pay = 2131821393;

  public static final int hide_bottom_view_on_scroll_behavior = 2131821406;

  /**
   * The nine hms_ names take the contiguous values 2131821408 to 2131821416, with
   * hms_push_channel, hms_push_google and hms_push_vmall ordered by their last word.
   */
  public static final int hms_apk_not_installed_hints = 2131821408;

  public static final int hms_bindfaildlg_message = 2131821409;

  public static final int hms_bindfaildlg_title = 2131821410;

  public static final int hms_confirm = 2131821411;

  public static final int hms_is_spoof = 2131821412;

  public static final int hms_push_channel = 2131821413;

  public static final int hms_push_google = 2131821414;

  public static final int hms_push_vmall = 2131821415;

  public static final int hms_spoof_hints = 2131821416;

  /**
   * Blank final set to 2131821420 in the static block, between the last hms_ name (2131821416) and
   * icon_content_description (2131821423); it follows the hms_ names because m sorts before o.
   */
  public static final int how;

  public static final int icon_content_description = 2131821423;

  public static final int in_progress = 2131821426;

  public static final int incomplete = 2131821434;

  public static final int incomplete_expiry_date = 2131821435;

  public static final int indeterminate = 2131821436;

  public static final int insufficient_fund = 2131821441;

  public static final int invalid = 2131821443;

  public static final int invalid_card_number = 2131821444;

  public static final int invalid_cvc = 2131821445;

  public static final int invalid_expiry_month = 2131821446;

  public static final int invalid_expiry_year = 2131821447;

  public static final int invalid_shipping_information = 2131821449;

  public static final int invalid_zip = 2131821451;

  public static final int item_view_role_description = 2131821457;

  public static final int km = 2131821467;

  /**
   * The nine library_ names hold the consecutive values 2131821468 to 2131821476; among them
   * authorWebsite follows author because a prefix sorts first, and libraryWebsite precedes
   * licenseLink because b sorts before c.
   */
  public static final int library_android_database_sqlcipher_author = 2131821468;

  public static final int library_android_database_sqlcipher_authorWebsite = 2131821469;

  public static final int library_android_database_sqlcipher_isOpenSource = 2131821470;

  public static final int library_android_database_sqlcipher_libraryDescription = 2131821471;

  public static final int library_android_database_sqlcipher_libraryName = 2131821472;

  public static final int library_android_database_sqlcipher_libraryVersion = 2131821473;

  public static final int library_android_database_sqlcipher_libraryWebsite = 2131821474;

  public static final int library_android_database_sqlcipher_licenseLink = 2131821475;

  public static final int library_android_database_sqlcipher_repositoryLink = 2131821476;

  public static final int linphone_sdk_branch = 2131821485;

  public static final int linphone_sdk_version = 2131821486;

  public static final int malformed = 2131821498;

  public static final int mapbox_attributionErrorNoBrowser = 2131821502;

  public static final int mapbox_attributionsDialogTitle = 2131821503;

  public static final int mapbox_attributionsIconContentDescription = 2131821504;

  public static final int mapbox_compassContentDescription = 2131821505;

  public static final int mapbox_mapActionDescription = 2131821506;

  public static final int mapbox_myLocationViewContentDescription = 2131821507;

  public static final int mapbox_offline_error_region_definition_invalid = 2131821508;

  /**
   * The seven material_calendar_ day names are in alphabetical order, so their values do not
   * follow the order of the week: friday is 2131821516, monday 2131821517, and sunday 2131821519
   * comes before thursday 2131821520. Reaching a weekday's id means naming its field; adding a day
   * offset to another day's value gives the wrong one.
   */
  public static final int material_calendar_friday = 2131821516;

  public static final int material_calendar_monday = 2131821517;

  public static final int material_calendar_saturday = 2131821518;

  public static final int material_calendar_sunday = 2131821519;

  public static final int material_calendar_thursday = 2131821520;

  public static final int material_calendar_tuesday = 2131821521;

  public static final int material_calendar_wednesday = 2131821522;

  public static final int material_clock_display_divider = 2131821523;

  public static final int material_clock_toggle_content_description = 2131821524;

  public static final int material_hour_selection = 2131821525;

  public static final int material_hour_suffix = 2131821526;

  public static final int material_minute_selection = 2131821527;

  public static final int material_minute_suffix = 2131821528;

  public static final int material_motion_easing_accelerated = 2131821529;

  public static final int material_motion_easing_decelerated = 2131821530;

  public static final int material_motion_easing_emphasized = 2131821531;

  public static final int material_motion_easing_linear = 2131821532;

  public static final int material_motion_easing_standard = 2131821533;

  public static final int material_slider_range_end = 2131821534;

  public static final int material_slider_range_start = 2131821535;

  public static final int material_timepicker_am = 2131821536;

  public static final int material_timepicker_clock_mode_description = 2131821537;

  public static final int material_timepicker_hour = 2131821538;

  public static final int material_timepicker_minute = 2131821539;

  public static final int material_timepicker_pm = 2131821540;

  public static final int material_timepicker_select_time = 2131821541;

  public static final int material_timepicker_text_input_mode_description = 2131821542;

  /**
   * mi (2131821555) falls after every material_ name and before every mtrl_ name, because at the
   * second character i sorts after a and before t; the twelve values after 2131821542 have no
   * field here.
   */
  public static final int mi = 2131821555;

  /**
   * The 35 mtrl_ names fill 2131821582 to 2131821616 without a hole; mtrl_picker_invalid_format,
   * then its _example and _use forms, show a base name followed by its extensions in suffix order.
   */
  public static final int mtrl_badge_numberless_content_description = 2131821582;

  public static final int mtrl_chip_close_icon_content_description = 2131821583;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131821584;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131821585;

  public static final int mtrl_picker_a11y_next_month = 2131821586;

  public static final int mtrl_picker_a11y_prev_month = 2131821587;

  public static final int mtrl_picker_announce_current_selection = 2131821588;

  public static final int mtrl_picker_cancel = 2131821589;

  public static final int mtrl_picker_confirm = 2131821590;

  public static final int mtrl_picker_date_header_selected = 2131821591;

  public static final int mtrl_picker_date_header_title = 2131821592;

  public static final int mtrl_picker_date_header_unselected = 2131821593;

  public static final int mtrl_picker_day_of_week_column_header = 2131821594;

  public static final int mtrl_picker_invalid_format = 2131821595;

  public static final int mtrl_picker_invalid_format_example = 2131821596;

  public static final int mtrl_picker_invalid_format_use = 2131821597;

  public static final int mtrl_picker_invalid_range = 2131821598;

  public static final int mtrl_picker_navigate_to_year_description = 2131821599;

  public static final int mtrl_picker_out_of_range = 2131821600;

  public static final int mtrl_picker_range_header_only_end_selected = 2131821601;

  public static final int mtrl_picker_range_header_only_start_selected = 2131821602;

  public static final int mtrl_picker_range_header_selected = 2131821603;

  public static final int mtrl_picker_range_header_title = 2131821604;

  public static final int mtrl_picker_range_header_unselected = 2131821605;

  public static final int mtrl_picker_save = 2131821606;

  public static final int mtrl_picker_text_input_date_hint = 2131821607;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131821608;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131821609;

  public static final int mtrl_picker_text_input_day_abbr = 2131821610;

  public static final int mtrl_picker_text_input_month_abbr = 2131821611;

  public static final int mtrl_picker_text_input_year_abbr = 2131821612;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821613;

  public static final int mtrl_picker_toggle_to_day_selection = 2131821614;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131821615;

  public static final int mtrl_picker_toggle_to_year_selection = 2131821616;

  public static final int navigation_menu = 2131821620;

  /**
   * no, no_payment_methods and not_selected show the ordering rule for a shared start: the bare
   * name first, then the underscore form, then the form with a letter, since the underscore (95)
   * is below t (116). Their values, 2131821639, 2131821651 and 2131821672, are far apart, so
   * neighbours in the list share an order but not a fixed step.
   */
  public static final int no = 2131821639;

  public static final int no_payment_methods = 2131821651;

  public static final int not_selected = 2131821672;

  public static final int off = 2131821689;

  public static final int ok = 2131821692;

  public static final int on = 2131821693;

  public static final int password_toggle_content_description = 2131821722;

  public static final int path_password_eye = 2131821723;

  public static final int path_password_eye_mask_strike_through = 2131821724;

  public static final int path_password_eye_mask_visible = 2131821725;

  public static final int path_password_strike_through = 2131821726;

  public static final int pax_wallet_not_sufficient_funds = 2131821728;

  public static final int payment_method_add_new_card = 2131821733;

  public static final int payment_method_add_new_fpx = 2131821734;

  public static final int paymentsheet_payment_method_item_card_number = 2131821737;

  public static final int photo = 2131821747;

  public static final int place_autocomplete_clear_button = 2131821752;

  public static final int place_autocomplete_search_hint = 2131821753;

  public static final int price_free = 2131821759;

  public static final int push_cat_body = 2131821770;

  public static final int push_cat_head = 2131821771;

  public static final int removed = 2131821818;

  /**
   * Blank final assigned 2131821822 in the static block; it lands between removed (2131821818) and
   * save (2131821842), matching its place in the name order like the constant fields around it.
   */
  public static final int requesting_location_access_rationale;

  public static final int save = 2131821842;

  public static final int save_for_future_use = 2131821845;

  public static final int search_menu_title = 2131821851;

  public static final int secure_checkout = 2131821853;

  public static final int selected = 2131821865;

  /**
   * These three blank finals get the consecutive values 2131821881, 2131821882 and 2131821883 in
   * the static block; setting_location_gps precedes setting_location_high_gps because g sorts
   * before h. Being non-constant, none of the three can be listed as a case label in a switch over
   * an int.
   */
  public static final int setting_location;

  public static final int setting_location_gps;

  public static final int setting_location_high_gps;

  public static final int sofort_mandate = 2131821901;

  public static final int sofort_mandate_acceptance = 2131821902;

  public static final int special_instructions = 2131821910;

  public static final int status_bar_notification_info_overflow = 2131821919;

  /**
   * The digit 3 (51) sorts before every lowercase letter, so these thirteen names come first among
   * those sharing their prefix and take the contiguous values 2131821924 through 2131821936.
   */
  public static final int stripe_3ds2_brand_amex = 2131821924;

  public static final int stripe_3ds2_brand_cartesbancaires = 2131821925;

  public static final int stripe_3ds2_brand_discover = 2131821926;

  public static final int stripe_3ds2_brand_mastercard = 2131821927;

  public static final int stripe_3ds2_brand_unionpay = 2131821928;

  public static final int stripe_3ds2_brand_visa = 2131821929;

  public static final int stripe_3ds2_bzv_issuer_image_description = 2131821930;

  public static final int stripe_3ds2_bzv_payment_system_image_description = 2131821931;

  public static final int stripe_3ds2_czv_whitelist_no_label = 2131821932;

  public static final int stripe_3ds2_czv_whitelist_yes_label = 2131821933;

  public static final int stripe_3ds2_hzv_cancel_label = 2131821934;

  public static final int stripe_3ds2_hzv_header_label = 2131821935;

  public static final int stripe_3ds2_processing = 2131821936;

  public static final int stripe_buy_with_googlepay_button_content_description = 2131821937;

  public static final int stripe_expiration_date_allowlist = 2131821940;

  public static final int stripe_failure_connection_error = 2131821941;

  public static final int stripe_failure_reason_authentication = 2131821942;

  public static final int stripe_failure_reason_timed_out = 2131821943;

  public static final int stripe_google_pay_error_internal = 2131821944;

  public static final int stripe_google_pay_error_resolution_required = 2131821945;

  public static final int stripe_paymentsheet_add_button_label = 2131821946;

  public static final int stripe_paymentsheet_add_payment_method_button_label = 2131821947;

  public static final int stripe_paymentsheet_add_payment_method_card_information = 2131821948;

  public static final int stripe_paymentsheet_add_payment_method_country_or_region = 2131821949;

  public static final int stripe_paymentsheet_add_payment_method_title = 2131821950;

  public static final int stripe_paymentsheet_back = 2131821951;

  public static final int stripe_paymentsheet_close = 2131821952;

  public static final int stripe_paymentsheet_expiration_date_hint = 2131821953;

  public static final int stripe_paymentsheet_or_pay_using = 2131821954;

  public static final int stripe_paymentsheet_or_pay_with_card = 2131821955;

  /**
   * The pay_button_ names (2131821956 and 2131821957) come before the payment_method_ names that
   * start at 2131821958: after the shared pay, the underscore (95) sorts before m (109).
   */
  public static final int stripe_paymentsheet_pay_button_amount = 2131821956;

  public static final int stripe_paymentsheet_pay_button_label = 2131821957;

  public static final int stripe_paymentsheet_payment_method_bancontact = 2131821958;

  public static final int stripe_paymentsheet_payment_method_card = 2131821959;

  public static final int stripe_paymentsheet_payment_method_ideal = 2131821960;

  public static final int stripe_paymentsheet_payment_method_sepa_debit = 2131821961;

  public static final int stripe_paymentsheet_payment_method_sofort = 2131821962;

  public static final int stripe_paymentsheet_primary_button_processing = 2131821963;

  public static final int stripe_paymentsheet_save_this_card_with_merchant_name = 2131821964;

  public static final int stripe_paymentsheet_select_payment_method = 2131821965;

  public static final int stripe_paymentsheet_setup_button_label = 2131821966;

  public static final int stripe_paymentsheet_total_amount = 2131821967;

  public static final int stripe_postalcode_placeholder = 2131821968;

  public static final int stripe_verify_your_payment = 2131821969;

  /**
   * tab is 2131821976, seven above the previous field at 2131821969, so the six values 2131821970
   * to 2131821975 belong to no field here.
   */
  public static final int tab = 2131821976;

  public static final int template_percent = 2131821984;

  public static final int title_add_a_card = 2131822000;

  public static final int title_add_an_address = 2131822001;

  public static final int title_bank_account = 2131822002;

  public static final int title_payment_method = 2131822004;

  public static final int title_select_shipping_method = 2131822009;

  /**
   * This is 2131822119, 110 above title_select_shipping_method (2131822009), the widest step
   * between neighbouring fields anywhere in the table.
   */
  public static final int wallet_buy_button_place_holder = 2131822119;

  public static final int warning_wallet_balance = 2131822128;

  /**
   * yes holds the largest value, 2131822145, which leaves 15661502 below Integer.MAX_VALUE
   * (2147483647); since every value is positive and below that limit, comparing two ids with < or
   * subtracting one from another cannot overflow an int.
   */
  public static final int yes = 2131822145;

  // Assigned at class initialization, so these ids are not compile-time constants
  static {
    // Java runs this block once when the class is initialized, assigning in textual order. Reading
    // any of these seven fields from another class first triggers that initialization if it has
    // not yet run, whereas a read of a constant field is inlined by javac and does not touch this
    // class at all.
    error_mock_location = 2131821287;
    go_setting = 2131821388;
    how = 2131821420;
    requesting_location_access_rationale = 2131821822;
    setting_location = 2131821881;
    setting_location_gps = 2131821882;
    setting_location_high_gps = 2131821883;
  }
}
