/*
 * Declares a flat table of named int constants and nothing else: no methods, and no state beyond
 * the constants themselves. The names run in character-code order, so uppercase letters and digits
 * come before underscores, and underscores come before lowercase letters. Each value is exactly
 * one more than the value above it, running from 2131296256 to 2131298444. Every field is a
 * compile-time constant, so javac copies the number into any class that reads it by name, and a
 * changed value reaches only the classes that are recompiled.
 */
package unnamed;

/**
 * The class is final and has only static fields, so it cannot be subclassed and carries no
 * per-instance data. All values are distinct because each is one above the last, so any set of
 * them can serve as case labels in a single switch without a duplicate-label compile error.
 */
public final class ViewIds {
  /**
   * The uppercase names come first because the order is by character code, and 'A' to 'Z' (65 to
   * 90) sort before every lowercase letter. ALT sits at position 0, so it fixes the base of the
   * whole sequence. Any field's value is 2131296256 plus its zero-based position in the list.
   */
  public static final int ALT = 2131296256;

  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  public static final int CTRL = 2131296259;

  public static final int FUNCTION = 2131296260;

  public static final int META = 2131296261;

  public static final int NO_DEBUG = 2131296262;

  public static final int SHIFT = 2131296263;

  public static final int SHOW_ALL = 2131296264;

  public static final int SHOW_PATH = 2131296265;

  public static final int SHOW_PROGRESS = 2131296266;

  /**
   * Worked check of the position rule: SYM is the twelfth field, at position 11, so its value is
   * 2131296256 + 11 = 2131296267.
   */
  public static final int SYM = 2131296267;

  /**
   * TOP_END comes before TOP_START because, at the first differing character, 'E' (69) sorts
   * before 'S' (83). That gives TOP_END position 12 and value 2131296268.
   */
  public static final int TOP_END = 2131296268;

  public static final int TOP_START = 2131296269;

  /**
   * This is the first lowercase name, at position 14 with value 2131296270. It follows TOP_START
   * (2131296269) directly, so the uppercase and lowercase blocks share one unbroken count with no
   * gap between them.
   */
  public static final int abbreviationsBar = 2131296270;

  public static final int accelerate = 2131296271;

  public static final int accessibility_action_clickable_span = 2131296272;

  /**
   * The 32 accessibility_custom_action_ constants, with suffixes 0 to 31, fill positions 17 to 48,
   * which is values 2131296273 to 2131296304.
   */
  public static final int accessibility_custom_action_0 = 2131296273;

  public static final int accessibility_custom_action_1 = 2131296274;

  /**
   * The numeric suffixes sort as text, not as numbers. Suffixes 10 through 19 follow _1 and come
   * before _2, so _10 gets 2131296275 while _2, at position 29, gets 2131296285. The suffix says
   * nothing about the value.
   */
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
   * Here _2 follows _19 because the comparison stops at the first differing character after the
   * shared prefix: '2' (50) is greater than '1' (49), whatever comes after it.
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

  public static final int account_number_edit_text = 2131296305;

  public static final int account_number_text_input_layout = 2131296306;

  /**
   * This name is the start of a run: action0 and every actionX name follow it, because a name that
   * extends a shorter name sorts after that shorter name.
   */
  public static final int action = 2131296307;

  /**
   * action0 precedes actionAdd because '0' (48) sorts before 'A' (65). Its position is 52 and its
   * value is 2131296308.
   */
  public static final int action0 = 2131296308;

  public static final int actionAdd = 2131296309;

  public static final int actionAll = 2131296310;

  public static final int actionClear = 2131296311;

  public static final int actionDelete = 2131296312;

  public static final int actionDone = 2131296313;

  public static final int actionEdit = 2131296314;

  public static final int actionFilter = 2131296315;

  public static final int actionHistory = 2131296316;

  public static final int actionInfo = 2131296317;

  public static final int actionLogOut = 2131296318;

  public static final int actionMail = 2131296319;

  public static final int actionNavigate = 2131296320;

  public static final int actionRefresh = 2131296321;

  public static final int actionReset = 2131296322;

  /**
   * actionSave (2131296323) and action_save (2131296342), further down, are separate constants 19
   * apart. The camel-case and underscore spellings are not aliases, so swapping one for the other
   * changes the number a caller uses.
   */
  public static final int actionSave = 2131296323;

  public static final int actionSignUp = 2131296324;

  /**
   * Underscored names come after all camel-case names with the same prefix, since '_' (95) sorts
   * after every uppercase letter. So actionSignUp at 2131296324 is directly followed by action_bar
   * at 2131296325.
   */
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

  /**
   * This is a distinct value from actionSave above. The two names differ only by an underscore and
   * a letter's case, and Java resolves names exactly as written.
   */
  public static final int action_save = 2131296342;

  public static final int action_text = 2131296343;

  public static final int actions = 2131296344;

  public static final int activity_chooser_view_content = 2131296345;

  /**
   * Worked check: add sits at position (185 − 5) / 2 = 90 in field order, so its value is
   * 2131296256 + 90 = 2131296346.
   */
  public static final int add = 2131296346;

  public static final int add_button = 2131296347;

  public static final int add_payment_method_card = 2131296348;

  public static final int add_payment_method_header = 2131296349;

  public static final int addlDocumentLine = 2131296350;

  public static final int addlDocumentLineBack = 2131296351;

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

  public static final int all = 2131296362;

  public static final int always = 2131296363;

  public static final int alwaysHide = 2131296364;

  public static final int alwaysShow = 2131296365;

  public static final int alwaysShowAfterTouch = 2131296366;

  public static final int amu_text = 2131296367;

  public static final int anchored = 2131296368;

  public static final int android_pay = 2131296369;

  public static final int android_pay_dark = 2131296370;

  public static final int android_pay_light = 2131296371;

  public static final int android_pay_light_with_border = 2131296372;

  public static final int androidx_compose_ui_view_composition_context = 2131296373;

  public static final int animateToEnd = 2131296374;

  public static final int animateToStart = 2131296375;

  public static final int answer = 2131296376;

  public static final int appbar = 2131296377;

  public static final int arc = 2131296378;

  public static final int asConfigured = 2131296379;

  public static final int async = 2131296380;

  public static final int auto = 2131296381;

  public static final int autoComplete = 2131296382;

  public static final int autoCompleteToEnd = 2131296383;

  public static final int autoCompleteToStart = 2131296384;

  public static final int autoCountry = 2131296385;

  public static final int automatic = 2131296386;

  public static final int badge_container = 2131296387;

  public static final int badge_text_view = 2131296388;

  public static final int bank_list = 2131296389;

  public static final int barrier = 2131296390;

  public static final int baseline = 2131296391;

  public static final int beginOnFirstDraw = 2131296392;

  public static final int beginning = 2131296393;

  public static final int billing_address = 2131296394;

  public static final int billing_address_label = 2131296395;

  public static final int billing_address_widget = 2131296396;

  public static final int billing_errors = 2131296397;

  public static final int blocking = 2131296398;

  public static final int bold = 2131296399;

  public static final int bookFrame = 2131296400;

  public static final int book_now = 2131296401;

  public static final int borderless = 2131296402;

  public static final int bottom = 2131296403;

  public static final int bottom_sheet = 2131296404;

  public static final int bottom_space = 2131296405;

  public static final int bounce = 2131296406;

  public static final int box_count = 2131296407;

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
   * Digits sort before letters, so btn15Min, btn1Hour and btn30Min open the btn group. btn15Min
   * precedes btn1Hour because '5' (53) is below 'H' (72), and btn30Min follows both because '3' is
   * above '1'.
   */
  public static final int btn15Min = 2131296417;

  public static final int btn1Hour = 2131296418;

  public static final int btn30Min = 2131296419;

  public static final int btnAll = 2131296420;

  public static final int btnApply = 2131296421;

  public static final int btnBack = 2131296422;

  public static final int btnCall = 2131296423;

  public static final int btnCallPolice = 2131296424;

  public static final int btnCallSupport = 2131296425;

  public static final int btnCancel = 2131296426;

  public static final int btnCash = 2131296427;

  public static final int btnClear = 2131296428;

  public static final int btnClose = 2131296429;

  public static final int btnCommandCenter = 2131296430;

  public static final int btnCompleteNow = 2131296431;

  public static final int btnConfirm = 2131296432;

  public static final int btnContinue = 2131296433;

  public static final int btnContinueFleet = 2131296434;

  public static final int btnContinueVerify = 2131296435;

  public static final int btnCreate = 2131296436;

  public static final int btnCustom = 2131296437;

  public static final int btnCustomer = 2131296438;

  public static final int btnDefaultClient = 2131296439;

  public static final int btnDone = 2131296440;

  public static final int btnDriver = 2131296441;

  public static final int btnEarning = 2131296442;

  public static final int btnEdit = 2131296443;

  public static final int btnFreeCall = 2131296444;

  public static final int btnGoogle = 2131296445;

  public static final int btnHereMap = 2131296446;

  public static final int btnItemValue = 2131296447;

  public static final int btnLibrary = 2131296448;

  public static final int btnLiveChat = 2131296449;

  public static final int btnMailSupport = 2131296450;

  public static final int btnMessenger = 2131296451;

  public static final int btnMonthly = 2131296452;

  public static final int btnNetEarning = 2131296453;

  public static final int btnNext = 2131296454;

  public static final int btnNo = 2131296455;

  public static final int btnNoThank = 2131296456;

  /**
   * btnOK, btnOffer and btnOk fall in that order because 'K' (75) < 'f' (102) < 'k' (107). The
   * three get 2131296457, 2131296458 and 2131296459.
   */
  public static final int btnOK = 2131296457;

  public static final int btnOffer = 2131296458;

  /**
   * This constant is not the same as btnOK two fields above. The names differ only in the case of
   * one letter, and Java treats them as different identifiers.
   */
  public static final int btnOk = 2131296459;

  public static final int btnPartial = 2131296460;

  public static final int btnPayout = 2131296461;

  public static final int btnPetalMap = 2131296462;

  public static final int btnReferral = 2131296463;

  public static final int btnRegularCall = 2131296464;

  public static final int btnRemindLater = 2131296465;

  public static final int btnReportIssues = 2131296466;

  public static final int btnReturnCash = 2131296467;

  public static final int btnSave = 2131296468;

  public static final int btnSend = 2131296469;

  public static final int btnSendFile = 2131296470;

  public static final int btnSetTime = 2131296471;

  public static final int btnStartTrip = 2131296472;

  public static final int btnSubmit = 2131296473;

  public static final int btnTakePhoto = 2131296474;

  public static final int btnTelegram = 2131296475;

  public static final int btnTencent = 2131296476;

  public static final int btnTipAfterRide = 2131296477;

  public static final int btnTransferToBank = 2131296478;

  public static final int btnTransferToCredit = 2131296479;

  public static final int btnTransferToPax = 2131296480;

  public static final int btnUntil = 2131296481;

  public static final int btnUpdateBalance = 2131296482;

  public static final int btnUpdateNow = 2131296483;

  public static final int btnView = 2131296484;

  public static final int btnWaze = 2131296485;

  public static final int btnWeekly = 2131296486;

  public static final int btnWhatsApp = 2131296487;

  public static final int btnYes = 2131296488;

  public static final int btn_accept = 2131296489;

  public static final int btn_add_passenger = 2131296490;

  public static final int btn_arrived = 2131296491;

  public static final int btn_arrived2 = 2131296492;

  public static final int btn_arriving = 2131296493;

  public static final int btn_back = 2131296494;

  public static final int btn_call = 2131296495;

  public static final int btn_call_operator = 2131296496;

  /**
   * btn_cancel (2131296497) and btnCancel (2131296426) are 71 apart. Every btn name with an
   * uppercase letter after "btn" sorts between them, as do the underscored names that sort before
   * "cancel".
   */
  public static final int btn_cancel = 2131296497;

  public static final int btn_cancel_order = 2131296498;

  public static final int btn_card_call = 2131296499;

  public static final int btn_chat_operator = 2131296500;

  public static final int btn_close = 2131296501;

  public static final int btn_complete_cash = 2131296502;

  public static final int btn_complete_ex = 2131296503;

  public static final int btn_direction = 2131296504;

  public static final int btn_document = 2131296505;

  public static final int btn_face_mask = 2131296506;

  public static final int btn_filter = 2131296507;

  public static final int btn_heat_maps = 2131296508;

  public static final int btn_home = 2131296509;

  public static final int btn_location = 2131296510;

  public static final int btn_meet = 2131296511;

  public static final int btn_message = 2131296512;

  public static final int btn_no_thank = 2131296513;

  public static final int btn_order = 2131296514;

  public static final int btn_queue = 2131296515;

  public static final int btn_resend = 2131296516;

  public static final int btn_row = 2131296517;

  public static final int btn_save = 2131296518;

  public static final int btn_setting = 2131296519;

  public static final int btn_st_document = 2131296520;

  public static final int btn_st_location = 2131296521;

  public static final int btn_st_sos = 2131296522;

  public static final int btn_start = 2131296523;

  public static final int btn_street_hailing = 2131296524;

  public static final int btn_street_sharing = 2131296525;

  public static final int btn_to_home = 2131296526;

  public static final int btn_top_up = 2131296527;

  /**
   * button follows btn_top_up because the second character decides: 't' (116) sorts before 'u'
   * (117). The btn group therefore ends at btn_top_up, 2131296527, and button is 2131296528.
   */
  public static final int button = 2131296528;

  public static final int buttonPanel = 2131296529;

  public static final int button_container = 2131296530;

  public static final int buyButton = 2131296531;

  public static final int buy_button = 2131296532;

  public static final int buy_now = 2131296533;

  public static final int buy_with = 2131296534;

  public static final int buy_with_google = 2131296535;

  public static final int ca_brand_zone = 2131296536;

  public static final int ca_challenge_zone = 2131296537;

  public static final int ca_information_zone = 2131296538;

  public static final int cache_measures = 2131296539;

  public static final int calendarGridView = 2131296540;

  public static final int calendarViewPager = 2131296541;

  public static final int calendar_date = 2131296542;

  public static final int calendar_date_2 = 2131296543;

  public static final int calendar_grid = 2131296544;

  public static final int call_state = 2131296545;

  public static final int camera_preview = 2131296546;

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

  public static final int cbAction = 2131296558;

  public static final int cbEye = 2131296559;

  public static final int cbTerm = 2131296560;

  public static final int cdlPaymentMethod = 2131296561;

  public static final int cdlTotalFee = 2131296562;

  public static final int center = 2131296563;

  public static final int centerCrop = 2131296564;

  public static final int centerInside = 2131296565;

  public static final int center_horizontal = 2131296566;

  public static final int center_vertical = 2131296567;

  public static final int chain = 2131296568;

  public static final int chains = 2131296569;

  public static final int chart = 2131296570;

  public static final int check_icon = 2131296571;

  public static final int checkbox = 2131296572;

  public static final int checked = 2131296573;

  public static final int chip = 2131296574;

  /**
   * chip1, chip2 and chip3 follow chip, because a longer name sorts after its own prefix. They
   * come before chipTag because digits (48 to 57) sort below uppercase letters.
   */
  public static final int chip1 = 2131296575;

  public static final int chip2 = 2131296576;

  public static final int chip3 = 2131296577;

  public static final int chipTag = 2131296578;

  public static final int chipTagAddlRequire = 2131296579;

  public static final int chipTagServices = 2131296580;

  public static final int chip_group = 2131296581;

  public static final int chronometer = 2131296582;

  public static final int circle_center = 2131296583;

  public static final int city = 2131296584;

  public static final int city_layout = 2131296585;

  public static final int city_postal_container = 2131296586;

  public static final int city_postal_divider = 2131296587;

  public static final int clContainZipcode = 2131296588;

  public static final int clFri = 2131296589;

  public static final int clMonday = 2131296590;

  public static final int clWes = 2131296591;

  public static final int cl_calendar_item = 2131296592;

  public static final int classic = 2131296593;

  public static final int clear_text = 2131296594;

  public static final int clip_horizontal = 2131296595;

  public static final int clip_vertical = 2131296596;

  public static final int clockwise = 2131296597;

  public static final int collapseActionView = 2131296598;

  public static final int collapsed = 2131296599;

  /**
   * The com_facebook_ names come before compose_view_saveable_id_tag because, at the fourth
   * character, '_' (95) sorts before 'p' (112). This first one is at position 344, value
   * 2131296600.
   */
  public static final int com_facebook_body_frame = 2131296600;

  public static final int com_facebook_button_xout = 2131296601;

  public static final int com_facebook_device_auth_instructions = 2131296602;

  public static final int com_facebook_fragment_container = 2131296603;

  public static final int com_facebook_login_fragment_progress_bar = 2131296604;

  public static final int com_facebook_smart_instructions_0 = 2131296605;

  public static final int com_facebook_smart_instructions_or = 2131296606;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296607;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131296608;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296609;

  /**
   * Worked check: position (713 − 5) / 2 = 354, so the value is 2131296256 + 354 = 2131296610.
   */
  public static final int compose_view_saveable_id_tag = 2131296610;

  public static final int confirm_button = 2131296611;

  public static final int confirmation_code = 2131296612;

  public static final int confirmed_icon = 2131296613;

  public static final int confirming_icon = 2131296614;

  public static final int contain_sub = 2131296615;

  public static final int container = 2131296616;

  public static final int content = 2131296617;

  public static final int contentFrame = 2131296618;

  public static final int contentPanel = 2131296619;

  public static final int contiguous = 2131296620;

  public static final int coordinator = 2131296621;

  public static final int cos = 2131296622;

  public static final int countTime = 2131296623;

  public static final int counterclockwise = 2131296624;

  public static final int countryView = 2131296625;

  public static final int country_autocomplete = 2131296626;

  public static final int country_autocomplete_aaw = 2131296627;

  public static final int country_code = 2131296628;

  public static final int country_layout = 2131296629;

  public static final int country_name = 2131296630;

  public static final int country_postal_divider = 2131296631;

  public static final int country_text_input_layout = 2131296632;

  public static final int crop_view = 2131296633;

  public static final int cslAddContact = 2131296634;

  public static final int cslHeader = 2131296635;

  public static final int cst_address = 2131296636;

  public static final int cst_address_location = 2131296637;

  public static final int cst_book = 2131296638;

  public static final int cst_bookId = 2131296639;

  public static final int cst_book_detail = 2131296640;

  public static final int cst_book_info = 2131296641;

  public static final int cst_bottom = 2131296642;

  public static final int cst_card_avatar = 2131296643;

  public static final int cst_card_fare = 2131296644;

  public static final int cst_close = 2131296645;

  public static final int cst_contain_phone = 2131296646;

  public static final int cst_distance_duration = 2131296647;

  public static final int cst_estimated = 2131296648;

  public static final int cst_fare = 2131296649;

  public static final int cst_gate = 2131296650;

  public static final int cst_gross = 2131296651;

  public static final int cst_header = 2131296652;

  public static final int cst_location = 2131296653;

  public static final int cst_location_top = 2131296654;

  public static final int cst_main = 2131296655;

  public static final int cst_other = 2131296656;

  public static final int cst_phone = 2131296657;

  public static final int cst_phone_chat = 2131296658;

  public static final int cst_pick_info = 2131296659;

  public static final int cst_pin = 2131296660;

  public static final int cst_queue = 2131296661;

  public static final int cst_route = 2131296662;

  public static final int cst_schedule = 2131296663;

  public static final int cst_slide = 2131296664;

  public static final int cst_slide_card_info = 2131296665;

  public static final int cst_sos = 2131296666;

  public static final int cst_st_fare = 2131296667;

  public static final int cst_st_header = 2131296668;

  public static final int cst_street_hailing = 2131296669;

  public static final int cst_top = 2131296670;

  public static final int cst_trip_detail = 2131296671;

  public static final int cst_wallet = 2131296672;

  /**
   * cst names come before ctl names because the second characters differ and 's' (115) is below
   * 't' (116). ctlAccount is position 417, value 2131296673.
   */
  public static final int ctlAccount = 2131296673;

  public static final int ctlAdditionInfo = 2131296674;

  public static final int ctlAddress = 2131296675;

  public static final int ctlBalance = 2131296676;

  public static final int ctlBanking = 2131296677;

  public static final int ctlBetween = 2131296678;

  public static final int ctlBg = 2131296679;

  public static final int ctlBookInfo = 2131296680;

  public static final int ctlCashWallet = 2131296681;

  public static final int ctlCreditWallet = 2131296682;

  public static final int ctlDriverInfo = 2131296683;

  public static final int ctlFareDetail = 2131296684;

  public static final int ctlForHidePrice = 2131296685;

  public static final int ctlFromCard = 2131296686;

  public static final int ctlInput = 2131296687;

  public static final int ctlParentCode = 2131296688;

  public static final int ctlPaxInfo = 2131296689;

  public static final int ctlProfile = 2131296690;

  public static final int ctlScroll = 2131296691;

  public static final int ctlToWallet = 2131296692;

  public static final int ctlTop = 2131296693;

  public static final int current_call_timer = 2131296694;

  public static final int custom = 2131296695;

  public static final int customBottomBar = 2131296696;

  public static final int customPanel = 2131296697;

  public static final int cut = 2131296698;

  public static final int cvc_edit_text = 2131296699;

  public static final int cvc_text_input_layout = 2131296700;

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

  public static final int dataBinding = 2131296711;

  public static final int datePicker = 2131296712;

  public static final int date_picker_actions = 2131296713;

  public static final int dayIcon = 2131296714;

  public static final int dayLabel = 2131296715;

  public static final int day_names_header_row = 2131296716;

  public static final int day_view_adapter_class = 2131296717;

  public static final int decelerate = 2131296718;

  public static final int decelerateAndComplete = 2131296719;

  public static final int decor_content_parent = 2131296720;

  public static final int default_activity_button = 2131296721;

  public static final int deltaRelative = 2131296722;

  public static final int dependency_ordering = 2131296723;

  public static final int description = 2131296724;

  public static final int design_bottom_sheet = 2131296725;

  public static final int design_menu_item_action_area = 2131296726;

  public static final int design_menu_item_action_area_stub = 2131296727;

  public static final int design_menu_item_text = 2131296728;

  public static final int design_navigation_view = 2131296729;

  public static final int details = 2131296730;

  public static final int dialog_button = 2131296731;

  public static final int dialog_datepicker = 2131296732;

  public static final int dialog_timepicker = 2131296733;

  public static final int dimensions = 2131296734;

  public static final int direct = 2131296735;

  public static final int disableHome = 2131296736;

  public static final int disablePostScroll = 2131296737;

  public static final int disableScroll = 2131296738;

  public static final int disjoint = 2131296739;

  public static final int display_always = 2131296740;

  public static final int divider = 2131296741;

  public static final int divider_text = 2131296742;

  public static final int documentLine = 2131296743;

  public static final int documentLineBack = 2131296744;

  public static final int donate_with = 2131296745;

  public static final int donate_with_google = 2131296746;

  public static final int dot = 2131296747;

  public static final int dragDown = 2131296748;

  public static final int dragEnd = 2131296749;

  public static final int dragLeft = 2131296750;

  public static final int dragRight = 2131296751;

  public static final int dragStart = 2131296752;

  public static final int dragUp = 2131296753;

  public static final int drb1 = 2131296754;

  public static final int drb2 = 2131296755;

  public static final int drb3 = 2131296756;

  public static final int drb4 = 2131296757;

  public static final int dropdown_menu = 2131296758;

  public static final int easeIn = 2131296759;

  public static final int easeInOut = 2131296760;

  public static final int easeOut = 2131296761;

  public static final int editPassword = 2131296762;

  public static final int editPhone = 2131296763;

  public static final int editUserName = 2131296764;

  public static final int edit_query = 2131296765;

  public static final int edtAccName = 2131296766;

  public static final int edtAccNumber = 2131296767;

  public static final int edtAddlDocument = 2131296768;

  public static final int edtAddlDocumentBack = 2131296769;

  public static final int edtAddress = 2131296770;

  public static final int edtAmount = 2131296771;

  public static final int edtArrival = 2131296772;

  public static final int edtBankName = 2131296773;

  public static final int edtBirthDate = 2131296774;

  public static final int edtBranchName = 2131296775;

  public static final int edtCVV = 2131296776;

  public static final int edtCardHolder = 2131296777;

  public static final int edtCardNumber = 2131296778;

  public static final int edtCheckNumber = 2131296779;

  public static final int edtCity = 2131296780;

  public static final int edtClientSecret = 2131296781;

  public static final int edtCode = 2131296782;

  public static final int edtComment = 2131296783;

  public static final int edtConfirmPassword = 2131296784;

  public static final int edtContactName = 2131296785;

  public static final int edtCurrentPassword = 2131296786;

  public static final int edtDeparture = 2131296787;

  public static final int edtDes = 2131296788;

  public static final int edtDocument = 2131296789;

  public static final int edtDocumentBack = 2131296790;

  public static final int edtDriverSignUp = 2131296791;

  public static final int edtEmail = 2131296792;

  public static final int edtExpDate = 2131296793;

  public static final int edtFleetCode = 2131296794;

  public static final int edtFleetId = 2131296795;

  public static final int edtIFSCCode = 2131296796;

  public static final int edtMail = 2131296797;

  public static final int edtMenuApi = 2131296798;

  public static final int edtMessages = 2131296799;

  public static final int edtNRIC = 2131296800;

  public static final int edtNewPassword = 2131296801;

  public static final int edtNote = 2131296802;

  public static final int edtOtherFee = 2131296803;

  public static final int edtPassCode = 2131296804;

  public static final int edtPhone = 2131296805;

  public static final int edtPhoneNumber = 2131296806;

  public static final int edtPostalCode = 2131296807;

  public static final int edtProviderSignUp = 2131296808;

  public static final int edtProviderSignUpComplete = 2131296809;

  public static final int edtReferralCode = 2131296810;

  public static final int edtSSN = 2131296811;

  public static final int edtSearch = 2131296812;

  public static final int edtServer = 2131296813;

  public static final int edtServerLocation = 2131296814;

  public static final int edtServerReport = 2131296815;

  public static final int edtSortCode = 2131296816;

  public static final int edtState = 2131296817;

  public static final int edtZipCode = 2131296818;

  /**
   * edt_1 and edt_2 follow every camel-case edt name because '_' sorts after uppercase letters.
   * edt_1 is at position 563, value 2131296819.
   */
  public static final int edt_1 = 2131296819;

  public static final int edt_2 = 2131296820;

  public static final int edt_amount = 2131296821;

  public static final int edt_content = 2131296822;

  public static final int edt_id_ic = 2131296823;

  public static final int edt_other_relationship = 2131296824;

  public static final int elastic = 2131296825;

  public static final int email_edit_text = 2131296826;

  public static final int email_text_input_layout = 2131296827;

  public static final int enable_service_text = 2131296828;

  public static final int end = 2131296829;

  public static final int endToStart = 2131296830;

  public static final int end_padder = 2131296831;

  public static final int enterAlways = 2131296832;

  public static final int enterAlwaysCollapsed = 2131296833;

  public static final int errors = 2131296834;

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

  public static final int exitUntilCollapsed = 2131296846;

  public static final int expand_activities_button = 2131296847;

  public static final int expand_arrow = 2131296848;

  public static final int expand_container = 2131296849;

  public static final int expand_label = 2131296850;

  public static final int expand_text = 2131296851;

  public static final int expanded = 2131296852;

  public static final int expanded_menu = 2131296853;

  public static final int expiry_date_edit_text = 2131296854;

  public static final int expiry_date_text_input_layout = 2131296855;

  public static final int face_mask_viewpager = 2131296856;

  public static final int fade = 2131296857;

  public static final int fill = 2131296858;

  public static final int fill_horizontal = 2131296859;

  public static final int fill_vertical = 2131296860;

  public static final int filled = 2131296861;

  public static final int fitToContents = 2131296862;

  public static final int fixed = 2131296863;

  public static final int flContainer = 2131296864;

  public static final int flMoneyContainer = 2131296865;

  public static final int fl_street_hailing = 2131296866;

  public static final int flip = 2131296867;

  public static final int floating = 2131296868;

  public static final int focusView = 2131296869;

  public static final int footer_container = 2131296870;

  public static final int forever = 2131296871;

  public static final int frOrderInfo = 2131296872;

  public static final int frPackageInfo = 2131296873;

  public static final int frPackageInfoDetail = 2131296874;

  public static final int fragment_container = 2131296875;

  public static final int fragment_container_parent = 2131296876;

  public static final int fragment_container_view_tag = 2131296877;

  public static final int fridayLabel = 2131296878;

  public static final int fromDatePicker = 2131296879;

  public static final int ghost_view = 2131296880;

  public static final int ghost_view_holder = 2131296881;

  public static final int glCenter = 2131296882;

  public static final int glCenterInside = 2131296883;

  public static final int gone = 2131296884;

  public static final int googleMaterial2 = 2131296885;

  public static final int google_pay_button = 2131296886;

  public static final int google_pay_button_icon = 2131296887;

  public static final int google_pay_divider = 2131296888;

  public static final int google_pay_mark = 2131296889;

  public static final int google_wallet_classic = 2131296890;

  public static final int google_wallet_grayscale = 2131296891;

  public static final int google_wallet_monochrome = 2131296892;

  public static final int graph = 2131296893;

  public static final int graph_wrap = 2131296894;

  public static final int grayscale = 2131296895;

  public static final int group_divider = 2131296896;

  public static final int grouping = 2131296897;

  public static final int groups = 2131296898;

  public static final int guideline = 2131296899;

  /**
   * guideline11 (2131296900) comes before guideline2 (2131296901) because the comparison stops at
   * the first differing character, '1' against '2'. The rest of the suffix is never looked at.
   */
  public static final int guideline11 = 2131296900;

  public static final int guideline2 = 2131296901;

  public static final int guideline3 = 2131296902;

  public static final int guideline4 = 2131296903;

  public static final int guideline5 = 2131296904;

  public static final int guideline8 = 2131296905;

  public static final int guideline9 = 2131296906;

  /**
   * The gv_ names follow guideline9 because the second character decides: 'u' (117) is below 'v'
   * (118). gv_label_tax sits at position 651, value 2131296907.
   */
  public static final int gv_label_tax = 2131296907;

  public static final int gv_label_toll_fee = 2131296908;

  public static final int gv_label_total = 2131296909;

  public static final int gv_tvMinimumFare = 2131296910;

  public static final int gv_tvTax = 2131296911;

  public static final int gv_tvTollFee = 2131296912;

  public static final int gv_tvTotal = 2131296913;

  public static final int gv_v_tax = 2131296914;

  public static final int gv_v_toll_fee = 2131296915;

  public static final int gv_v_total = 2131296916;

  public static final int header = 2131296917;

  public static final int header_title = 2131296918;

  public static final int hidden = 2131296919;

  public static final int hide_in_inspector_tag = 2131296920;

  public static final int hideable = 2131296921;

  public static final int hmu_text = 2131296922;

  public static final int holo_dark = 2131296923;

  public static final int holo_light = 2131296924;

  public static final int home = 2131296925;

  public static final int homeAsUp = 2131296926;

  public static final int honorRequest = 2131296927;

  public static final int hs_photos = 2131296928;

  public static final int hybrid = 2131296929;

  public static final int icon = 2131296930;

  public static final int icon_group = 2131296931;

  public static final int icon_only = 2131296932;

  public static final int ifRoom = 2131296933;

  public static final int ignore = 2131296934;

  public static final int ignoreRequest = 2131296935;

  public static final int image = 2131296936;

  public static final int imageView = 2131296937;

  public static final int imgAddService = 2131296938;

  public static final int imgAffiliateRide = 2131296939;

  public static final int imgArrow = 2131296940;

  public static final int imgAvatar = 2131296941;

  public static final int imgCalendar = 2131296942;

  public static final int imgCleanDes = 2131296943;

  public static final int imgClear = 2131296944;

  public static final int imgClose = 2131296945;

  public static final int imgDes = 2131296946;

  public static final int imgFlash = 2131296947;

  public static final int imgNext = 2131296948;

  public static final int imgReload = 2131296949;

  public static final int imgSOS = 2131296950;

  public static final int imgSOS2 = 2131296951;

  public static final int imgSelect = 2131296952;

  public static final int imgSetting = 2131296953;

  public static final int imgSharingRate = 2131296954;

  public static final int imgSubTotal = 2131296955;

  public static final int imgTotal = 2131296956;

  public static final int imgWallet = 2131296957;

  /**
   * img_AddService follows imgWallet because '_' (95) sorts after 'W' (87). It comes before the
   * imv names because 'g' (103) is below 'v' (118).
   */
  public static final int img_AddService = 2131296958;

  public static final int imv = 2131296959;

  public static final int imv1 = 2131296960;

  public static final int imvAddOnPrice = 2131296961;

  public static final int imvAdditionalServices = 2131296962;

  public static final int imvAddlDocumentDetail = 2131296963;

  public static final int imvAddlDocumentDetailBack = 2131296964;

  public static final int imvAddlDocumentUpload = 2131296965;

  public static final int imvAddlDocumentUploadBack = 2131296966;

  public static final int imvAvatar = 2131296967;

  public static final int imvBack = 2131296968;

  public static final int imvBanking = 2131296969;

  public static final int imvBanner = 2131296970;

  public static final int imvBg = 2131296971;

  public static final int imvBookId = 2131296972;

  public static final int imvBookMode = 2131296973;

  public static final int imvCall = 2131296974;

  public static final int imvCarType = 2131296975;

  public static final int imvCardType = 2131296976;

  public static final int imvCash = 2131296977;

  public static final int imvCashWallet = 2131296978;

  public static final int imvChat = 2131296979;

  public static final int imvClean = 2131296980;

  public static final int imvClearArrival = 2131296981;

  public static final int imvClearDeparture = 2131296982;

  public static final int imvClose = 2131296983;

  public static final int imvCodeToExport = 2131296984;

  public static final int imvCredit = 2131296985;

  public static final int imvCreditWallet = 2131296986;

  public static final int imvDelete = 2131296987;

  public static final int imvDes = 2131296988;

  public static final int imvDetailFounderFund = 2131296989;

  public static final int imvDetailFounderFund2 = 2131296990;

  public static final int imvDetailItemValue = 2131296991;

  public static final int imvDocument = 2131296992;

  public static final int imvDocumentDetail = 2131296993;

  public static final int imvDocumentDetailBack = 2131296994;

  public static final int imvDocumentUpload = 2131296995;

  public static final int imvDocumentUploadBack = 2131296996;

  public static final int imvDot = 2131296997;

  public static final int imvDriverAvatar = 2131296998;

  public static final int imvEditDestination = 2131296999;

  public static final int imvEditExDestination = 2131297000;

  public static final int imvEmptyPreferred = 2131297001;

  public static final int imvError = 2131297002;

  public static final int imvExDes = 2131297003;

  public static final int imvFlag = 2131297004;

  public static final int imvImageDetail = 2131297005;

  public static final int imvLocationAdvice = 2131297006;

  public static final int imvLogo = 2131297007;

  public static final int imvMore = 2131297008;

  public static final int imvNavigate = 2131297009;

  public static final int imvNoConfirmed = 2131297010;

  public static final int imvNoItem = 2131297011;

  public static final int imvNoRoute = 2131297012;

  public static final int imvNoThanks = 2131297013;

  public static final int imvNote = 2131297014;

  public static final int imvPaxAvatar = 2131297015;

  public static final int imvPick = 2131297016;

  public static final int imvPlay = 2131297017;

  public static final int imvQRCode = 2131297018;

  public static final int imvRead = 2131297019;

  public static final int imvRecord = 2131297020;

  public static final int imvSOS = 2131297021;

  public static final int imvSend = 2131297022;

  public static final int imvSignature = 2131297023;

  public static final int imvStatus = 2131297024;

  public static final int imvSubTotal = 2131297025;

  public static final int imvSwap = 2131297026;

  public static final int imvTakePhoto = 2131297027;

  public static final int imvTemplate = 2131297028;

  public static final int imvTick = 2131297029;

  public static final int imvTickBanking = 2131297030;

  public static final int imvTickCreditWallet = 2131297031;

  public static final int imvTickDelete = 2131297032;

  public static final int imvToWallet = 2131297033;

  public static final int imvUp = 2131297034;

  /**
   * imv_AdditionalServices (2131297035) and imvAdditionalServices (2131296962) are separate
   * constants 73 apart. They are not interchangeable spellings of one value.
   */
  public static final int imv_AdditionalServices = 2131297035;

  public static final int imv_avatar = 2131297036;

  public static final int imv_banner = 2131297037;

  public static final int imv_capture = 2131297038;

  public static final int imv_card_avatar = 2131297039;

  public static final int imv_close = 2131297040;

  public static final int imv_content = 2131297041;

  public static final int imv_delete = 2131297042;

  public static final int imv_detail = 2131297043;

  public static final int imv_detail_ff = 2131297044;

  public static final int imv_edit = 2131297045;

  public static final int imv_export_qr = 2131297046;

  public static final int imv_face_mask = 2131297047;

  public static final int imv_fleet_avatar = 2131297048;

  public static final int imv_gps = 2131297049;

  public static final int imv_image = 2131297050;

  public static final int imv_info = 2131297051;

  public static final int imv_job_type = 2131297052;

  public static final int imv_navigation = 2131297053;

  public static final int imv_save = 2131297054;

  public static final int imv_scan_code = 2131297055;

  public static final int imv_shuttle_more = 2131297056;

  public static final int imv_sos = 2131297057;

  public static final int imv_st_navigation = 2131297058;

  public static final int imv_start = 2131297059;

  public static final int imv_thump = 2131297060;

  public static final int imv_travellers = 2131297061;

  public static final int imv_voice = 2131297062;

  public static final int imv_warning = 2131297063;

  public static final int info = 2131297064;

  public static final int infowindow_description = 2131297065;

  public static final int infowindow_title = 2131297066;

  public static final int inline = 2131297067;

  public static final int input_layout_amount = 2131297068;

  public static final int inspection_slot_table_set = 2131297069;

  public static final int invisible = 2131297070;

  public static final int inward = 2131297071;

  public static final int is_your_account = 2131297072;

  public static final int issuer_image = 2131297073;

  public static final int italic = 2131297074;

  public static final int item_touch_helper_previous_elevation = 2131297075;

  public static final int jumpToEnd = 2131297076;

  public static final int jumpToStart = 2131297077;

  public static final int label = 2131297078;

  public static final int label_addServices = 2131297079;

  public static final int label_airport_fee = 2131297080;

  public static final int label_book_fee = 2131297081;

  public static final int label_customer_wallet = 2131297082;

  public static final int label_meet_driver = 2131297083;

  public static final int label_minimum = 2131297084;

  public static final int label_promo = 2131297085;

  public static final int label_sub_total = 2131297086;

  public static final int label_tax = 2131297087;

  public static final int label_tech_fee = 2131297088;

  public static final int label_tip = 2131297089;

  public static final int label_toll_fee = 2131297090;

  public static final int label_toll_fee_hydra = 2131297091;

  public static final int label_total = 2131297092;

  public static final int label_transaction_fee = 2131297093;

  public static final int labeled = 2131297094;

  public static final int large = 2131297095;

  public static final int lay_down = 2131297096;

  public static final int layout = 2131297097;

  public static final int lbWhatIsNew = 2131297098;

  public static final int left = 2131297099;

  public static final int leftToRight = 2131297100;

  public static final int light = 2131297101;

  public static final int line = 2131297102;

  public static final int line1 = 2131297103;

  public static final int line2 = 2131297104;

  public static final int line3 = 2131297105;

  public static final int lineBanking = 2131297106;

  public static final int lineBottom = 2131297107;

  public static final int lineCenter = 2131297108;

  public static final int lineDocument = 2131297109;

  public static final int lineEmergency = 2131297110;

  public static final int lineHorizontal = 2131297111;

  public static final int lineLocationAdvice = 2131297112;

  public static final int lineNotification = 2131297113;

  public static final int lineQuests = 2131297114;

  public static final int lineReferral = 2131297115;

  public static final int lineSetting = 2131297116;

  public static final int lineStripeConnect = 2131297117;

  public static final int lineSupport = 2131297118;

  public static final int lineWallet = 2131297119;

  public static final int linear = 2131297120;

  public static final int linearLayout = 2131297121;

  public static final int listMode = 2131297122;

  public static final int list_item = 2131297123;

  public static final int list_items = 2131297124;

  public static final int llAction = 2131297125;

  public static final int llBonus = 2131297126;

  public static final int llButton = 2131297127;

  public static final int llButtons = 2131297128;

  public static final int llCardInfo = 2131297129;

  public static final int llCode = 2131297130;

  public static final int llContent = 2131297131;

  public static final int llDefaultValue = 2131297132;

  public static final int llDestination = 2131297133;

  public static final int llExDestination = 2131297134;

  public static final int llForUnion = 2131297135;

  public static final int llFromDate = 2131297136;

  public static final int llHeader = 2131297137;

  public static final int llImages = 2131297138;

  public static final int llMain = 2131297139;

  public static final int llMethods = 2131297140;

  public static final int llParent = 2131297141;

  public static final int llPaymentMethod = 2131297142;

  public static final int llPersonalInfo = 2131297143;

  public static final int llProgress = 2131297144;

  public static final int llRecord = 2131297145;

  public static final int llSeat = 2131297146;

  public static final int llShortTrip = 2131297147;

  public static final int llTabs = 2131297148;

  public static final int llTime = 2131297149;

  public static final int llToDate = 2131297150;

  public static final int llTop = 2131297151;

  public static final int ll_accept_deny = 2131297152;

  public static final int ll_book_bottom = 2131297153;

  public static final int ll_book_content = 2131297154;

  public static final int ll_book_id = 2131297155;

  public static final int ll_book_info = 2131297156;

  public static final int ll_buttons = 2131297157;

  public static final int ll_card_location = 2131297158;

  public static final int ll_code = 2131297159;

  public static final int ll_completed = 2131297160;

  public static final int ll_fare_break = 2131297161;

  public static final int ll_info_personal = 2131297162;

  public static final int ll_info_st = 2131297163;

  public static final int ll_items = 2131297164;

  public static final int ll_location = 2131297165;

  public static final int ll_location_top = 2131297166;

  public static final int ll_modifier = 2131297167;

  public static final int ll_payment = 2131297168;

  public static final int ll_payment_method = 2131297169;

  public static final int ll_photos = 2131297170;

  public static final int ll_rating = 2131297171;

  public static final int ll_reason = 2131297172;

  public static final int ll_shuttle_view = 2131297173;

  public static final int ll_sl_location = 2131297174;

  public static final int ll_slide = 2131297175;

  public static final int ll_stops = 2131297176;

  public static final int ll_travellers = 2131297177;

  public static final int ll_type = 2131297178;

  public static final int lock_icon = 2131297179;

  public static final int logo_only = 2131297180;

  public static final int lvAddiFees = 2131297181;

  public static final int lvAllReport = 2131297182;

  public static final int lvCountry = 2131297183;

  public static final int lvLocation = 2131297184;

  public static final int lvMarket = 2131297185;

  public static final int lvMessages = 2131297186;

  public static final int lvMessagesTemplate = 2131297187;

  public static final int lvPaymentMethods = 2131297188;

  public static final int lvReceipt = 2131297189;

  public static final int lvReferees = 2131297190;

  public static final int lvZones = 2131297191;

  public static final int lv_global_zones = 2131297192;

  public static final int lv_language = 2131297193;

  /**
   * mWebView sorts before main because, at the second character, 'W' (87) is below 'a' (97). A
   * single capital letter moves a name ahead of every lowercase continuation.
   */
  public static final int mWebView = 2131297194;

  public static final int main = 2131297195;

  public static final int mainView = 2131297196;

  public static final int mandate_acceptance_text_view = 2131297197;

  public static final int many_days_picker = 2131297198;

  public static final int map = 2131297199;

  public static final int masked = 2131297200;

  public static final int masked_card_item = 2131297201;

  public static final int match_parent = 2131297202;

  public static final int material = 2131297203;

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

  public static final int messenger_send_button = 2131297225;

  public static final int middle = 2131297226;

  public static final int mini = 2131297227;

  public static final int mondayLabel = 2131297228;

  public static final int monochrome = 2131297229;

  public static final int month_grid = 2131297230;

  public static final int month_navigation_bar = 2131297231;

  public static final int month_navigation_fragment_toggle = 2131297232;

  public static final int month_navigation_next = 2131297233;

  public static final int month_navigation_previous = 2131297234;

  public static final int month_title = 2131297235;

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

  public static final int mute = 2131297261;

  public static final int name = 2131297262;

  public static final int name_edit_text = 2131297263;

  public static final int name_text_input_layout = 2131297264;

  public static final int navigation_bar_item_icon_view = 2131297265;

  public static final int navigation_bar_item_labels_group = 2131297266;

  public static final int navigation_bar_item_large_label_view = 2131297267;

  public static final int navigation_bar_item_small_label_view = 2131297268;

  public static final int navigation_header_container = 2131297269;

  public static final int never = 2131297270;

  public static final int never_display = 2131297271;

  public static final int noScroll = 2131297272;

  public static final int none = 2131297273;

  public static final int normal = 2131297274;

  public static final int notification_background = 2131297275;

  public static final int notification_main_column = 2131297276;

  public static final int notification_main_column_container = 2131297277;

  public static final int ns_instruction = 2131297278;

  public static final int nst_slide = 2131297279;

  public static final int number = 2131297280;

  public static final int off = 2131297281;

  public static final int on = 2131297282;

  public static final int onAttachStateChangeListener = 2131297283;

  public static final int onDateChanged = 2131297284;

  public static final int one_day_picker = 2131297285;

  public static final int open_graph = 2131297286;

  public static final int orderSumView = 2131297287;

  public static final int other = 2131297288;

  public static final int outline = 2131297289;

  public static final int outward = 2131297290;

  public static final int oval = 2131297291;

  public static final int packed = 2131297292;

  public static final int page = 2131297293;

  public static final int pager = 2131297294;

  public static final int pagerTabs = 2131297295;

  public static final int parallax = 2131297296;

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

  public static final int pbImage = 2131297308;

  public static final int pbImageDetail = 2131297309;

  public static final int pbNotification = 2131297310;

  public static final int pbNotificationLM = 2131297311;

  public static final int pbReceipt = 2131297312;

  public static final int pbReceiptLM = 2131297313;

  public static final int pbReport = 2131297314;

  public static final int pbTransaction = 2131297315;

  public static final int pbTripMoney = 2131297316;

  public static final int pb_offer = 2131297317;

  public static final int peekHeight = 2131297318;

  /**
   * Worked check deep in the list: percent is at position 1063, so its value is 2131296256 + 1063
   * = 2131297319.
   */
  public static final int percent = 2131297319;

  public static final int pgAvatarDriver = 2131297320;

  public static final int pgDirection = 2131297321;

  public static final int pgPaxAvatar = 2131297322;

  public static final int phoneView = 2131297323;

  public static final int pickerDate = 2131297324;

  public static final int pin = 2131297325;

  public static final int pinView = 2131297326;

  public static final int pkTimeRange = 2131297327;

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

  public static final int postal_code = 2131297339;

  public static final int postal_code_container = 2131297340;

  public static final int postal_code_edit_text = 2131297341;

  public static final int postal_code_layout = 2131297342;

  public static final int postal_code_text_input_layout = 2131297343;

  public static final int prgImage = 2131297344;

  public static final int prgNext = 2131297345;

  public static final int price = 2131297346;

  public static final int primary_button = 2131297347;

  public static final int production = 2131297348;

  public static final int progress = 2131297349;

  public static final int progressAvatar = 2131297350;

  public static final int progress_bar = 2131297351;

  public static final int progress_circular = 2131297352;

  public static final int progress_horizontal = 2131297353;

  public static final int pull_out = 2131297354;

  public static final int qrCodeScanner = 2131297355;

  public static final int radio = 2131297356;

  public static final int range = 2131297357;

  public static final int range_picker = 2131297358;

  public static final int ratingView = 2131297359;

  public static final int ratio = 2131297360;

  public static final int rbCurrency = 2131297361;

  public static final int rbNo = 2131297362;

  public static final int rbSelect = 2131297363;

  public static final int rbSelected = 2131297364;

  /**
   * The rbSound suffixes run 1, 10, 11, 2 … 9 in text order. So rbSound10 is 2131297366 and
   * rbSound2 is 2131297368; the position in the list, not the suffix, fixes each value.
   */
  public static final int rbSound1 = 2131297365;

  public static final int rbSound10 = 2131297366;

  public static final int rbSound11 = 2131297367;

  public static final int rbSound2 = 2131297368;

  public static final int rbSound3 = 2131297369;

  public static final int rbSound4 = 2131297370;

  public static final int rbSound5 = 2131297371;

  public static final int rbSound6 = 2131297372;

  public static final int rbSound7 = 2131297373;

  public static final int rbSound8 = 2131297374;

  public static final int rbSound9 = 2131297375;

  public static final int rbTime = 2131297376;

  public static final int rbYes = 2131297377;

  public static final int rcvRoutes = 2131297378;

  public static final int rcv_dispatch = 2131297379;

  public static final int rcv_dispatch_associate = 2131297380;

  public static final int rcv_passenger = 2131297381;

  public static final int rdbCustom = 2131297382;

  public static final int rdbDropOff = 2131297383;

  public static final int rdbPickup = 2131297384;

  public static final int rdbPreferred = 2131297385;

  public static final int rdbRequest = 2131297386;

  public static final int rdbSchedule = 2131297387;

  public static final int rdbToday = 2131297388;

  public static final int rdbTomorrow = 2131297389;

  public static final int rdgAddress = 2131297390;

  public static final int rdgDate = 2131297391;

  public static final int rdgSounds = 2131297392;

  public static final int rdg_your_account = 2131297393;

  public static final int rectangle = 2131297394;

  public static final int rectangles = 2131297395;

  public static final int recycler = 2131297396;

  public static final int reverseSawtooth = 2131297397;

  public static final int right = 2131297398;

  public static final int rightToLeft = 2131297399;

  public static final int right_icon = 2131297400;

  public static final int right_side = 2131297401;

  public static final int rlBottomSheet = 2131297402;

  public static final int rlContent = 2131297403;

  public static final int rlHeader = 2131297404;

  public static final int rl_content = 2131297405;

  public static final int root = 2131297406;

  public static final int rounded = 2131297407;

  public static final int row_index_key = 2131297408;

  public static final int rtbDriver = 2131297409;

  public static final int rvAddService = 2131297410;

  public static final int rvBookings = 2131297411;

  public static final int rvBookingsCompleted = 2131297412;

  public static final int rvContacts = 2131297413;

  public static final int rvCurrency = 2131297414;

  public static final int rvDocuments = 2131297415;

  public static final int rvEmergenciesContact = 2131297416;

  public static final int rvHours = 2131297417;

  public static final int rvLicensePlate = 2131297418;

  public static final int rvMyTrips = 2131297419;

  public static final int rvNotification = 2131297420;

  public static final int rvRoute = 2131297421;

  public static final int rvTransactionHistory = 2131297422;

  public static final int rvTrips = 2131297423;

  public static final int rv_queue = 2131297424;

  public static final int sandbox = 2131297425;

  public static final int satellite = 2131297426;

  public static final int saturdayLabel = 2131297427;

  public static final int save_card_checkbox = 2131297428;

  public static final int save_non_transition_alpha = 2131297429;

  public static final int save_overlay_view = 2131297430;

  public static final int sawtooth = 2131297431;

  public static final int scContainerAbout = 2131297432;

  public static final int scDarkMode = 2131297433;

  public static final int scHeavyTraffic = 2131297434;

  public static final int scNotify = 2131297435;

  public static final int scale = 2131297436;

  public static final int screen = 2131297437;

  public static final int scroll = 2131297438;

  public static final int scrollIndicatorDown = 2131297439;

  public static final int scrollIndicatorUp = 2131297440;

  public static final int scrollView = 2131297441;

  public static final int scroll_view = 2131297442;

  public static final int scrollable = 2131297443;

  public static final int scvGrossView = 2131297444;

  public static final int scvPrice = 2131297445;

  public static final int searchView = 2131297446;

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

  public static final int showCustom = 2131297469;

  public static final int showHome = 2131297470;

  public static final int showTitle = 2131297471;

  public static final int showWhenTouch = 2131297472;

  public static final int shuttle_tv_location = 2131297473;

  public static final int shuttle_tv_notes = 2131297474;

  public static final int shuttle_tv_position = 2131297475;

  public static final int sin = 2131297476;

  public static final int single = 2131297477;

  public static final int skipCollapsed = 2131297478;

  public static final int sl_imv_back = 2131297479;

  public static final int slide = 2131297480;

  public static final int slide_shuttle = 2131297481;

  public static final int slide_street = 2131297482;

  public static final int small = 2131297483;

  public static final int snackbar_action = 2131297484;

  public static final int snackbar_text = 2131297485;

  public static final int snap = 2131297486;

  public static final int snapMargins = 2131297487;

  public static final int space_icon = 2131297488;

  public static final int space_text = 2131297489;

  public static final int spacer = 2131297490;

  public static final int speaker = 2131297491;

  public static final int special_effects_controller_view_tag = 2131297492;

  public static final int spinnerTextCab = 2131297493;

  public static final int spline = 2131297494;

  public static final int split_action_bar = 2131297495;

  public static final int spnFilter = 2131297496;

  public static final int spn_relationship = 2131297497;

  public static final int spread = 2131297498;

  public static final int spread_inside = 2131297499;

  public static final int square = 2131297500;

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
   * This name leads the stripe_ group because '3' (51) sorts before 'a' (97) at the first
   * character after the underscore.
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

  public static final int swAlert = 2131297530;

  public static final int swDebug = 2131297531;

  public static final int swEvents = 2131297532;

  public static final int swFeed = 2131297533;

  public static final int swipe = 2131297534;

  public static final int swipeDocuments = 2131297535;

  public static final int swipeRefresh = 2131297536;

  public static final int swipeRefreshContact = 2131297537;

  public static final int swipeRefreshLayout = 2131297538;

  public static final int swipeTransactionHistory = 2131297539;

  public static final int swipe_refresh_list = 2131297540;

  public static final int swt_book_off = 2131297541;

  public static final int tabLayout = 2131297542;

  public static final int tabMode = 2131297543;

  public static final int tab_face_mask = 2131297544;

  public static final int tabsReferral = 2131297545;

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

  public static final int terminate_call = 2131297559;

  public static final int terrain = 2131297560;

  public static final int test = 2131297561;

  public static final int test_checkbox_android_button_tint = 2131297562;

  public static final int test_checkbox_app_button_tint = 2131297563;

  public static final int test_radiobutton_android_button_tint = 2131297564;

  public static final int test_radiobutton_app_button_tint = 2131297565;

  public static final int text = 2131297566;

  public static final int text2 = 2131297567;

  public static final int textEnd = 2131297568;

  public static final int textInputLayout = 2131297569;

  public static final int textInputLayout3 = 2131297570;

  public static final int textInputLayout4 = 2131297571;

  public static final int textInputLayout6 = 2131297572;

  public static final int textInputLayout7 = 2131297573;

  public static final int textInputLayout8 = 2131297574;

  public static final int textInputLayout9 = 2131297575;

  public static final int textSpacerNoButtons = 2131297576;

  public static final int textSpacerNoTitle = 2131297577;

  public static final int textStart = 2131297578;

  public static final int textTop = 2131297579;

  public static final int textView = 2131297580;

  public static final int textView2 = 2131297581;

  public static final int textView3 = 2131297582;

  public static final int textView4 = 2131297583;

  public static final int textView5 = 2131297584;

  public static final int textView6 = 2131297585;

  public static final int textView7 = 2131297586;

  public static final int textView8 = 2131297587;

  public static final int textView9 = 2131297588;

  /**
   * textWatcher comes before text_entry because 'W' (87) is below '_' (95). text_entry in turn
   * comes before textinput_counter because '_' is below 'i' (105).
   */
  public static final int textWatcher = 2131297589;

  public static final int text_entry = 2131297590;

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

  public static final int tilAccName = 2131297604;

  public static final int tilAccNumber = 2131297605;

  public static final int tilAddlDocument = 2131297606;

  public static final int tilAddlDocumentBack = 2131297607;

  public static final int tilAddress = 2131297608;

  public static final int tilAmount = 2131297609;

  public static final int tilBankName = 2131297610;

  public static final int tilBirthDate = 2131297611;

  public static final int tilBranchName = 2131297612;

  public static final int tilCVV = 2131297613;

  public static final int tilCardHolder = 2131297614;

  public static final int tilCardNumber = 2131297615;

  public static final int tilCheckNumber = 2131297616;

  public static final int tilCity = 2131297617;

  public static final int tilClientSecret = 2131297618;

  public static final int tilCountry = 2131297619;

  public static final int tilDocument = 2131297620;

  public static final int tilDocumentBack = 2131297621;

  public static final int tilEmail = 2131297622;

  public static final int tilExpDate = 2131297623;

  public static final int tilFleetCode = 2131297624;

  public static final int tilIFSCCode = 2131297625;

  public static final int tilNRIC = 2131297626;

  public static final int tilPhone = 2131297627;

  public static final int tilPostalCode = 2131297628;

  public static final int tilSSN = 2131297629;

  public static final int tilSortCode = 2131297630;

  public static final int tilState = 2131297631;

  public static final int tilZipCode = 2131297632;

  public static final int time = 2131297633;

  public static final int title = 2131297634;

  public static final int titleCenterAndBackButton = 2131297635;

  public static final int titleCenterAndCloseButton = 2131297636;

  public static final int titleDividerNoCustom = 2131297637;

  public static final int title_template = 2131297638;

  public static final int title_text = 2131297639;

  public static final int title_text_date = 2131297640;

  public static final int tlServer = 2131297641;

  public static final int tl_address_line1_aaw = 2131297642;

  public static final int tl_address_line2_aaw = 2131297643;

  public static final int tl_card_number = 2131297644;

  public static final int tl_city_aaw = 2131297645;

  public static final int tl_cvc = 2131297646;

  public static final int tl_expiry = 2131297647;

  public static final int tl_id_ic = 2131297648;

  public static final int tl_name_aaw = 2131297649;

  public static final int tl_other_relationship = 2131297650;

  public static final int tl_phone_number_aaw = 2131297651;

  public static final int tl_postal_code = 2131297652;

  public static final int tl_postal_code_aaw = 2131297653;

  public static final int tl_state_aaw = 2131297654;

  public static final int toDatePicker = 2131297655;

  public static final int toggle = 2131297656;

  public static final int toolbar = 2131297657;

  public static final int top = 2131297658;

  public static final int topPanel = 2131297659;

  public static final int top_container = 2131297660;

  public static final int total = 2131297661;

  public static final int touch_outside = 2131297662;

  public static final int transitionToEnd = 2131297663;

  public static final int transitionToStart = 2131297664;

  public static final int transition_current_scene = 2131297665;

  public static final int transition_layout_save = 2131297666;

  public static final int transition_position = 2131297667;

  public static final int transition_scene_layoutid_cache = 2131297668;

  public static final int transition_transform = 2131297669;

  public static final int triangle = 2131297670;

  public static final int ttAFee = 2131297671;

  public static final int ttAddlFee = 2131297672;

  public static final int ttCashCollected = 2131297673;

  public static final int ttDeduc = 2131297674;

  public static final int ttGrossEarning = 2131297675;

  public static final int ttMeetDriver = 2131297676;

  public static final int ttNet = 2131297677;

  public static final int ttOtherFee = 2131297678;

  public static final int ttOtherPaid = 2131297679;

  public static final int ttPromo = 2131297680;

  public static final int ttReferralEarning = 2131297681;

  public static final int ttReturnChangeCash = 2131297682;

  public static final int ttRidePay = 2131297683;

  public static final int ttRushHour = 2131297684;

  public static final int ttSubtotal = 2131297685;

  public static final int ttTechFee = 2131297686;

  public static final int ttTollFee = 2131297687;

  public static final int ttTotalAmount = 2131297688;

  public static final int ttTotalEarning = 2131297689;

  public static final int ttTotalTipAfterRide = 2131297690;

  public static final int ttTrafic = 2131297691;

  public static final int ttTransactionFee = 2131297692;

  public static final int ttTransferToWallet = 2131297693;

  public static final int ttWalletPaid = 2131297694;

  public static final int tuesdayLabel = 2131297695;

  /**
   * tv2 and tv3 open the tv group ahead of tvAbout because digits sort before uppercase letters.
   * tv2 is at position 1440, value 2131297696.
   */
  public static final int tv2 = 2131297696;

  public static final int tv3 = 2131297697;

  public static final int tvAbout = 2131297698;

  public static final int tvAccept = 2131297699;

  public static final int tvAcceptance = 2131297700;

  public static final int tvAction = 2131297701;

  public static final int tvActiveNumber = 2131297702;

  public static final int tvAdd = 2131297703;

  public static final int tvAddFromContact = 2131297704;

  public static final int tvAddNewCard = 2131297705;

  public static final int tvAddServices = 2131297706;

  public static final int tvAddServicesTitle = 2131297707;

  public static final int tvAdditional = 2131297708;

  public static final int tvAdditionalNew = 2131297709;

  public static final int tvAdditionalServicesValue = 2131297710;

  public static final int tvAddlRequireTitle = 2131297711;

  public static final int tvAddlServiceName = 2131297712;

  public static final int tvAddlServiceValue = 2131297713;

  public static final int tvAddress = 2131297714;

  public static final int tvAddressLocation = 2131297715;

  public static final int tvAirPortFee = 2131297716;

  public static final int tvAirportValue = 2131297717;

  public static final int tvAmount = 2131297718;

  public static final int tvAppName = 2131297719;

  public static final int tvApplicableFee = 2131297720;

  public static final int tvApplicableFeeValue = 2131297721;

  public static final int tvBBFF = 2131297722;

  public static final int tvBC = 2131297723;

  public static final int tvBalanceAmount = 2131297724;

  public static final int tvBalancePending = 2131297725;

  public static final int tvBankAcc = 2131297726;

  public static final int tvBankNum = 2131297727;

  public static final int tvBanking = 2131297728;

  public static final int tvBasicFareValue = 2131297729;

  public static final int tvBasicFee = 2131297730;

  public static final int tvBasicFeeTitle = 2131297731;

  public static final int tvBoardingtime = 2131297732;

  public static final int tvBonusAmount = 2131297733;

  /**
   * tvBookID (2131297734) and tvBookId (2131297735) are adjacent but distinct, since 'D' (68)
   * sorts before 'd' (100).
   */
  public static final int tvBookID = 2131297734;

  public static final int tvBookId = 2131297735;

  public static final int tvBookId2 = 2131297736;

  public static final int tvBookIdInHeader = 2131297737;

  public static final int tvBookIdOrder = 2131297738;

  public static final int tvBookRate = 2131297739;

  public static final int tvBookTime = 2131297740;

  public static final int tvBookingDetail = 2131297741;

  public static final int tvBookingFee = 2131297742;

  public static final int tvBookingFeeValue = 2131297743;

  public static final int tvCancel = 2131297744;

  public static final int tvCancellation = 2131297745;

  public static final int tvCarType = 2131297746;

  public static final int tvCardHolder = 2131297747;

  public static final int tvCardMask = 2131297748;

  public static final int tvCardTitle = 2131297749;

  public static final int tvCardType = 2131297750;

  public static final int tvCash = 2131297751;

  public static final int tvCashAmount = 2131297752;

  public static final int tvCashCollect = 2131297753;

  public static final int tvCashWallet = 2131297754;

  public static final int tvChangePassword = 2131297755;

  public static final int tvChangeZone = 2131297756;

  public static final int tvCode = 2131297757;

  public static final int tvConnect = 2131297758;

  public static final int tvContent = 2131297759;

  public static final int tvContentTranslated = 2131297760;

  public static final int tvCopy = 2131297761;

  public static final int tvCount = 2131297762;

  public static final int tvCountry = 2131297763;

  public static final int tvCountryCode = 2131297764;

  public static final int tvCreditAmount = 2131297765;

  public static final int tvCreditWallet = 2131297766;

  public static final int tvCurrency = 2131297767;

  public static final int tvCurrentBalance = 2131297768;

  public static final int tvDarkMode = 2131297769;

  public static final int tvDashBoard = 2131297770;

  public static final int tvDate = 2131297771;

  public static final int tvDeductions = 2131297772;

  public static final int tvDeleteAccount = 2131297773;

  public static final int tvDeleteContact = 2131297774;

  public static final int tvDeliveryFee = 2131297775;

  public static final int tvDeliveryMode = 2131297776;

  public static final int tvDeliveryType = 2131297777;

  public static final int tvDeny = 2131297778;

  public static final int tvDescription = 2131297779;

  public static final int tvDestination = 2131297780;

  public static final int tvDestination2 = 2131297781;

  public static final int tvDestinationInfo = 2131297782;

  public static final int tvDestinationSub = 2131297783;

  public static final int tvDisConnect = 2131297784;

  public static final int tvDiscountExtra = 2131297785;

  public static final int tvDistance = 2131297786;

  public static final int tvDistanceFromYou = 2131297787;

  public static final int tvDistanceToAddress = 2131297788;

  public static final int tvDistributionDate = 2131297789;

  public static final int tvDocument = 2131297790;

  public static final int tvDone = 2131297791;

  public static final int tvDriverName = 2131297792;

  public static final int tvDropNumber = 2131297793;

  public static final int tvDuration = 2131297794;

  public static final int tvETAFare = 2131297795;

  public static final int tvEVPDate = 2131297796;

  public static final int tvEVPNumber = 2131297797;

  public static final int tvEarnings = 2131297798;

  public static final int tvEdit = 2131297799;

  public static final int tvEmail = 2131297800;

  public static final int tvEmergency = 2131297801;

  public static final int tvEmptyPreferred = 2131297802;

  public static final int tvExDestination = 2131297803;

  public static final int tvExDestinationInfo = 2131297804;

  public static final int tvExDestinationSub = 2131297805;

  public static final int tvExport = 2131297806;

  public static final int tvExtraDestination = 2131297807;

  public static final int tvFare = 2131297808;

  public static final int tvFlag = 2131297809;

  public static final int tvFlight = 2131297810;

  public static final int tvForgotPassword = 2131297811;

  public static final int tvFri = 2131297812;

  public static final int tvFrom = 2131297813;

  public static final int tvFromDate = 2131297814;

  public static final int tvFullName = 2131297815;

  public static final int tvFullNamePsg = 2131297816;

  public static final int tvGender = 2131297817;

  public static final int tvGross = 2131297818;

  public static final int tvGuideContent = 2131297819;

  public static final int tvHeavyTrafficTitle = 2131297820;

  public static final int tvHeavyTrafficValue = 2131297821;

  public static final int tvIDType = 2131297822;

  public static final int tvIfYou = 2131297823;

  public static final int tvInstruction = 2131297824;

  public static final int tvInterval = 2131297825;

  public static final int tvInvisible = 2131297826;

  public static final int tvItemAFee = 2131297827;

  public static final int tvItemAddlFees = 2131297828;

  public static final int tvItemBFee = 2131297829;

  public static final int tvItemBookId = 2131297830;

  public static final int tvItemBookStatus = 2131297831;

  public static final int tvItemDate = 2131297832;

  public static final int tvItemDateRange = 2131297833;

  public static final int tvItemDeduction = 2131297834;

  public static final int tvItemFare = 2131297835;

  public static final int tvItemFirstCompletedDate = 2131297836;

  public static final int tvItemGrossEarning = 2131297837;

  public static final int tvItemMeetDriver = 2131297838;

  public static final int tvItemNetEarning = 2131297839;

  public static final int tvItemNoReceipt = 2131297840;

  public static final int tvItemNote = 2131297841;

  public static final int tvItemNumber = 2131297842;

  public static final int tvItemOtherFees = 2131297843;

  public static final int tvItemPaidBy = 2131297844;

  public static final int tvItemPassenger = 2131297845;

  public static final int tvItemPromo = 2131297846;

  public static final int tvItemRefereeName = 2131297847;

  public static final int tvItemReferralEarning = 2131297848;

  public static final int tvItemRidePay = 2131297849;

  public static final int tvItemRush = 2131297850;

  public static final int tvItemShortTrip = 2131297851;

  public static final int tvItemSubtotal = 2131297852;

  public static final int tvItemTax = 2131297853;

  public static final int tvItemTechFee = 2131297854;

  public static final int tvItemTip = 2131297855;

  public static final int tvItemTipAfterRide = 2131297856;

  public static final int tvItemToGet = 2131297857;

  public static final int tvItemTollFee = 2131297858;

  public static final int tvItemTotal = 2131297859;

  public static final int tvItemTotalEarning = 2131297860;

  public static final int tvItemTraffic = 2131297861;

  public static final int tvItemTransactionFee = 2131297862;

  public static final int tvItemValue = 2131297863;

  public static final int tvItemValueTitle = 2131297864;

  public static final int tvLength = 2131297865;

  public static final int tvLicenseNumber = 2131297866;

  public static final int tvLicensePlate = 2131297867;

  public static final int tvLocationDetails = 2131297868;

  public static final int tvLogo = 2131297869;

  public static final int tvLuggage = 2131297870;

  public static final int tvMax = 2131297871;

  public static final int tvMeetDriver = 2131297872;

  public static final int tvMeetDriverValue = 2131297873;

  public static final int tvMess = 2131297874;

  public static final int tvMethod = 2131297875;

  public static final int tvMethod2 = 2131297876;

  public static final int tvMinimum = 2131297877;

  public static final int tvMinimumFare = 2131297878;

  public static final int tvMinimumFareTotal = 2131297879;

  public static final int tvMinimumSub = 2131297880;

  public static final int tvMinus = 2131297881;

  public static final int tvMon = 2131297882;

  public static final int tvMoney = 2131297883;

  public static final int tvMonth = 2131297884;

  public static final int tvMore = 2131297885;

  public static final int tvName = 2131297886;

  public static final int tvNameLocation = 2131297887;

  public static final int tvNationID = 2131297888;

  public static final int tvNetEarning = 2131297889;

  public static final int tvNewTrips = 2131297890;

  public static final int tvNoCar = 2131297891;

  public static final int tvNoData = 2131297892;

  public static final int tvNoDocument = 2131297893;

  public static final int tvNoItem = 2131297894;

  public static final int tvNoMyTrips = 2131297895;

  public static final int tvNoNotification = 2131297896;

  public static final int tvNoReceipt = 2131297897;

  public static final int tvNoResult = 2131297898;

  public static final int tvNoResultLM = 2131297899;

  public static final int tvNoRoute = 2131297900;

  public static final int tvNoThanks = 2131297901;

  public static final int tvNoTransaction = 2131297902;

  public static final int tvNoTrip = 2131297903;

  public static final int tvNote = 2131297904;

  public static final int tvNoteBalance = 2131297905;

  public static final int tvNoteDelivery = 2131297906;

  public static final int tvNoteNew = 2131297907;

  public static final int tvNoteWallet = 2131297908;

  public static final int tvNotification = 2131297909;

  public static final int tvNotify = 2131297910;

  public static final int tvNumber = 2131297911;

  public static final int tvOrderDetail = 2131297912;

  public static final int tvOrderId = 2131297913;

  public static final int tvOrderItem = 2131297914;

  public static final int tvOtherFee = 2131297915;

  public static final int tvOtherFeeTitle = 2131297916;

  public static final int tvOtherFeeValue = 2131297917;

  public static final int tvOtherFeesDetail = 2131297918;

  public static final int tvOtherPaid = 2131297919;

  public static final int tvPackageInfo = 2131297920;

  public static final int tvPaxName = 2131297921;

  public static final int tvPaymentCompleted = 2131297922;

  public static final int tvPaymentMethod = 2131297923;

  public static final int tvPaymentMethod2 = 2131297924;

  public static final int tvPaymentMethod3 = 2131297925;

  public static final int tvPaymentMethodOnTop = 2131297926;

  public static final int tvPaymentMethodOnTop2 = 2131297927;

  public static final int tvPaymentMethodValue = 2131297928;

  public static final int tvPaymentType = 2131297929;

  public static final int tvPerson = 2131297930;

  public static final int tvPersonLuggage = 2131297931;

  public static final int tvPhone = 2131297932;

  public static final int tvPickUp = 2131297933;

  public static final int tvPickUpTime = 2131297934;

  public static final int tvPickup = 2131297935;

  public static final int tvPickupSub = 2131297936;

  public static final int tvPlate = 2131297937;

  public static final int tvPosition = 2131297938;

  public static final int tvPrice = 2131297939;

  public static final int tvPromo = 2131297940;

  public static final int tvPromoDelivery = 2131297941;

  public static final int tvPromoValue = 2131297942;

  public static final int tvProvider = 2131297943;

  public static final int tvQuests = 2131297944;

  public static final int tvRate = 2131297945;

  public static final int tvRating = 2131297946;

  public static final int tvReadTerm = 2131297947;

  public static final int tvReason = 2131297948;

  public static final int tvReceipt = 2131297949;

  public static final int tvRefereeNumber = 2131297950;

  public static final int tvReferral = 2131297951;

  public static final int tvReferralEarningNote = 2131297952;

  public static final int tvReturnChangeCash = 2131297953;

  public static final int tvReturnChangeWallet = 2131297954;

  public static final int tvRidePayment = 2131297955;

  public static final int tvRides = 2131297956;

  public static final int tvRingtone = 2131297957;

  public static final int tvRingtoneValue = 2131297958;

  public static final int tvRuleContent = 2131297959;

  public static final int tvSTax = 2131297960;

  public static final int tvSat = 2131297961;

  public static final int tvSave = 2131297962;

  public static final int tvSeat = 2131297963;

  public static final int tvSeatNumber = 2131297964;

  public static final int tvSelectAnotherDate = 2131297965;

  public static final int tvSelectCar = 2131297966;

  public static final int tvSelectTime = 2131297967;

  public static final int tvSelectZone = 2131297968;

  public static final int tvServiceFee = 2131297969;

  public static final int tvServiceName = 2131297970;

  public static final int tvServiceType = 2131297971;

  public static final int tvServicesTypeTitle = 2131297972;

  public static final int tvSettlement = 2131297973;

  public static final int tvShare = 2131297974;

  public static final int tvShift = 2131297975;

  public static final int tvShortTrip = 2131297976;

  public static final int tvSignature = 2131297977;

  public static final int tvSorry = 2131297978;

  public static final int tvStars = 2131297979;

  public static final int tvStatus = 2131297980;

  public static final int tvStatusValue = 2131297981;

  public static final int tvStops = 2131297982;

  public static final int tvStripeConnect = 2131297983;

  public static final int tvSubTitle = 2131297984;

  public static final int tvSubTotal = 2131297985;

  public static final int tvSubTotalMinimum = 2131297986;

  public static final int tvSubTotalTitle = 2131297987;

  public static final int tvSubTotalValue = 2131297988;

  public static final int tvSubTotalValueSub = 2131297989;

  public static final int tvSun = 2131297990;

  public static final int tvSupport = 2131297991;

  public static final int tvSurcharge = 2131297992;

  public static final int tvSurchargeTitle = 2131297993;

  public static final int tvSurchargeValue = 2131297994;

  public static final int tvTagNew = 2131297995;

  public static final int tvTakePhoto = 2131297996;

  public static final int tvTax = 2131297997;

  public static final int tvTaxValue = 2131297998;

  public static final int tvTechFee = 2131297999;

  public static final int tvTechFeeValue = 2131298000;

  public static final int tvTerm = 2131298001;

  public static final int tvTextBalance = 2131298002;

  public static final int tvTextBalancePending = 2131298003;

  public static final int tvTextBoardingtime = 2131298004;

  public static final int tvTextDistanceToAddress = 2131298005;

  public static final int tvThu = 2131298006;

  public static final int tvTime = 2131298007;

  public static final int tvTimeFormat = 2131298008;

  public static final int tvTip = 2131298009;

  public static final int tvTipAfterRide = 2131298010;

  public static final int tvTipValue = 2131298011;

  public static final int tvTips = 2131298012;

  public static final int tvTitle = 2131298013;

  public static final int tvTitle1 = 2131298014;

  public static final int tvTitle2 = 2131298015;

  public static final int tvTitle3 = 2131298016;

  public static final int tvTitleActive = 2131298017;

  public static final int tvTitleAddServices = 2131298018;

  public static final int tvTitleAdditionalServices = 2131298019;

  public static final int tvTitleAirport = 2131298020;

  public static final int tvTitleApplicable = 2131298021;

  public static final int tvTitleBookingFee = 2131298022;

  public static final int tvTitleCash = 2131298023;

  public static final int tvTitleCode = 2131298024;

  public static final int tvTitleDeduc = 2131298025;

  public static final int tvTitleDeliveryFee = 2131298026;

  public static final int tvTitleDescriptionGross = 2131298027;

  public static final int tvTitleDescriptionNet = 2131298028;

  public static final int tvTitleDescriptionReferral = 2131298029;

  public static final int tvTitleDistance = 2131298030;

  public static final int tvTitleDriverName = 2131298031;

  public static final int tvTitleDuration = 2131298032;

  public static final int tvTitleHeavyTraffic = 2131298033;

  public static final int tvTitleMeetDriver = 2131298034;

  public static final int tvTitleOtherFee = 2131298035;

  public static final int tvTitlePhone = 2131298036;

  public static final int tvTitlePromo = 2131298037;

  public static final int tvTitleReferee = 2131298038;

  public static final int tvTitleReferral = 2131298039;

  public static final int tvTitleSubTotal = 2131298040;

  public static final int tvTitleSurcharge = 2131298041;

  public static final int tvTitleTax = 2131298042;

  public static final int tvTitleTechFee = 2131298043;

  public static final int tvTitleTip = 2131298044;

  public static final int tvTitleTollFee = 2131298045;

  public static final int tvTitleTotal = 2131298046;

  public static final int tvTitleTotalAmount = 2131298047;

  public static final int tvTitleTransactionFee = 2131298048;

  public static final int tvTitleTripDistance = 2131298049;

  public static final int tvTitleTripDuration = 2131298050;

  /**
   * tvTittleToday follows tvTitleTripDuration because, at the fifth character, 'l' (108) sorts
   * before 't' (116).
   */
  public static final int tvTittleToday = 2131298051;

  public static final int tvTittleTomorrow = 2131298052;

  public static final int tvTo = 2131298053;

  public static final int tvToDate = 2131298054;

  public static final int tvToday = 2131298055;

  public static final int tvTollFee = 2131298056;

  public static final int tvTollFeeHydra = 2131298057;

  public static final int tvTollFeeValue = 2131298058;

  public static final int tvTomorrow = 2131298059;

  public static final int tvTopUp = 2131298060;

  public static final int tvTopUpCustomer = 2131298061;

  public static final int tvTotal = 2131298062;

  public static final int tvTotalAddl = 2131298063;

  public static final int tvTotalAirport = 2131298064;

  public static final int tvTotalAmout = 2131298065;

  public static final int tvTotalBookingFee = 2131298066;

  public static final int tvTotalBottom = 2131298067;

  public static final int tvTotalCashCollect = 2131298068;

  public static final int tvTotalDeduc = 2131298069;

  public static final int tvTotalEarning = 2131298070;

  public static final int tvTotalFare = 2131298071;

  public static final int tvTotalGrossEarning = 2131298072;

  public static final int tvTotalHeavy = 2131298073;

  public static final int tvTotalMeetDriver = 2131298074;

  public static final int tvTotalNetEarning = 2131298075;

  public static final int tvTotalNumber = 2131298076;

  public static final int tvTotalOrder = 2131298077;

  public static final int tvTotalOther = 2131298078;

  public static final int tvTotalOtherPaid = 2131298079;

  public static final int tvTotalPromo = 2131298080;

  public static final int tvTotalReferralEarning = 2131298081;

  public static final int tvTotalReturnChangeCash = 2131298082;

  public static final int tvTotalReturnChangeWallet = 2131298083;

  public static final int tvTotalRidePay = 2131298084;

  public static final int tvTotalRushHour = 2131298085;

  public static final int tvTotalSubtotal = 2131298086;

  public static final int tvTotalTax = 2131298087;

  public static final int tvTotalTechFee = 2131298088;

  public static final int tvTotalTipAfterRide = 2131298089;

  public static final int tvTotalTips = 2131298090;

  public static final int tvTotalTollFee = 2131298091;

  public static final int tvTotalTop = 2131298092;

  public static final int tvTotalTotalEarning = 2131298093;

  public static final int tvTotalTransactionFee = 2131298094;

  public static final int tvTotalValue = 2131298095;

  public static final int tvTotalWalletPaid = 2131298096;

  public static final int tvTransactionFee = 2131298097;

  public static final int tvTransactionFeeValue = 2131298098;

  public static final int tvTransactionHistory = 2131298099;

  public static final int tvTransferToAccount = 2131298100;

  public static final int tvTransferred = 2131298101;

  public static final int tvTransferredValue = 2131298102;

  public static final int tvTripCount = 2131298103;

  public static final int tvTripDistance = 2131298104;

  public static final int tvTripDuration = 2131298105;

  public static final int tvTripId = 2131298106;

  public static final int tvTripStatus = 2131298107;

  public static final int tvTripsMoney = 2131298108;

  public static final int tvTue = 2131298109;

  public static final int tvUnderReview = 2131298110;

  public static final int tvUpdate = 2131298111;

  public static final int tvUseCode = 2131298112;

  public static final int tvValue = 2131298113;

  public static final int tvVersion = 2131298114;

  public static final int tvViewMore = 2131298115;

  public static final int tvViewOrder = 2131298116;

  public static final int tvViewReport = 2131298117;

  public static final int tvWalletPaid = 2131298118;

  public static final int tvWarning = 2131298119;

  /**
   * tvWebSite (2131298120) and tvWebsite (2131298121) are different constants, ordered because 'S'
   * (83) is below 's' (115).
   */
  public static final int tvWebSite = 2131298120;

  public static final int tvWebsite = 2131298121;

  public static final int tvWed = 2131298122;

  public static final int tvYear = 2131298123;

  public static final int tvZeroCommission = 2131298124;

  public static final int tvZone = 2131298125;

  public static final int tvZoneName = 2131298126;

  public static final int tvZoneName1 = 2131298127;

  public static final int tvZoneName2 = 2131298128;

  /**
   * The tv_ names start after tvZoneName2 because '_' (95) follows 'Z' (90). Within the tv_ names,
   * the two whose fourth character is uppercase come first.
   */
  public static final int tv_AdditionalServicesValue = 2131298129;

  public static final int tv_TitleAdditionalServices = 2131298130;

  public static final int tv_WhatIsNew = 2131298131;

  public static final int tv_addServices = 2131298132;

  public static final int tv_add_more = 2131298133;

  public static final int tv_address_detail = 2131298134;

  public static final int tv_air_name = 2131298135;

  public static final int tv_amount = 2131298136;

  public static final int tv_android_version = 2131298137;

  public static final int tv_book_id = 2131298138;

  public static final int tv_cancel = 2131298139;

  public static final int tv_canceled = 2131298140;

  public static final int tv_car_type = 2131298141;

  public static final int tv_card_additional = 2131298142;

  public static final int tv_card_book_id = 2131298143;

  public static final int tv_card_fare = 2131298144;

  public static final int tv_card_flight = 2131298145;

  public static final int tv_card_hourly = 2131298146;

  public static final int tv_card_luggage = 2131298147;

  public static final int tv_card_note = 2131298148;

  public static final int tv_card_note_label = 2131298149;

  public static final int tv_card_payment = 2131298150;

  public static final int tv_card_payment2 = 2131298151;

  public static final int tv_card_promo = 2131298152;

  public static final int tv_card_trip_label = 2131298153;

  public static final int tv_card_trip_more = 2131298154;

  public static final int tv_card_vehicle = 2131298155;

  public static final int tv_company_info = 2131298156;

  public static final int tv_compare = 2131298157;

  public static final int tv_content_mess = 2131298158;

  public static final int tv_customer_pay = 2131298159;

  public static final int tv_customer_pay_value = 2131298160;

  public static final int tv_customer_wallet = 2131298161;

  public static final int tv_date_calendar_item = 2131298162;

  public static final int tv_day_calendar_item = 2131298163;

  public static final int tv_decrease = 2131298164;

  public static final int tv_delivery_type = 2131298165;

  public static final int tv_des_pax = 2131298166;

  public static final int tv_des_refer = 2131298167;

  public static final int tv_description = 2131298168;

  public static final int tv_detail = 2131298169;

  public static final int tv_detail_label = 2131298170;

  public static final int tv_dispatch_associate = 2131298171;

  public static final int tv_display_name = 2131298172;

  public static final int tv_done = 2131298173;

  public static final int tv_drive_in = 2131298174;

  public static final int tv_duration = 2131298175;

  public static final int tv_error = 2131298176;

  public static final int tv_estimated_arrival = 2131298177;

  public static final int tv_estimated_departure = 2131298178;

  public static final int tv_eta_fare = 2131298179;

  public static final int tv_eta_fare_on_top = 2131298180;

  public static final int tv_face_mask_sub = 2131298181;

  public static final int tv_face_mask_title = 2131298182;

  public static final int tv_fare = 2131298183;

  public static final int tv_fare_value = 2131298184;

  public static final int tv_fee = 2131298185;

  public static final int tv_flight_info = 2131298186;

  public static final int tv_found_fund = 2131298187;

  public static final int tv_gate_arrival = 2131298188;

  public static final int tv_gate_departure = 2131298189;

  public static final int tv_gross = 2131298190;

  public static final int tv_gross_value = 2131298191;

  public static final int tv_increase = 2131298192;

  public static final int tv_index = 2131298193;

  public static final int tv_item_value = 2131298194;

  public static final int tv_label = 2131298195;

  public static final int tv_label_card_name = 2131298196;

  public static final int tv_label_distance = 2131298197;

  public static final int tv_label_duration = 2131298198;

  public static final int tv_label_pick_up = 2131298199;

  public static final int tv_label_rank = 2131298200;

  public static final int tv_label_sign_up = 2131298201;

  public static final int tv_label_street = 2131298202;

  public static final int tv_language = 2131298203;

  public static final int tv_length = 2131298204;

  public static final int tv_link = 2131298205;

  public static final int tv_location = 2131298206;

  public static final int tv_map = 2131298207;

  public static final int tv_mode = 2131298208;

  public static final int tv_no_thanks = 2131298209;

  public static final int tv_notes_label = 2131298210;

  public static final int tv_number = 2131298211;

  public static final int tv_number_stops = 2131298212;

  public static final int tv_on_the_way = 2131298213;

  public static final int tv_order_id = 2131298214;

  public static final int tv_order_mode = 2131298215;

  public static final int tv_paid_py = 2131298216;

  public static final int tv_paid_py_value = 2131298217;

  public static final int tv_pax_luggage = 2131298218;

  public static final int tv_pax_luggage_bottom = 2131298219;

  public static final int tv_pax_number = 2131298220;

  public static final int tv_payment_method = 2131298221;

  public static final int tv_pick_time = 2131298222;

  public static final int tv_position = 2131298223;

  public static final int tv_price = 2131298224;

  public static final int tv_promo = 2131298225;

  public static final int tv_promo_on_top = 2131298226;

  public static final int tv_promo_value = 2131298227;

  public static final int tv_psg_name = 2131298228;

  public static final int tv_relationship = 2131298229;

  public static final int tv_remind_time = 2131298230;

  public static final int tv_route_label = 2131298231;

  public static final int tv_schedule = 2131298232;

  public static final int tv_schedule_arrival = 2131298233;

  public static final int tv_schedule_departure = 2131298234;

  public static final int tv_schedule_for = 2131298235;

  public static final int tv_service_type = 2131298236;

  public static final int tv_sh_book_id = 2131298237;

  public static final int tv_shuttle_more = 2131298238;

  public static final int tv_sign_up = 2131298239;

  public static final int tv_skip = 2131298240;

  public static final int tv_sos = 2131298241;

  public static final int tv_st_book_id = 2131298242;

  public static final int tv_st_destination = 2131298243;

  public static final int tv_st_detail = 2131298244;

  public static final int tv_st_distance = 2131298245;

  public static final int tv_st_duration = 2131298246;

  public static final int tv_st_position = 2131298247;

  public static final int tv_st_total = 2131298248;

  public static final int tv_start = 2131298249;

  public static final int tv_status = 2131298250;

  public static final int tv_status_book = 2131298251;

  public static final int tv_status_off = 2131298252;

  public static final int tv_street_sharing_fare = 2131298253;

  public static final int tv_street_sharing_on_board = 2131298254;

  public static final int tv_sub_location = 2131298255;

  public static final int tv_sub_title = 2131298256;

  public static final int tv_time = 2131298257;

  public static final int tv_time_distance = 2131298258;

  public static final int tv_title = 2131298259;

  public static final int tv_to_from = 2131298260;

  public static final int tv_transfer_to = 2131298261;

  /**
   * Worked check: tv_travellers sits at position 2006, so its value is 2131296256 + 2006 =
   * 2131298262.
   */
  public static final int tv_travellers = 2131298262;

  public static final int tv_type = 2131298263;

  public static final int tv_type_rate = 2131298264;

  public static final int tv_value = 2131298265;

  public static final int tv_vehicle_type = 2131298266;

  public static final int tv_waiting = 2131298267;

  public static final int tv_wallet_name = 2131298268;

  public static final int tv_wallet_value = 2131298269;

  public static final int tv_welcome = 2131298270;

  public static final int unchecked = 2131298271;

  public static final int uniform = 2131298272;

  public static final int unknown = 2131298273;

  public static final int unlabeled = 2131298274;

  public static final int up = 2131298275;

  public static final int useLogo = 2131298276;

  /**
   * v1 is followed by v12 and then v2, because v12 extends v1 and '1' sorts below '2'. The three
   * values are 2131298277, 2131298278 and 2131298279.
   */
  public static final int v1 = 2131298277;

  public static final int v12 = 2131298278;

  public static final int v2 = 2131298279;

  public static final int v3 = 2131298280;

  public static final int v5 = 2131298281;

  public static final int vEdtOtherFee = 2131298282;

  public static final int vFlag = 2131298283;

  public static final int vItemToGet = 2131298284;

  /**
   * The v_ names follow vItemToGet because '_' (95) sorts after 'I' (73). v_add_fee sits at
   * position 2029.
   */
  public static final int v_add_fee = 2131298285;

  public static final int v_additional = 2131298286;

  public static final int v_airport_fee = 2131298287;

  public static final int v_arrive = 2131298288;

  public static final int v_book_fee = 2131298289;

  public static final int v_fare = 2131298290;

  public static final int v_flight = 2131298291;

  public static final int v_luggage = 2131298292;

  public static final int v_meet_driver = 2131298293;

  public static final int v_promo = 2131298294;

  public static final int v_spn_relationship = 2131298295;

  public static final int v_tax = 2131298296;

  public static final int v_tech_fee = 2131298297;

  public static final int v_tip = 2131298298;

  public static final int v_toll_fee = 2131298299;

  public static final int v_total = 2131298300;

  public static final int v_transaction_fee = 2131298301;

  public static final int verifyView = 2131298302;

  public static final int view = 2131298303;

  /**
   * view1, view14, view2, view22 and view4 follow view in text order, so view14 comes before view2
   * and view22 before view4, whatever their numbers.
   */
  public static final int view1 = 2131298304;

  public static final int view14 = 2131298305;

  public static final int view2 = 2131298306;

  public static final int view22 = 2131298307;

  public static final int view4 = 2131298308;

  public static final int viewAddService = 2131298309;

  public static final int viewAdditional = 2131298310;

  public static final int viewAddlRequire = 2131298311;

  public static final int viewAddress = 2131298312;

  public static final int viewAddressInfo = 2131298313;

  public static final int viewAirport = 2131298314;

  public static final int viewAlert = 2131298315;

  public static final int viewArrived = 2131298316;

  public static final int viewAudio = 2131298317;

  public static final int viewBasicFare = 2131298318;

  public static final int viewBasicFee = 2131298319;

  public static final int viewBookInfo = 2131298320;

  public static final int viewBookingDetail = 2131298321;

  public static final int viewBookingFee = 2131298322;

  public static final int viewBottom = 2131298323;

  public static final int viewBottom2 = 2131298324;

  public static final int viewCalendar = 2131298325;

  public static final int viewCash = 2131298326;

  public static final int viewCenter = 2131298327;

  public static final int viewCustomDate = 2131298328;

  public static final int viewDark = 2131298329;

  public static final int viewDeduc = 2131298330;

  public static final int viewDispatchDelivery = 2131298331;

  public static final int viewDispatchTransport = 2131298332;

  public static final int viewDivider = 2131298333;

  public static final int viewDynamic = 2131298334;

  public static final int viewDynamicOrder = 2131298335;

  public static final int viewEVPNumber = 2131298336;

  public static final int viewEmail = 2131298337;

  public static final int viewFromDate = 2131298338;

  public static final int viewFullName = 2131298339;

  public static final int viewGender = 2131298340;

  public static final int viewGross = 2131298341;

  public static final int viewHeat = 2131298342;

  public static final int viewHeavyTraffic = 2131298343;

  public static final int viewHighlight = 2131298344;

  public static final int viewInfo = 2131298345;

  public static final int viewItemValue = 2131298346;

  public static final int viewLine = 2131298347;

  public static final int viewLineFlag = 2131298348;

  public static final int viewLinePassword = 2131298349;

  public static final int viewLinePhone = 2131298350;

  public static final int viewLineUserName = 2131298351;

  public static final int viewList = 2131298352;

  public static final int viewListZone = 2131298353;

  public static final int viewMain = 2131298354;

  public static final int viewMaps = 2131298355;

  public static final int viewMeetDriver = 2131298356;

  public static final int viewModifier = 2131298357;

  public static final int viewNationID = 2131298358;

  public static final int viewNet = 2131298359;

  public static final int viewNoCar = 2131298360;

  public static final int viewNote = 2131298361;

  public static final int viewNotes = 2131298362;

  public static final int viewNow = 2131298363;

  public static final int viewOrder = 2131298364;

  public static final int viewOrderFood = 2131298365;

  public static final int viewOrders = 2131298366;

  public static final int viewOther = 2131298367;

  public static final int viewOtherDetail = 2131298368;

  public static final int viewOtherMethod = 2131298369;

  public static final int viewPackageInfo = 2131298370;

  public static final int viewPager = 2131298371;

  public static final int viewPaxInfo = 2131298372;

  public static final int viewPaymentInfo = 2131298373;

  public static final int viewPaymentMethod = 2131298374;

  public static final int viewPersonLuggage = 2131298375;

  public static final int viewPersonalInfo = 2131298376;

  public static final int viewPhone = 2131298377;

  public static final int viewPromo = 2131298378;

  public static final int viewRadio = 2131298379;

  public static final int viewRate = 2131298380;

  public static final int viewReceipt = 2131298381;

  public static final int viewReferral = 2131298382;

  public static final int viewRidePayment = 2131298383;

  public static final int viewRides = 2131298384;

  public static final int viewSchedule = 2131298385;

  public static final int viewSelected = 2131298386;

  public static final int viewServices = 2131298387;

  public static final int viewSettlement = 2131298388;

  public static final int viewSignature = 2131298389;

  public static final int viewStatic = 2131298390;

  public static final int viewStatus = 2131298391;

  public static final int viewSubTotal = 2131298392;

  public static final int viewSurcharge = 2131298393;

  public static final int viewTax = 2131298394;

  public static final int viewTechFee = 2131298395;

  public static final int viewText = 2131298396;

  public static final int viewTimeRange = 2131298397;

  public static final int viewTip = 2131298398;

  public static final int viewTipAfterRide = 2131298399;

  public static final int viewToday = 2131298400;

  public static final int viewTollFee = 2131298401;

  public static final int viewTomorrow = 2131298402;

  public static final int viewTop = 2131298403;

  public static final int viewTotal = 2131298404;

  public static final int viewTransaction = 2131298405;

  public static final int viewTrip = 2131298406;

  public static final int viewUnread = 2131298407;

  public static final int viewWallet = 2131298408;

  public static final int viewWarning = 2131298409;

  public static final int viewZone = 2131298410;

  /**
   * view_Additional (2131298411) and viewAdditional (2131298310) are 101 apart and unrelated in
   * value. An underscore alone makes a different identifier with a different number.
   */
  public static final int view_Additional = 2131298411;

  public static final int view_advice = 2131298412;

  public static final int view_divider = 2131298413;

  public static final int view_offset_helper = 2131298414;

  public static final int view_stub = 2131298415;

  public static final int view_tree_lifecycle_owner = 2131298416;

  public static final int view_tree_saved_state_registry_owner = 2131298417;

  public static final int view_tree_view_model_store_owner = 2131298418;

  public static final int view_web = 2131298419;

  public static final int visible = 2131298420;

  public static final int visible_removing_fragment_view_tag = 2131298421;

  public static final int web_view = 2131298422;

  public static final int web_view_container = 2131298423;

  public static final int webview = 2131298424;

  public static final int wednesdayLabel = 2131298425;

  public static final int why_arrow = 2131298426;

  public static final int why_container = 2131298427;

  public static final int why_label = 2131298428;

  public static final int why_text = 2131298429;

  public static final int wide = 2131298430;

  public static final int window = 2131298431;

  public static final int withText = 2131298432;

  public static final int withinBounds = 2131298433;

  public static final int wrap = 2131298434;

  /**
   * wrap_content follows wrap because it extends that name. wrapped_composition_tag comes next
   * because '_' (95) sorts before 'p' (112) at the fifth character.
   */
  public static final int wrap_content = 2131298435;

  public static final int wrapped_composition_tag = 2131298436;

  public static final int wvAbout = 2131298437;

  public static final int wvContent = 2131298438;

  public static final int wvDocuments = 2131298439;

  public static final int wvEvents = 2131298440;

  public static final int wvTerm = 2131298441;

  public static final int wvThirdParty = 2131298442;

  public static final int zero_corner_chip = 2131298443;

  /**
   * This is the last field, at position 2188, so there are 2189 constants and 2131296256 + 2188 =
   * 2131298444. That value is 16185203 below Integer.MAX_VALUE (2147483647), so every value in the
   * table is a positive int.
   */
  public static final int zigzagView = 2131298444;
}
