package com.iflytek.JustCast;

/**
 * Wrapper class for the resources directory.
 */
public final class R {
    public R() {}
    public static final class attr {
    }
    public static final class drawable {
        public drawable() {}
        public static final int actiontekcast=0x7f020000;
        public static final int actiontekcast_selected=0x7f020001;
        public static final int banner_ico_back=0x7f020002;
        public static final int bg=0x7f020003;
        public static final int blink1=0x7f020004;
        public static final int blink2=0x7f020005;
        public static final int blink3=0x7f020006;
        public static final int blink4=0x7f020007;
        public static final int btn1_nor=0x7f020008;
        public static final int btn1_normal=0x7f020009;
        public static final int btn1_pre=0x7f02000a;
        public static final int btn1_press=0x7f02000b;
        public static final int btn2_nor=0x7f02000c;
        public static final int btn2_normal=0x7f02000d;
        public static final int btn2_pre=0x7f02000e;
        public static final int btn2_press=0x7f02000f;
        public static final int btn3_nor=0x7f020010;
        public static final int btn3_pre=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int ic_pageindicator_current=0x7f020013;
        public static final int ic_pageindicator_default=0x7f020014;
        public static final int ico_airplay=0x7f020015;
        public static final int ico_arrow=0x7f020016;
        public static final int ico_scan=0x7f020017;
        public static final int ico_set=0x7f020018;
        public static final int link_000=0x7f020019;
        public static final int link_1=0x7f02001a;
        public static final int link_2=0x7f02001b;
        public static final int link_3=0x7f02001c;
        public static final int link_4=0x7f02001d;
        public static final int link_bg_left=0x7f02001e;
        public static final int link_bg_middle=0x7f02001f;
        public static final int link_bg_right=0x7f020020;
        public static final int link_gray=0x7f020021;
        public static final int login_dialog_bg=0x7f020022;
        public static final int login_dialog_button=0x7f020023;
        public static final int login_dialog_button_cancel_nomal=0x7f020024;
        public static final int login_dialog_button_cancel_press=0x7f020025;
        public static final int login_dialog_button_nomal=0x7f020026;
        public static final int login_dialog_button_press=0x7f020027;
        public static final int login_dialog_cancle=0x7f020028;
        public static final int login_dialog_title_bg=0x7f020029;
        public static final int main_titlebar_back=0x7f02002a;
        public static final int pic_bgthree=0x7f02002b;
        public static final int preview=0x7f02002c;
        public static final int progressbar_blue=0x7f02002d;
        public static final int routercast=0x7f02002e;
        public static final int routercast_select=0x7f02002f;
        public static final int scan=0x7f020030;
        public static final int scan_press=0x7f020031;
        public static final int stp0=0x7f020032;
        public static final int stp1=0x7f020033;
        public static final int stp2=0x7f020034;
        public static final int stp3=0x7f020035;
        public static final int title_bg=0x7f020036;
        public static final int wifibg=0x7f020037;
    }
    public static final class layout {
        public layout() {}
        public static final int camera=0x7f030000;
        public static final int dialog_progress=0x7f030001;
        public static final int dialog_update=0x7f030002;
        public static final int dialog_wifi=0x7f030003;
        public static final int dialog_wifidp=0x7f030004;
        public static final int dp_item=0x7f030005;
        public static final int recflag=0x7f030006;
        public static final int setting=0x7f030007;
        public static final int stepshow=0x7f030008;
        public static final int swipe_fragment=0x7f030009;
        public static final int title_activity=0x7f03000a;
        public static final int titlebar=0x7f03000b;
        public static final int widget=0x7f03000c;
        public static final int wifi_item=0x7f03000d;
    }
    public static final class string {
        public string() {}
        public static final int app_name=0x7f0a0000;
        public static final int scan_text=0x7f0a0001;
    }
    public static final class id {
        public id() {}
        public static final int auto_focus=0x7f090000;
        public static final int back=0x7f09000f;
        public static final int banner=0x7f09000e;
        public static final int btnScan=0x7f090030;
        public static final int btnStepDetail=0x7f09001e;
        public static final int btnSure=0x7f09001f;
        public static final int btnSwitch=0x7f090032;
        public static final int button=0x7f090013;
        public static final int cancle=0x7f090014;
        public static final int content=0x7f090011;
        public static final int decode=0x7f090001;
        public static final int decode_failed=0x7f090002;
        public static final int decode_succeeded=0x7f090003;
        public static final int dplistView=0x7f090016;
        public static final int encode_failed=0x7f090004;
        public static final int encode_succeeded=0x7f090005;
        public static final int fragment_place=0x7f090020;
        public static final int imageView=0x7f090026;
        public static final int imgActiontek=0x7f09001d;
        public static final int imgMode=0x7f090033;
        public static final int imgRecFlag=0x7f09001a;
        public static final int imgRouter=0x7f09001c;
        public static final int imgScan=0x7f090031;
        public static final int launch_product_query=0x7f090006;
        public static final int layout_content=0x7f090027;
        public static final int layout_gallery=0x7f090023;
        public static final int layout_indictor=0x7f090025;
        public static final int layout_titlebar=0x7f090028;
        public static final int listView=0x7f090015;
        public static final int main_back=0x7f090029;
        public static final int pager=0x7f090024;
        public static final int preview_view=0x7f09000c;
        public static final int progress=0x7f090012;
        public static final int quit=0x7f090007;
        public static final int recLayout=0x7f090019;
        public static final int restart_preview=0x7f090008;
        public static final int return_scan_result=0x7f090009;
        public static final int search_book_contents_failed=0x7f09000a;
        public static final int search_book_contents_succeeded=0x7f09000b;
        public static final int textView=0x7f09001b;
        public static final int title=0x7f090010;
        public static final int txtCloseBar=0x7f09002a;
        public static final int txtConnState=0x7f090035;
        public static final int txtCurSSID=0x7f09002f;
        public static final int txtDescription=0x7f090022;
        public static final int txtDevice=0x7f090017;
        public static final int txtDeviceState=0x7f090018;
        public static final int txtLayout=0x7f09002d;
        public static final int txtTitle=0x7f090021;
        public static final int txtWidget=0x7f09002e;
        public static final int txtssid=0x7f090034;
        public static final int viewfinder_view=0x7f09000d;
        public static final int widge=0x7f09002b;
        public static final int widgetBar=0x7f09002c;
    }
    public static final class raw {
        public raw() {}
        public static final int beep=0x7f060000;
        public static final int realm_properties=0x7f060001;
    }
    public static final class style {
        public style() {}
        public static final int AnimationPopupWindow=0x7f0b0005;
        public static final int AnimationPreview=0x7f0b0004;
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0003;
        public static final int MediaController_Text=0x7f0b0006;
        public static final int NoActionBar=0x7f0b0007;
        public static final int ProgressBar_Blue=0x7f0b0008;
        public static final int cust_dialog=0x7f0b000a;
        public static final int dialog_title_style=0x7f0b000b;
        public static final int loading_dialog=0x7f0b0009;
        public static final int login_dialog=0x7f0b0001;
        public static final int update_dialog=0x7f0b0002;
    }
    public static final class dimen {
        public dimen() {}
        public static final int main_banner_button_height=0x7f080001;
        public static final int main_banner_height=0x7f080000;
        public static final int main_banner_left_width=0x7f080002;
        public static final int main_left_btn_height=0x7f080003;
        public static final int main_righ_height=0x7f080004;
        public static final int main_serarch_bar_height=0x7f080005;
        public static final int title_bar_height=0x7f080006;
    }
    public static final class color {
        public color() {}
        public static final int bg_color=0x7f070000;
        public static final int conn_failed=0x7f07001c;
        public static final int conn_success=0x7f07001d;
        public static final int contents_text=0x7f070001;
        public static final int encode_view=0x7f070002;
        public static final int green=0x7f07001b;
        public static final int grgray=0x7f07001a;
        public static final int header=0x7f070019;
        public static final int help_button_view=0x7f070003;
        public static final int help_view=0x7f070004;
        public static final int main_bg_color=0x7f07001f;
        public static final int main_bg_mask=0x7f070022;
        public static final int main_text_color=0x7f070020;
        public static final int main_text_gray_color=0x7f070021;
        public static final int possible_result_points=0x7f070005;
        public static final int result_image_border=0x7f070006;
        public static final int result_minor_text=0x7f070007;
        public static final int result_points=0x7f070008;
        public static final int result_text=0x7f070009;
        public static final int result_view=0x7f07000a;
        public static final int sbc_header_text=0x7f07000b;
        public static final int sbc_header_view=0x7f07000c;
        public static final int sbc_layout_view=0x7f07000e;
        public static final int sbc_list_item=0x7f07000d;
        public static final int sbc_page_number_text=0x7f07000f;
        public static final int sbc_snippet_text=0x7f070010;
        public static final int share_text=0x7f070011;
        public static final int share_view=0x7f070012;
        public static final int status_text=0x7f070014;
        public static final int status_view=0x7f070013;
        public static final int title_bar_color=0x7f07001e;
        public static final int transparent=0x7f070015;
        public static final int viewfinder_frame=0x7f070016;
        public static final int viewfinder_laser=0x7f070017;
        public static final int viewfinder_mask=0x7f070018;
    }
    public static final class anim {
        public anim() {}
        public static final int appear=0x7f040000;
        public static final int blink=0x7f040001;
        public static final int close=0x7f040002;
        public static final int connecting=0x7f040003;
        public static final int disappear=0x7f040004;
        public static final int open=0x7f040005;
    }
    public static final class xml {
        public xml() {}
        public static final int appwidget=0x7f050000;
    }
}
