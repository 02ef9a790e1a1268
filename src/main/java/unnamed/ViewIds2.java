/*
 * Maps a flat set of names to fixed int values and has no methods, state or behaviour beyond those
 * values. Every member is a public static final int set from a literal, so each is a compile-time
 * constant that the Java compiler copies into any class that reads it. A changed value therefore
 * reaches callers only after they are recompiled. The values are positive and sparse, and
 * declaration order does not match numeric order everywhere, so callers should go through the
 * names and never derive one constant from another by adding offsets. Several names differ only in
 * case style or underscores, yet each carries a different number.
 */
package unnamed;

/**
 * The class is final and declares no constructor, so the language supplies an implicit public
 * no-argument one. An instance can be created but holds nothing, because there are no instance
 * fields and every member is reached through the class name. Because the class is final, no
 * subclass can add names under this type or hide these fields.
 */
public final class ViewIds2 {
  /**
   * The upper-case names start the table and are not evenly spaced. BOTTOM_END is 2131296257 and
   * BOTTOM_START is one more, but NO_DEBUG jumps by four to 2131296262, and the run skips
   * 2131296263 and 2131296267 on its way to TOP_START. BOTTOM_END is the smallest value in the
   * class, so it is the lower bound for every constant below.
   */
  public static final int BOTTOM_END = 2131296257;
  public static final int BOTTOM_START = 2131296258;
  public static final int NO_DEBUG = 2131296262;
  public static final int SHOW_ALL = 2131296264;
  public static final int SHOW_PATH = 2131296265;
  public static final int SHOW_PROGRESS = 2131296266;
  public static final int TOP_END = 2131296268;
  public static final int TOP_START = 2131296269;

  /**
   * abbreviationsBar takes 2131296270, the value right after TOP_START. The numbering runs on
   * without a gap across the switch from upper-case names to camelCase and snake_case names, so
   * case style says nothing about which block a value falls in.
   */
  public static final int abbreviationsBar = 2131296270;

  public static final int accelerate = 2131296271;
  /**
   * accessibility_action_clickable_span is 2131296272. The custom actions follow directly from
   * 2131296273, one value per name, thirty-two in all for suffixes 0 through 31, ending at
   * 2131296304.
   */
  public static final int accessibility_action_clickable_span = 2131296272;
  /**
   * The suffix is not an offset, because the custom actions are numbered in the text order of
   * their names. After _0 at 2131296273 and _1 at 2131296274 comes _10 at 2131296275, not _2.
   * Computing action N as _0 plus N picks the wrong constant: _0 plus 2 gives 2131296275, which is
   * _10.
   */
  public static final int accessibility_custom_action_0 = 2131296273;
  public static final int accessibility_custom_action_1 = 2131296274;
  public static final int accessibility_custom_action_10 = 2131296275;
  public static final int accessibility_custom_action_11 = 2131296276;
  public static final int accessibility_custom_action_12 = 2131296277;
  public static final int accessibility_custom_action_13 = 2131296278;
  public static final int accessibility_custom_action_14 = 2131296279;
  public static final int accessibility_custom_action_15 = 2131296280;
  public static final int accessibility_custom_action_16 = 2131296281;
  public static final int accessibility_custom_action_17 = 2131296282;
  public static final int accessibility_custom_action_18 = 2131296283;
  public static final int accessibility_custom_action_19 = 2131296284;
  /**
   * _2 sits at 2131296285, twelve past _0, because _10 through _19 are numbered before it.
   * Likewise _3 at 2131296296 follows _29, and _30 and _31 come after it before _4 resumes at
   * 2131296299. Any table indexed by action number has to name these constants one by one.
   */
  public static final int accessibility_custom_action_2 = 2131296285;
  public static final int accessibility_custom_action_20 = 2131296286;
  public static final int accessibility_custom_action_21 = 2131296287;
  public static final int accessibility_custom_action_22 = 2131296288;
  public static final int accessibility_custom_action_23 = 2131296289;
  public static final int accessibility_custom_action_24 = 2131296290;
  public static final int accessibility_custom_action_25 = 2131296291;
  public static final int accessibility_custom_action_26 = 2131296292;
  public static final int accessibility_custom_action_27 = 2131296293;
  public static final int accessibility_custom_action_28 = 2131296294;
  public static final int accessibility_custom_action_29 = 2131296295;
  public static final int accessibility_custom_action_3 = 2131296296;
  public static final int accessibility_custom_action_30 = 2131296297;
  public static final int accessibility_custom_action_31 = 2131296298;
  public static final int accessibility_custom_action_4 = 2131296299;
  public static final int accessibility_custom_action_5 = 2131296300;
  public static final int accessibility_custom_action_6 = 2131296301;
  public static final int accessibility_custom_action_7 = 2131296302;
  public static final int accessibility_custom_action_8 = 2131296303;
  public static final int accessibility_custom_action_9 = 2131296304;
  /**
   * The edit-text constant and its text-input-layout constant are adjacent here, 2131296305 and
   * 2131296306. The same pairing is one apart for bsb, card number, cvc, email, expiry date and
   * name. It breaks for postal code: postal_code_edit_text is 2131297341 and
   * postal_code_text_input_layout is 2131297343, with postal_code_layout between them.
   */
  public static final int account_number_edit_text = 2131296305;
  public static final int account_number_text_input_layout = 2131296306;
  public static final int action = 2131296307;
  /**
   * action0 is 2131296308 and the next name, action_bar, is 2131296325, a gap of seventeen. None
   * of the values in that gap is used by a constant in this class, so the numbers cannot act as a
   * dense index, and an array sized by the count of names would not fit them.
   */
  public static final int action0 = 2131296308;
  public static final int action_bar = 2131296325;
  public static final int action_bar_activity_content = 2131296326;
  public static final int action_bar_container = 2131296327;
  public static final int action_bar_root = 2131296328;
  public static final int action_bar_spinner = 2131296329;
  public static final int action_bar_subtitle = 2131296330;
  public static final int action_bar_title = 2131296331;
  public static final int action_close = 2131296332;
  public static final int action_container = 2131296333;
  public static final int action_context_bar = 2131296334;
  public static final int action_divider = 2131296335;
  public static final int action_image = 2131296336;
  public static final int action_menu_divider = 2131296337;
  public static final int action_menu_presenter = 2131296338;
  public static final int action_mode_bar = 2131296339;
  public static final int action_mode_bar_stub = 2131296340;
  public static final int action_mode_close_button = 2131296341;
  public static final int action_save = 2131296342;
  public static final int action_text = 2131296343;
  public static final int actions = 2131296344;
  public static final int activity_chooser_view_content = 2131296345;
  /**
   * add through add_payment_method_header continue an unbroken run that began at action_bar. The
   * run reaches 2131296349, and address1 then resumes three higher at 2131296352.
   */
  public static final int add = 2131296346;
  public static final int add_button = 2131296347;
  public static final int add_payment_method_card = 2131296348;
  public static final int add_payment_method_header = 2131296349;
  /**
   * address1, its divider and its layout are consecutive, and so are the three address2 names
   * after them. The field, divider, layout pattern does not carry over to city: city and
   * city_layout at 2131296584 and 2131296585 are followed by city_postal_container and
   * city_postal_divider instead.
   */
  public static final int address1 = 2131296352;
  public static final int address1_divider = 2131296353;
  public static final int address1_layout = 2131296354;
  public static final int address2 = 2131296355;
  public static final int address2_divider = 2131296356;
  public static final int address2_layout = 2131296357;
  public static final int adjust_height = 2131296358;
  public static final int adjust_width = 2131296359;
  public static final int alertTitle = 2131296360;
  public static final int aligned = 2131296361;
  public static final int alwaysHide = 2131296364;
  public static final int alwaysShow = 2131296365;
  public static final int alwaysShowAfterTouch = 2131296366;
  public static final int anchored = 2131296368;
  public static final int android_pay = 2131296369;
  public static final int android_pay_dark = 2131296370;
  public static final int android_pay_light = 2131296371;
  public static final int android_pay_light_with_border = 2131296372;
  public static final int androidx_compose_ui_view_composition_context = 2131296373;
  public static final int animateToEnd = 2131296374;
  public static final int animateToStart = 2131296375;
  public static final int appbar = 2131296377;
  public static final int arc = 2131296378;
  public static final int asConfigured = 2131296379;
  public static final int async = 2131296380;
  public static final int auto = 2131296381;
  public static final int autoComplete = 2131296382;
  public static final int autoCompleteToEnd = 2131296383;
  public static final int autoCompleteToStart = 2131296384;

  /**
   * badge_container and badge_text_view are 2131296387 and 2131296388, one apart. The next name,
   * bank_list, follows at 2131296389.
   */
  public static final int badge_container = 2131296387;

  public static final int badge_text_view = 2131296388;

  public static final int bank_list = 2131296389;
  public static final int barrier = 2131296390;
  public static final int baseline = 2131296391;
  public static final int billing_address = 2131296394;
  public static final int billing_address_label = 2131296395;
  public static final int billing_address_widget = 2131296396;
  public static final int billing_errors = 2131296397;
  public static final int blocking = 2131296398;
  public static final int book_now = 2131296401;
  public static final int borderless = 2131296402;
  public static final int bottom = 2131296403;
  public static final int bottom_sheet = 2131296404;
  public static final int bottom_space = 2131296405;
  public static final int bounce = 2131296406;
  public static final int brand_icon = 2131296408;
  public static final int brand_logo = 2131296409;
  public static final int browser_actions_header_text = 2131296410;
  public static final int browser_actions_menu_item_icon = 2131296411;
  public static final int browser_actions_menu_item_text = 2131296412;
  public static final int browser_actions_menu_items = 2131296413;
  public static final int browser_actions_menu_view = 2131296414;
  public static final int bsb_edit_text = 2131296415;
  public static final int bsb_text_input_layout = 2131296416;

  /**
   * btnNo, btnOK and btnYes are 2131296455, 2131296457 and 2131296488, and btn_close follows
   * thirteen higher at 2131296501. Even within one prefix the gaps are wide, so a value lying
   * between two named constants cannot be assumed to belong to that prefix.
   */
  public static final int btnNo = 2131296455;

  public static final int btnOK = 2131296457;

  public static final int btnYes = 2131296488;

  public static final int btn_close = 2131296501;

  public static final int btn_row = 2131296517;

  public static final int button = 2131296528;
  public static final int buttonPanel = 2131296529;
  public static final int button_container = 2131296530;
  /**
   * Each member is a constant expression, so any of them can serve as a case label in a switch.
   * The compiler rejects a switch in which two labels share a value. Listing both buyButton at
   * 2131296531 and buy_button at 2131296532 is legal only because their values differ.
   */
  public static final int buyButton = 2131296531;
  public static final int buy_button = 2131296532;
  public static final int buy_now = 2131296533;
  public static final int buy_with = 2131296534;
  public static final int buy_with_google = 2131296535;
  public static final int ca_brand_zone = 2131296536;
  public static final int ca_challenge_zone = 2131296537;
  public static final int ca_information_zone = 2131296538;
  /**
   * calendarGridView and calendarViewPager are 2131296540 and 2131296541. cancel_action follows
   * six higher at 2131296547, and the card-prefixed names after it run without a break from
   * 2131296549 to 2131296557.
   */
  public static final int calendarGridView = 2131296540;

  public static final int calendarViewPager = 2131296541;

  public static final int cancel_action = 2131296547;
  public static final int cancel_button = 2131296548;
  public static final int card = 2131296549;
  public static final int card_brand_view = 2131296550;
  public static final int card_errors = 2131296551;
  public static final int card_info_label = 2131296552;
  public static final int card_loading = 2131296553;
  public static final int card_multiline_widget = 2131296554;
  public static final int card_multiline_widget_container = 2131296555;
  public static final int card_number_edit_text = 2131296556;
  public static final int card_number_text_input_layout = 2131296557;
  public static final int center = 2131296563;
  public static final int chain = 2131296568;

  /**
   * checkbox at 2131296572 is declared before check_icon at 2131296571, so the listing here is not
   * in numeric order. Code that needs these constants sorted by value has to sort them itself and
   * not rely on the order of the declarations.
   */
  public static final int checkbox = 2131296572;

  public static final int check_icon = 2131296571;
  public static final int checked = 2131296573;
  public static final int chip = 2131296574;
  /**
   * chip1, chip2 and chip3 are consecutive from 2131296575, but chip_group jumps to 2131296581.
   * The numbered suffixes do not continue the run into chip_group.
   */
  public static final int chip1 = 2131296575;
  public static final int chip2 = 2131296576;
  public static final int chip3 = 2131296577;
  public static final int chip_group = 2131296581;
  public static final int chronometer = 2131296582;
  public static final int circle_center = 2131296583;
  public static final int city = 2131296584;
  public static final int city_layout = 2131296585;
  public static final int city_postal_container = 2131296586;
  public static final int city_postal_divider = 2131296587;
  public static final int classic = 2131296593;
  public static final int clear_text = 2131296594;
  public static final int clockwise = 2131296597;
  public static final int collapsed = 2131296599;
  public static final int compose_view_saveable_id_tag = 2131296610;
  public static final int confirm_button = 2131296611;
  public static final int confirmed_icon = 2131296613;
  public static final int confirming_icon = 2131296614;
  public static final int container = 2131296616;
  public static final int content = 2131296617;
  public static final int contentPanel = 2131296619;
  public static final int contiguous = 2131296620;
  public static final int coordinator = 2131296621;
  public static final int cos = 2131296622;
  public static final int counterclockwise = 2131296624;
  /**
   * The country names are spaced irregularly. country_autocomplete and its aaw variant are
   * adjacent at 2131296626 and 2131296627, but country_layout is 2131296629,
   * country_postal_divider 2131296631 and country_text_input_layout 2131296632. Each one has to be
   * referenced by name.
   */
  public static final int country_autocomplete = 2131296626;
  public static final int country_autocomplete_aaw = 2131296627;
  public static final int country_layout = 2131296629;
  public static final int country_postal_divider = 2131296631;
  public static final int country_text_input_layout = 2131296632;
  /**
   * custom is 2131296695, sixty-three above country_text_input_layout at 2131296632. This is one
   * of the widest gaps between neighbouring declarations in the table.
   */
  public static final int custom = 2131296695;
  public static final int customPanel = 2131296697;
  public static final int cut = 2131296698;
  public static final int cvc_edit_text = 2131296699;
  public static final int cvc_text_input_layout = 2131296700;
  /**
   * The nine czv-prefixed constants run without a gap from 2131296701 to 2131296709, in the text
   * order of their suffixes. The whitelist no, radio-group and yes names therefore sit between
   * submit_button and whitelisting_label.
   */
  public static final int czv_entry_view = 2131296701;
  public static final int czv_header = 2131296702;
  public static final int czv_info = 2131296703;
  public static final int czv_resend_button = 2131296704;
  public static final int czv_submit_button = 2131296705;
  public static final int czv_whitelist_no_button = 2131296706;
  public static final int czv_whitelist_radio_group = 2131296707;
  public static final int czv_whitelist_yes_button = 2131296708;
  public static final int czv_whitelisting_label = 2131296709;
  public static final int dark = 2131296710;
  public static final int date_picker_actions = 2131296713;

  public static final int dayIcon = 2131296714;

  public static final int dayLabel = 2131296715;

  public static final int decelerate = 2131296718;
  public static final int decelerateAndComplete = 2131296719;
  public static final int decor_content_parent = 2131296720;
  public static final int default_activity_button = 2131296721;
  public static final int deltaRelative = 2131296722;
  public static final int description = 2131296724;

  public static final int design_bottom_sheet = 2131296725;

  public static final int design_menu_item_action_area = 2131296726;
  public static final int design_menu_item_action_area_stub = 2131296727;
  public static final int design_menu_item_text = 2131296728;
  public static final int design_navigation_view = 2131296729;
  public static final int details = 2131296730;
  public static final int dialog_button = 2131296731;
  public static final int disjoint = 2131296739;
  public static final int divider = 2131296741;
  public static final int divider_text = 2131296742;
  public static final int donate_with = 2131296745;
  public static final int donate_with_google = 2131296746;
  /**
   * The six drag names take 2131296748 to 2131296753 in alphabetical order: Down, End, Left,
   * Right, Start, Up. Opposites are not paired by value. dragLeft plus one is dragRight, but
   * dragDown plus one is dragEnd, not dragUp.
   */
  public static final int dragDown = 2131296748;
  public static final int dragEnd = 2131296749;
  public static final int dragLeft = 2131296750;
  public static final int dragRight = 2131296751;
  public static final int dragStart = 2131296752;
  public static final int dragUp = 2131296753;
  public static final int dropdown_menu = 2131296758;
  public static final int easeIn = 2131296759;
  public static final int easeInOut = 2131296760;
  public static final int easeOut = 2131296761;
  public static final int edit_query = 2131296765;

  /**
   * edtNote is 2131296802, while edt_1, edt_2, edt_amount and edt_content are consecutive from
   * 2131296819. The camelCase and underscore forms of the edt prefix are far apart in value.
   */
  public static final int edtNote = 2131296802;

  public static final int edt_1 = 2131296819;

  public static final int edt_2 = 2131296820;

  public static final int edt_amount = 2131296821;

  public static final int edt_content = 2131296822;

  public static final int elastic = 2131296825;
  public static final int email_edit_text = 2131296826;
  public static final int email_text_input_layout = 2131296827;
  public static final int enable_service_text = 2131296828;
  public static final int end = 2131296829;
  public static final int endToStart = 2131296830;
  public static final int end_padder = 2131296831;
  public static final int errors = 2131296834;
  /**
   * The et-prefixed names and the tl-prefixed names further down do not differ by a fixed amount.
   * tl_card_number minus et_card_number is 807, and the same holds for cvc and expiry. For the
   * name fields the difference is 808 (2131297649 minus 2131296841), and for the postal code
   * fields it is 809. An et constant cannot be turned into its tl partner by arithmetic.
   */
  public static final int et_address_line_one_aaw = 2131296835;
  public static final int et_address_line_two_aaw = 2131296836;
  public static final int et_card_number = 2131296837;
  public static final int et_city_aaw = 2131296838;
  public static final int et_cvc = 2131296839;
  public static final int et_expiry = 2131296840;
  public static final int et_name_aaw = 2131296841;
  public static final int et_phone_number_aaw = 2131296842;
  public static final int et_postal_code = 2131296843;
  public static final int et_postal_code_aaw = 2131296844;
  public static final int et_state_aaw = 2131296845;
  /**
   * expand_activities_button through expanded_menu form an unbroken run from 2131296847 to
   * 2131296853. The expiry_date pair then follows at 2131296854 and 2131296855.
   */
  public static final int expand_activities_button = 2131296847;
  public static final int expand_arrow = 2131296848;
  public static final int expand_container = 2131296849;
  public static final int expand_label = 2131296850;
  public static final int expand_text = 2131296851;
  public static final int expanded = 2131296852;
  public static final int expanded_menu = 2131296853;
  public static final int expiry_date_edit_text = 2131296854;
  public static final int expiry_date_text_input_layout = 2131296855;
  public static final int fade = 2131296857;
  public static final int fill = 2131296858;
  public static final int filled = 2131296861;
  public static final int fixed = 2131296863;
  public static final int flip = 2131296867;
  public static final int floating = 2131296868;
  public static final int footer_container = 2131296870;
  public static final int forever = 2131296871;
  /**
   * The three fragment_container names are consecutive from 2131296875, and fridayLabel follows at
   * 2131296878.
   */
  public static final int fragment_container = 2131296875;
  public static final int fragment_container_parent = 2131296876;
  public static final int fragment_container_view_tag = 2131296877;

  /**
   * The weekday labels are scattered through the table in alphabetical position, not in week
   * order. fridayLabel is 2131296878, mondayLabel 2131297228, saturdayLabel 2131297427,
   * sundayLabel 2131297529, thursdayLabel 2131297603, tuesdayLabel 2131297695 and wednesdayLabel
   * 2131298425. No day can be reached from another by an offset.
   */
  public static final int fridayLabel = 2131296878;

  public static final int ghost_view = 2131296880;
  public static final int ghost_view_holder = 2131296881;
  public static final int gone = 2131296884;
  public static final int googleMaterial2 = 2131296885;
  public static final int google_pay_button = 2131296886;
  public static final int google_pay_button_icon = 2131296887;
  public static final int google_pay_divider = 2131296888;
  public static final int google_pay_mark = 2131296889;
  public static final int google_wallet_classic = 2131296890;
  public static final int google_wallet_grayscale = 2131296891;
  public static final int google_wallet_monochrome = 2131296892;
  public static final int grayscale = 2131296895;
  public static final int group_divider = 2131296896;
  public static final int guideline = 2131296899;
  public static final int header = 2131296917;
  public static final int header_title = 2131296918;
  public static final int hidden = 2131296919;
  public static final int hide_in_inspector_tag = 2131296920;
  public static final int hmu_text = 2131296922;
  public static final int holo_dark = 2131296923;
  public static final int holo_light = 2131296924;
  public static final int home = 2131296925;
  public static final int honorRequest = 2131296927;
  public static final int hs_photos = 2131296928;
  public static final int hybrid = 2131296929;

  /**
   * icon, icon_group and icon_only are consecutive from 2131296930. image at 2131296936 is
   * followed by imv_close at 2131297040, a jump of 104.
   */
  public static final int icon = 2131296930;

  public static final int icon_group = 2131296931;

  public static final int icon_only = 2131296932;
  public static final int ignore = 2131296934;
  public static final int ignoreRequest = 2131296935;

  public static final int image = 2131296936;

  /**
   * The imv-prefixed names are not contiguous. close, content and delete are 2131297040 to
   * 2131297042, then image is 2131297050, save 2131297054, and start and thump are 2131297059 and
   * 2131297060.
   */
  public static final int imv_close = 2131297040;

  public static final int imv_content = 2131297041;

  public static final int imv_delete = 2131297042;

  public static final int imv_image = 2131297050;

  public static final int imv_save = 2131297054;

  public static final int imv_start = 2131297059;

  public static final int imv_thump = 2131297060;
  public static final int info = 2131297064;
  public static final int inspection_slot_table_set = 2131297069;
  public static final int invisible = 2131297070;
  public static final int inward = 2131297071;
  public static final int issuer_image = 2131297073;
  public static final int italic = 2131297074;
  public static final int item_touch_helper_previous_elevation = 2131297075;
  public static final int jumpToEnd = 2131297076;
  public static final int jumpToStart = 2131297077;
  /**
   * label is 2131297078 and labeled is sixteen higher at 2131297094. Names that share a stem do
   * not share a neighbourhood in value.
   */
  public static final int label = 2131297078;
  public static final int labeled = 2131297094;
  public static final int layout = 2131297097;
  public static final int left = 2131297099;
  public static final int leftToRight = 2131297100;
  public static final int light = 2131297101;
  public static final int line = 2131297102;
  /**
   * line1 is 2131297103 and line3 is 2131297105, two apart, and linear follows at 2131297120.
   */
  public static final int line1 = 2131297103;
  public static final int line3 = 2131297105;
  public static final int linear = 2131297120;

  /**
   * listMode, list_item and list_items are 2131297122 to 2131297124. The singular and plural item
   * names differ by one, so a typo between them silently selects the neighbouring value.
   */
  public static final int listMode = 2131297122;

  public static final int list_item = 2131297123;

  public static final int list_items = 2131297124;

  /**
   * The ll-prefixed names spread from 2131297128 to 2131297170 with uneven gaps: 11 to llMain, 12
   * to llTop, 13 to ll_items, 3 to ll_modifier and 3 to ll_photos.
   */
  public static final int llButtons = 2131297128;

  public static final int llMain = 2131297139;

  public static final int llTop = 2131297151;

  public static final int ll_items = 2131297164;

  public static final int ll_modifier = 2131297167;

  public static final int ll_photos = 2131297170;

  public static final int lock_icon = 2131297179;
  public static final int logo_only = 2131297180;

  public static final int main = 2131297195;

  public static final int mandate_acceptance_text_view = 2131297197;
  public static final int many_days_picker = 2131297198;
  public static final int masked = 2131297200;
  public static final int masked_card_item = 2131297201;
  public static final int match_parent = 2131297202;
  public static final int material = 2131297203;
  /**
   * The nineteen material_ names from material_clock_display to material_value_index run without a
   * gap from 2131297204 to 2131297222, with media_actions directly after at 2131297223.
   */
  public static final int material_clock_display = 2131297204;
  public static final int material_clock_face = 2131297205;
  public static final int material_clock_hand = 2131297206;
  public static final int material_clock_period_am_button = 2131297207;
  public static final int material_clock_period_pm_button = 2131297208;
  public static final int material_clock_period_toggle = 2131297209;
  public static final int material_hour_text_input = 2131297210;
  public static final int material_hour_tv = 2131297211;
  public static final int material_label = 2131297212;
  public static final int material_minute_text_input = 2131297213;
  public static final int material_minute_tv = 2131297214;
  public static final int material_textinput_timepicker = 2131297215;
  public static final int material_timepicker_cancel_button = 2131297216;
  public static final int material_timepicker_container = 2131297217;
  public static final int material_timepicker_edit_text = 2131297218;
  public static final int material_timepicker_mode_button = 2131297219;
  public static final int material_timepicker_ok_button = 2131297220;
  public static final int material_timepicker_view = 2131297221;
  public static final int material_value_index = 2131297222;
  public static final int media_actions = 2131297223;

  public static final int message = 2131297224;

  public static final int middle = 2131297226;
  public static final int mini = 2131297227;

  /**
   * mondayLabel is 2131297228, and one more is monochrome at 2131297229, not the next weekday.
   * This is a concrete case of offset arithmetic landing on an unrelated constant.
   */
  public static final int mondayLabel = 2131297228;

  public static final int monochrome = 2131297229;
  public static final int month_grid = 2131297230;
  public static final int month_navigation_bar = 2131297231;
  public static final int month_navigation_fragment_toggle = 2131297232;
  public static final int month_navigation_next = 2131297233;
  public static final int month_navigation_previous = 2131297234;
  public static final int month_title = 2131297235;
  /**
   * motion_base at 2131297236 is followed by twenty-three mtrl-prefixed names running without a
   * gap from 2131297237 to 2131297259. multiply then continues the sequence at 2131297260.
   */
  public static final int motion_base = 2131297236;
  public static final int mtrl_anchor_parent = 2131297237;
  public static final int mtrl_calendar_day_selector_frame = 2131297238;
  public static final int mtrl_calendar_days_of_week = 2131297239;
  public static final int mtrl_calendar_frame = 2131297240;
  public static final int mtrl_calendar_main_pane = 2131297241;
  public static final int mtrl_calendar_months = 2131297242;
  public static final int mtrl_calendar_selection_frame = 2131297243;
  public static final int mtrl_calendar_text_input_frame = 2131297244;
  public static final int mtrl_calendar_year_selector_frame = 2131297245;
  public static final int mtrl_card_checked_layer_id = 2131297246;
  public static final int mtrl_child_content_container = 2131297247;
  public static final int mtrl_internal_children_alpha_tag = 2131297248;
  public static final int mtrl_motion_snapshot_view = 2131297249;
  public static final int mtrl_picker_fullscreen = 2131297250;
  public static final int mtrl_picker_header = 2131297251;
  public static final int mtrl_picker_header_selection_text = 2131297252;
  public static final int mtrl_picker_header_title_and_selection = 2131297253;
  public static final int mtrl_picker_header_toggle = 2131297254;
  public static final int mtrl_picker_text_input_date = 2131297255;
  public static final int mtrl_picker_text_input_range_end = 2131297256;
  public static final int mtrl_picker_text_input_range_start = 2131297257;
  public static final int mtrl_picker_title_text = 2131297258;
  public static final int mtrl_view_tag_bottom_padding = 2131297259;
  public static final int multiply = 2131297260;
  /**
   * name, name_edit_text and name_text_input_layout are consecutive from 2131297262. The
   * navigation names that follow continue the run to 2131297269.
   */
  public static final int name = 2131297262;
  public static final int name_edit_text = 2131297263;
  public static final int name_text_input_layout = 2131297264;
  public static final int navigation_bar_item_icon_view = 2131297265;
  public static final int navigation_bar_item_labels_group = 2131297266;
  public static final int navigation_bar_item_large_label_view = 2131297267;
  public static final int navigation_bar_item_small_label_view = 2131297268;
  public static final int navigation_header_container = 2131297269;
  public static final int none = 2131297273;
  public static final int normal = 2131297274;
  public static final int notification_background = 2131297275;
  public static final int notification_main_column = 2131297276;
  public static final int notification_main_column_container = 2131297277;
  public static final int number = 2131297280;
  public static final int off = 2131297281;
  public static final int on = 2131297282;
  public static final int one_day_picker = 2131297285;
  public static final int other = 2131297288;
  public static final int outline = 2131297289;
  public static final int outward = 2131297290;
  public static final int packed = 2131297292;
  public static final int parallax = 2131297296;
  /**
   * parent through pathRelative run without a gap from 2131297297 to 2131297304. parentView at
   * 2131297300 is a separate value from parent, parentPanel and parentRelative, despite the shared
   * stem.
   */
  public static final int parent = 2131297297;
  public static final int parentPanel = 2131297298;
  public static final int parentRelative = 2131297299;

  public static final int parentView = 2131297300;

  public static final int parent_matrix = 2131297301;
  public static final int password_toggle = 2131297302;
  public static final int path = 2131297303;
  public static final int pathRelative = 2131297304;
  public static final int payment_method_fragment_container = 2131297305;
  public static final int payment_methods_recycler = 2131297306;
  public static final int payment_system_image = 2131297307;
  public static final int percent = 2131297319;
  public static final int pin = 2131297325;
  /**
   * The eight place_autocomplete names are consecutive from 2131297328 to 2131297335, ordered by
   * the text of their suffixes, not by layout position.
   */
  public static final int place_autocomplete_clear_button = 2131297328;
  public static final int place_autocomplete_powered_by_google = 2131297329;
  public static final int place_autocomplete_prediction_primary_text = 2131297330;
  public static final int place_autocomplete_prediction_secondary_text = 2131297331;
  public static final int place_autocomplete_progress = 2131297332;
  public static final int place_autocomplete_search_button = 2131297333;
  public static final int place_autocomplete_search_input = 2131297334;
  public static final int place_autocomplete_separator = 2131297335;
  public static final int plus_icon = 2131297336;
  public static final int position = 2131297337;
  public static final int postLayout = 2131297338;
  /**
   * postal_code through postal_code_text_input_layout take the five values 2131297339 to
   * 2131297343. postal_code_layout sits between the edit-text and text-input-layout constants.
   */
  public static final int postal_code = 2131297339;
  public static final int postal_code_container = 2131297340;
  public static final int postal_code_edit_text = 2131297341;
  public static final int postal_code_layout = 2131297342;
  public static final int postal_code_text_input_layout = 2131297343;

  /**
   * price, primary_button and progress are 2131297346, 2131297347 and 2131297349. The value
   * between them, 2131297348, belongs to production, which is declared further down, after
   * progress_horizontal.
   */
  public static final int price = 2131297346;

  public static final int primary_button = 2131297347;

  public static final int progress = 2131297349;

  public static final int progress_bar = 2131297351;
  public static final int progress_circular = 2131297352;
  public static final int progress_horizontal = 2131297353;
  /**
   * production is declared after progress_horizontal at 2131297353, but its value is lower than
   * that of progress. This is another place where the listing order and the numeric order
   * disagree.
   */
  public static final int production = 2131297348;
  public static final int radio = 2131297356;
  public static final int range = 2131297357;
  public static final int range_picker = 2131297358;
  /**
   * rectangles is 2131297395, thirty-seven above range_picker at 2131297358. The run resumes there
   * and continues through recycler to row_index_key at 2131297408.
   */
  public static final int rectangles = 2131297395;
  public static final int recycler = 2131297396;
  public static final int reverseSawtooth = 2131297397;
  public static final int right = 2131297398;
  public static final int rightToLeft = 2131297399;
  public static final int right_icon = 2131297400;
  public static final int right_side = 2131297401;
  public static final int root = 2131297406;
  public static final int rounded = 2131297407;
  public static final int row_index_key = 2131297408;

  /**
   * saturdayLabel at 2131297427 is declared before sandbox at 2131297425 and satellite at
   * 2131297426. Here too the declaration order is not the numeric order.
   */
  public static final int saturdayLabel = 2131297427;

  public static final int sandbox = 2131297425;
  public static final int satellite = 2131297426;
  public static final int save_card_checkbox = 2131297428;
  public static final int save_non_transition_alpha = 2131297429;
  public static final int save_overlay_view = 2131297430;
  public static final int sawtooth = 2131297431;
  public static final int scale = 2131297436;
  public static final int screen = 2131297437;
  public static final int scrollIndicatorDown = 2131297439;
  public static final int scrollIndicatorUp = 2131297440;
  /**
   * scrollView is 2131297441 and scroll_view is 2131297442. They are two different constants, so
   * substituting one for the other by name likeness yields a different number.
   */
  public static final int scrollView = 2131297441;
  public static final int scroll_view = 2131297442;
  public static final int scrollable = 2131297443;
  /**
   * The ten search names are consecutive from 2131297447 to 2131297456, and second_row_layout
   * follows at 2131297457.
   */
  public static final int search_badge = 2131297447;
  public static final int search_bar = 2131297448;
  public static final int search_button = 2131297449;
  public static final int search_close_btn = 2131297450;
  public static final int search_edit_frame = 2131297451;
  public static final int search_go_btn = 2131297452;
  public static final int search_mag_icon = 2131297453;
  public static final int search_plate = 2131297454;
  public static final int search_src_text = 2131297455;
  public static final int search_voice_btn = 2131297456;
  public static final int second_row_layout = 2131297457;
  public static final int select_dialog_listview = 2131297458;
  public static final int select_group = 2131297459;
  public static final int select_shipping_method_widget = 2131297460;
  public static final int selected = 2131297461;
  public static final int selected_icon = 2131297462;
  public static final int selectionDetails = 2131297463;
  public static final int selection_type = 2131297464;
  public static final int shipping_flow_viewpager = 2131297465;
  public static final int shipping_info_widget = 2131297466;
  public static final int shipping_methods = 2131297467;
  public static final int shortcut = 2131297468;
  public static final int showWhenTouch = 2131297472;
  public static final int sin = 2131297476;
  public static final int single = 2131297477;
  public static final int slide = 2131297480;
  public static final int snackbar_action = 2131297484;
  public static final int snackbar_text = 2131297485;

  /**
   * space_icon, space_text and spacer are consecutive from 2131297488.
   * special_effects_controller_view_tag skips one value to 2131297492.
   */
  public static final int space_icon = 2131297488;

  public static final int space_text = 2131297489;

  public static final int spacer = 2131297490;

  public static final int special_effects_controller_view_tag = 2131297492;
  public static final int spline = 2131297494;
  public static final int split_action_bar = 2131297495;
  public static final int spread = 2131297498;
  public static final int spread_inside = 2131297499;
  public static final int square = 2131297500;
  /**
   * src_atop, src_in and src_over are 2131297501 to 2131297503, in text order of their suffixes.
   */
  public static final int src_atop = 2131297501;
  public static final int src_in = 2131297502;
  public static final int src_over = 2131297503;
  public static final int standard = 2131297504;
  public static final int start = 2131297505;
  public static final int startHorizontal = 2131297506;
  public static final int startToEnd = 2131297507;
  public static final int startVertical = 2131297508;
  public static final int state = 2131297509;
  public static final int state_divider = 2131297510;
  public static final int state_layout = 2131297511;
  public static final int staticLayout = 2131297512;
  public static final int staticPostLayout = 2131297513;
  public static final int status_bar_latest_event_content = 2131297514;
  public static final int stop = 2131297515;
  public static final int stretch = 2131297516;
  public static final int strict_sandbox = 2131297517;
  /**
   * The eight names from here to the payment methods footer take 2131297518 to 2131297525 without
   * a gap. sub_title continues directly at 2131297526.
   */
  public static final int stripe_3ds2_default_challenge_zone_select_view_id = 2131297518;
  public static final int stripe_add_payment_method_footer = 2131297519;
  public static final int stripe_add_payment_method_form = 2131297520;
  public static final int stripe_default_reader_id = 2131297521;
  public static final int stripe_payment_methods_add_card = 2131297522;
  public static final int stripe_payment_methods_add_fpx = 2131297523;
  public static final int stripe_payment_methods_add_netbanking = 2131297524;
  public static final int stripe_payment_methods_footer = 2131297525;

  public static final int sub_title = 2131297526;

  public static final int submenuarrow = 2131297527;
  public static final int submit_area = 2131297528;

  public static final int sundayLabel = 2131297529;

  public static final int tabMode = 2131297543;
  /**
   * The thirteen tag_ names run without a gap from 2131297546 to 2131297558. terrain then skips
   * one value to 2131297560.
   */
  public static final int tag_accessibility_actions = 2131297546;
  public static final int tag_accessibility_clickable_spans = 2131297547;
  public static final int tag_accessibility_heading = 2131297548;
  public static final int tag_accessibility_pane_title = 2131297549;
  public static final int tag_on_apply_window_listener = 2131297550;
  public static final int tag_on_receive_content_listener = 2131297551;
  public static final int tag_on_receive_content_mime_types = 2131297552;
  public static final int tag_screen_reader_focusable = 2131297553;
  public static final int tag_state_description = 2131297554;
  public static final int tag_transition_group = 2131297555;
  public static final int tag_unhandled_key_event_manager = 2131297556;
  public static final int tag_unhandled_key_listeners = 2131297557;
  public static final int tag_window_insets_animation_callback = 2131297558;
  public static final int terrain = 2131297560;
  public static final int test = 2131297561;
  /**
   * The four test_ names are consecutive from 2131297562, right after test at 2131297561. The
   * checkbox pair comes before the radiobutton pair.
   */
  public static final int test_checkbox_android_button_tint = 2131297562;
  public static final int test_checkbox_app_button_tint = 2131297563;
  public static final int test_radiobutton_android_button_tint = 2131297564;
  public static final int test_radiobutton_app_button_tint = 2131297565;
  /**
   * text and text2 are 2131297566 and 2131297567, but textSpacerNoButtons jumps to 2131297576.
   * textView at 2131297580 and text_entry at 2131297590 are further apart again.
   */
  public static final int text = 2131297566;
  public static final int text2 = 2131297567;
  public static final int textSpacerNoButtons = 2131297576;
  public static final int textSpacerNoTitle = 2131297577;

  public static final int textView = 2131297580;

  public static final int text_entry = 2131297590;
  /**
   * text_input_card_number through textinput_suffix_text form a contiguous run from 2131297591 to
   * 2131297602. The underscore and no-underscore spellings of the prefix are mixed within one
   * block.
   */
  public static final int text_input_card_number = 2131297591;
  public static final int text_input_cvc = 2131297592;
  public static final int text_input_end_icon = 2131297593;
  public static final int text_input_error_icon = 2131297594;
  public static final int text_input_expiry_date = 2131297595;
  public static final int text_input_start_icon = 2131297596;
  public static final int textinput_counter = 2131297597;
  public static final int textinput_error = 2131297598;
  public static final int textinput_helper_text = 2131297599;
  public static final int textinput_placeholder = 2131297600;
  public static final int textinput_prefix_text = 2131297601;
  public static final int textinput_suffix_text = 2131297602;

  public static final int thursdayLabel = 2131297603;

  public static final int time = 2131297633;

  public static final int title = 2131297634;

  public static final int titleCenterAndBackButton = 2131297635;
  public static final int titleCenterAndCloseButton = 2131297636;
  public static final int titleDividerNoCustom = 2131297637;
  public static final int title_template = 2131297638;
  /**
   * The tl-prefixed names are contiguous from 2131297642 to 2131297647, then skip 2131297648
   * before tl_name_aaw and 2131297650 before tl_phone_number_aaw. They resume consecutively up to
   * tl_state_aaw at 2131297654.
   */
  public static final int tl_address_line1_aaw = 2131297642;
  public static final int tl_address_line2_aaw = 2131297643;
  public static final int tl_card_number = 2131297644;
  public static final int tl_city_aaw = 2131297645;
  public static final int tl_cvc = 2131297646;
  public static final int tl_expiry = 2131297647;
  public static final int tl_name_aaw = 2131297649;
  public static final int tl_phone_number_aaw = 2131297651;
  public static final int tl_postal_code = 2131297652;
  public static final int tl_postal_code_aaw = 2131297653;
  public static final int tl_state_aaw = 2131297654;
  public static final int toolbar = 2131297657;
  public static final int top = 2131297658;
  public static final int topPanel = 2131297659;
  public static final int top_container = 2131297660;
  public static final int total = 2131297661;
  public static final int touch_outside = 2131297662;
  /**
   * The five transition names are consecutive from 2131297665, and triangle follows at 2131297670.
   */
  public static final int transition_current_scene = 2131297665;
  public static final int transition_layout_save = 2131297666;
  public static final int transition_position = 2131297667;
  public static final int transition_scene_layoutid_cache = 2131297668;
  public static final int transition_transform = 2131297669;
  public static final int triangle = 2131297670;

  public static final int tuesdayLabel = 2131297695;

  /**
   * The camelCase tv names and the underscore tv names differ in value. tvTitle is 2131298013
   * while tv_title is 2131298259, tvValue is 2131298113 while tv_value is 2131298265, and tvLength
   * is 2131297865 while tv_length is 2131298204.
   */
  public static final int tvCancel = 2131297744;

  public static final int tvCount = 2131297762;

  public static final int tvDone = 2131297791;

  public static final int tvLength = 2131297865;

  public static final int tvTitle = 2131298013;

  public static final int tvValue = 2131298113;

  public static final int tv_add_more = 2131298133;

  public static final int tv_amount = 2131298136;

  public static final int tv_content_mess = 2131298158;

  public static final int tv_decrease = 2131298164;

  public static final int tv_description = 2131298168;

  public static final int tv_error = 2131298176;

  public static final int tv_fee = 2131298185;

  public static final int tv_increase = 2131298192;

  public static final int tv_label = 2131298195;

  public static final int tv_length = 2131298204;

  /**
   * tv_title at 2131298259 is declared before tv_price at 2131298224 and tv_compare at 2131298157,
   * both lower. tv_sub_title at 2131298256 is also below it, so this tail of the tv names is out
   * of numeric order.
   */
  public static final int tv_title = 2131298259;

  public static final int tv_price = 2131298224;

  public static final int tv_compare = 2131298157;

  public static final int tv_sub_title = 2131298256;

  public static final int tv_value = 2131298265;

  public static final int unchecked = 2131298271;
  public static final int uniform = 2131298272;
  public static final int unlabeled = 2131298274;
  public static final int up = 2131298275;
  public static final int v1 = 2131298277;

  /**
   * viewDivider is 2131298333 and view_divider is 2131298413, eighty apart. viewLine and
   * viewModifier lie between them.
   */
  public static final int viewDivider = 2131298333;

  public static final int viewLine = 2131298347;

  public static final int viewModifier = 2131298357;

  public static final int view_divider = 2131298413;
  public static final int view_offset_helper = 2131298414;
  public static final int view_stub = 2131298415;
  /**
   * The three view_tree names are consecutive from 2131298416. visible then skips one value to
   * 2131298420.
   */
  public static final int view_tree_lifecycle_owner = 2131298416;
  public static final int view_tree_saved_state_registry_owner = 2131298417;
  public static final int view_tree_view_model_store_owner = 2131298418;
  public static final int visible = 2131298420;
  public static final int visible_removing_fragment_view_tag = 2131298421;
  /**
   * web_view, web_view_container and webview are 2131298422 to 2131298424. As with the scroll
   * names, the two spellings of web view are separate constants one value apart, with the
   * container between them.
   */
  public static final int web_view = 2131298422;
  public static final int web_view_container = 2131298423;

  public static final int webview = 2131298424;

  public static final int wednesdayLabel = 2131298425;

  /**
   * The four why names are consecutive from 2131298426. wide and window follow at 2131298430 and
   * 2131298431.
   */
  public static final int why_arrow = 2131298426;
  public static final int why_container = 2131298427;
  public static final int why_label = 2131298428;
  public static final int why_text = 2131298429;
  public static final int wide = 2131298430;
  public static final int window = 2131298431;
  public static final int withinBounds = 2131298433;
  public static final int wrap = 2131298434;
  public static final int wrap_content = 2131298435;
  public static final int wrapped_composition_tag = 2131298436;
  /**
   * zero_corner_chip at 2131298443 is the largest value in the class, so every constant lies
   * between 2131296257 and 2131298443, a span of 2186. Adding more than 16185204 to this largest
   * value exceeds the int maximum of 2147483647 and wraps negative.
   */
  public static final int zero_corner_chip = 2131298443;
}
