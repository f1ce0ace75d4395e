package com.example.androidxtbdproject;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int in_activity = 0x7f010021;

    public static final int out_activity = 0x7f010031;

    public static final int protocol_shake = 0x7f010032;
  }

  public static final class attr {
    private attr() {}

    public static final int bgColor = 0x7f04007e;

    public static final int bgCorner = 0x7f04007f;

    public static final int bgSize = 0x7f040080;

    /**
     * 底部横线颜色
     */
    public static final int bottomLineColorPayPsdInputView = 0x7f040088;

    /**
     * 支付界面圆点颜色
     */
    public static final int circleColor1PayPsdInputView = 0x7f0400e2;

    public static final int cornerRadius = 0x7f040163;

    public static final int divideLineColorPayPsdInputView = 0x7f04018f;

    public static final int divideLineWidthPayPsdInputView = 0x7f040190;

    public static final int divisionLineColor = 0x7f040199;

    public static final int divisionLineSize = 0x7f04019a;

    public static final int enableShadow = 0x7f0401b9;

    public static final int focusedColorPayPsdInputView = 0x7f040214;

    public static final int iconColor = 0x7f040244;

    public static final int initialText = 0x7f04025f;

    public static final int maxCountPayPsdInputView = 0x7f04032a;

    public static final int passwordColor = 0x7f0403a0;

    public static final int passwordNumber = 0x7f0403a1;

    public static final int passwordRadius = 0x7f0403a2;

    public static final int progressColor = 0x7f0403c6;

    public static final int psdTypePayPsdInputView = 0x7f0403ca;

    public static final int radius2PayPsdInputView = 0x7f0403d4;

    public static final int rectAnglePayPsdInputView = 0x7f0403de;

    public static final int shadowColor = 0x7f04041b;

    public static final int shadowRadius = 0x7f04041c;

    public static final int showIcon = 0x7f04042e;

    public static final int show_fullscreen_button = 0x7f040435;

    public static final int sliderBorderColor = 0x7f04044b;

    public static final int sliderBorderWidth = 0x7f04044c;

    public static final int sliderColor = 0x7f04044d;

    public static final int sliderCornerRadius = 0x7f04044e;

    public static final int sliderHeight = 0x7f04044f;

    public static final int sliderText = 0x7f040451;

    public static final int sliderTextColor = 0x7f040452;

    public static final int sliderWidth = 0x7f040453;

    public static final int successColor = 0x7f0404c9;

    public static final int successText = 0x7f0404ca;

    public static final int successTextColor = 0x7f0404cb;

    public static final int textColor = 0x7f040521;

    public static final int textSize = 0x7f040533;

    public static final int trackColor = 0x7f040573;

    public static final int trackCornerRadius = 0x7f040576;

    public static final int trackHeight = 0x7f04057a;

    public static final int use_controller = 0x7f04059e;
  }

  public static final class color {
    private color() {}

    public static final int app_black = 0x7f06001d;

    public static final int app_blue = 0x7f06001e;

    public static final int b4_black = 0x7f06001f;

    public static final int black = 0x7f060024;

    public static final int cDCDCDC_color = 0x7f06002d;

    public static final int c_2C2C2E = 0x7f06002e;

    public static final int c_3875F5 = 0x7f06002f;

    public static final int c_4096ff = 0x7f060030;

    public static final int c_545454 = 0x7f060031;

    public static final int c_888888 = 0x7f060032;

    public static final int c_99 = 0x7f060033;

    public static final int c_999999 = 0x7f060034;

    public static final int c_D5D5D5 = 0x7f060035;

    public static final int c_D8D8D8 = 0x7f060036;

    public static final int c_DCDCDC = 0x7f060037;

    public static final int c_E4F3FF = 0x7f060038;

    public static final int c_E8EFFE = 0x7f060039;

    public static final int c_EBF1FE = 0x7f06003a;

    public static final int c_EFF4FF = 0x7f06003b;

    public static final int c_F37F53 = 0x7f06003c;

    public static final int c_F63939 = 0x7f06003d;

    public static final int c_F6F6F6 = 0x7f06003e;

    public static final int c_F9F9FB = 0x7f06003f;

    public static final int c_FBB03C = 0x7f060040;

    public static final int c_FD6205 = 0x7f060041;

    public static final int c_FE770A = 0x7f060042;

    public static final int c_FEEAE9 = 0x7f060043;

    public static final int c_FFD2D2 = 0x7f060044;

    public static final int c_f5f5f5 = 0x7f060045;

    public static final int c_green = 0x7f060046;

    public static final int c_orange = 0x7f060047;

    public static final int c_pink = 0x7f060048;

    public static final int c_red = 0x7f060049;

    public static final int f5f5f5 = 0x7f060084;

    public static final int grey = 0x7f060087;

    public static final int grey_2 = 0x7f060088;

    public static final int grey_3 = 0x7f060089;

    public static final int new_blue = 0x7f060317;

    public static final int new_hint_color = 0x7f060318;

    public static final int red = 0x7f060350;

    public static final int transparent = 0x7f060368;

    public static final int white = 0x7f060385;
  }

  public static final class drawable {
    private drawable() {}

    public static final int app_black_border_r37 = 0x7f080078;

    public static final int app_blue_bg16 = 0x7f080079;

    public static final int app_blue_bg37 = 0x7f08007a;

    public static final int app_blue_bg_r4 = 0x7f08007b;

    public static final int app_blue_bg_r6 = 0x7f08007c;

    public static final int app_blue_bg_r8 = 0x7f08007d;

    public static final int app_blue_r4 = 0x7f08007e;

    public static final int app_blue_top_r8 = 0x7f08007f;

    public static final int app_border_888888_r6 = 0x7f080080;

    public static final int app_border_blue_r4 = 0x7f080081;

    public static final int app_border_blue_r48 = 0x7f080082;

    public static final int app_border_blue_r8 = 0x7f080083;

    public static final int app_border_blue_white_r4 = 0x7f080084;

    public static final int app_border_gray_r4 = 0x7f080085;

    public static final int app_border_orange_bg2 = 0x7f080086;

    public static final int app_border_red_pink_bg4 = 0x7f080087;

    public static final int app_c2_bg10 = 0x7f080088;

    public static final int app_d5_bg37 = 0x7f080089;

    public static final int app_d8d8d8_r8 = 0x7f08008a;

    public static final int app_eff4ff_bottom_r8 = 0x7f08008b;

    public static final int app_f5f5f5_bg10 = 0x7f08008c;

    public static final int app_f5f5f5_r4 = 0x7f08008d;

    public static final int app_f6f6f6_r21 = 0x7f08008e;

    public static final int app_f6f6f6_r37 = 0x7f08008f;

    public static final int app_f6f6f6_r4 = 0x7f080090;

    public static final int app_f6f6f6_r8 = 0x7f080091;

    public static final int app_f7f7f7_top_r12 = 0x7f080092;

    public static final int app_f9f9fb_bg_r6 = 0x7f080093;

    public static final int app_f9f9fb_top_r18 = 0x7f080094;

    public static final int app_fa_top_bg12 = 0x7f080095;

    public static final int app_fbf9fb_bg16 = 0x7f080096;

    public static final int app_fense_bg8 = 0x7f080097;

    public static final int app_gray_bg12 = 0x7f080098;

    public static final int app_gray_bg4 = 0x7f080099;

    public static final int app_gray_bg8 = 0x7f08009a;

    public static final int app_gray_bg_r8 = 0x7f08009b;

    public static final int app_gray_border_r16 = 0x7f08009c;

    public static final int app_gray_border_r37 = 0x7f08009d;

    public static final int app_gray_top_bg12 = 0x7f08009e;

    public static final int app_half_blue_r6 = 0x7f08009f;

    public static final int app_half_pink_r6 = 0x7f0800a0;

    public static final int app_left_blue_bg_r8 = 0x7f0800a1;

    public static final int app_light_blue_bg21 = 0x7f0800a2;

    public static final int app_light_blue_top_r12 = 0x7f0800a3;

    public static final int app_newblue_bg10 = 0x7f0800a4;

    public static final int app_next_blue_bg = 0x7f0800a5;

    public static final int app_next_blue_bg16 = 0x7f0800a6;

    public static final int app_next_blue_bg21 = 0x7f0800a7;

    public static final int app_next_blue_bg37 = 0x7f0800a8;

    public static final int app_next_gray_bg = 0x7f0800a9;

    public static final int app_next_gray_bg37 = 0x7f0800aa;

    public static final int app_next_red_bg37 = 0x7f0800ab;

    public static final int app_orange_bg16 = 0x7f0800ac;

    public static final int app_orange_bg20 = 0x7f0800ad;

    public static final int app_orange_r4 = 0x7f0800ae;

    public static final int app_qian_blue_12 = 0x7f0800af;

    public static final int app_red_r4 = 0x7f0800b0;

    public static final int app_right_f6f6f6_r8 = 0x7f0800b1;

    public static final int app_right_white_bg_r8 = 0x7f0800b2;

    public static final int app_right_white_r8 = 0x7f0800b3;

    public static final int app_while_bg12 = 0x7f0800b4;

    public static final int app_while_bg8 = 0x7f0800b5;

    public static final int app_white_bg12 = 0x7f0800b6;

    public static final int app_white_bg_r6 = 0x7f0800b7;

    public static final int app_white_bg_r8 = 0x7f0800b8;

    public static final int app_white_border_r12 = 0x7f0800b9;

    public static final int app_white_right_bg8 = 0x7f0800ba;

    public static final int app_white_shape = 0x7f0800bb;

    public static final int app_white_top_bg12 = 0x7f0800bc;

    public static final int app_white_top_r12 = 0x7f0800bd;

    public static final int badge_background = 0x7f0800cd;

    public static final int bg_trans_black = 0x7f0800da;

    public static final int dialog_page_background = 0x7f08012b;

    public static final int ic_launcher_background = 0x7f080181;

    public static final int ic_launcher_foreground = 0x7f080182;

    public static final int loading_rotate = 0x7f08019f;

    public static final int login_btn_bg = 0x7f0801a0;

    public static final int mytel_app_launcher = 0x7f0801dc;

    public static final int selector_key = 0x7f080240;

    public static final int shape_down_round_background = 0x7f080241;

    public static final int shape_key_normal = 0x7f080242;

    public static final int shape_key_pressed = 0x7f080243;

    public static final int tab_type_indicator = 0x7f080244;
  }

  public static final class font {
    private font() {}

    public static final int d_din_bold = 0x7f090000;

    public static final int d_din_exp = 0x7f090001;

    public static final int sourcehanscanscn_bold = 0x7f090003;

    public static final int sourcehanscanscn_medium = 0x7f090004;

    public static final int sourcehanscanscn_regular = 0x7f090005;
  }

  public static final class id {
    private id() {}

    public static final int adapter_bank_name = 0x7f0a0069;

    public static final int adapter_bank_number = 0x7f0a006a;

    public static final int badge_tv_1 = 0x7f0a00b8;

    public static final int bottomLine = 0x7f0a010b;

    public static final int btn_close = 0x7f0a0118;

    public static final int camera_id = 0x7f0a011f;

    public static final int cancel_tv = 0x7f0a0122;

    public static final int checkbox_text = 0x7f0a0130;

    public static final int childFragmentContent = 0x7f0a0132;

    public static final int clear_button = 0x7f0a0135;

    public static final int confirm_tv = 0x7f0a0141;

    public static final int dis = 0x7f0a0168;

    public static final int divider = 0x7f0a016f;

    public static final int editCode = 0x7f0a018d;

    public static final int et_address = 0x7f0a019e;

    public static final int et_bussinessNumber = 0x7f0a019f;

    public static final int et_bussinesssCope = 0x7f0a01a0;

    public static final int et_cardNumber = 0x7f0a01a1;

    public static final int et_card_number = 0x7f0a01a2;

    public static final int et_code = 0x7f0a01a3;

    public static final int et_company_name = 0x7f0a01a4;

    public static final int et_content = 0x7f0a01a5;

    public static final int et_fazheng_jiguan = 0x7f0a01a6;

    public static final int et_identification_code = 0x7f0a01a7;

    public static final int et_idtNumber = 0x7f0a01a8;

    public static final int et_jiashizheng = 0x7f0a01a9;

    public static final int et_length = 0x7f0a01aa;

    public static final int et_load = 0x7f0a01ab;

    public static final int et_money = 0x7f0a01ac;

    public static final int et_number = 0x7f0a01ad;

    public static final int et_phone = 0x7f0a01ae;

    public static final int et_phoneNumber = 0x7f0a01af;

    public static final int et_platName = 0x7f0a01b0;

    public static final int et_pwd = 0x7f0a01b1;

    public static final int et_pwd2 = 0x7f0a01b2;

    public static final int et_remarks = 0x7f0a01b3;

    public static final int et_reserveNumber = 0x7f0a01b4;

    public static final int et_sex = 0x7f0a01b5;

    public static final int et_total = 0x7f0a01b6;

    public static final int et_type = 0x7f0a01b7;

    public static final int et_unload = 0x7f0a01b8;

    public static final int et_userName = 0x7f0a01b9;

    public static final int et_user_name = 0x7f0a01ba;

    public static final int et_yunshuzheng = 0x7f0a01bb;

    public static final int et_zhigezheng = 0x7f0a01bc;

    public static final int fl_1 = 0x7f0a0204;

    public static final int fl_2 = 0x7f0a0205;

    public static final int fl_3 = 0x7f0a0206;

    public static final int fl_4 = 0x7f0a0207;

    public static final int fl_5 = 0x7f0a0208;

    public static final int fl_app_update = 0x7f0a0209;

    public static final int fl_bank_layout = 0x7f0a020a;

    public static final int fl_cache = 0x7f0a020b;

    public static final int fl_container_number = 0x7f0a020c;

    public static final int fl_info_reject = 0x7f0a020d;

    public static final int fl_jsz = 0x7f0a020e;

    public static final int fl_layout_container = 0x7f0a020f;

    public static final int fl_not_message_layout = 0x7f0a0210;

    public static final int fl_remark = 0x7f0a0211;

    public static final int fl_security = 0x7f0a0212;

    public static final int fl_sfz = 0x7f0a0213;

    public static final int fl_system = 0x7f0a0214;

    public static final int fl_title_bar = 0x7f0a0215;

    public static final int fl_unload_bd = 0x7f0a0216;

    public static final int fl_vehicle_no_submit = 0x7f0a0217;

    public static final int fl_vehicle_reject = 0x7f0a0218;

    public static final int fl_zgz = 0x7f0a0219;

    public static final int fragmentContent = 0x7f0a0221;

    public static final int fragmentContent2 = 0x7f0a0222;

    public static final int image_cancel = 0x7f0a0255;

    public static final int image_id = 0x7f0a0256;

    public static final int image_pdf = 0x7f0a0257;

    public static final int img_1 = 0x7f0a025d;

    public static final int img_2 = 0x7f0a025e;

    public static final int img_3 = 0x7f0a025f;

    public static final int img_4 = 0x7f0a0260;

    public static final int img_5 = 0x7f0a0261;

    public static final int img_add = 0x7f0a0262;

    public static final int img_bd_path = 0x7f0a0263;

    public static final int img_buquan = 0x7f0a0265;

    public static final int img_cargo_path = 0x7f0a0266;

    public static final int img_category = 0x7f0a0267;

    public static final int img_change = 0x7f0a0268;

    public static final int img_clock = 0x7f0a0269;

    public static final int img_close = 0x7f0a026a;

    public static final int img_code = 0x7f0a026b;

    public static final int img_complaintIconUrl = 0x7f0a026c;

    public static final int img_del = 0x7f0a026d;

    public static final int img_dlysz = 0x7f0a026e;

    public static final int img_fg = 0x7f0a026f;

    public static final int img_hand_sfz = 0x7f0a0270;

    public static final int img_handleStatus = 0x7f0a0271;

    public static final int img_head = 0x7f0a0272;

    public static final int img_input_clear = 0x7f0a0273;

    public static final int img_invoice = 0x7f0a0274;

    public static final int img_jsz_fu = 0x7f0a0275;

    public static final int img_jsz_zhu = 0x7f0a0276;

    public static final int img_kefu = 0x7f0a0277;

    public static final int img_load_file = 0x7f0a0278;

    public static final int img_load_path1 = 0x7f0a0279;

    public static final int img_load_ren_car_path2 = 0x7f0a027a;

    public static final int img_load_unload = 0x7f0a027b;

    public static final int img_load_unload_statue = 0x7f0a027c;

    public static final int img_logoUrl = 0x7f0a027d;

    public static final int img_mohu = 0x7f0a027e;

    public static final int img_not_message = 0x7f0a027f;

    public static final int img_nsjt = 0x7f0a0280;

    public static final int img_path = 0x7f0a0281;

    public static final int img_person_car = 0x7f0a0282;

    public static final int img_plan_statue = 0x7f0a0283;

    public static final int img_right = 0x7f0a0284;

    public static final int img_role = 0x7f0a0285;

    public static final int img_scan_code = 0x7f0a0286;

    public static final int img_search = 0x7f0a0287;

    public static final int img_select = 0x7f0a0288;

    public static final int img_setting = 0x7f0a0289;

    public static final int img_sfz_fan = 0x7f0a028a;

    public static final int img_sfz_zheng = 0x7f0a028b;

    public static final int img_shili = 0x7f0a028c;

    public static final int img_statue = 0x7f0a028d;

    public static final int img_status = 0x7f0a028e;

    public static final int img_toast = 0x7f0a028f;

    public static final int img_type = 0x7f0a0290;

    public static final int img_unload_path1 = 0x7f0a0291;

    public static final int img_unload_ren_car_path2 = 0x7f0a0292;

    public static final int img_version = 0x7f0a0293;

    public static final int img_xie = 0x7f0a0294;

    public static final int img_xsz_fu = 0x7f0a0295;

    public static final int img_xsz_zhu = 0x7f0a0296;

    public static final int img_yan = 0x7f0a0297;

    public static final int img_yan2 = 0x7f0a0298;

    public static final int img_zgz = 0x7f0a0299;

    public static final int img_zhuang = 0x7f0a029a;

    public static final int input_clear1 = 0x7f0a02aa;

    public static final int input_clear2 = 0x7f0a02ab;

    public static final int input_clear3 = 0x7f0a02ac;

    public static final int input_clear4 = 0x7f0a02ad;

    public static final int input_clear5 = 0x7f0a02ae;

    public static final int input_clear6 = 0x7f0a02af;

    public static final int input_clear7 = 0x7f0a02b0;

    public static final int keyboard_view = 0x7f0a02c3;

    public static final int length_name = 0x7f0a02d0;

    public static final int lightNum = 0x7f0a02d1;

    public static final int ll_auth_container1 = 0x7f0a02e2;

    public static final int ll_auth_container2 = 0x7f0a02e3;

    public static final int ll_back_permission = 0x7f0a02e4;

    public static final int ll_camera = 0x7f0a02e6;

    public static final int ll_confirm = 0x7f0a02e7;

    public static final int ll_container = 0x7f0a02e8;

    public static final int ll_container1 = 0x7f0a02e9;

    public static final int ll_container2 = 0x7f0a02ea;

    public static final int ll_container3 = 0x7f0a02eb;

    public static final int ll_container_code = 0x7f0a02ec;

    public static final int ll_container_load = 0x7f0a02ed;

    public static final int ll_container_type = 0x7f0a02ee;

    public static final int ll_container_unload = 0x7f0a02ef;

    public static final int ll_container_zheng = 0x7f0a02f0;

    public static final int ll_gallery = 0x7f0a02f2;

    public static final int ll_gongGao = 0x7f0a02f3;

    public static final int ll_invoice_amount = 0x7f0a02f4;

    public static final int ll_location = 0x7f0a02f5;

    public static final int ll_main_container = 0x7f0a02f6;

    public static final int ll_operate = 0x7f0a02f7;

    public static final int ll_qualification = 0x7f0a02f9;

    public static final int ll_screenCondition_container = 0x7f0a02fa;

    public static final int ll_screen_content = 0x7f0a02fb;

    public static final int ll_show_container = 0x7f0a02fc;

    public static final int ll_show_invoice_amount = 0x7f0a02fd;

    public static final int ll_statue = 0x7f0a02fe;

    public static final int ll_unload1_container = 0x7f0a0300;

    public static final int ll_unload2_container = 0x7f0a0301;

    public static final int ll_unload3_container = 0x7f0a0302;

    public static final int ll_unload4_container = 0x7f0a0303;

    public static final int mLoadRecyclerView = 0x7f0a0307;

    public static final int mLoadTimeRecyclerView = 0x7f0a0308;

    public static final int mMyWebView = 0x7f0a0309;

    public static final int mNameRecyclerView = 0x7f0a030a;

    public static final int mNestedScrollView = 0x7f0a030b;

    public static final int mNodeRecyclerView = 0x7f0a030c;

    public static final int mRecyclerView = 0x7f0a030d;

    public static final int mRecyclerView2 = 0x7f0a030e;

    public static final int mRecyclerViewType = 0x7f0a030f;

    public static final int mRemarkRecyclerView = 0x7f0a0310;

    public static final int mToolsRecyclerView = 0x7f0a0311;

    public static final int mTransportDeductionInfoRecyclerView = 0x7f0a0312;

    public static final int mUnLoadRecyclerView = 0x7f0a0313;

    public static final int mUnLoadTimeRecyclerView = 0x7f0a0314;

    public static final int mUnNodeRecyclerView = 0x7f0a0315;

    public static final int mWayBillRecyclerView = 0x7f0a0316;

    public static final int mWebView = 0x7f0a0317;

    public static final int mXRecyclerView = 0x7f0a0318;

    public static final int not_message_layout = 0x7f0a037e;

    public static final int pdfView = 0x7f0a03a7;

    public static final int player_view = 0x7f0a03ab;

    public static final int pop_layout = 0x7f0a03b3;

    public static final int rec1 = 0x7f0a03ce;

    public static final int rec2 = 0x7f0a03cf;

    public static final int rec3 = 0x7f0a03d0;

    public static final int rl_1 = 0x7f0a03e4;

    public static final int rl_2 = 0x7f0a03e5;

    public static final int rl_account = 0x7f0a03e6;

    public static final int rl_bank = 0x7f0a03e7;

    public static final int rl_company = 0x7f0a03e9;

    public static final int rl_container_gua = 0x7f0a03ea;

    public static final int rl_img_cargo = 0x7f0a03eb;

    public static final int rl_mine = 0x7f0a03ec;

    public static final int rl_msg = 0x7f0a03ed;

    public static final int rl_person = 0x7f0a03ee;

    public static final int rl_privacy_policy = 0x7f0a03ef;

    public static final int rl_remark = 0x7f0a03f0;

    public static final int rl_scan = 0x7f0a03f1;

    public static final int rl_second = 0x7f0a03f2;

    public static final int save_button = 0x7f0a03fc;

    public static final int select_area_district_data1 = 0x7f0a0425;

    public static final int select_area_district_data2 = 0x7f0a0426;

    public static final int select_area_district_data3 = 0x7f0a0427;

    public static final int show_image = 0x7f0a043d;

    public static final int signature_view = 0x7f0a043e;

    public static final int slideView = 0x7f0a0444;

    public static final int timepicker = 0x7f0a04b3;

    public static final int transitList = 0x7f0a04cb;

    public static final int transitName = 0x7f0a04cc;

    public static final int transportation_endpoint = 0x7f0a04d4;

    public static final int tv_1 = 0x7f0a04e1;

    public static final int tv_10 = 0x7f0a04e2;

    public static final int tv_11 = 0x7f0a04e3;

    public static final int tv_12 = 0x7f0a04e4;

    public static final int tv_13 = 0x7f0a04e5;

    public static final int tv_2 = 0x7f0a04e6;

    public static final int tv_3 = 0x7f0a04e7;

    public static final int tv_4 = 0x7f0a04e8;

    public static final int tv_5 = 0x7f0a04e9;

    public static final int tv_6 = 0x7f0a04ea;

    public static final int tv_7 = 0x7f0a04eb;

    public static final int tv_8 = 0x7f0a04ec;

    public static final int tv_9 = 0x7f0a04ed;

    public static final int tv_Amount = 0x7f0a04ee;

    public static final int tv_Province_City_District = 0x7f0a04ef;

    public static final int tv_accountOpeningBank = 0x7f0a04f0;

    public static final int tv_action_statue = 0x7f0a04f1;

    public static final int tv_adDivisionName = 0x7f0a04f2;

    public static final int tv_address = 0x7f0a04f3;

    public static final int tv_all = 0x7f0a04f4;

    public static final int tv_amount = 0x7f0a04f5;

    public static final int tv_area = 0x7f0a04f6;

    public static final int tv_assignmentWeight = 0x7f0a04f7;

    public static final int tv_authentication = 0x7f0a04f9;

    public static final int tv_back = 0x7f0a04fa;

    public static final int tv_back_permission = 0x7f0a04fb;

    public static final int tv_baiDu = 0x7f0a04fc;

    public static final int tv_band = 0x7f0a04fd;

    public static final int tv_bankName = 0x7f0a04fe;

    public static final int tv_bank_card = 0x7f0a04ff;

    public static final int tv_bank_name = 0x7f0a0500;

    public static final int tv_baseAddress = 0x7f0a0501;

    public static final int tv_buyerName = 0x7f0a0502;

    public static final int tv_buyerTaxNo = 0x7f0a0503;

    public static final int tv_cache_size = 0x7f0a0504;

    public static final int tv_call_phone = 0x7f0a0505;

    public static final int tv_camera = 0x7f0a0506;

    public static final int tv_camera_gallery_title = 0x7f0a0507;

    public static final int tv_cancel = 0x7f0a0508;

    public static final int tv_car_type = 0x7f0a0509;

    public static final int tv_cardNumber = 0x7f0a050a;

    public static final int tv_card_number = 0x7f0a050b;

    public static final int tv_cargoName = 0x7f0a050c;

    public static final int tv_cargoValue = 0x7f0a050d;

    public static final int tv_cha = 0x7f0a050e;

    public static final int tv_chakan = 0x7f0a050f;

    public static final int tv_change1 = 0x7f0a0510;

    public static final int tv_change2 = 0x7f0a0511;

    public static final int tv_city = 0x7f0a0512;

    public static final int tv_clear6 = 0x7f0a0513;

    public static final int tv_close = 0x7f0a0514;

    public static final int tv_color = 0x7f0a0515;

    public static final int tv_commit = 0x7f0a0516;

    public static final int tv_complaintInfo = 0x7f0a0517;

    public static final int tv_complaintName = 0x7f0a0518;

    public static final int tv_complaintType = 0x7f0a0519;

    public static final int tv_complete_pay = 0x7f0a051a;

    public static final int tv_confirm = 0x7f0a051b;

    public static final int tv_contactInformation = 0x7f0a051c;

    public static final int tv_contactPerson = 0x7f0a051d;

    public static final int tv_content = 0x7f0a051e;

    public static final int tv_content2 = 0x7f0a051f;

    public static final int tv_content3 = 0x7f0a0520;

    public static final int tv_content4 = 0x7f0a0521;

    public static final int tv_contracNumber = 0x7f0a0522;

    public static final int tv_contractName = 0x7f0a0523;

    public static final int tv_count = 0x7f0a0524;

    public static final int tv_counter = 0x7f0a0525;

    public static final int tv_createTime = 0x7f0a0526;

    public static final int tv_create_time = 0x7f0a0527;

    public static final int tv_customer = 0x7f0a052a;

    public static final int tv_deductionName_deductionMoney = 0x7f0a052c;

    public static final int tv_default_size = 0x7f0a052d;

    public static final int tv_del = 0x7f0a052e;

    public static final int tv_delete = 0x7f0a052f;

    public static final int tv_dengJi = 0x7f0a0530;

    public static final int tv_desc = 0x7f0a0531;

    public static final int tv_details = 0x7f0a0532;

    public static final int tv_discountAmount = 0x7f0a0533;

    public static final int tv_discountPrice = 0x7f0a0534;

    public static final int tv_distance = 0x7f0a0535;

    public static final int tv_dkInvoiceMsg = 0x7f0a0536;

    public static final int tv_downLoad = 0x7f0a0537;

    public static final int tv_edit = 0x7f0a0539;

    public static final int tv_emissionStandardRequirement = 0x7f0a053a;

    public static final int tv_endAdress = 0x7f0a053b;

    public static final int tv_end_time = 0x7f0a053c;

    public static final int tv_energy_type = 0x7f0a053d;

    public static final int tv_exit = 0x7f0a053e;

    public static final int tv_failReason = 0x7f0a053f;

    public static final int tv_fan = 0x7f0a0540;

    public static final int tv_fan_change = 0x7f0a0541;

    public static final int tv_fullscreen = 0x7f0a0543;

    public static final int tv_gallery = 0x7f0a0544;

    public static final int tv_gaoDe = 0x7f0a0545;

    public static final int tv_gua_vehicleNumber = 0x7f0a0548;

    public static final int tv_guarantee_info = 0x7f0a0549;

    public static final int tv_handle = 0x7f0a054a;

    public static final int tv_handleInfo = 0x7f0a054b;

    public static final int tv_head_vehicleNumber = 0x7f0a054c;

    public static final int tv_history = 0x7f0a054d;

    public static final int tv_invoiceAmount = 0x7f0a054e;

    public static final int tv_invoice_amount = 0x7f0a054f;

    public static final int tv_issue_time = 0x7f0a0550;

    public static final int tv_jsz = 0x7f0a0551;

    public static final int tv_kou_tips = 0x7f0a0552;

    public static final int tv_kou_tips2 = 0x7f0a0553;

    public static final int tv_listingPrice = 0x7f0a0554;

    public static final int tv_load_change1 = 0x7f0a0555;

    public static final int tv_load_ren_car_change2 = 0x7f0a0556;

    public static final int tv_load_unload_time = 0x7f0a0557;

    public static final int tv_load_weight = 0x7f0a0558;

    public static final int tv_loadingFee = 0x7f0a0559;

    public static final int tv_location = 0x7f0a055a;

    public static final int tv_login = 0x7f0a055b;

    public static final int tv_long_time = 0x7f0a055c;

    public static final int tv_mine = 0x7f0a055e;

    public static final int tv_moneySF = 0x7f0a055f;

    public static final int tv_moneyYH = 0x7f0a0560;

    public static final int tv_msg = 0x7f0a0561;

    public static final int tv_msg_info = 0x7f0a0562;

    public static final int tv_name = 0x7f0a0563;

    public static final int tv_nameOfGoods = 0x7f0a0564;

    public static final int tv_name_of_goods = 0x7f0a0565;

    public static final int tv_name_show = 0x7f0a0566;

    public static final int tv_nature_type = 0x7f0a0567;

    public static final int tv_nav_statue = 0x7f0a0568;

    public static final int tv_navigation = 0x7f0a0569;

    public static final int tv_next = 0x7f0a056a;

    public static final int tv_no_phone = 0x7f0a056b;

    public static final int tv_oilAmount = 0x7f0a056c;

    public static final int tv_oilBranch = 0x7f0a056d;

    public static final int tv_oilIC = 0x7f0a056e;

    public static final int tv_oilLiters = 0x7f0a056f;

    public static final int tv_oilQuota = 0x7f0a0570;

    public static final int tv_one_login = 0x7f0a0571;

    public static final int tv_openTime = 0x7f0a0572;

    public static final int tv_open_money = 0x7f0a0573;

    public static final int tv_opera_refuse = 0x7f0a0574;

    public static final int tv_opera_statue = 0x7f0a0575;

    public static final int tv_operator = 0x7f0a0576;

    public static final int tv_other = 0x7f0a0577;

    public static final int tv_path_tips = 0x7f0a0578;

    public static final int tv_path_tips2 = 0x7f0a0579;

    public static final int tv_pay_statue = 0x7f0a057a;

    public static final int tv_payable_driver_amount = 0x7f0a057b;

    public static final int tv_paymentAmount = 0x7f0a057c;

    public static final int tv_phone = 0x7f0a057d;

    public static final int tv_phone_show = 0x7f0a057e;

    public static final int tv_phone_unregister = 0x7f0a057f;

    public static final int tv_play = 0x7f0a0580;

    public static final int tv_province = 0x7f0a0581;

    public static final int tv_province_city_district = 0x7f0a0582;

    public static final int tv_record = 0x7f0a0583;

    public static final int tv_register = 0x7f0a0584;

    public static final int tv_register_invoice = 0x7f0a0585;

    public static final int tv_register_time = 0x7f0a0586;

    public static final int tv_registered_time = 0x7f0a0587;

    public static final int tv_remark = 0x7f0a0588;

    public static final int tv_reserveNumber = 0x7f0a0589;

    public static final int tv_rmb = 0x7f0a058a;

    public static final int tv_roundingType = 0x7f0a058b;

    public static final int tv_scan = 0x7f0a058c;

    public static final int tv_screen_content = 0x7f0a058d;

    public static final int tv_second = 0x7f0a058e;

    public static final int tv_sellerIdCardNo = 0x7f0a0590;

    public static final int tv_sendMsg = 0x7f0a0591;

    public static final int tv_settlementCycle = 0x7f0a0592;

    public static final int tv_settlementMethod = 0x7f0a0593;

    public static final int tv_settlementType = 0x7f0a0594;

    public static final int tv_settlementType_tip = 0x7f0a0595;

    public static final int tv_sfz = 0x7f0a0596;

    public static final int tv_sfz_hint = 0x7f0a0597;

    public static final int tv_shippingWeight = 0x7f0a0598;

    public static final int tv_show1 = 0x7f0a0599;

    public static final int tv_show2 = 0x7f0a059a;

    public static final int tv_show_content = 0x7f0a059b;

    public static final int tv_show_count = 0x7f0a059c;

    public static final int tv_show_count2 = 0x7f0a059d;

    public static final int tv_show_dk = 0x7f0a059e;

    public static final int tv_show_invoice_amount = 0x7f0a059f;

    public static final int tv_show_money = 0x7f0a05a0;

    public static final int tv_signingDate = 0x7f0a05a1;

    public static final int tv_startAdress = 0x7f0a05a3;

    public static final int tv_start_time = 0x7f0a05a4;

    public static final int tv_stationAddress = 0x7f0a05a5;

    public static final int tv_stationName = 0x7f0a05a6;

    public static final int tv_statue = 0x7f0a05a7;

    public static final int tv_stop = 0x7f0a05a8;

    public static final int tv_sure = 0x7f0a05a9;

    public static final int tv_taxPayable = 0x7f0a05aa;

    public static final int tv_taxation_logon = 0x7f0a05ab;

    public static final int tv_test = 0x7f0a05ac;

    public static final int tv_time = 0x7f0a05ad;

    public static final int tv_tip1 = 0x7f0a05ae;

    public static final int tv_tip2 = 0x7f0a05af;

    public static final int tv_title = 0x7f0a05b0;

    public static final int tv_touShu = 0x7f0a05b2;

    public static final int tv_transportMileage = 0x7f0a05b3;

    public static final int tv_transportUnitPrice = 0x7f0a05b4;

    public static final int tv_transportation_starting_point = 0x7f0a05b5;

    public static final int tv_tx = 0x7f0a05b6;

    public static final int tv_tx_record = 0x7f0a05b7;

    public static final int tv_type = 0x7f0a05b8;

    public static final int tv_type1 = 0x7f0a05b9;

    public static final int tv_type2 = 0x7f0a05ba;

    public static final int tv_type_date_year_month = 0x7f0a05bb;

    public static final int tv_type_length = 0x7f0a05bc;

    public static final int tv_type_pay = 0x7f0a05bd;

    public static final int tv_unload_change1 = 0x7f0a05be;

    public static final int tv_unload_ren_car_change2 = 0x7f0a05bf;

    public static final int tv_unload_weight = 0x7f0a05c0;

    public static final int tv_unloadingWeight = 0x7f0a05c1;

    public static final int tv_update = 0x7f0a05c2;

    public static final int tv_upload = 0x7f0a05c3;

    public static final int tv_user_name = 0x7f0a05c4;

    public static final int tv_validity_time = 0x7f0a05c5;

    public static final int tv_valueOfGoods = 0x7f0a05c6;

    public static final int tv_vehicleColor = 0x7f0a05c7;

    public static final int tv_vehicleNumber = 0x7f0a05c8;

    public static final int tv_vehicleSize = 0x7f0a05c9;

    public static final int tv_vehicleType = 0x7f0a05ca;

    public static final int tv_vehicleTypeRequirement = 0x7f0a05cb;

    public static final int tv_vehicle_type = 0x7f0a05cc;

    public static final int tv_versionCode = 0x7f0a05cd;

    public static final int tv_video_link = 0x7f0a05ce;

    public static final int tv_waitInvoiceAmount = 0x7f0a05cf;

    public static final int tv_waybillNumber = 0x7f0a05d0;

    public static final int tv_waybill_number = 0x7f0a05d1;

    public static final int tv_weightDeduction = 0x7f0a05d2;

    public static final int tv_weightDeduction_tip = 0x7f0a05d3;

    public static final int tv_withdrawal_amount = 0x7f0a05d4;

    public static final int tv_zgz = 0x7f0a05d5;

    public static final int tv_zgz_type = 0x7f0a05d6;

    public static final int tv_zheng = 0x7f0a05d7;

    public static final int tv_zheng_change = 0x7f0a05d8;

    public static final int txtCode1 = 0x7f0a05d9;

    public static final int txtCode2 = 0x7f0a05da;

    public static final int txtCode3 = 0x7f0a05db;

    public static final int txtCode4 = 0x7f0a05dc;

    public static final int txtCode5 = 0x7f0a05dd;

    public static final int txtCode6 = 0x7f0a05de;

    public static final int vehicle_length = 0x7f0a05eb;

    public static final int vehicle_type = 0x7f0a05ec;

    public static final int view_1 = 0x7f0a05f1;

    public static final int view_2 = 0x7f0a05f2;

    public static final int view_3 = 0x7f0a05f3;

    public static final int view_line = 0x7f0a05f5;

    public static final int vp = 0x7f0a0600;

    public static final int weChat = 0x7f0a060c;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_bank_card_list = 0x7f0d001c;

    public static final int activity_bind_phone = 0x7f0d001d;

    public static final int activity_bottom = 0x7f0d001e;

    public static final int activity_cancel_account = 0x7f0d001f;

    public static final int activity_carhead_xingshizheng = 0x7f0d0020;

    public static final int activity_chakan_validity = 0x7f0d0021;

    public static final int activity_change_phone = 0x7f0d0022;

    public static final int activity_choice_vehicle_type = 0x7f0d0023;

    public static final int activity_choose = 0x7f0d0024;

    public static final int activity_code = 0x7f0d0025;

    public static final int activity_complaint = 0x7f0d0026;

    public static final int activity_complaint_details = 0x7f0d0027;

    public static final int activity_complaint_history = 0x7f0d0028;

    public static final int activity_contract = 0x7f0d0029;

    public static final int activity_contract_details = 0x7f0d002a;

    public static final int activity_daolu_yunshuzheng = 0x7f0d002b;

    public static final int activity_draw_money = 0x7f0d002c;

    public static final int activity_electronic_signature = 0x7f0d002d;

    public static final int activity_face_webview = 0x7f0d002e;

    public static final int activity_gua_daolu_yunshuzheng = 0x7f0d002f;

    public static final int activity_gua_statue = 0x7f0d0030;

    public static final int activity_gua_xingshizheng = 0x7f0d0031;

    public static final int activity_guarantee_statement = 0x7f0d0032;

    public static final int activity_image_view_show = 0x7f0d0033;

    public static final int activity_invoice_desc = 0x7f0d0034;

    public static final int activity_invoice_details = 0x7f0d0035;

    public static final int activity_invoice_history = 0x7f0d0036;

    public static final int activity_jiashizheng = 0x7f0d0037;

    public static final int activity_load_file = 0x7f0d0038;

    public static final int activity_login_method = 0x7f0d0039;

    public static final int activity_msg_info = 0x7f0d003a;

    public static final int activity_my_bankcard = 0x7f0d003b;

    public static final int activity_my_bankcard_details = 0x7f0d003c;

    public static final int activity_mycar = 0x7f0d003d;

    public static final int activity_myheadcar = 0x7f0d003e;

    public static final int activity_order_info_details = 0x7f0d003f;

    public static final int activity_payment_code = 0x7f0d0040;

    public static final int activity_pdf_preview = 0x7f0d0041;

    public static final int activity_person_car = 0x7f0d0042;

    public static final int activity_person_cert_apply_webview = 0x7f0d0043;

    public static final int activity_person_info = 0x7f0d0044;

    public static final int activity_personal = 0x7f0d0045;

    public static final int activity_platform = 0x7f0d0046;

    public static final int activity_quick_oil = 0x7f0d0047;

    public static final int activity_record = 0x7f0d0048;

    public static final int activity_record_invoice = 0x7f0d0049;

    public static final int activity_register_invoice = 0x7f0d004a;

    public static final int activity_security = 0x7f0d004b;

    public static final int activity_select_waybill = 0x7f0d004c;

    public static final int activity_setting = 0x7f0d004d;

    public static final int activity_show_code = 0x7f0d004e;

    public static final int activity_show_wanjinyou_code = 0x7f0d004f;

    public static final int activity_signature = 0x7f0d0050;

    public static final int activity_smv_preview = 0x7f0d0051;

    public static final int activity_station_details = 0x7f0d0052;

    public static final int activity_sys_verify = 0x7f0d0053;

    public static final int activity_system_permission_management = 0x7f0d0054;

    public static final int activity_taxable_place = 0x7f0d0055;

    public static final int activity_taxation_login = 0x7f0d0056;

    public static final int activity_taxation_register = 0x7f0d0057;

    public static final int activity_transit_dialog = 0x7f0d0059;

    public static final int activity_transit_item = 0x7f0d005a;

    public static final int activity_update_phone = 0x7f0d005b;

    public static final int activity_update_phone_next = 0x7f0d005c;

    public static final int activity_validity = 0x7f0d005d;

    public static final int activity_video_play = 0x7f0d005e;

    public static final int activity_wanjinyou_station_details = 0x7f0d005f;

    public static final int activity_webview = 0x7f0d0060;

    public static final int activity_webview_signature = 0x7f0d0061;

    public static final int activity_welcome_a1 = 0x7f0d0062;

    public static final int activity_withdrawal_info = 0x7f0d0063;

    public static final int activity_withdrawal_list_page = 0x7f0d0064;

    public static final int activity_withdrawal_list_page_old = 0x7f0d0065;

    public static final int activity_withdrawal_records = 0x7f0d0066;

    public static final int activity_xingshizheng = 0x7f0d0067;

    public static final int activity_zheng_statue = 0x7f0d0068;

    public static final int activity_zhigezheng = 0x7f0d0069;

    public static final int adaper_car_type_layout = 0x7f0d006a;

    public static final int adaper_jsz_vehicle_layout = 0x7f0d006b;

    public static final int adaper_plat_layout = 0x7f0d006c;

    public static final int adaper_remark_type_layout = 0x7f0d006d;

    public static final int adaper_vehicle_layout = 0x7f0d006e;

    public static final int adaper_zgz_vehicle_layout = 0x7f0d006f;

    public static final int adapter_audit_pass_item = 0x7f0d0070;

    public static final int adapter_bankcard = 0x7f0d0071;

    public static final int adapter_complain_url_item = 0x7f0d0072;

    public static final int adapter_complanint_history_item = 0x7f0d0073;

    public static final int adapter_complanint_name_item = 0x7f0d0074;

    public static final int adapter_complanint_waybill_item = 0x7f0d0075;

    public static final int adapter_complete_item = 0x7f0d0076;

    public static final int adapter_content_item = 0x7f0d0077;

    public static final int adapter_contract_item = 0x7f0d0078;

    public static final int adapter_feedback_item = 0x7f0d0079;

    public static final int adapter_invoice_history_item = 0x7f0d007a;

    public static final int adapter_load_node = 0x7f0d007b;

    public static final int adapter_load_transport_node_info = 0x7f0d007c;

    public static final int adapter_oil_order = 0x7f0d007d;

    public static final int adapter_pdf_item = 0x7f0d007e;

    public static final int adapter_province = 0x7f0d007f;

    public static final int adapter_read_item = 0x7f0d0080;

    public static final int adapter_refueling = 0x7f0d0081;

    public static final int adapter_region = 0x7f0d0082;

    public static final int adapter_reject_item = 0x7f0d0083;

    public static final int adapter_select_waybill_item = 0x7f0d0084;

    public static final int adapter_three_my_role = 0x7f0d0085;

    public static final int adapter_title = 0x7f0d0086;

    public static final int adapter_transport_deduction_info = 0x7f0d0087;

    public static final int adapter_transport_time = 0x7f0d0088;

    public static final int adapter_uncontract_item = 0x7f0d0089;

    public static final int adapter_unload_transport_node_info = 0x7f0d008a;

    public static final int adapter_unread_item = 0x7f0d008b;

    public static final int adapter_wait_audit_item = 0x7f0d008c;

    public static final int adapter_wait_register_item = 0x7f0d008d;

    public static final int adapter_way_complete = 0x7f0d008e;

    public static final int adapter_way_operator = 0x7f0d008f;

    public static final int adapter_way_operator_all = 0x7f0d0090;

    public static final int adapter_way_pay = 0x7f0d0091;

    public static final int adapter_way_pend = 0x7f0d0092;

    public static final int adapter_way_pend_withdrawal = 0x7f0d0093;

    public static final int adapter_withdrawal_info = 0x7f0d0094;

    public static final int adapter_withdrawal_item = 0x7f0d0095;

    public static final int adapter_withdrawal_item_old = 0x7f0d0096;

    public static final int adapter_withdrawal_record = 0x7f0d0097;

    public static final int content_loading = 0x7f0d009e;

    public static final int content_shibie_loading = 0x7f0d009f;

    public static final int custom_port_dialog_action_bar = 0x7f0d00a1;

    public static final int custom_toast = 0x7f0d00a2;

    public static final int custom_toast2 = 0x7f0d00a3;

    public static final int dialog_again_noauth_tip = 0x7f0d00b3;

    public static final int dialog_camera_gallery_file_layout = 0x7f0d00b4;

    public static final int dialog_camera_gallery_layout = 0x7f0d00b5;

    public static final int dialog_camera_gallery_noinfo_layout = 0x7f0d00b6;

    public static final int dialog_camera_infor1 = 0x7f0d00b7;

    public static final int dialog_camera_infor2 = 0x7f0d00b8;

    public static final int dialog_camera_layout = 0x7f0d00b9;

    public static final int dialog_car_msg_tip = 0x7f0d00ba;

    public static final int dialog_certificate_layout = 0x7f0d00bb;

    public static final int dialog_change_load_layout = 0x7f0d00bc;

    public static final int dialog_change_unload_layout = 0x7f0d00bd;

    public static final int dialog_check_after_layout = 0x7f0d00be;

    public static final int dialog_check_before_layout = 0x7f0d00bf;

    public static final int dialog_cheer_layout = 0x7f0d00c0;

    public static final int dialog_clear_cache_layout = 0x7f0d00c1;

    public static final int dialog_confirm_layout = 0x7f0d00c2;

    public static final int dialog_contact_customer_service = 0x7f0d00c3;

    public static final int dialog_del_layout = 0x7f0d00c4;

    public static final int dialog_driver_license_layout = 0x7f0d00c5;

    public static final int dialog_first_protocol_policy = 0x7f0d00c6;

    public static final int dialog_gallery_layout = 0x7f0d00c7;

    public static final int dialog_head_layout = 0x7f0d00c8;

    public static final int dialog_license_layout = 0x7f0d00c9;

    public static final int dialog_location_layout = 0x7f0d00ca;

    public static final int dialog_login_layout = 0x7f0d00cb;

    public static final int dialog_message2_tip = 0x7f0d00cc;

    public static final int dialog_message_tip = 0x7f0d00cd;

    public static final int dialog_noauth_tip = 0x7f0d00ce;

    public static final int dialog_not_pass_tip = 0x7f0d00cf;

    public static final int dialog_notcar_tip = 0x7f0d00d0;

    public static final int dialog_per_info_layout = 0x7f0d00d1;

    public static final int dialog_permit_layout = 0x7f0d00d2;

    public static final int dialog_phone_info = 0x7f0d00d3;

    public static final int dialog_phone_layout = 0x7f0d00d4;

    public static final int dialog_phone_tip_auth = 0x7f0d00d5;

    public static final int dialog_phone_tip_car = 0x7f0d00d6;

    public static final int dialog_province_layout = 0x7f0d00d7;

    public static final int dialog_receive_layout = 0x7f0d00d8;

    public static final int dialog_receive_tip_title = 0x7f0d00d9;

    public static final int dialog_register_layout = 0x7f0d00da;

    public static final int dialog_reject_tip = 0x7f0d00db;

    public static final int dialog_road_transport_layout = 0x7f0d00dc;

    public static final int dialog_save_layout = 0x7f0d00dd;

    public static final int dialog_scancode_layout = 0x7f0d00de;

    public static final int dialog_screen_condition_layout = 0x7f0d00df;

    public static final int dialog_selectinfo_layout = 0x7f0d00e0;

    public static final int dialog_show_accept_order_layout = 0x7f0d00e1;

    public static final int dialog_show_access_location_infor = 0x7f0d00e2;

    public static final int dialog_show_bank_type = 0x7f0d00e3;

    public static final int dialog_show_camera_layout = 0x7f0d00e4;

    public static final int dialog_show_car_type_layout = 0x7f0d00e5;

    public static final int dialog_show_change_layout = 0x7f0d00e6;

    public static final int dialog_show_change_success = 0x7f0d00e7;

    public static final int dialog_show_code_infor = 0x7f0d00e8;

    public static final int dialog_show_color_type_layout = 0x7f0d00e9;

    public static final int dialog_show_complaint_layout = 0x7f0d00ea;

    public static final int dialog_show_fail = 0x7f0d00eb;

    public static final int dialog_show_location_info_layout = 0x7f0d00ec;

    public static final int dialog_show_msg_success = 0x7f0d00ed;

    public static final int dialog_show_navigation_layout = 0x7f0d00ee;

    public static final int dialog_show_no_update = 0x7f0d00ef;

    public static final int dialog_show_operator_order_details_layout = 0x7f0d00f0;

    public static final int dialog_show_order_details_layout = 0x7f0d00f1;

    public static final int dialog_show_pay_layout = 0x7f0d00f2;

    public static final int dialog_show_place2_layout = 0x7f0d00f3;

    public static final int dialog_show_place_layout = 0x7f0d00f4;

    public static final int dialog_show_plat_layout = 0x7f0d00f5;

    public static final int dialog_show_price_desc_layout = 0x7f0d00f6;

    public static final int dialog_show_quess_location_infor = 0x7f0d00f7;

    public static final int dialog_show_register = 0x7f0d00f8;

    public static final int dialog_show_remark_type_layout = 0x7f0d00f9;

    public static final int dialog_show_station_details_layout = 0x7f0d00fa;

    public static final int dialog_show_time_layout = 0x7f0d00fb;

    public static final int dialog_show_timer = 0x7f0d00fc;

    public static final int dialog_show_tx_handle = 0x7f0d00fd;

    public static final int dialog_show_tx_success = 0x7f0d00fe;

    public static final int dialog_show_used = 0x7f0d00ff;

    public static final int dialog_show_vehicle_type = 0x7f0d0100;

    public static final int dialog_show_waybill_layout = 0x7f0d0101;

    public static final int dialog_smi_layout = 0x7f0d0102;

    public static final int dialog_start_now_tip = 0x7f0d0103;

    public static final int dialog_start_tip = 0x7f0d0104;

    public static final int dialog_subcode_layout = 0x7f0d0105;

    public static final int dialog_submsg_layout = 0x7f0d0106;

    public static final int dialog_tip_xukezheng_layout = 0x7f0d0107;

    public static final int dialog_travel_license_layout = 0x7f0d0108;

    public static final int dialog_update_version = 0x7f0d0109;

    public static final int fragment_audit_pass = 0x7f0d0114;

    public static final int fragment_first = 0x7f0d0115;

    public static final int fragment_four = 0x7f0d0116;

    public static final int fragment_message_read = 0x7f0d0117;

    public static final int fragment_message_unread = 0x7f0d0118;

    public static final int fragment_more_info = 0x7f0d0119;

    public static final int fragment_notice = 0x7f0d011a;

    public static final int fragment_second = 0x7f0d011b;

    public static final int fragment_signed = 0x7f0d011c;

    public static final int fragment_unsigned = 0x7f0d011d;

    public static final int fragment_wait_audit = 0x7f0d011e;

    public static final int fragment_wait_complete = 0x7f0d011f;

    public static final int fragment_wait_register = 0x7f0d0120;

    public static final int fragment_wait_reject = 0x7f0d0121;

    public static final int fragment_way_statue = 0x7f0d0122;

    public static final int fragment_way_statue2 = 0x7f0d0123;

    public static final int fragment_way_statue3 = 0x7f0d0124;

    public static final int fragment_way_statue4 = 0x7f0d0125;

    public static final int fragment_way_statue5 = 0x7f0d0126;

    public static final int more_dialog_fragment_info1 = 0x7f0d013c;

    public static final int more_dialog_fragment_info2 = 0x7f0d013d;

    public static final int more_dialog_fragment_info3 = 0x7f0d013e;

    public static final int more_dialog_fragment_info4 = 0x7f0d013f;

    public static final int more_dialog_info = 0x7f0d0140;

    public static final int popup_list_layout_item1 = 0x7f0d0170;

    public static final int popup_list_layout_item2 = 0x7f0d0171;

    public static final int popup_list_layout_item3 = 0x7f0d0172;

    public static final int select_area_district_data_layout = 0x7f0d0190;

    public static final int select_item_vehicle_one = 0x7f0d0194;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int add_yhk = 0x7f100000;

    public static final int app_logo_icon = 0x7f100001;

    public static final int app_notice_icon = 0x7f100002;

    public static final int app_right_s = 0x7f100003;

    public static final int app_welcome_layout = 0x7f100004;

    public static final int banner = 0x7f100005;

    public static final int bg_dialog_dlysz = 0x7f100006;

    public static final int bg_dialog_face = 0x7f100007;

    public static final int bg_dialog_gh = 0x7f100008;

    public static final int bg_dialog_jsz = 0x7f100009;

    public static final int bg_dialog_jsz_fu = 0x7f10000a;

    public static final int bg_dialog_jyxkz = 0x7f10000b;

    public static final int bg_dialog_pcar = 0x7f10000c;

    public static final int bg_dialog_xsz = 0x7f10000d;

    public static final int bg_dialog_xsz_fu = 0x7f10000e;

    public static final int bg_dialog_zgz = 0x7f10000f;

    public static final int bg_dlysz_bq = 0x7f100010;

    public static final int bg_dlysz_fg = 0x7f100011;

    public static final int bg_dlysz_mh = 0x7f100012;

    public static final int bg_face_bq = 0x7f100013;

    public static final int bg_face_fg = 0x7f100014;

    public static final int bg_face_mh = 0x7f100015;

    public static final int bg_gh_bq = 0x7f100016;

    public static final int bg_gh_fg = 0x7f100017;

    public static final int bg_gh_mh = 0x7f100018;

    public static final int bg_inspect1 = 0x7f100019;

    public static final int bg_inspect2 = 0x7f10001a;

    public static final int bg_inspect3 = 0x7f10001b;

    public static final int bg_inspect4 = 0x7f10001c;

    public static final int bg_jsz_bq = 0x7f10001d;

    public static final int bg_jsz_fg = 0x7f10001e;

    public static final int bg_jsz_fu_bq = 0x7f10001f;

    public static final int bg_jsz_fu_fg = 0x7f100020;

    public static final int bg_jsz_fu_mh = 0x7f100021;

    public static final int bg_jsz_mh = 0x7f100022;

    public static final int bg_jyxkz_bq = 0x7f100023;

    public static final int bg_jyxkz_fg = 0x7f100024;

    public static final int bg_jyxkz_mh = 0x7f100025;

    public static final int bg_three = 0x7f100026;

    public static final int bg_xsz_bq = 0x7f100027;

    public static final int bg_xsz_fg = 0x7f100028;

    public static final int bg_xsz_fu_bq = 0x7f100029;

    public static final int bg_xsz_fu_fg = 0x7f10002a;

    public static final int bg_xsz_fu_mh = 0x7f10002b;

    public static final int bg_xsz_mh = 0x7f10002c;

    public static final int bg_zgz_bq = 0x7f10002d;

    public static final int bg_zgz_fg = 0x7f10002e;

    public static final int bg_zgz_mh = 0x7f10002f;

    public static final int bk_jtyh = 0x7f100030;

    public static final int cup = 0x7f100031;

    public static final int ic_arrow_blue = 0x7f100032;

    public static final int ic_launcher = 0x7f100033;

    public static final int ic_launcher_round = 0x7f100034;

    public static final int ic_loading_toast = 0x7f100035;

    public static final int icon_auto = 0x7f100036;

    public static final int icon_company = 0x7f100037;

    public static final int icon_identify = 0x7f100038;

    public static final int icon_money = 0x7f100039;

    public static final int icon_person = 0x7f10003a;

    public static final int icon_red = 0x7f10003b;

    public static final int icon_right = 0x7f10003c;

    public static final int icon_set_ren = 0x7f10003d;

    public static final int icon_setting = 0x7f10003e;

    public static final int icon_tip_red = 0x7f10003f;

    public static final int icon_tip_yellow = 0x7f100040;

    public static final int img_a = 0x7f100041;

    public static final int img_all = 0x7f100042;

    public static final int img_apply = 0x7f100043;

    public static final int img_arrow = 0x7f100044;

    public static final int img_ask = 0x7f100045;

    public static final int img_back = 0x7f100046;

    public static final int img_bank_card = 0x7f100047;

    public static final int img_bank_card_n = 0x7f100048;

    public static final int img_bohui = 0x7f100049;

    public static final int img_call = 0x7f10004a;

    public static final int img_cancel = 0x7f10004b;

    public static final int img_caogao = 0x7f10004c;

    public static final int img_cargo = 0x7f10004d;

    public static final int img_change = 0x7f10004e;

    public static final int img_change_phone = 0x7f10004f;

    public static final int img_clock = 0x7f100050;

    public static final int img_close = 0x7f100051;

    public static final int img_clz = 0x7f100052;

    public static final int img_complaint = 0x7f100053;

    public static final int img_completed = 0x7f100054;

    public static final int img_daishou = 0x7f100055;

    public static final int img_dash = 0x7f100056;

    public static final int img_del = 0x7f100057;

    public static final int img_desc = 0x7f100058;

    public static final int img_dlysz = 0x7f100059;

    public static final int img_docu = 0x7f10005a;

    public static final int img_down = 0x7f10005b;

    public static final int img_error_image = 0x7f10005c;

    public static final int img_fail = 0x7f10005d;

    public static final int img_fan = 0x7f10005e;

    public static final int img_fork = 0x7f10005f;

    public static final int img_gou = 0x7f100060;

    public static final int img_guarantee_info = 0x7f100061;

    public static final int img_hand_sfz = 0x7f100062;

    public static final int img_hand_tip1 = 0x7f100063;

    public static final int img_hand_tip2 = 0x7f100064;

    public static final int img_handle = 0x7f100065;

    public static final int img_head = 0x7f100066;

    public static final int img_info_right = 0x7f100067;

    public static final int img_invoice = 0x7f100068;

    public static final int img_jiu = 0x7f100069;

    public static final int img_jsz_fu = 0x7f10006a;

    public static final int img_jsz_zhu = 0x7f10006b;

    public static final int img_kefu = 0x7f10006c;

    public static final int img_load = 0x7f10006d;

    public static final int img_load_bd = 0x7f10006e;

    public static final int img_load_file = 0x7f10006f;

    public static final int img_map_icon = 0x7f100070;

    public static final int img_mark = 0x7f100071;

    public static final int img_msg_info = 0x7f100072;

    public static final int img_navi = 0x7f100073;

    public static final int img_no = 0x7f100074;

    public static final int img_no_stan = 0x7f100075;

    public static final int img_nsjt = 0x7f100076;

    public static final int img_open = 0x7f100077;

    public static final int img_p_car = 0x7f100078;

    public static final int img_pai = 0x7f100079;

    public static final int img_pass = 0x7f10007a;

    public static final int img_payment = 0x7f10007b;

    public static final int img_pdf = 0x7f10007c;

    public static final int img_pend = 0x7f10007d;

    public static final int img_plan_0 = 0x7f10007e;

    public static final int img_ppp = 0x7f10007f;

    public static final int img_prohibit = 0x7f100080;

    public static final int img_qitayh = 0x7f100081;

    public static final int img_red_right = 0x7f100082;

    public static final int img_reject = 0x7f100083;

    public static final int img_ren = 0x7f100084;

    public static final int img_review_zhong = 0x7f100085;

    public static final int img_reviewed = 0x7f100086;

    public static final int img_right = 0x7f100087;

    public static final int img_scan_b = 0x7f100088;

    public static final int img_scan_code = 0x7f100089;

    public static final int img_scan_nr = 0x7f10008a;

    public static final int img_sfz_fan = 0x7f10008b;

    public static final int img_sfz_zheng = 0x7f10008c;

    public static final int img_stament_bg = 0x7f10008d;

    public static final int img_stan = 0x7f10008e;

    public static final int img_station = 0x7f10008f;

    public static final int img_success = 0x7f100090;

    public static final int img_tip = 0x7f100091;

    public static final int img_top_close = 0x7f100092;

    public static final int img_transit = 0x7f100093;

    public static final int img_tx = 0x7f100094;

    public static final int img_tx_bar = 0x7f100095;

    public static final int img_tx_jl = 0x7f100096;

    public static final int img_tx_jl_n = 0x7f100097;

    public static final int img_tx_n = 0x7f100098;

    public static final int img_tx_to = 0x7f100099;

    public static final int img_unload = 0x7f10009a;

    public static final int img_unload_bd = 0x7f10009b;

    public static final int img_xia = 0x7f10009c;

    public static final int img_xie = 0x7f10009d;

    public static final int img_xsz_fu = 0x7f10009e;

    public static final int img_xsz_zhu = 0x7f10009f;

    public static final int img_yan_hint = 0x7f1000a0;

    public static final int img_yan_show = 0x7f1000a1;

    public static final int img_ycl = 0x7f1000a2;

    public static final int img_yes = 0x7f1000a3;

    public static final int img_yufu = 0x7f1000a4;

    public static final int img_yunfei = 0x7f1000a5;

    public static final int img_zgz = 0x7f1000a6;

    public static final int img_zhuang = 0x7f1000a7;

    public static final int input_clear = 0x7f1000a8;

    public static final int invoice_bg = 0x7f1000a9;

    public static final int login_bg = 0x7f1000aa;

    public static final int login_btn_normal = 0x7f1000ab;

    public static final int login_btn_press = 0x7f1000ac;

    public static final int login_btn_unable = 0x7f1000ad;

    public static final int m_check_icon = 0x7f1000ae;

    public static final int m_check_icon_not = 0x7f1000af;

    public static final int not_data_layout = 0x7f1000b0;

    public static final int one_login = 0x7f1000b1;

    public static final int role_car = 0x7f1000b2;

    public static final int role_car_n = 0x7f1000b3;

    public static final int role_contract = 0x7f1000b4;

    public static final int role_contract_n = 0x7f1000b5;

    public static final int role_invoice = 0x7f1000b6;

    public static final int role_invoice_n = 0x7f1000b7;

    public static final int role_oil = 0x7f1000b8;

    public static final int role_oil_n = 0x7f1000b9;

    public static final int role_person = 0x7f1000ba;

    public static final int role_person_n = 0x7f1000bb;

    public static final int src_call = 0x7f1000be;

    public static final int src_plan_0 = 0x7f1000bf;

    public static final int src_plan_1 = 0x7f1000c0;

    public static final int src_plan_2 = 0x7f1000c1;

    public static final int src_plan_3 = 0x7f1000c2;

    public static final int src_plan_4 = 0x7f1000c3;

    public static final int src_right = 0x7f1000c4;

    public static final int src_search = 0x7f1000c5;

    public static final int state_djk = 0x7f1000c6;

    public static final int state_dkp = 0x7f1000c7;

    public static final int state_dsh = 0x7f1000c8;

    public static final int state_unknown = 0x7f1000c9;

    public static final int state_wtg = 0x7f1000ca;

    public static final int state_ykp = 0x7f1000cb;

    public static final int state_ykp_drlsb = 0x7f1000cc;

    public static final int state_ykp_wtx = 0x7f1000cd;

    public static final int state_ykp_ytx = 0x7f1000ce;

    public static final int state_ytk = 0x7f1000cf;

    public static final int state_ytk_fail = 0x7f1000d0;

    public static final int state_ytk_success = 0x7f1000d1;

    public static final int tab_mine_b = 0x7f1000d2;

    public static final int tab_mine_nr = 0x7f1000d3;

    public static final int tab_msg_b = 0x7f1000d4;

    public static final int tab_msg_nr = 0x7f1000d5;

    public static final int tab_yundan_b = 0x7f1000d6;

    public static final int tab_yundan_nr = 0x7f1000d7;

    public static final int tip_jyxkz = 0x7f1000d8;

    public static final int tip_red = 0x7f1000d9;

    public static final int top_bg = 0x7f1000da;

    public static final int type_cancel = 0x7f1000db;

    public static final int type_weizhifu = 0x7f1000dc;

    public static final int type_yizhifu = 0x7f1000dd;

    public static final int update_version = 0x7f1000de;

    public static final int version_close = 0x7f1000df;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f130030;

    public static final int custom_toast = 0x7f13004d;

    public static final int key_title = 0x7f13008f;

    public static final int switch_msg = 0x7f130191;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f14000b;

    public static final int BottomDialogFragmentStyle = 0x7f140121;

    public static final int CommProgressDialog = 0x7f140125;

    public static final int Dialog = 0x7f140126;

    public static final int MyDialog = 0x7f14015e;

    public static final int WelTransparentTheme = 0x7f14031b;

    public static final int dialog_bottom_full = 0x7f14049b;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] PasswordEditText = {0x7f04007e, 0x7f04007f, 0x7f040080, 0x7f040199, 0x7f04019a, 0x7f0403a0, 0x7f0403a1, 0x7f0403a2};

    public static final int PasswordEditText_bgColor = 0;

    public static final int PasswordEditText_bgCorner = 1;

    public static final int PasswordEditText_bgSize = 2;

    public static final int PasswordEditText_divisionLineColor = 3;

    public static final int PasswordEditText_divisionLineSize = 4;

    public static final int PasswordEditText_passwordColor = 5;

    public static final int PasswordEditText_passwordNumber = 6;

    public static final int PasswordEditText_passwordRadius = 7;

    public static final int[] PayPsdInputView = {0x7f040088, 0x7f0400e2, 0x7f04018f, 0x7f040190, 0x7f040214, 0x7f04032a, 0x7f0403ca, 0x7f0403d4, 0x7f0403de};

    public static final int PayPsdInputView_bottomLineColorPayPsdInputView = 0;

    public static final int PayPsdInputView_circleColor1PayPsdInputView = 1;

    public static final int PayPsdInputView_divideLineColorPayPsdInputView = 2;

    public static final int PayPsdInputView_divideLineWidthPayPsdInputView = 3;

    public static final int PayPsdInputView_focusedColorPayPsdInputView = 4;

    public static final int PayPsdInputView_maxCountPayPsdInputView = 5;

    public static final int PayPsdInputView_psdTypePayPsdInputView = 6;

    public static final int PayPsdInputView_radius2PayPsdInputView = 7;

    public static final int PayPsdInputView_rectAnglePayPsdInputView = 8;

    public static final int[] SlideView = {0x7f040163, 0x7f0401b9, 0x7f040244, 0x7f04025f, 0x7f0403c6, 0x7f04041b, 0x7f04041c, 0x7f04042e, 0x7f04044b, 0x7f04044c, 0x7f04044d, 0x7f04044e, 0x7f04044f, 0x7f040451, 0x7f040452, 0x7f040453, 0x7f0404c9, 0x7f0404ca, 0x7f0404cb, 0x7f040521, 0x7f040533, 0x7f040573, 0x7f040576, 0x7f04057a};

    public static final int SlideView_cornerRadius = 0;

    public static final int SlideView_enableShadow = 1;

    public static final int SlideView_iconColor = 2;

    public static final int SlideView_initialText = 3;

    public static final int SlideView_progressColor = 4;

    public static final int SlideView_shadowColor = 5;

    public static final int SlideView_shadowRadius = 6;

    public static final int SlideView_showIcon = 7;

    public static final int SlideView_sliderBorderColor = 8;

    public static final int SlideView_sliderBorderWidth = 9;

    public static final int SlideView_sliderColor = 10;

    public static final int SlideView_sliderCornerRadius = 11;

    public static final int SlideView_sliderHeight = 12;

    public static final int SlideView_sliderText = 13;

    public static final int SlideView_sliderTextColor = 14;

    public static final int SlideView_sliderWidth = 15;

    public static final int SlideView_successColor = 16;

    public static final int SlideView_successText = 17;

    public static final int SlideView_successTextColor = 18;

    public static final int SlideView_textColor = 19;

    public static final int SlideView_textSize = 20;

    public static final int SlideView_trackColor = 21;

    public static final int SlideView_trackCornerRadius = 22;

    public static final int SlideView_trackHeight = 23;
  }

  public static final class xml {
    private xml() {}

    public static final int file_paths = 0x7f160000;

    public static final int network_security_config = 0x7f160002;

    public static final int number_or_letters = 0x7f160003;
  }
}
