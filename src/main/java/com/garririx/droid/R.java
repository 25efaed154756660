package com.garririx.droid;

public final class R {
    public static final class array {
        public static final int entries_scan_depth=0x7f0c0006;
        public static final int entries_scan_mode=0x7f0c0004;
        public static final int entries_scan_resolution=0x7f0c0002;
        public static final int entries_scan_source=0x7f0c0000;
        public static final int entryvalues_scan_depth=0x7f0c0007;
        public static final int entryvalues_scan_mode=0x7f0c0005;
        public static final int entryvalues_scan_resolution=0x7f0c0003;
        public static final int entryvalues_scan_source=0x7f0c0001;
    }
    public static final class attr {
        public static final int actionbarCompatItemHomeStyle=0x7f010002;
        public static final int actionbarCompatItemStyle=0x7f010001;
        public static final int actionbarCompatProgressIndicatorStyle=0x7f010003;
        public static final int actionbarCompatTitleStyle=0x7f010000;
        public static final int borderDrawable=0x7f010005;
        public static final int maskDrawable=0x7f010004;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f0a0000;
        public static final int ga_reportUncaughtExceptions=0x7f0a0001;
    }
    public static final class color {
        public static final int actionbar_title_color=0x7f050000;
        public static final int crop_shadow_color=0x7f050001;
        public static final int crop_shadow_wp_color=0x7f050002;
        public static final int crop_wp_markers=0x7f050003;
    }
    public static final class dimen {
        public static final int actionbar_compat_button_home_width=0x7f060002;
        public static final int actionbar_compat_button_width=0x7f060001;
        public static final int actionbar_compat_height=0x7f060000;
        public static final int crop_indicator_size=0x7f060009;
        public static final int crop_min_side=0x7f060005;
        public static final int crop_touch_tolerance=0x7f060006;
        public static final int preview_margin=0x7f060003;
        public static final int shadow_margin=0x7f060004;
        public static final int wp_selector_dash_length=0x7f060007;
        public static final int wp_selector_off_length=0x7f060008;
    }
    public static final class drawable {
        public static final int actionbar_compat_item=0x7f020000;
        public static final int actionbar_compat_item_focused=0x7f020001;
        public static final int actionbar_compat_item_pressed=0x7f020002;
        public static final int actionbar_shadow=0x7f020003;
        public static final int camera_crop=0x7f020004;
        public static final int geometry_shadow=0x7f020005;
        public static final int ic_action_discard=0x7f020006;
        public static final int ic_action_discard_light=0x7f020007;
        public static final int ic_action_help=0x7f020008;
        public static final int ic_action_help_light=0x7f020009;
        public static final int ic_action_log=0x7f02000a;
        public static final int ic_action_log_light=0x7f02000b;
        public static final int ic_action_new_picture=0x7f02000c;
        public static final int ic_action_refresh=0x7f02000d;
        public static final int ic_action_refresh_light=0x7f02000e;
        public static final int ic_action_save=0x7f02000f;
        public static final int ic_action_save_light=0x7f020010;
        public static final int ic_action_search=0x7f020011;
        public static final int ic_action_settings=0x7f020012;
        public static final int ic_action_settings_light=0x7f020013;
        public static final int ic_action_share=0x7f020014;
        public static final int ic_action_share_light=0x7f020015;
        public static final int ic_content_save=0x7f020016;
        public static final int ic_home=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int ic_menu_share=0x7f020019;
        public static final int placeholder=0x7f02001a;
    }
    public static final class id {
        public static final int actionbar_compat=0x7f070000;
        public static final int actionbar_compat_item_refresh=0x7f070003;
        public static final int actionbar_compat_item_refresh_progress=0x7f070002;
        public static final int actionbar_compat_title=0x7f070001;
        public static final int buttons=0x7f070009;
        public static final int cancel=0x7f07000a;
        public static final int clear_log=0x7f070018;
        public static final int device_list=0x7f070005;
        public static final int device_options=0x7f070013;
        public static final int help=0x7f070017;
        public static final int log=0x7f070016;
        public static final int log_text=0x7f07000d;
        public static final int menu_refresh=0x7f070004;
        public static final int menu_save=0x7f070011;
        public static final int menu_search=0x7f070019;
        public static final int menu_settings=0x7f070010;
        public static final int menu_share=0x7f070012;
        public static final int ok=0x7f07000b;
        public static final int preferences=0x7f070015;
        public static final int refresh_device_list=0x7f070014;
        public static final int scanView=0x7f070007;
        public static final int scanbutton=0x7f070008;
        public static final int scanpanel=0x7f070006;
        public static final int slider_preference_layout=0x7f07000e;
        public static final int slider_preference_seekbar=0x7f07000f;
        public static final int webview=0x7f07000c;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f0b0000;
    }
    public static final class layout {
        public static final int actionbar_compat=0x7f030000;
        public static final int actionbar_indeterminate_progress=0x7f030001;
        public static final int activity_sane_droid=0x7f030002;
        public static final int crop_activity=0x7f030003;
        public static final int help=0x7f030004;
        public static final int log=0x7f030005;
        public static final int slider_preference_dialog=0x7f030006;
    }
    public static final class menu {
        public static final int activity_sane_droid=0x7f0d0000;
        public static final int froyo=0x7f0d0001;
        public static final int logmenu=0x7f0d0002;
        public static final int logmenufroyo=0x7f0d0003;
        public static final int main=0x7f0d0004;
        public static final int menu=0x7f0d0005;
    }
    public static final class string {
        public static final int adf_prompt=0x7f08001a;
        public static final int alert_dialog_acquisition_title=0x7f080020;
        public static final int alert_dialog_device_list_title=0x7f08001e;
        public static final int alert_dialog_donate_msg=0x7f080027;
        public static final int alert_dialog_donate_title=0x7f080026;
        public static final int alert_dialog_error_clearing_log=0x7f080025;
        public static final int alert_dialog_error_opening_log=0x7f080024;
        public static final int alert_dialog_error_saving=0x7f080022;
        public static final int alert_dialog_error_sharing=0x7f080023;
        public static final int alert_dialog_log_file_title=0x7f08001d;
        public static final int alert_dialog_no_thanks=0x7f08001c;
        public static final int alert_dialog_ok=0x7f08001b;
        public static final int alert_dialog_open_title=0x7f08001f;
        public static final int alert_dialog_please_select_device=0x7f080021;
        public static final int alternate_title=0x7f080001;
        public static final int app_help=0x7f08005f;
        public static final int app_name=0x7f080000;
        public static final int application_prefs=0x7f08002e;
        public static final int aquiring=0x7f080013;
        public static final int cancelling_scan=0x7f080014;
        public static final int clear_log=0x7f08002d;
        public static final int debug_preferences=0x7f08003b;
        public static final int device_options=0x7f080029;
        public static final int device_prompt=0x7f08000c;
        public static final int dialog_title_debug_file=0x7f080040;
        public static final int dialog_title_default_device=0x7f080049;
        public static final int dialog_title_default_save_dir=0x7f080031;
        public static final int dialog_title_sane_debug_dll=0x7f080043;
        public static final int dialog_title_sane_debug_net=0x7f080046;
        public static final int dialog_title_sane_net_hosts=0x7f080037;
        public static final int dialog_title_sane_net_timeout=0x7f08003a;
        public static final int dialog_title_scan_area=0x7f08005e;
        public static final int dialog_title_scan_depth=0x7f080055;
        public static final int dialog_title_scan_mode=0x7f080052;
        public static final int dialog_title_scan_resolution=0x7f08004f;
        public static final int dialog_title_scan_source=0x7f08004c;
        public static final int ga_logLevel=0x7f080008;
        public static final int ga_trackingId=0x7f080007;
        public static final int help=0x7f080028;
        public static final int image_added=0x7f080016;
        public static final int image_share_subject=0x7f080017;
        public static final int image_share_text=0x7f080018;
        public static final int log_subject=0x7f080060;
        public static final int log_text=0x7f080061;
        public static final int menu_refresh=0x7f080003;
        public static final int menu_save=0x7f080005;
        public static final int menu_search=0x7f080004;
        public static final int menu_settings=0x7f080009;
        public static final int menu_share=0x7f080006;
        public static final int no_device_selected=0x7f080012;
        public static final int please_wait=0x7f080015;
        public static final int preferences=0x7f08002b;
        public static final int preview_prompt=0x7f08000e;
        public static final int refresh_device_list=0x7f08002a;
        public static final int refreshing_device_list=0x7f080011;
        public static final int sane_environment_variables=0x7f080034;
        public static final int sane_version=0x7f08000b;
        public static final int save_prompt=0x7f08000f;
        public static final int scan_contrast_message=0x7f080058;
        public static final int scan_prompt=0x7f08000d;
        public static final int share_image=0x7f080019;
        public static final int share_log=0x7f080062;
        public static final int share_prompt=0x7f080010;
        public static final int slider_default=0x7f08005b;
        public static final int summary_continuous_adf=0x7f080033;
        public static final int summary_debug_file=0x7f08003f;
        public static final int summary_debug_preference=0x7f08003d;
        public static final int summary_default_device=0x7f080048;
        public static final int summary_default_save_dir=0x7f080030;
        public static final int summary_sane_debug_dll=0x7f080042;
        public static final int summary_sane_debug_net=0x7f080045;
        public static final int summary_sane_net_hosts=0x7f080036;
        public static final int summary_sane_net_timeout=0x7f080039;
        public static final int summary_scan_area=0x7f08005d;
        public static final int summary_scan_brightness=0x7f080057;
        public static final int summary_scan_contrast=0x7f08005a;
        public static final int summary_scan_depth=0x7f080054;
        public static final int summary_scan_mode=0x7f080051;
        public static final int summary_scan_resolution=0x7f08004e;
        public static final int summary_scan_source=0x7f08004b;
        public static final int title_activity_sane_droid=0x7f08000a;
        public static final int title_continuous_adf=0x7f080032;
        public static final int title_debug_file=0x7f08003e;
        public static final int title_debug_preference=0x7f08003c;
        public static final int title_default_device=0x7f080047;
        public static final int title_default_save_dir=0x7f08002f;
        public static final int title_sane_debug_dll=0x7f080041;
        public static final int title_sane_debug_net=0x7f080044;
        public static final int title_sane_net_hosts=0x7f080035;
        public static final int title_sane_net_timeout=0x7f080038;
        public static final int title_scan_area=0x7f08005c;
        public static final int title_scan_brightness=0x7f080056;
        public static final int title_scan_contrast=0x7f080059;
        public static final int title_scan_depth=0x7f080053;
        public static final int title_scan_mode=0x7f080050;
        public static final int title_scan_resolution=0x7f08004d;
        public static final int title_scan_source=0x7f08004a;
        public static final int toggle_title=0x7f080002;
        public static final int view_log=0x7f08002c;
    }
    public static final class style {
        public static final int ActionBar=0x7f090008;
        public static final int ActionBarCompat=0x7f090001;
        public static final int ActionBarCompatHomeItem=0x7f090007;
        public static final int ActionBarCompatItem=0x7f090006;
        public static final int ActionBarCompatItemBase=0x7f090002;
        public static final int ActionBarCompatProgressIndicator=0x7f090003;
        public static final int ActionBarCompatTitle=0x7f090005;
        public static final int ActionBarCompatTitleBase=0x7f090004;
        public static final int ActionBarTitle=0x7f090009;
        public static final int AppTheme=0x7f090000;
        public static final int HelpAppTheme=0x7f09000a;
        public static final int PreviewAppTheme=0x7f09000b;
    }
    public static final class styleable {
        public static final int[] AppTheme={
        		0x7f010000, 0x7f010001, 
        		0x7f010002, 0x7f010003};
        public static final int AppTheme_actionbarCompatItemHomeStyle=2;
        public static final int AppTheme_actionbarCompatItemStyle=1;
        public static final int AppTheme_actionbarCompatProgressIndicatorStyle=3;
        public static final int AppTheme_actionbarCompatTitleStyle=0;
        public static final int[] BezelImageView={
        		0x7f010004, 0x7f010005};
        public static final int BezelImageView_borderDrawable=1;
        public static final int BezelImageView_maskDrawable=0;
        public static final int[] SliderPreference={
        		0x010101e9};
        public static final int SliderPreference_android_summary=0;
    }
    public static final class xml {
        public static final int deviceoptions=0x7f040000;
        public static final int deviceoptions_pre_honeycomb=0x7f040001;
        public static final int preferences=0x7f040002;
    }
}
