package galvario.beis.aicms;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int nav_item_activity_titles=0x7f030000;

        public static int nav_item_icons=0x7f030001;
    }

    public static final class color {
        private color() {}

        public static int background_dark=0x7f06001d;

        public static int background_light=0x7f060020;

        public static int card_red=0x7f06002d;

        public static int color_accent=0x7f060032;

        public static int color_activated=0x7f060033;

        public static int color_normal=0x7f060034;

        public static int color_primary=0x7f060035;

        public static int color_primary_dark=0x7f060036;

        public static int green_active=0x7f060070;

        public static int green_light=0x7f060071;

        public static int text_primary_dark=0x7f060318;

        public static int text_primary_light=0x7f060319;

        public static int text_secondary_dark=0x7f06031a;

        public static int text_secondary_light=0x7f06031b;

        public static int yellow_100=0x7f06031e;

        public static int yellow_dark=0x7f06031f;

        public static int yellow_light=0x7f060320;
    }

    public static final class dimen {
        private dimen() {}

        public static int alert_max_height=0x7f070051;

        public static int button_width=0x7f070053;

        public static int card_padding=0x7f070054;

        public static int chart_height=0x7f070058;

        public static int chart_height_large=0x7f070059;

        public static int dropdown_offset=0x7f070095;

        public static int graph_height=0x7f070099;

        public static int icon_extra_small=0x7f0700a1;

        public static int icon_header1=0x7f0700a2;

        public static int icon_header2=0x7f0700a3;

        public static int icon_large=0x7f0700a4;

        public static int icon_medium=0x7f0700a5;

        public static int icon_regular=0x7f0700a6;

        public static int icon_small=0x7f0700a7;

        public static int login_logo_width=0x7f0700ab;

        public static int margin_extra_large=0x7f070230;

        public static int margin_large=0x7f070231;

        public static int margin_medium=0x7f070232;

        public static int margin_regular=0x7f070233;

        public static int margin_small=0x7f070234;

        public static int max_elevation=0x7f07025a;

        public static int menu_bottom_margin=0x7f07025b;

        public static int menu_item_height=0x7f07025c;

        public static int menu_width=0x7f07025d;

        public static int nav_drawer_width=0x7f070324;

        public static int nav_header_height=0x7f070325;

        public static int navbar_max_width=0x7f070326;

        public static int padding_extra_large=0x7f070336;

        public static int padding_large=0x7f070337;

        public static int padding_medium=0x7f070338;

        public static int padding_regular=0x7f070339;

        public static int padding_small=0x7f07033a;

        public static int pager_height=0x7f07033b;

        public static int popup_width=0x7f07033c;

        public static int splash_logo_width=0x7f07033d;

        public static int text_heading1=0x7f07033e;

        public static int text_heading2=0x7f07033f;

        public static int text_heading3=0x7f070340;

        public static int text_large=0x7f070341;

        public static int text_medium=0x7f070342;

        public static int text_regular=0x7f070343;

        public static int text_small=0x7f070344;

        public static int text_xsmall=0x7f070345;

        public static int widget_height=0x7f07034e;

        public static int widget_width=0x7f07034f;
    }

    public static final class drawable {
        private drawable() {}

        public static int about_us=0x7f080078;

        public static int add_data=0x7f080079;

        public static int background=0x7f08007e;

        public static int bg_circle=0x7f08007f;

        public static int button_bg=0x7f080088;

        public static int configurations=0x7f08009c;

        public static int dashboard=0x7f08009d;

        public static int edit_bg=0x7f0800a3;

        public static int edit_bg_light=0x7f0800a4;

        public static int feedback=0x7f0800a5;

        public static int ic_case=0x7f0800af;

        public static int ic_close=0x7f0800b2;

        public static int ic_close_24dp=0x7f0800b3;

        public static int ic_date_range=0x7f0800b4;

        public static int ic_launcher_background=0x7f0800b6;

        public static int ic_launcher_foreground=0x7f0800b7;

        public static int ic_notification=0x7f0800bf;

        public static int ic_profile=0x7f0800c0;

        public static int ic_refresh=0x7f0800c1;

        public static int ic_search_24dp=0x7f0800c2;

        public static int ic_voice_24dp=0x7f0800c4;

        public static int location=0x7f0800c6;

        public static int logo=0x7f0800c7;

        public static int logout=0x7f0800c8;

        public static int map_pin=0x7f0800d4;

        public static int no_internet=0x7f080105;

        public static int profile=0x7f080113;

        public static int search_bg=0x7f080114;

        public static int settings=0x7f080115;

        public static int spinner_arrow=0x7f080116;

        public static int spinner_bg=0x7f080117;

        public static int spinner_bg_light=0x7f080118;

        public static int spinner_down=0x7f080119;
    }

    public static final class id {
        private id() {}

        public static int action_locations=0x7f09003b;

        public static int action_refresh=0x7f090041;

        public static int activity_container=0x7f090045;

        public static int button_item=0x7f09005f;

        public static int cardView=0x7f090061;

        public static int case_data=0x7f090062;

        public static int case_error=0x7f090063;

        public static int case_item_cardView=0x7f090064;

        public static int case_item_container=0x7f090065;

        public static int case_item_label=0x7f090066;

        public static int case_item_value=0x7f090067;

        public static int case_list=0x7f090068;

        public static int datetime_text=0x7f090088;

        public static int drawer_layout=0x7f0900a0;

        public static int dropdown_item=0x7f0900a1;

        public static int edit_text=0x7f0900a8;

        public static int file_progress=0x7f0900b5;

        public static int file_thumbnail=0x7f0900b6;

        public static int filename_txt=0x7f0900b7;

        public static int fragment_container=0x7f0900c6;

        public static int header_container=0x7f0900d1;

        public static int header_spinner=0x7f0900d2;

        public static int imageView=0x7f0900e1;

        public static int image_upload_list=0x7f0900e2;

        public static int label_text=0x7f0900eb;

        public static int link_text=0x7f0900f5;

        public static int login_error=0x7f0900f8;

        public static int login_login_btn=0x7f0900f9;

        public static int login_logo=0x7f0900fa;

        public static int login_password_container=0x7f0900fb;

        public static int login_password_edit=0x7f0900fc;

        public static int login_terminal_edit=0x7f0900fd;

        public static int login_url_container=0x7f0900fe;

        public static int login_url_edit=0x7f0900ff;

        public static int login_username_container=0x7f090100;

        public static int login_username_edit=0x7f090101;

        public static int mainLayout=0x7f090103;

        public static int map=0x7f090104;

        public static int nameTxt=0x7f09013f;

        public static int nav_about_us=0x7f090140;

        public static int nav_configurations=0x7f090141;

        public static int nav_dashboard=0x7f090142;

        public static int nav_location=0x7f090143;

        public static int nav_logout=0x7f090144;

        public static int nav_masters=0x7f090145;

        public static int nav_profile=0x7f090146;

        public static int nav_profile_pic=0x7f090147;

        public static int nav_settings=0x7f090148;

        public static int nav_support=0x7f090149;

        public static int nav_view=0x7f09014a;

        public static int nav_welcome=0x7f09014b;

        public static int param_container=0x7f09016e;

        public static int param_save_btn=0x7f09016f;

        public static int params_list=0x7f090170;

        public static int progress_message=0x7f090180;

        public static int recyclerView=0x7f090184;

        public static int refresh_msg=0x7f090185;

        public static int refresh_section=0x7f090186;

        public static int relativeLayout=0x7f090187;

        public static int remove_btn=0x7f090188;

        public static int scroll_container=0x7f09019b;

        public static int search_view=0x7f0901a6;

        public static int select_file_button=0x7f0901a9;

        public static int spinner_item_text=0x7f0901b9;

        public static int splash_logo=0x7f0901ba;

        public static int srn_root_layout=0x7f0901c3;

        public static int table_item_text=0x7f0901d0;

        public static int text_header=0x7f0901e6;

        public static int toolbar=0x7f0901f5;

        public static int upload_button=0x7f090208;

        public static int upload_cancel_btn=0x7f090209;

        public static int view_container=0x7f09020b;

        public static int webview=0x7f090213;
    }

    public static final class layout {
        private layout() {}

        public static int activity_location=0x7f0c001c;

        public static int button_item=0x7f0c0020;

        public static int case_list_item=0x7f0c0021;

        public static int case_list_screen=0x7f0c0022;

        public static int case_param_screen=0x7f0c0023;

        public static int case_table_row=0x7f0c0024;

        public static int complaint_screen=0x7f0c0025;

        public static int config_screen=0x7f0c0026;

        public static int dashboard_screen=0x7f0c0028;

        public static int datetime_item=0x7f0c0029;

        public static int dropdown_item=0x7f0c0039;

        public static int feedback_screen=0x7f0c003a;

        public static int help_screen=0x7f0c003b;

        public static int home_screen=0x7f0c003c;

        public static int image_upload_screen=0x7f0c003d;

        public static int label_text=0x7f0c0040;

        public static int link_text=0x7f0c0041;

        public static int location_screen=0x7f0c0042;

        public static int login_screen=0x7f0c0043;

        public static int master_screen=0x7f0c0049;

        public static int menu_dot=0x7f0c0058;

        public static int nav_header_main=0x7f0c0079;

        public static int profile_screen=0x7f0c0080;

        public static int radio_grp=0x7f0c0081;

        public static int recycler_view_item=0x7f0c0082;

        public static int save_screen=0x7f0c0083;

        public static int search_screen=0x7f0c0084;

        public static int setting_screen=0x7f0c0088;

        public static int spinner_dropdown_item=0x7f0c0089;

        public static int spinner_item=0x7f0c008a;

        public static int splash_screen=0x7f0c008b;

        public static int submit_screen=0x7f0c008c;

        public static int text_box_item=0x7f0c008e;

        public static int text_header=0x7f0c008f;

        public static int toolbar=0x7f0c0090;

        public static int upload_file_item=0x7f0c0091;

        public static int uploading_screen=0x7f0c0092;

        public static int url_screen=0x7f0c0093;
    }

    public static final class menu {
        private menu() {}

        public static int home_menu=0x7f0e0000;

        public static int home_nav_drawer=0x7f0e0001;

        public static int location_menu=0x7f0e0002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=0x7f0f0000;
    }

    public static final class string {
        private string() {}

        public static int about_us=0x7f11001b;

        public static int app_name=0x7f11001d;

        public static int auth_error=0x7f11001f;

        public static int button=0x7f110026;

        public static int cancel=0x7f11002e;

        public static int capture_image=0x7f11002f;

        public static int chasis_no=0x7f110033;

        public static int check_server=0x7f110034;

        public static int complaints=0x7f110048;

        public static int configurations=0x7f110049;

        public static int crash_toast_text=0x7f11004a;

        public static int dashboard=0x7f11004b;

        public static int datetime=0x7f11004c;

        public static int document=0x7f11004d;

        public static int drawer_close=0x7f11004e;

        public static int drawer_open=0x7f11004f;

        public static int dropdown=0x7f110050;

        public static int engine_no=0x7f110051;

        public static int feedback=0x7f110057;

        public static int fetching_user_data=0x7f110058;

        public static int file=0x7f110059;

        public static int filter=0x7f11005a;

        public static int getting_data=0x7f11005b;

        public static int getting_user_location=0x7f11005c;

        public static int google_maps_key=0x7f11005d;

        public static int help=0x7f11005e;

        public static int image=0x7f110061;

        public static int image_header=0x7f110062;

        public static int insurance_claim_no=0x7f110063;

        public static int insured_name=0x7f110064;

        public static int invalid_api_key=0x7f110065;

        public static int invalid_server=0x7f110066;

        public static int label=0x7f110068;

        public static int location=0x7f110069;

        public static int login=0x7f11006a;

        public static int login_request=0x7f11006b;

        public static int logout=0x7f11006c;

        public static int logout_alert=0x7f11006d;

        public static int logout_error=0x7f11006e;

        public static int masters=0x7f11007f;

        public static int navigation_drawer_close=0x7f1100d4;

        public static int navigation_drawer_open=0x7f1100d5;

        public static int network_error=0x7f1100d6;

        public static int no_address_found=0x7f1100d7;

        public static int no_cases=0x7f1100d8;

        public static int no_location_detected=0x7f1100d9;

        public static int no_recent_data=0x7f1100da;

        public static int password=0x7f1100db;

        public static int permission_denied_explanation=0x7f1100e1;

        public static int permission_rationale=0x7f1100e2;

        public static int pick_storage=0x7f1100e3;

        public static int policy_no=0x7f1100e4;

        public static int profile=0x7f1100e5;

        public static int record_video=0x7f1100e6;

        public static int refresh=0x7f1100e7;

        public static int registration_no=0x7f1100e8;

        public static int reload_page=0x7f1100e9;

        public static int remember_me=0x7f1100ea;

        public static int request_logout=0x7f1100eb;

        public static int reset_password=0x7f1100ec;

        public static int save=0x7f1100ed;

        public static int saving_data=0x7f1100ee;

        public static int search_hint=0x7f1100ef;

        public static int select_file=0x7f1100f4;

        public static int select_files_to_upload=0x7f1100f5;

        public static int select_header=0x7f1100f6;

        public static int server_avail_error=0x7f1100f7;

        public static int server_connect_error=0x7f1100f8;

        public static int server_error=0x7f1100f9;

        public static int server_logout=0x7f1100fa;

        public static int server_response_error=0x7f1100fb;

        public static int session_expires=0x7f1100fc;

        public static int settings=0x7f1100fd;

        public static int signout=0x7f110100;

        public static int status=0x7f110101;

        public static int support=0x7f110103;

        public static int syncing_data=0x7f110104;

        public static int textbox=0x7f110105;

        public static int title_activity_location=0x7f110106;

        public static int transaction_no=0x7f110107;

        public static int upload_files=0x7f110108;

        public static int url=0x7f110109;

        public static int username=0x7f11010a;

        public static int video=0x7f11010b;

        public static int welcome_user=0x7f11010c;
    }

    public static final class style {
        private style() {}

        public static int AppBarOverlay=0x7f12000b;

        public static int AppTheme=0x7f12000c;

        public static int Button=0x7f120121;

        public static int ButtonSmall=0x7f120123;

        public static int Button_Primary=0x7f120122;

        public static int CardViewStyle=0x7f120127;

        public static int LoginTheme=0x7f120128;

        public static int MyAlertDialogStyle=0x7f12013d;

        public static int MyDatePicker=0x7f12013e;

        public static int MyDialog=0x7f12013f;

        public static int MySearchView=0x7f120140;

        public static int MyTimePicker=0x7f120141;

        public static int PopupOverlay=0x7f120150;

        public static int TabStyle=0x7f1201a0;

        public static int Theme_AppCompat_Translucent=0x7f12022f;

        public static int ToolbarSubtitleAppearance=0x7f1202f5;

        public static int ToolbarTitleAppearance=0x7f1202f6;

        public static int edit_text_style=0x7f12047a;

        public static int edit_text_style_light=0x7f12047b;

        public static int popup=0x7f12047c;

        public static int spinner_dropdown=0x7f12047d;

        public static int spinner_style=0x7f12047e;

        public static int spinner_style_light=0x7f12047f;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules=0x7f140000;

        public static int data_extraction_rules=0x7f140001;

        public static int provider_paths=0x7f140002;
    }
}
