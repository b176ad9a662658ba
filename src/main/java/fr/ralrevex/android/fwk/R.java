package fr.ralrevex.android.fwk;

public final class R {
    public static final class anim {
        public static final int slide_in_bottom=0x7f040006;
        public static final int slide_in_left=0x7f040007;
        public static final int slide_in_right=0x7f040008;
        public static final int slide_in_top=0x7f040009;
        public static final int slide_out_bottom=0x7f04000a;
        public static final int slide_out_left=0x7f04000b;
        public static final int slide_out_right=0x7f04000c;
        public static final int slide_out_top=0x7f04000d;
    }
    public static final class array {
        public static final int ArrayOfGridPadIconGravity=0x7f080000;
        public static final int ArrayOfImageScaleValues=0x7f080001;
        public static final int ArrayOfImageScales=0x7f080002;
        public static final int ArrayOfTextALignment=0x7f080003;
        public static final int ArrayOfTextSizeValues=0x7f080004;
        public static final int FTP_TypeConnectorProxy_Entries=0x7f080005;
        public static final int FTP_TypeConnectorProxy_Values=0x7f080006;
    }
    public static final class attr {
        public static final int CalendarBorderColor=0x7f010013;
        public static final int IconeExecThreadStatus=0x7f010014;
        public static final int IconeExecThreadStatusSmall=0x7f010015;
        public static final int TabHostBorderColor=0x7f010012;
        public static final int actionBar_TextColor=0x7f010046;
        public static final int background_color=0x7f01001c;
        public static final int borderColor=0x7f01000e;
        public static final int centered=0x7f010000;
        public static final int clipPadding=0x7f010047;
        public static final int closeOnTapEnabled=0x7f01003a;
        public static final int colorSelectedDate=0x7f010011;
        public static final int column=0x7f01001f;
        public static final int column_span=0x7f010021;
        public static final int columns=0x7f010018;
        public static final int dialogColor=0x7f010009;
        public static final int divider_color=0x7f01001b;
        public static final int divider_width=0x7f01001a;
        public static final int dragView=0x7f010043;
        public static final int fadeColor=0x7f010041;
        public static final int fadeDelay=0x7f010053;
        public static final int fadeLength=0x7f010054;
        public static final int fades=0x7f010052;
        public static final int fillColor=0x7f010008;
        public static final int fillColorEntetList=0x7f010017;
        public static final int fillColorProgressBar=0x7f010016;
        public static final int fillColorSelector=0x7f010003;
        public static final int fillDrawerColor=0x7f01000a;
        public static final int fillTextColor=0x7f01000d;
        public static final int flingVelocity=0x7f010042;
        public static final int footerColor=0x7f010048;
        public static final int footerIndicatorHeight=0x7f01004b;
        public static final int footerIndicatorStyle=0x7f01004a;
        public static final int footerIndicatorUnderlinePadding=0x7f01004c;
        public static final int footerLineHeight=0x7f010049;
        public static final int footerPadding=0x7f01004d;
        public static final int gapWidth=0x7f010028;
        public static final int gcolor=0x7f010023;
        public static final int gicon=0x7f010025;
        public static final int icon_gravity=0x7f010026;
        public static final int layoutManager=0x7f010034;
        public static final int linePosition=0x7f01004e;
        public static final int lineWidth=0x7f010027;
        public static final int mainTextDrawerColor=0x7f01000b;
        public static final int mode=0x7f01001e;
        public static final int myHomeActivityName=0x7f010045;
        public static final int offsetWidth=0x7f01003c;
        public static final int openOnTapEnabled=0x7f01003b;
        public static final int overlay=0x7f010044;
        public static final int pageColor=0x7f010004;
        public static final int paralaxOffset=0x7f010040;
        public static final int panelHeight=0x7f01003e;
        public static final int policeSize=0x7f01001d;
        public static final int pstsDividerColor=0x7f01002b;
        public static final int pstsDividerPadding=0x7f01002e;
        public static final int pstsIndicatorColor=0x7f010029;
        public static final int pstsIndicatorHeight=0x7f01002c;
        public static final int pstsScrollOffset=0x7f010030;
        public static final int pstsShouldExpand=0x7f010032;
        public static final int pstsTabBackground=0x7f010031;
        public static final int pstsTabPaddingLeftRight=0x7f01002f;
        public static final int pstsTextAllCaps=0x7f010033;
        public static final int pstsUnderlineColor=0x7f01002a;
        public static final int pstsUnderlineHeight=0x7f01002d;
        public static final int radius=0x7f010005;
        public static final int reverseLayout=0x7f010036;
        public static final int row=0x7f010020;
        public static final int row_span=0x7f010022;
        public static final int rows=0x7f010019;
        public static final int selectedBold=0x7f01004f;
        public static final int selectedColor=0x7f010010;
        public static final int shadowDrawable=0x7f010038;
        public static final int shadowHeight=0x7f01003f;
        public static final int shadowWidth=0x7f010039;
        public static final int snap=0x7f010006;
        public static final int spanCount=0x7f010035;
        public static final int stackFromEnd=0x7f010037;
        public static final int stickTo=0x7f01003d;
        public static final int strokeColor=0x7f010007;
        public static final int strokeWidth=0x7f010001;
        public static final int subTextDrawerColor=0x7f01000c;
        public static final int text=0x7f010024;
        public static final int titlePadding=0x7f010050;
        public static final int topPadding=0x7f010051;
        public static final int triangle=0x7f01000f;
        public static final int unselectedColor=0x7f010002;
        public static final int vpiCirclePageIndicatorStyle=0x7f010055;
        public static final int vpiIconPageIndicatorStyle=0x7f010056;
        public static final int vpiLinePageIndicatorStyle=0x7f010057;
        public static final int vpiTabPageIndicatorStyle=0x7f010059;
        public static final int vpiTitlePageIndicatorStyle=0x7f010058;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f01005a;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f090000;
        public static final int default_circle_indicator_snap=0x7f090001;
        public static final int default_line_indicator_centered=0x7f090002;
        public static final int default_title_indicator_selected_bold=0x7f090003;
        public static final int default_underline_indicator_fades=0x7f090004;
    }
    public static final class color {
        public static final int Black=0x7f0a0000;
        public static final int Red=0x7f0a0003;
        public static final int TextColorGreenTheme=0x7f0a0005;
        public static final int TextColorOrangeTheme=0x7f0a0006;
        public static final int Vert=0x7f0a0007;
        public static final int action_bar_TextColor=0x7f0a0008;
        public static final int action_bar_border=0x7f0a0009;
        public static final int action_bar_filling=0x7f0a000a;
        public static final int action_mode_bgcolor=0x7f0a000b;
        public static final int antracite=0x7f0a000c;
        public static final int background_tab_pressed=0x7f0a000d;
        public static final int blanc_Casse=0x7f0a000e;
        public static final int bleu_pale=0x7f0a000f;
        public static final int blue=0x7f0a0010;
        public static final int blueTheme=0x7f0a0011;
        public static final int default_circle_indicator_fill_color=0x7f0a0013;
        public static final int default_circle_indicator_page_color=0x7f0a0014;
        public static final int default_circle_indicator_stroke_color=0x7f0a0015;
        public static final int default_line_indicator_selected_color=0x7f0a0016;
        public static final int default_line_indicator_unselected_color=0x7f0a0017;
        public static final int default_title_indicator_footer_color=0x7f0a0018;
        public static final int default_title_indicator_selected_color=0x7f0a0019;
        public static final int default_title_indicator_text_color=0x7f0a001a;
        public static final int default_underline_indicator_selected_color=0x7f0a001b;
        public static final int gray=0x7f0a001c;
        public static final int gris=0x7f0a001d;
        public static final int gris_clair=0x7f0a001e;
        public static final int gris_fonce=0x7f0a0020;
        public static final int gris_pale=0x7f0a0022;
        public static final int header_dialog_filling=0x7f0a0023;
        public static final int holo_blue_dark=0x7f0a0024;
        public static final int holo_blue_lev0=0x7f0a0025;
        public static final int holo_blue_lev1=0x7f0a0026;
        public static final int holo_gray_lev0=0x7f0a0028;
        public static final int holo_gray_lev1=0x7f0a0029;
        public static final int holo_gray_selection=0x7f0a002a;
        public static final int marron=0x7f0a002c;
        public static final int orange=0x7f0a002d;
        public static final int orange_pale=0x7f0a002e;
        public static final int orange_warning=0x7f0a002f;
        public static final int selector_textcolor=0x7f0a0042;
        public static final int vert_clair=0x7f0a0036;
        public static final int vert_fonce=0x7f0a0037;
        public static final int vert_pale=0x7f0a0038;
        public static final int vpi__background_holo_dark=0x7f0a0039;
        public static final int vpi__background_holo_light=0x7f0a003a;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f0a003b;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f0a003c;
        public static final int vpi__bright_foreground_holo_dark=0x7f0a003d;
        public static final int vpi__bright_foreground_holo_light=0x7f0a003e;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f0a003f;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f0a0040;
        public static final int white=0x7f0a0041;
    }
    public static final class dimen {
        public static final int FragExecThread_Height=0x7f060002;
        public static final int FragExecThread_Width=0x7f060003;
        public static final int FragAddLot_Height=0x7f060007;
        public static final int FragAddLot_Width=0x7f060008;
        public static final int Size_titleTab=0x7f060009;
        public static final int StyleLabData_TextSize=0x7f06000a;
        public static final int StyleLabFixe_TextSize=0x7f06000b;
        public static final int WidthPopUpMenu=0x7f06000c;
        public static final int default_circle_indicator_radius=0x7f06000d;
        public static final int default_circle_indicator_stroke_width=0x7f06000e;
        public static final int default_line_indicator_gap_width=0x7f06000f;
        public static final int default_line_indicator_line_width=0x7f060010;
        public static final int default_line_indicator_stroke_width=0x7f060011;
        public static final int default_title_indicator_clip_padding=0x7f060012;
        public static final int default_title_indicator_footer_indicator_height=0x7f060013;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f060014;
        public static final int default_title_indicator_footer_line_height=0x7f060015;
        public static final int default_title_indicator_footer_padding=0x7f060016;
        public static final int default_title_indicator_text_size=0x7f060017;
        public static final int default_title_indicator_title_padding=0x7f060018;
        public static final int default_title_indicator_top_padding=0x7f060019;
        public static final int dialogCalenderHeight=0x7f06001a;
        public static final int dialogCalenderWidht=0x7f06001b;
        public static final int gridpad_button_icon_height=0x7f060000;
        public static final int gridpad_button_icon_width=0x7f060001;
        public static final int heightPopUpItem=0x7f06001c;
        public static final int icon_PopupMenuItem=0x7f06001d;
        public static final int icon_btn_actionbar=0x7f06001e;
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f06001f;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f060020;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f060021;
        public static final int marginBottom_uiEditText=0x7f060022;
        public static final int marginLeft_btn_actionbar=0x7f060023;
        public static final int marginLeft_uiEditText=0x7f060006;
        public static final int textSize_ActionBar=0x7f060024;
        public static final int widht_popUpMenu_ActionBarActOrderEntry=0x7f060025;
        public static final int width_btnAlarm=0x7f060026;
        public static final int default_dialog_sec_text_size=0x7f060004;
        public static final int default_dialog_text_size=0x7f060005;
    }
    public static final class drawable {
        public static final int above_shadow=0x7f020000;
        public static final int ac_action_bar_filter=0x7f020001;
        public static final int background_tab=0x7f020002;
        public static final int below_shadow=0x7f020003;
        public static final int bg_blanc=0x7f020004;
        public static final int bg_blanc_ombre=0x7f020005;
        public static final int bg_blue_progress_barre=0x7f020006;
        public static final int bg_footer_alertdialog=0x7f020007;
        public static final int bg_green_progress_barre=0x7f020008;
        public static final int bg_orange_progress_barre=0x7f020009;
        public static final int bg_red_progress_barre=0x7f02000a;
        public static final int bg_title_alertdialog=0x7f02000b;
        public static final int bg_title_calendar_orange=0x7f02000c;
        public static final int border_bottom_edittext_active=0x7f02000d;
        public static final int border_bottom_edittext_disabled=0x7f02000e;
        public static final int border_bottom_edittext_inactive=0x7f02000f;
        public static final int border_bottom_edittext_inactive_dark=0x7f020010;
        public static final int border_side_edittext_active=0x7f020011;
        public static final int border_side_edittext_disabled=0x7f020012;
        public static final int border_side_edittext_inactive=0x7f020013;
        public static final int border_side_edittext_inactive_dark=0x7f020014;
        public static final int bt_plus=0x7f020015;
        public static final int color_preview=0x7f020016;
        public static final int costum_progress_bar=0x7f020017;
        public static final int divider=0x7f020018;
        public static final int draw_border_right=0x7f020019;
        public static final int draw_border_with_bottom=0x7f02001a;
        public static final int draw_border_with_bottom_gray=0x7f02001b;
        public static final int draw_border_with_top_gray=0x7f02001c;
        public static final int draw_gray_shadow_without_bottom=0x7f02001d;
        public static final int draw_gray_shadow_without_top=0x7f02001e;
        public static final int drawer_selector_theme_blue=0x7f02001f;
        public static final int drawer_selector_theme_green=0x7f020020;
        public static final int drawer_selector_theme_orange=0x7f020021;
        public static final int drawer_shadow=0x7f020022;
        public static final int ic_action_accept=0x7f020023;
        public static final int ic_action_alarm_dark=0x7f020024;
        public static final int ic_action_back=0x7f020025;
        public static final int ic_action_backspace=0x7f020026;
        public static final int ic_action_backward=0x7f020027;
        public static final int ic_action_bar_add=0x7f020028;
        public static final int ic_action_bar_bluetooth=0x7f020029;
        public static final int ic_action_bar_delete=0x7f02002a;
        public static final int ic_action_bar_display_all=0x7f02002b;
        public static final int ic_action_bar_done=0x7f02002c;
        public static final int ic_action_bar_edit=0x7f02002d;
        public static final int ic_action_bar_eraser=0x7f02002e;
        public static final int ic_action_bar_exit=0x7f02002f;
        public static final int ic_action_bar_filter=0x7f020030;
        public static final int ic_action_bar_import_export=0x7f020031;
        public static final int ic_action_bar_print=0x7f020032;
        public static final int ic_action_bar_refresh=0x7f020033;
        public static final int ic_action_bar_save=0x7f020034;
        public static final int ic_action_bar_search=0x7f020035;
        public static final int ic_action_bar_send=0x7f020036;
        public static final int ic_action_bar_sort=0x7f020037;
        public static final int ic_action_bar_warning=0x7f020038;
        public static final int ic_action_bluetooth_ligh=0x7f020039;
        public static final int ic_action_cancel=0x7f02003a;
        public static final int ic_action_cancel_light=0x7f02003b;
        public static final int ic_action_commander=0x7f02003c;
        public static final int ic_action_delete=0x7f02003d;
        public static final int ic_action_delete_big=0x7f02003e;
        public static final int ic_action_dock=0x7f02003f;
        public static final int ic_action_done=0x7f020040;
        public static final int ic_action_done_disabled=0x7f020041;
        public static final int ic_action_done_selected=0x7f020042;
        public static final int ic_action_done_white=0x7f020043;
        public static final int ic_action_eraser=0x7f020044;
        public static final int ic_action_eraser_big=0x7f020045;
        public static final int ic_action_exit=0x7f020046;
        public static final int ic_action_format_dark=0x7f020047;
        public static final int ic_action_forward=0x7f020048;
        public static final int ic_action_home=0x7f020049;
        public static final int ic_action_info=0x7f02004a;
        public static final int ic_action_labels=0x7f02004b;
        public static final int ic_action_menu=0x7f02004c;
        public static final int ic_action_minus=0x7f0200b1;
        public static final int ic_action_minus_small=0x7f02004d;
        public static final int ic_action_phone=0x7f02004e;
        public static final int ic_action_plus=0x7f0200b0;
        public static final int ic_action_plus_small=0x7f02004f;
        public static final int ic_action_receive=0x7f020050;
        public static final int ic_action_rotate_left_dark=0x7f020052;
        public static final int ic_action_rotate_right_dark=0x7f020053;
        public static final int ic_action_search_adv_holo_dark=0x7f020054;
        public static final int ic_action_search_advanced=0x7f020055;
        public static final int ic_action_select_all=0x7f020056;
        public static final int ic_action_send=0x7f020057;
        public static final int ic_action_setting=0x7f020058;
        public static final int ic_action_settings=0x7f020059;
        public static final int ic_action_slidein=0x7f02005a;
        public static final int ic_action_slideout=0x7f02005b;
        public static final int ic_action_user=0x7f02005c;
        public static final int ic_action_warning_dark=0x7f02005d;
        public static final int ic_action_warning_small=0x7f02005e;
        public static final int ic_actionbar_arrow=0x7f02005f;
        public static final int ic_actionbar_menu_light=0x7f020060;
        public static final int ic_actioon_exit_light=0x7f020061;
        public static final int ic_barcode=0x7f020062;
        public static final int ic_calendar=0x7f020063;
        public static final int ic_camera=0x7f020064;
        public static final int ic_camera_big=0x7f020065;
        public static final int ic_device_bluetooth_connected=0x7f020066;
        public static final int ic_device_bluetooth_searching=0x7f020067;
        public static final int ic_done=0x7f020068;
        public static final int ic_drawer_menu=0x7f020069;
        public static final int ic_edit=0x7f02006a;
        public static final int ic_edit_big=0x7f02006b;
        public static final int ic_email=0x7f02006c;
        public static final int ic_empty_gray=0x7f02006d;
        public static final int ic_error_exec=0x7f02006e;
        public static final int ic_error_exec_small=0x7f02006f;
        public static final int ic_eye_view=0x7f020070;
        public static final int ic_file=0x7f020071;
        public static final int ic_file_image=0x7f020072;
        public static final int ic_folder=0x7f020073;
        public static final int ic_home_folderchooser=0x7f020074;
        public static final int ic_image=0x7f020075;
        public static final int ic_launcher=0x7f020076;
        public static final int ic_left=0x7f020077;
        public static final int ic_marker=0x7f020078;
        public static final int ic_navigation_collapse=0x7f020079;
        public static final int ic_navigation_expand=0x7f02007a;
        public static final int ic_print=0x7f02007b;
        public static final int ic_pulltorefresh_arrow=0x7f02007c;
        public static final int ic_right=0x7f02007d;
        public static final int ic_search=0x7f02007e;
        public static final int ic_search_big=0x7f02007f;
        public static final int ic_sucess_orange=0x7f020082;
        public static final int ic_sucess_orange_small=0x7f020083;
        public static final int ic_synchronize=0x7f020084;
        public static final int ic_textbold=0x7f020085;
        public static final int ic_textbold_selected=0x7f020086;
        public static final int ic_textcolor=0x7f020087;
        public static final int ic_textitalic=0x7f020088;
        public static final int ic_textitalic_selected=0x7f020089;
        public static final int ic_triangle_orange=0x7f02008a;
        public static final int ic_underline=0x7f02008c;
        public static final int ic_underline_selected=0x7f02008d;
        public static final int icon=0x7f02008e;
        public static final int image_not_found=0x7f02008f;
        public static final int layer_edittext_active=0x7f020090;
        public static final int layer_edittext_disabled=0x7f020091;
        public static final int layer_edittext_inactive=0x7f020092;
        public static final int layer_edittext_inactive_dark=0x7f020093;
        public static final int layer_header_dialog=0x7f020094;
        public static final int layer_spinner_active=0x7f020095;
        public static final int layer_spinner_disabled=0x7f020096;
        public static final int layer_spinner_inactive=0x7f020097;
        public static final int layer_textbox_active=0x7f020098;
        public static final int layer_textbox_inactive=0x7f020099;
        public static final int seek_thumb_normal=0x7f02009a;
        public static final int seek_thumb_pressed=0x7f02009b;
        public static final int selector_btn_calender=0x7f02009c;
        public static final int selector_btnvalidate=0x7f02009d;
        public static final int selector_button=0x7f02009e;
        public static final int selector_edit_text=0x7f02009f;
        public static final int selector_edit_text_dark=0x7f0200a0;
        public static final int selector_linearlayout_transparent=0x7f0200a1;
        public static final int selector_spinner=0x7f0200a2;
        public static final int selector_textbox=0x7f0200a3;
        public static final int separator_footer_alertdialog=0x7f0200a4;
        public static final int shap_drawline_titlebar=0x7f0200a5;
        public static final int tab_selector_bleu=0x7f0200a6;
        public static final int tab_selector_orange=0x7f0200a7;
        public static final int tab_selector_vert=0x7f0200a8;
        public static final int tabhost_selected_blue2=0x7f0200a9;
        public static final int tabhost_selected_orange=0x7f0200aa;
        public static final int tabhost_selected_vert=0x7f0200ab;
        public static final int tabhost_unselected=0x7f0200ac;
        public static final int triangle_border_spinner_active=0x7f0200ad;
        public static final int triangle_border_spinner_disabled=0x7f0200ae;
        public static final int triangle_border_spinner_inactive=0x7f0200af;
    }
    public static final class id {
        public static final int AManageData_BtnValidate=0x7f0b0025;
        public static final int AManageData_clear_auth=0x7f0b0026;
        public static final int BtnCancel_AlertDialog=0x7f0b00b1;
        public static final int BtnCancel_AlertDialogThrid=0x7f0b00b5;
        public static final int BtnClose=0x7f0b00c0;
        public static final int BtnMenuActionBarre=0x7f0b00a4;
        public static final int BtnRefresh=0x7f0b00bf;
        public static final int BtnTextBold=0x7f0b00d6;
        public static final int BtnTextColor=0x7f0b00d8;
        public static final int BtnTextGrow=0x7f0b00da;
        public static final int BtnTextItalic=0x7f0b00d7;
        public static final int BtnTextShrink=0x7f0b00db;
        public static final int BtnThrid_AlertDialogThrid=0x7f0b00b4;
        public static final int BtnUnderLine=0x7f0b00d5;
        public static final int BtnValidateColorPick=0x7f0b0071;
        public static final int BtnValidate_AlertDialog=0x7f0b00bb;
        public static final int BtnValidate_AlertDialogDouble=0x7f0b00b0;
        public static final int BtnValidate_AlertDialogSingle=0x7f0b00ae;
        public static final int BtnValidate_AlertDialogThrid=0x7f0b00b3;
        public static final int Btn_Close=0x7f0b008f;
        public static final int CalandarTxtTitle=0x7f0b00a5;
        public static final int ContainerAuth=0x7f0b0021;
        public static final int Custom_choixTranche=0x7f0b005f;
        public static final int DBlueToothTxtTitle=0x7f0b00bc;
        public static final int DBluetoothList=0x7f0b00be;
        public static final int DBluetoothPogress=0x7f0b00bd;
        public static final int DCustom_ParentView=0x7f0b0045;
        public static final int DSelectParamCode_BtnAucun=0x7f0b005a;
        public static final int DSelectParamCode_BtnCLose=0x7f0b005b;
        public static final int DSelectParamCode_BtnValidate=0x7f0b005e;
        public static final int DSelectParamCode_EdSearch=0x7f0b005c;
        public static final int DSelectParamCode_ListOfCode=0x7f0b005d;
        public static final int DSelectParamCode_TvTitleParamCode=0x7f0b0059;
        public static final int DialogAlarm_Cancel=0x7f0b0049;
        public static final int DialogAlarm_ContainerButtons=0x7f0b004f;
        public static final int DialogAlarm_Diman=0x7f0b0056;
        public static final int DialogAlarm_Icone=0x7f0b0047;
        public static final int DialogAlarm_Jeud=0x7f0b0053;
        public static final int DialogAlarm_Lund=0x7f0b0050;
        public static final int DialogAlarm_Mard=0x7f0b0051;
        public static final int DialogAlarm_Merc=0x7f0b0052;
        public static final int DialogAlarm_Sam=0x7f0b0055;
        public static final int DialogAlarm_Title=0x7f0b0048;
        public static final int DialogAlarm_Validate=0x7f0b004a;
        public static final int DialogAlarm_Vend=0x7f0b0054;
        public static final int DialogChoixTranche_Cancel=0x7f0b0066;
        public static final int DialogChoixTranche_Title=0x7f0b0060;
        public static final int DialogChoixTranche_Validate=0x7f0b0064;
        public static final int DialogExecThread_RLTxtResultContainer=0x7f0b0075;
        public static final int DialogGallery_ImageLoader=0x7f0b0083;
        public static final int Dialog_BtnClose=0x7f0b0084;
        public static final int Dialog_FLContainer=0x7f0b0081;
        public static final int Dialog_ImgGallery=0x7f0b0082;
        public static final int EdCorps=0x7f0b00de;
        public static final int Et_Hexa_Color=0x7f0b0070;
        public static final int Frame_Triangle=0x7f0b00ec;
        public static final int HeaderPopupTv=0x7f0b009f;
        public static final int ImSendOrderStatus=0x7f0b007d;
        public static final int ImSeparator_AlertDialog=0x7f0b0065;
        public static final int ImgEye=0x7f0b006d;
        public static final int ImgGalleryBack=0x7f0b0086;
        public static final int ImgGalleryNext=0x7f0b0085;
        public static final int Img_ActivityIcon=0x7f0b00e9;
        public static final int Img_Triangle=0x7f0b00ed;
        public static final int Iv_HomeActionBarre=0x7f0b00a1;
        public static final int LImLoader_myFrameLayout=0x7f0b00c9;
        public static final int LImLoader_myImageView=0x7f0b00ca;
        public static final int LImLoader_myProgress=0x7f0b00cb;
        public static final int LSeekBar_myFrameLayout=0x7f0b003e;
        public static final int LabCodeParam=0x7f0b0058;
        public static final int LinearTextColor=0x7f0b00d9;
        public static final int ListOfWeek=0x7f0b00a9;
        public static final int ListdetailsExecThread=0x7f0b0079;
        public static final int LlListViewContainer=0x7f0b0077;
        public static final int LlTxtEndExec=0x7f0b007a;
        public static final int MyList=0x7f0b00d4;
        public static final int MyMapContainer=0x7f0b008d;
        public static final int MyllLosFocus=0x7f0b0022;
        public static final int OptionMenu_ID_Param=0x7f0b0000;
        public static final int OptionMenu_ID_ParamInfo=0x7f0b0001;
        public static final int PopMenu_Container=0x7f0b00c8;
        public static final int PopUpItem=0x7f0b00f3;
        public static final int SeekBarContainerTV=0x7f0b00df;
        public static final int SeekBarTVMax=0x7f0b00e1;
        public static final int SeekBarTVMin=0x7f0b00e0;
        public static final int Sp_TextAlignment=0x7f0b00dd;
        public static final int Sp_TextSize=0x7f0b00dc;
        public static final int TAG_ROWPOSITION=0x7f0b0002;
        public static final int Tv_ActivityTitle=0x7f0b00ea;
        public static final int Tv_Hexa_Color=0x7f0b006e;
        public static final int Tv_NbrCaracters=0x7f0b006c;
        public static final int TxtDialogExecThread_EndDate=0x7f0b007b;
        public static final int TxtDialogExecThread_StartDate=0x7f0b0076;
        public static final int TxtHeightListView=0x7f0b0078;
        public static final int TxtProgressExecThread=0x7f0b0080;
        public static final int TxtResultExecThread=0x7f0b007e;
        public static final int UiEd_BtnClear=0x7f0b00c4;
        public static final int UiEd_BtnSearch=0x7f0b00c2;
        public static final int UiEd_Ed=0x7f0b00c3;
        public static final int ViewDialogCart=0x7f0b0072;
        public static final int actionContainerLeft=0x7f0b00a2;
        public static final int actionContainerRight=0x7f0b00a3;
        public static final int actionbar_ID_Delete=0x7f0b0003;
        public static final int actionbar_ID_DisplayAll=0x7f0b0004;
        public static final int actionbar_ID_SelectAll=0x7f0b0005;
        public static final int actionbar_ID_Send=0x7f0b0006;
        public static final int alertDatePicker=0x7f0b00ba;
        public static final int alertTxtMessage=0x7f0b00ac;
        public static final int alertTxtTitle=0x7f0b00ab;
        public static final int alertTxtLabTitle=0x7f0b00b9;
        public static final int auto=0x7f0b000e;
        public static final int bottom=0x7f0b000a;
        public static final int bt_cancel=0x7f0b00b8;
        public static final int bt_minus_hour=0x7f0b0041;
        public static final int bt_minus_min=0x7f0b0044;
        public static final int bt_plus_hour=0x7f0b003f;
        public static final int bt_plus_min=0x7f0b0042;
        public static final int bt_validate=0x7f0b00b7;
        public static final int btn_0=0x7f0b003a;
        public static final int btn_1=0x7f0b0036;
        public static final int btn_2=0x7f0b0037;
        public static final int btn_3=0x7f0b0038;
        public static final int btn_4=0x7f0b0032;
        public static final int btn_5=0x7f0b0033;
        public static final int btn_6=0x7f0b0034;
        public static final int btn_7=0x7f0b002e;
        public static final int btn_8=0x7f0b002f;
        public static final int btn_9=0x7f0b0030;
        public static final int btn_ac=0x7f0b002a;
        public static final int btn_back=0x7f0b002d;
        public static final int btn_click=0x7f0b00c7;
        public static final int btn_divide=0x7f0b002b;
        public static final int btn_equal=0x7f0b003d;
        public static final int btn_filemanager_goback=0x7f0b0091;
        public static final int btn_filemanager_goroot=0x7f0b0090;
        public static final int btn_minus=0x7f0b0035;
        public static final int btn_multiply=0x7f0b002c;
        public static final int btn_next_picture=0x7f0b00d0;
        public static final int btn_percent=0x7f0b0031;
        public static final int btn_plus=0x7f0b0039;
        public static final int btn_prev_picture=0x7f0b00ce;
        public static final int btn_rotate_left=0x7f0b00d2;
        public static final int btn_rotate_right=0x7f0b00d3;
        public static final int btn_sign=0x7f0b003c;
        public static final int btn_virgule=0x7f0b003b;
        public static final int calendar=0x7f0b00aa;
        public static final int cb_param_isselected=0x7f0b00fc;
        public static final int color_picker_view=0x7f0b0068;
        public static final int currentMonth=0x7f0b00a7;
        public static final int cwac_richedittext_background=0x7f0b0104;
        public static final int cwac_richedittext_bold=0x7f0b0110;
        public static final int cwac_richedittext_center=0x7f0b010e;
        public static final int cwac_richedittext_color=0x7f0b0108;
        public static final int cwac_richedittext_effects=0x7f0b0112;
        public static final int cwac_richedittext_fonts=0x7f0b0113;
        public static final int cwac_richedittext_foreground=0x7f0b0103;
        public static final int cwac_richedittext_format=0x7f0b0109;
        public static final int cwac_richedittext_grow=0x7f0b0114;
        public static final int cwac_richedittext_italic=0x7f0b0111;
        public static final int cwac_richedittext_mono=0x7f0b010c;
        public static final int cwac_richedittext_normal=0x7f0b010d;
        public static final int cwac_richedittext_opposite=0x7f0b010f;
        public static final int cwac_richedittext_sans=0x7f0b010b;
        public static final int cwac_richedittext_serif=0x7f0b010a;
        public static final int cwac_richedittext_shrink=0x7f0b0115;
        public static final int cwac_richedittext_size=0x7f0b0107;
        public static final int cwac_richedittext_strike=0x7f0b0106;
        public static final int cwac_richedittext_subscript=0x7f0b0117;
        public static final int cwac_richedittext_superscript=0x7f0b0116;
        public static final int cwac_richedittext_underline=0x7f0b0105;
        public static final int edLogin=0x7f0b0023;
        public static final int edPwd=0x7f0b0024;
        public static final int edit=0x7f0b0008;
        public static final int et_from=0x7f0b0061;
        public static final int et_to=0x7f0b0062;
        public static final int fdrowimage=0x7f0b0098;
        public static final int fdrowtext=0x7f0b0099;
        public static final int file_explorer_btn_cancel=0x7f0b0095;
        public static final int file_explorer_tv_path=0x7f0b0096;
        public static final int gridcell=0x7f0b009e;
        public static final int hexa_color_panel=0x7f0b006b;
        public static final int item_touch_helper_previous_elevation=0x7f0b0007;
        public static final int iv_background=0x7f0b00c5;
        public static final int iv_icon=0x7f0b00f1;
        public static final int iv_row_icon=0x7f0b00fe;
        public static final int laText=0x7f0b004e;
        public static final int layout_authentication=0x7f0b0020;
        public static final int layout_container=0x7f0b001f;
        public static final int left=0x7f0b000b;
        public static final int linearLayout1=0x7f0b004b;
        public static final int linearLayout2=0x7f0b004d;
        public static final int ll=0x7f0b0073;
        public static final int llBottom=0x7f0b0063;
        public static final int llButCustumDialogDoubleButton=0x7f0b00af;
        public static final int llButCustumDialogSingleButton=0x7f0b00ad;
        public static final int llButCustumDialogThirdButton=0x7f0b00b2;
        public static final int llLayout=0x7f0b00c1;
        public static final int llListView=0x7f0b0074;
        public static final int llTitle=0x7f0b0046;
        public static final int ll_DialogChoixTrancheTitle=0x7f0b0067;
        public static final int ll_ImageView=0x7f0b0097;
        public static final int ll_LoseFocus=0x7f0b0057;
        public static final int ll_TitleBar=0x7f0b00e8;
        public static final int ll_border=0x7f0b00a0;
        public static final int ll_location=0x7f0b008b;
        public static final int ll_lose_focus=0x7f0b006f;
        public static final int ll_rotation=0x7f0b00d1;
        public static final int ll_spinner_dialog_menu_items=0x7f0b00e4;
        public static final int load_more_footer=0x7f0b00ee;
        public static final int load_more_progressBar=0x7f0b00f0;
        public static final int lv_files=0x7f0b0094;
        public static final int lv_spinner_dialog_content=0x7f0b00e5;
        public static final int middle=0x7f0b000f;
        public static final int new_color_panel=0x7f0b006a;
        public static final int nextMonth=0x7f0b00a8;
        public static final int none=0x7f0b0010;
        public static final int old_color_panel=0x7f0b0069;
        public static final int popup_Image=0x7f0b00f4;
        public static final int popup_Text=0x7f0b00f5;
        public static final int prevMonth=0x7f0b00a6;
        public static final int prog=0x7f0b00fb;
        public static final int progressBarExecThread=0x7f0b007f;
        public static final int progressBarLoading=0x7f0b00eb;
        public static final int progressBarLoadingFile=0x7f0b00fd;
        public static final int progressContainer=0x7f0b007c;
        public static final int pull_to_refresh_header=0x7f0b00f6;
        public static final int pull_to_refresh_image=0x7f0b00f8;
        public static final int pull_to_refresh_progress=0x7f0b00f7;
        public static final int pull_to_refresh_text=0x7f0b00f9;
        public static final int pull_to_refresh_updated_at=0x7f0b00fa;
        public static final int right=0x7f0b000c;
        public static final int sw_filemanager=0x7f0b0093;
        public static final int tabsLayout=0x7f0b00e6;
        public static final int tabsText=0x7f0b00e7;
        public static final int time_picker=0x7f0b004c;
        public static final int top=0x7f0b000d;
        public static final int top_line=0x7f0b00ef;
        public static final int triangle=0x7f0b0011;
        public static final int tv_dialog_title=0x7f0b008e;
        public static final int tv_expression=0x7f0b0028;
        public static final int tv_hour=0x7f0b0040;
        public static final int tv_label=0x7f0b00c6;
        public static final int tv_location=0x7f0b008c;
        public static final int tv_min=0x7f0b0043;
        public static final int tv_modified_date=0x7f0b0087;
        public static final int tv_modified_time=0x7f0b0088;
        public static final int tv_no_picture=0x7f0b00cf;
        public static final int tv_path=0x7f0b0089;
        public static final int tv_pos_picture=0x7f0b00cd;
        public static final int tv_row_date=0x7f0b0100;
        public static final int tv_row_name=0x7f0b00ff;
        public static final int tv_spec=0x7f0b008a;
        public static final int tv_spinner=0x7f0b00e2;
        public static final int tv_spinner_dialog_title=0x7f0b00e3;
        public static final int tv_subtitle=0x7f0b00f2;
        public static final int tv_title=0x7f0b00b6;
        public static final int tv_value=0x7f0b0029;
        public static final int txt_currentpath=0x7f0b0092;
        public static final int underline=0x7f0b0012;
        public static final int view=0x7f0b0009;
        public static final int view_animator=0x7f0b00cc;
        public static final int wv_print_dialog=0x7f0b0027;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0c0000;
        public static final int default_title_indicator_footer_indicator_style=0x7f0c0001;
        public static final int default_title_indicator_line_position=0x7f0c0002;
        public static final int default_underline_indicator_fade_delay=0x7f0c0003;
        public static final int default_underline_indicator_fade_length=0x7f0c0004;
    }
    public static final class layout {
        public static final int act_managedata=0x7f030001;
        public static final int act_print_dialog=0x7f030002;
        public static final int calculator=0x7f030003;
        public static final int custom_time_picker=0x7f030004;
        public static final int dialog_alarm_preference=0x7f030005;
        public static final int dialog_choix_param=0x7f030006;
        public static final int dialog_choix_param_multiples=0x7f030007;
        public static final int dialog_choix_tranche_num=0x7f030008;
        public static final int dialog_color_picker=0x7f030009;
        public static final int dialog_exec_thread=0x7f03000a;
        public static final int dialog_gallery=0x7f03000b;
        public static final int dialog_image_infos=0x7f03000c;
        public static final int dialog_localimagechooser=0x7f03000d;
        public static final int file_dialog_main=0x7f03000e;
        public static final int file_dialog_row=0x7f03000f;
        public static final int gridcell=0x7f030012;
        public static final int header_popupmenu=0x7f030013;
        public static final int layout_action_bar=0x7f030014;
        public static final int layout_calender=0x7f030015;
        public static final int layout_custom_dialog=0x7f030016;
        public static final int layout_custom_time_picker=0x7f030017;
        public static final int layout_custom_time_picker_dialog=0x7f030018;
        public static final int layout_dialog_bluetooth_devices=0x7f030019;
        public static final int layout_editext=0x7f03001a;
        public static final int layout_exec_thread=0x7f03001b;
        public static final int layout_gridpadbutton=0x7f03001c;
        public static final int layout_imageloader=0x7f03001d;
        public static final int layout_picture_flipper=0x7f03001e;
        public static final int layout_popup_menu=0x7f03001f;
        public static final int layout_richetext=0x7f030020;
        public static final int layout_seekbar=0x7f030021;
        public static final int layout_spinner=0x7f030022;
        public static final int layout_spinner_dialog=0x7f030023;
        public static final int layout_tab=0x7f030024;
        public static final int layout_title_bar=0x7f030025;
        public static final int load_more_footer=0x7f030026;
        public static final int main=0x7f030027;
        public static final int navigation_list_item=0x7f030028;
        public static final int popupmenu_rowlv=0x7f030029;
        public static final int pull_to_refresh_header=0x7f03002a;
        public static final int rowlv_bluetooth_devices=0x7f03002b;
        public static final int rowlv_default_progress=0x7f03002c;
        public static final int rowlv_dialog_selected_repcode=0x7f03002d;
        public static final int rowlv_dialog_selected_repcodes_multiples=0x7f03002e;
        public static final int rowlv_execthread_details=0x7f03002f;
        public static final int rowlv_file=0x7f030030;
        public static final int rowlv_weekadapter=0x7f030032;
    }
    public static final class menu {
        public static final int cwac_richedittext_colors=0x7f0d0001;
        public static final int cwac_richedittext_effects=0x7f0d0002;
        public static final int cwac_richedittext_entry=0x7f0d0003;
        public static final int cwac_richedittext_fonts=0x7f0d0004;
        public static final int cwac_richedittext_lines=0x7f0d0005;
        public static final int cwac_richedittext_main=0x7f0d0006;
        public static final int cwac_richedittext_size=0x7f0d0007;
    }
    public static final class string {
        public static final int Access_SdCard_Denied_Msg=0x7f05001c;
        public static final int Access_SdCard_Denied_Title=0x7f05001d;
        public static final int Act_Label_ManageData=0x7f05001e;
        public static final int Act_Label_OpDetails=0x7f05001f;
        public static final int ActionBar_TextSize=0x7f050020;
        public static final int Auth_Login=0x7f050021;
        public static final int Auth_Login_ManageData=0x7f050022;
        public static final int Auth_Login_ManageData_Succes=0x7f050023;
        public static final int Auth_Pwd=0x7f050024;
        public static final int Btn_Add=0x7f050027;
        public static final int Btn_Aucun=0x7f050028;
        public static final int Btn_Back=0x7f050029;
        public static final int Btn_Cancel=0x7f05002a;
        public static final int Btn_Close=0x7f05002b;
        public static final int Btn_Delete=0x7f05002c;
        public static final int Btn_DisplayAll=0x7f05002d;
        public static final int Btn_HideAll=0x7f05002e;
        public static final int Btn_No=0x7f05002f;
        public static final int Btn_OK=0x7f050030;
        public static final int Btn_Preferences=0x7f050031;
        public static final int Btn_Refresh=0x7f050032;
        public static final int Btn_Replace=0x7f050033;
        public static final int Btn_Reset=0x7f050034;
        public static final int Btn_Select=0x7f050035;
        public static final int Btn_SelectAll=0x7f050036;
        public static final int Btn_Send=0x7f050037;
        public static final int Btn_Settings=0x7f050038;
        public static final int Btn_UnSelectAll=0x7f050039;
        public static final int Btn_Validate=0x7f05003a;
        public static final int Btn_Validate_ChangeUser=0x7f05003b;
        public static final int Btn_Yes=0x7f05003c;
        public static final int CrashReport_SendMail_Begin=0x7f05003d;
        public static final int CrashReport_SendMail_End=0x7f05003e;
        public static final int CrashReport_SendMail_Error=0x7f05003f;
        public static final int CrashReport_SendMail_Ok=0x7f050040;
        public static final int CrashReport_SendMail_Sending=0x7f050041;
        public static final int CrashReport_SupportMail=0x7f050042;
        public static final int DBVersion=0x7f050043;
        public static final int DB_ASSET_INIT_DATA=0x7f050044;
        public static final int DB_ASSET_STRUCT_DB=0x7f050045;
        public static final int DIRECTORY_EXPORT=0x7f050046;
        public static final int DateVersion=0x7f050047;
        public static final int DialogChoixTranche_From=0x7f050048;
        public static final int DialogChoixTranche_Summary=0x7f050049;
        public static final int DialogChoixTranche_Title=0x7f05004a;
        public static final int DialogChoixTranche_To=0x7f05004b;
        public static final int Dimanche=0x7f05004c;
        public static final int EXPORT_PATH_DB=0x7f05004d;
        public static final int EmailAuthenRequired=0x7f05004e;
        public static final int EmailCouldNotConnectSMTPHost=0x7f05004f;
        public static final int EmailEmptyMessage=0x7f050050;
        public static final int EmailEmptyObject=0x7f050051;
        public static final int EmailEmptyPWD=0x7f050052;
        public static final int EmailEmptySMTP=0x7f050053;
        public static final int EmailEmptySMTPPort=0x7f050054;
        public static final int EmailEmptyUser=0x7f050055;
        public static final int EmailError=0x7f050056;
        public static final int EmailErrorAuth=0x7f050057;
        public static final int EmailNotCorrect=0x7f050058;
        public static final int EmailSendRunning=0x7f050059;
        public static final int EmailSendSuccess=0x7f05005a;
        public static final int EmailSendTitle=0x7f05005b;
        public static final int EmailValidityAddress=0x7f05005c;
        public static final int Exception_upload_import_in_progress=0x7f05005e;
        public static final int Export_LogsFileName=0x7f05005f;
        public static final int FTP_Error_Rename_File=0x7f050060;
        public static final int File_InProgress_Export=0x7f050061;
        public static final int Ftp_Rep_App=0x7f050062;
        public static final int Ftp_type_get=0x7f050063;
        public static final int Ftp_type_send=0x7f050064;
        public static final int IMAGE_CACHE_DIR=0x7f050065;
        public static final int Init_Data=0x7f050067;
        public static final int Jeudi=0x7f050068;
        public static final int LOADING=0x7f050069;
        public static final int LogsDb_CreationDb=0x7f05006d;
        public static final int LogsDb_DeleteDb=0x7f05006e;
        public static final int LogsDb_DeleteDbAfterDownGrade=0x7f05006f;
        public static final int LogsDb_Error=0x7f050070;
        public static final int LogsDb_FileName=0x7f050071;
        public static final int LogsDb_UpdateDb=0x7f050072;
        public static final int LogsErrorLogFileName=0x7f050073;
        public static final int Lundi=0x7f050074;
        public static final int Mardi=0x7f050075;
        public static final int Mercredi=0x7f050076;
        public static final int Msg_ApplicationNotFound=0x7f050077;
        public static final int Msg_CopyDBInSdcard_InProgress=0x7f050078;
        public static final int NbrOfWeeks=0x7f050079;
        public static final int NbrOfWeeks_NotValid=0x7f05007a;
        public static final int Preferences_FileName=0x7f05007b;
        public static final int QuickReturnTag=0x7f05007c;
        public static final int ResultExecThread_Error=0x7f05007d;
        public static final int ResultExecThread_Warning=0x7f05007e;
        public static final int Samedi=0x7f05007f;
        public static final int Synchronize_BeginExport=0x7f050080;
        public static final int Synchronize_BeginExportInFile=0x7f050081;
        public static final int Synchronize_BeginSend=0x7f050083;
        public static final int Synchronize_BeginZip=0x7f050084;
        public static final int Synchronize_EndExport=0x7f050087;
        public static final int Synchronize_EndExportInFile=0x7f050088;
        public static final int Synchronize_EndSend=0x7f050089;
        public static final int Synchronize_EndZip=0x7f05008a;
        public static final int Synchronize_Error=0x7f05008b;
        public static final int Synchronize_ErrorDeleteBackupFilesFtp=0x7f05008c;
        public static final int Synchronize_ErrorExportInFile=0x7f05008d;
        public static final int Synchronize_ErrorSendFileThroughFtp=0x7f05008f;
        public static final int Synchronize_ErrorZip=0x7f050090;
        public static final int Synchronize_ExecThreadComplete=0x7f050091;
        public static final int Synchronize_LogError_EmptyFile=0x7f050094;
        public static final int Synchronize_SendDataComplete=0x7f050095;
        public static final int Synchronize_exportBackOffice_in_progress=0x7f050096;
        public static final int Synchronize_log_ExportOK=0x7f050097;
        public static final int TextSize_Normal=0x7f050098;
        public static final int TextSize_Small=0x7f050099;
        public static final int TextSize_big=0x7f05009a;
        public static final int TextSize_vbig=0x7f05009b;
        public static final int Thumbnail_Prefix=0x7f05009c;
        public static final int Title_CustomError=0x7f05009d;
        public static final int Title_CustomErrorInvalidData=0x7f05009e;
        public static final int UPDATE_DB=0x7f05009f;
        public static final int UserAccess_Preferences_FileName=0x7f0500a0;
        public static final int Vendredi=0x7f0500a1;
        public static final int WAIT=0x7f0500a2;
        public static final int ZipUnizipPwd=0x7f0500a3;
        public static final int align_center=0x7f0500a4;
        public static final int align_left=0x7f0500a5;
        public static final int align_right=0x7f0500a6;
        public static final int app_name=0x7f0500a7;
        public static final int bt_alertbox_Cancel=0x7f0500a8;
        public static final int bt_alertbox_Continue=0x7f0500a9;
        public static final int bt_alertbox_OK=0x7f0500aa;
        public static final int bt_alertbox_Settings=0x7f0500ab;
        public static final int bt_alertbox_Validate=0x7f0500ac;
        public static final int bt_alertbox_no=0x7f0500ad;
        public static final int bt_alertbox_yes=0x7f0500ae;
        public static final int bt_home=0x7f0500af;
        public static final int cancel=0x7f0500b0;
        public static final int cant_read_folder=0x7f0500b1;
        public static final int connectorFTP_text=0x7f0500b2;
        public static final int connectorFTP_value=0x7f0500b3;
        public static final int connectorHTTP_text=0x7f0500b4;
        public static final int connectorHTTP_value=0x7f0500b5;
        public static final int create=0x7f0500b6;
        public static final int cwac_richedittext_background=0x7f0500b7;
        public static final int cwac_richedittext_bold=0x7f0500b8;
        public static final int cwac_richedittext_center=0x7f0500b9;
        public static final int cwac_richedittext_color=0x7f0500ba;
        public static final int cwac_richedittext_effects=0x7f0500bb;
        public static final int cwac_richedittext_fonts=0x7f0500bc;
        public static final int cwac_richedittext_foreground=0x7f0500bd;
        public static final int cwac_richedittext_format=0x7f0500be;
        public static final int cwac_richedittext_grow=0x7f0500bf;
        public static final int cwac_richedittext_italic=0x7f0500c0;
        public static final int cwac_richedittext_lines=0x7f0500c1;
        public static final int cwac_richedittext_mono=0x7f0500c2;
        public static final int cwac_richedittext_normal=0x7f0500c3;
        public static final int cwac_richedittext_opposite=0x7f0500c4;
        public static final int cwac_richedittext_sans=0x7f0500c5;
        public static final int cwac_richedittext_serif=0x7f0500c6;
        public static final int cwac_richedittext_shrink=0x7f0500c7;
        public static final int cwac_richedittext_size=0x7f0500c8;
        public static final int cwac_richedittext_strikethrough=0x7f0500c9;
        public static final int cwac_richedittext_subscript=0x7f0500ca;
        public static final int cwac_richedittext_superscript=0x7f0500cb;
        public static final int cwac_richedittext_underline=0x7f0500cc;
        public static final int dg_ImageChooserLocal_title=0x7f0500cd;
        public static final int diag_msg_error_Mail=0x7f0500cf;
        public static final int dialog_alarmPrefBackup_Title=0x7f0500d0;
        public static final int dialog_alarmPref_RepeatLab=0x7f0500d1;
        public static final int dialog_alarmPref_Title=0x7f0500d2;
        public static final int dialog_alarmPref_labHour=0x7f0500d3;
        public static final int dialog_alarmPref_lab_At=0x7f0500d4;
        public static final int dialog_alarmPref_lab_dim=0x7f0500d5;
        public static final int dialog_alarmPref_lab_jeudi=0x7f0500d6;
        public static final int dialog_alarmPref_lab_lundi=0x7f0500d7;
        public static final int dialog_alarmPref_lab_mardi=0x7f0500d8;
        public static final int dialog_alarmPref_lab_mercredi=0x7f0500d9;
        public static final int dialog_alarmPref_lab_sam=0x7f0500da;
        public static final int dialog_alarmPref_lab_vend=0x7f0500db;
        public static final int dialog_calculator_title=0x7f0500dc;
        public static final int dialog_color_picker=0x7f0500dd;
        public static final int dialog_time_currentTime=0x7f0500de;
        public static final int direct_print_error=0x7f0500df;
        public static final int direct_print_progress_message=0x7f0500e0;
        public static final int direct_print_success=0x7f0500e1;
        public static final int dlg_crash_report_msg=0x7f0500e2;
        public static final int dlg_crash_repot_send=0x7f0500e3;
        public static final int dlg_title_crash_report=0x7f0500e4;
        public static final int dlg_title_multi_choice=0x7f0500e5;
        public static final int enter_number_caracters=0x7f0500e6;
        public static final int err=0x7f0500e7;
        public static final int exception_synchronize_FlagExists=0x7f0500e8;
        public static final int exception_synchronize_block_tablet=0x7f0500e9;
        public static final int exit_message=0x7f0500ea;
        public static final int exit_title=0x7f0500eb;
        public static final int export_BackOffice_in_progress=0x7f0500ec;
        public static final int extension_file_Flag=0x7f0500ed;
        public static final int file_name=0x7f0500ee;
        public static final int gps_location=0x7f0500ef;
        public static final int grid_pad_button_config_title=0x7f0500f0;
        public static final int grid_pad_config_title=0x7f0500f1;
        public static final int hello=0x7f0500f2;
        public static final int hex_color_incorrect=0x7f0500f3;
        public static final int hint_customEditText=0x7f0500f4;
        public static final int import_BackOffice_in_progress=0x7f0500f5;
        public static final int isTablet=0x7f050019;
        public static final int isTablet_10=0x7f05001a;
        public static final int isTablet_7=0x7f05001b;
        public static final int lab_DateDataServer=0x7f0500f6;
        public static final int lab_DatelastSynch=0x7f0500f7;
        public static final int lab_Device_NotPaired=0x7f0500f8;
        public static final int lab_Device_Paired=0x7f0500f9;
        public static final int lab_FoundedResults=0x7f0500ff;
        public static final int lab_Gallerie_ImageNoutFound=0x7f050101;
        public static final int lab_SearchShort=0x7f05010a;
        public static final int lab_Searching=0x7f05010b;
        public static final int lab_auth_login=0x7f05010d;
        public static final int lab_auth_pwd=0x7f05010e;
        public static final int lab_send_crashreport=0x7f050111;
        public static final int lab_title_Information=0x7f050112;
        public static final int lab_title_dialog_devices=0x7f050113;
        public static final int location=0x7f050117;
        public static final int looper_msg_sort_Error=0x7f050118;
        public static final int looper_title_sort_Error=0x7f050119;
        public static final int menu_item_color=0x7f05011a;
        public static final int menu_item_icon=0x7f05011b;
        public static final int menu_item_text_color=0x7f05011c;
        public static final int msgBlueToothNotAvailable=0x7f05011d;
        public static final int msg_ActionBarHomeButton=0x7f05011e;
        public static final int msg_BeginExecThread=0x7f05011f;
        public static final int msg_BlueTooth_Disabled=0x7f050120;
        public static final int msg_BlueTooth_Disabling=0x7f050121;
        public static final int msg_BlueTooth_Enabling=0x7f050122;
        public static final int msg_Db_Deleted_Fail=0x7f050123;
        public static final int msg_Db_Deleted_Ok=0x7f050124;
        public static final int msg_Db_confirm_Delete=0x7f050125;
        public static final int msg_ERR_CONNECT=0x7f050000;
        public static final int msg_ERR_FAILURE=0x7f050001;
        public static final int msg_ERR_ILLEGAL=0x7f050002;
        public static final int msg_ERR_IP=0x7f050003;
        public static final int msg_ERR_MEMORY=0x7f050004;
        public static final int msg_ERR_OFF_LINE=0x7f050005;
        public static final int msg_ERR_PARAM=0x7f050006;
        public static final int msg_ERR_PROCESSING=0x7f050007;
        public static final int msg_ERR_TIMEOUT=0x7f050008;
        public static final int msg_ErrorDisconnect=0x7f050126;
        public static final int msg_ErrorFTPChangeDirectory=0x7f050127;
        public static final int msg_ErrorFTPConnect=0x7f050128;
        public static final int msg_ErrorFTPCreateExportFolder=0x7f050129;
        public static final int msg_ErrorFTPDelete=0x7f05012a;
        public static final int msg_ErrorFTPFindExportFolder=0x7f05012b;
        public static final int msg_ErrorFTPUpload=0x7f05012c;
        public static final int msg_ErrorFilesToSendLists=0x7f05012d;
        public static final int msg_ErrorSendFile=0x7f05012e;
        public static final int msg_Error_NetworkConnexion=0x7f050130;
        public static final int msg_Error_Send=0x7f050132;
        public static final int msg_Error_Update_Msg=0x7f050133;
        public static final int msg_Error_Update_Title=0x7f050134;
        public static final int msg_No_Add=0x7f050135;
        public static final int msg_No_DeviceName=0x7f050136;
        public static final int msg_SUCCESS=0x7f050009;
        public static final int msg_Title_Error_NetworkConnexion=0x7f050137;
        public static final int msg_auth_erreur=0x7f050138;
        public static final int msg_block_tablet=0x7f050139;
        public static final int msg_error_IdTab=0x7f05013a;
        public static final int msg_error_network_title=0x7f05013c;
        public static final int msg_error_param_FTP=0x7f05013d;
        public static final int msg_error_param_title=0x7f05013e;
        public static final int msg_toast_selectFile=0x7f050141;
        public static final int nnew=0x7f050142;
        public static final int no_data=0x7f050143;
        public static final int no_picture=0x7f050144;
        public static final int pref_APKVersion=0x7f050145;
        public static final int pref_Account_Authentification_Key=0x7f050146;
        public static final int pref_DBVersion=0x7f050147;
        public static final int pref_Email_DefaultAddress_Key=0x7f050148;
        public static final int pref_Email_PWD_Key=0x7f050149;
        public static final int pref_Email_RequiredAuth_Key=0x7f05014a;
        public static final int pref_Email_SMTPPort_Key=0x7f05014b;
        public static final int pref_Email_SMTP_Key=0x7f05014c;
        public static final int pref_Email_SSL_Key=0x7f05014d;
        public static final int pref_Email_TLS_Key=0x7f05014e;
        public static final int pref_Email_User_Key=0x7f05014f;
        public static final int pref_ExportFolder_DefaultValue=0x7f050150;
        public static final int pref_FTP=0x7f050151;
        public static final int pref_FTP_Key=0x7f050152;
        public static final int pref_FTP_Login_DefaultValue=0x7f050153;
        public static final int pref_FTP_Login_Key=0x7f050154;
        public static final int pref_FTP_Login_Summary=0x7f050155;
        public static final int pref_FTP_Login_Title=0x7f050156;
        public static final int pref_FTP_Port_DefaultValue=0x7f050157;
        public static final int pref_FTP_Port_Key=0x7f050158;
        public static final int pref_FTP_Port_Summary=0x7f050159;
        public static final int pref_FTP_Port_Title=0x7f05015a;
        public static final int pref_FTP_ProxyAuto_Key=0x7f05015b;
        public static final int pref_FTP_ProxyAuto_Title=0x7f05015c;
        public static final int pref_FTP_ProxyLogin_Key=0x7f05015d;
        public static final int pref_FTP_ProxyPort_Key=0x7f05015e;
        public static final int pref_FTP_ProxyPwd_Key=0x7f05015f;
        public static final int pref_FTP_ProxyServer_Key=0x7f050160;
        public static final int pref_FTP_Proxy_Auto_Summary=0x7f050161;
        public static final int pref_FTP_Proxy_Key=0x7f050162;
        public static final int pref_FTP_Proxy_Login_DefaultValue=0x7f050163;
        public static final int pref_FTP_Proxy_Login_Summary=0x7f050164;
        public static final int pref_FTP_Proxy_Login_Title=0x7f050165;
        public static final int pref_FTP_Proxy_Port_DefaultValue=0x7f050166;
        public static final int pref_FTP_Proxy_Port_Summary=0x7f050167;
        public static final int pref_FTP_Proxy_Port_Title=0x7f050168;
        public static final int pref_FTP_Proxy_Pwd_DefaultValue=0x7f050169;
        public static final int pref_FTP_Proxy_Pwd_Summary=0x7f05016a;
        public static final int pref_FTP_Proxy_Pwd_Title=0x7f05016b;
        public static final int pref_FTP_Proxy_Server_DefaultValue=0x7f05016c;
        public static final int pref_FTP_Proxy_Server_Summary=0x7f05016d;
        public static final int pref_FTP_Proxy_Server_Title=0x7f05016e;
        public static final int pref_FTP_Proxy_Title=0x7f05016f;
        public static final int pref_FTP_Pwd_DefaultValue=0x7f050170;
        public static final int pref_FTP_Pwd_Key=0x7f050171;
        public static final int pref_FTP_Pwd_Summary=0x7f050172;
        public static final int pref_FTP_Pwd_Title=0x7f050173;
        public static final int pref_FTP_Server_DefaultValue=0x7f050174;
        public static final int pref_FTP_Server_Key=0x7f050175;
        public static final int pref_FTP_Server_Summary=0x7f050176;
        public static final int pref_FTP_Server_Title=0x7f050177;
        public static final int pref_FTP_Test_DefaultValue=0x7f050178;
        public static final int pref_FTP_Test_Key=0x7f050179;
        public static final int pref_FTP_Test_Summary=0x7f05017a;
        public static final int pref_FTP_Test_Title=0x7f05017b;
        public static final int pref_FTP_TypeConnectorProxy_Key=0x7f05017c;
        public static final int pref_FTP_TypeConnectorProxy_Summary=0x7f05017d;
        public static final int pref_FTP_TypeConnectorProxy_Title=0x7f05017e;
        public static final int pref_ImageFolder_DefaultValue=0x7f05017f;
        public static final int pref_ImageScale_DefaultValue=0x7f050180;
        public static final int pref_ImageScale_Key=0x7f050181;
        public static final int pref_ImageScale_Summary=0x7f050182;
        public static final int pref_ImageScale_Title=0x7f050183;
        public static final int pref_Images=0x7f050184;
        public static final int pref_MailSecurity_Key=0x7f050185;
        public static final int pref_MailSecurity_NONE=0x7f050186;
        public static final int pref_MailSecurity_SSL=0x7f050187;
        public static final int pref_MailSecurity_SSL_ALL_CERTIFICATES=0x7f050188;
        public static final int pref_MailSecurity_TLS=0x7f050189;
        public static final int pref_MailSecurity_TLS_ALL_CERTIFICATES=0x7f05018a;
        public static final int pref_NetWork_FTPAcces_Key=0x7f05018b;
        public static final int pref_NetWork_FTP_False=0x7f05018c;
        public static final int pref_NetWork_InternetAcces_Key=0x7f05018d;
        public static final int pref_NetWork_MailSendAcces_Key=0x7f05018e;
        public static final int pref_NetWork_SendMail_False=0x7f05018f;
        public static final int pref_NetWork_XOLAcces_Key=0x7f050190;
        public static final int pref_Saved_DataFileNameInterfaceND2=0x7f050191;
        public static final int pref_Tablet_DefaultValue=0x7f050192;
        public static final int pref_Tablet_InitAppData_key=0x7f050193;
        public static final int pref_Tablet_Key=0x7f050194;
        public static final int pref_Tablet_Was_Blocked=0x7f050195;
        public static final int pref_TimeOut_TestInternet=0x7f050196;
        public static final int pref_TimeOut_TestInternet_DefaultValue=0x7f050197;
        public static final int pref_color_summary=0x7f050199;
        public static final int pref_color_title=0x7f05019a;
        public static final int pref_date_last_synchronization=0x7f05019b;
        public static final int pref_date_last_synchstat=0x7f05019c;
        public static final int pref_text_color_summary=0x7f05019d;
        public static final int pref_text_color_title=0x7f05019e;
        public static final int press_color_to_apply=0x7f05019f;
        public static final int pull_to_refresh_pull_label=0x7f0501a0;
        public static final int select=0x7f0501a1;
        public static final int status_AUTOCUTTER_ERR=0x7f05000a;
        public static final int status_AUTORECOVER_ERR=0x7f05000b;
        public static final int status_BUZZER=0x7f05000c;
        public static final int status_COVER_OPEN=0x7f05000d;
        public static final int status_DRAWER_KICK=0x7f05000e;
        public static final int status_MECHANICAL_ERR=0x7f05000f;
        public static final int status_NO_RESPONSE=0x7f050010;
        public static final int status_OFF_LINE=0x7f050011;
        public static final int status_PANEL_SWITCH=0x7f050012;
        public static final int status_PAPER_FEED=0x7f050013;
        public static final int status_PRINT_SUCCESS=0x7f050014;
        public static final int status_RECEIPT_END=0x7f050015;
        public static final int status_RECEIPT_NEAR_END=0x7f050016;
        public static final int status_UNRECOVER_ERR=0x7f050017;
        public static final int status_WAIT_ON_LINE=0x7f050018;
        public static final int synchronize_block_tablet=0x7f0501a2;
        public static final int title_Act_ManageData_AdminOperation=0x7f0501a3;
        public static final int title_Act_ManageData_CloseApp=0x7f0501a4;
        public static final int title_Act_ManageData_CloseStore=0x7f0501a5;
        public static final int title_Act_ManageData_DeleteDB=0x7f0501a6;
        public static final int title_Act_ManageData_SendDB=0x7f0501a7;
        public static final int title_Act_ManageData_SendLogs=0x7f0501a8;
        public static final int title_block_tablet=0x7f0501a9;
        public static final int title_connected_to=0x7f0501aa;
        public static final int title_connecting=0x7f0501ab;
        public static final int title_disconnecting=0x7f0501ac;
        public static final int title_listening=0x7f0501ad;
        public static final int title_not_connected=0x7f0501ae;
        public static final int two_points=0x7f0501af;
        public static final int unrecoverable_error=0x7f0501b0;
        public static final int word_week=0x7f0501b1;
    }
    public static final class style {
        public static final int AlertDialog_Style=0x7f070008;
        public static final int AppTheme=0x7f070009;
        public static final int AppThemeDefault=0x7f07000a;
        public static final int AppThemeHoloLightWithActionBar=0x7f070004;
        public static final int AppThemeNoTitle=0x7f070001;
        public static final int CustomWindowTitle=0x7f07000d;
        public static final int CustomWindowTitleBackground=0x7f07000e;
        public static final int DialogWindowTitle=0x7f07000f;
        public static final int MyActionBar=0x7f070005;
        public static final int MyActionBarTitleText=0x7f070006;
        public static final int MyAlertDialogTheme=0x7f070012;
        public static final int NavigationButton=0x7f070013;
        public static final int PreferenceTheme=0x7f070002;
        public static final int SpinnerStyle=0x7f070015;
        public static final int StyleAutoCompleteTextView=0x7f070016;
        public static final int StyleButton=0x7f070018;
        public static final int StyleEditText=0x7f070007;
        public static final int StyleEditTextDark=0x7f070019;
        public static final int StyleEditTextPreferences=0x7f070003;
        public static final int StyleLabData=0x7f07001b;
        public static final int StyleLabDataLarge=0x7f07001c;
        public static final int StyleLabDataMedium=0x7f07001d;
        public static final int StyleLabDataSmall=0x7f07001e;
        public static final int StyleLabEntete=0x7f07001f;
        public static final int StyleLabExpandableParent=0x7f070021;
        public static final int StyleLabFixe=0x7f070022;
        public static final int StyleTextBox=0x7f070024;
        public static final int TabWidgetStyle=0x7f070025;
        public static final int TextAppearance_DialogWindowTitle=0x7f070027;
        public static final int TextAppearance_TabPageIndicator=0x7f070026;
        public static final int Theme_PageIndicatorDefaults=0x7f070028;
        public static final int Widget=0x7f070029;
        public static final int Widget_IconPageIndicator=0x7f07002a;
        public static final int Widget_TabPageIndicator=0x7f07002b;
    }
    public static final class styleable {
        public static final int[] CustomTheme = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#fillColor}
          * attribute's value can be found in the {@link #CustomTheme} array.
          */
        public static final int CustomTheme_fillColor = 0;
        public static final int CustomTheme_dialogColor = 1;
        public static final int CustomTheme_fillDrawerColor = 2;
        public static final int CustomTheme_mainTextDrawerColor = 3;
        public static final int CustomTheme_subTextDrawerColor = 4;
        public static final int CustomTheme_fillTextColor = 5;
        public static final int CustomTheme_borderColor = 6;
        public static final int CustomTheme_triangle = 7;
        public static final int CustomTheme_selectedColor = 8;
        public static final int CustomTheme_colorSelectedDate = 9;
        public static final int CustomTheme_TabHostBorderColor = 10;
        public static final int CustomTheme_CalendarBorderColor = 11;
        public static final int CustomTheme_IconeExecThreadStatus = 12;
        public static final int CustomTheme_IconeExecThreadStatusSmall = 13;
        public static final int CustomTheme_fillColorProgressBar = 14;
        public static final int CustomTheme_fillColorEntetList = 15;
        public static final int Style_ActionBar[] = {
            0x7f010045, 0x7f010046
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#myHomeActivityName}
          * attribute's value can be found in the {@link #Style_ActionBar} array.
          */
        public static final int Style_ActionBar_myHomeActivityName = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#actionBar_TextColor}
          * attribute's value can be found in the {@link #Style_ActionBar} array.
          */
        public static final int Style_ActionBar_actionBar_TextColor = 1;
        public static final int TitlePageIndicator[] = {
            0x01010095, 0x01010098, 0x010100d4, 0x7f010010, 
            0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 
            0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 
            0x7f01004f, 0x7f010050, 0x7f010051
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#textSize}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_android_textSize = 0;
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#textColor}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#clipPadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#footerLineHeight}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_footerLineHeight = 6;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#footerIndicatorStyle}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#footerIndicatorHeight}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#footerIndicatorUnderlinePadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#footerPadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#selectedBold}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_selectedBold = 12;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#titlePadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_titlePadding = 13;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#topPadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          */
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int SlidingUpPanelLayout[] = {
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 
            0x7f010042, 0x7f010043, 0x7f010044
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#panelHeight}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#shadowHeight}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#paralaxOffset}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#fadeColor}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#flingVelocity}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#dragView}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_dragView = 5;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#overlay}
          * attribute's value can be found in the {@link #SlidingUpPanelLayout} array.
          */
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int UnderlinePageIndicator[] = {
            0x010100d4, 0x7f010010, 0x7f010052, 0x7f010053, 
            0x7f010054
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
          */
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int CirclePageIndicator[] = {
            0x010100c4, 0x010100d4, 0x7f010000, 0x7f010001, 
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 
            0x7f010007
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_android_background = 1;
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#orientation}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#centered}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_centered = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#strokeWidth}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_strokeWidth = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#fillColorSelector}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_fillColorSelector = 4;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pageColor}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_pageColor = 5;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#radius}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_radius = 6;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#snap}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_snap = 7;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#strokeColor}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          */
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int GridPad[] = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 
            0x7f010020, 0x7f010021, 0x7f010022
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#columns}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_columns = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#rows}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_rows = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#divider_width}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_divider_width = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#divider_color}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_divider_color = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#background_color}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_background_color = 4;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#policeSize}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_policeSize = 5;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#mode}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_mode = 6;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#column}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_column = 7;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#row}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_row = 8;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#column_span}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_column_span = 9;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#row_span}
          * attribute's value can be found in the {@link #GridPad} array.
          */
        public static final int GridPad_row_span = 10;
        public static final int GridPadButton[] = {
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#gcolor}
          * attribute's value can be found in the {@link #GridPadButton} array.
          */
        public static final int GridPadButton_gcolor = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#text}
          * attribute's value can be found in the {@link #GridPadButton} array.
          */
        public static final int GridPadButton_text = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#gicon}
          * attribute's value can be found in the {@link #GridPadButton} array.
          */
        public static final int GridPadButton_gicon = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#icon_gravity}
          * attribute's value can be found in the {@link #GridPadButton} array.
          */
        public static final int GridPadButton_icon_gravity = 3;
        public static final int LinePageIndicator[] = {
            0x010100d4, 0x7f010000, 0x7f010001, 0x7f010002, 
            0x7f010010, 0x7f010027, 0x7f010028
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_android_background = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#centered}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_centered = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#strokeWidth}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_strokeWidth = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#unselectedColor}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_unselectedColor = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#selectedColor}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_selectedColor = 4;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#lineWidth}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_lineWidth = 5;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#gapWidth}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          */
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int PagerSlidingTabStrip[] = {
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 
            0x7f010031, 0x7f010032, 0x7f010033
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsIndicatorColor}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsUnderlineColor}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsDividerColor}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsIndicatorHeight}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsUnderlineHeight}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsDividerPadding}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsTabPaddingLeftRight}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsScrollOffset}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsTabBackground}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsShouldExpand}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#pstsTextAllCaps}
          * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int SlidingLayer[] = {
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 
            0x7f01003c, 0x7f01003d
        };
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#shadowDrawable}
          * attribute's value can be found in the {@link #SlidingLayer} array.
          */
        public static final int SlidingLayer_shadowDrawable = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#shadowWidth}
          * attribute's value can be found in the {@link #SlidingLayer} array.
          */
        public static final int SlidingLayer_shadowWidth = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#closeOnTapEnabled}
          * attribute's value can be found in the {@link #SlidingLayer} array.
          */
        public static final int SlidingLayer_closeOnTapEnabled = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#openOnTapEnabled}
          * attribute's value can be found in the {@link #SlidingLayer} array.
          */
        public static final int SlidingLayer_openOnTapEnabled = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#offsetWidth}
          * attribute's value can be found in the {@link #SlidingLayer} array.
          */
        public static final int SlidingLayer_offsetWidth = 4;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#stickTo}
          * attribute's value can be found in the {@link #SlidingLayer} array.
          */
        public static final int SlidingLayer_stickTo = 5;
        public static final int ViewPagerIndicator[] = {
            0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 
            0x7f010059, 0x7f01005a
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int RecyclerView[] = {
            0x010100c4, 0x7f010034, 0x7f010035, 0x7f010036, 
            0x7f010037
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#orientation}
          * attribute's value can be found in the {@link #RecyclerView} array.
          */
        public static final int RecyclerView_android_orientation = 0;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#layoutManager}
          * attribute's value can be found in the {@link #RecyclerView} array.
          */
        public static final int RecyclerView_layoutManager = 1;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#spanCount}
          * attribute's value can be found in the {@link #RecyclerView} array.
          */
        public static final int RecyclerView_spanCount = 2;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#reverseLayout}
          * attribute's value can be found in the {@link #RecyclerView} array.
          */
        public static final int RecyclerView_reverseLayout = 3;
        /**
          * <p>This symbol is the offset where the {@link fr.ralrevex.android.fwk.R.attr#stackFromEnd}
          * attribute's value can be found in the {@link #RecyclerView} array.
          */
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
