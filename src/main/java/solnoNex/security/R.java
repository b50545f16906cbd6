package solnoNex.security;

public final class R
{

    public static final class dimen
    {
        public static final int padding_extra_large = 0x7f070077;
        public static final int padding_large = 0x7f070078;
        public static final int padding_medium = 0x7f070079;
        public static final int padding_small = 0x7f07007a;

        private dimen()
        {
        }
    }

    public static final class drawable
    {
        public static final int adduserimage = 0x7f08004f;
        public static final int adduserimageerror = 0x7f080050;
        public static final int archive = 0x7f080051;
        public static final int archivewallpaper = 0x7f080052;
        public static final int background = 0x7f080053;
        public static final int background2 = 0x7f080054;
        public static final int background_m1 = 0x7f080055;
        public static final int btnlock = 0x7f08005e;
        public static final int btnunlock = 0x7f08005f;
        public static final int call_permission_logo = 0x7f080060;
        public static final int devicedit = 0x7f080061;
        public static final int devicemanagerinnerring = 0x7f080062;
        public static final int devicemanagerinside = 0x7f080063;
        public static final int devicemanagerouterring = 0x7f080064;
        public static final int door = 0x7f080065;
        public static final int doorwallpaper = 0x7f080066;
        public static final int editwallpaper = 0x7f080067;
        public static final int ic_launcher = 0x7f080070;
        public static final int ic_launcher_background = 0x7f080071;
        public static final int ic_launcher_foreground = 0x7f080072;
        public static final int keypad = 0x7f080073;
        public static final int lockwallpaper = 0x7f080074;
        public static final int logo = 0x7f080075;
        public static final int managerwallpaper = 0x7f080076;
        public static final int notification_permission_logo = 0x7f080080;
        public static final int notificationbell512 = 0x7f080084;
        public static final int notificationicon01 = 0x7f080085;
        public static final int part = 0x7f080087;
        public static final int part_logo = 0x7f080088;
        public static final int partzonewallpaper = 0x7f080089;
        public static final int profile_connstatus = 0x7f08008a;
        public static final int readstatus = 0x7f08008b;
        public static final int relay = 0x7f08008c;
        public static final int relaycontrolwallpaper = 0x7f08008d;
        public static final int relaycontrolwallpaper2 = 0x7f08008e;
        public static final int request = 0x7f08008f;
        public static final int setting = 0x7f080090;
        public static final int settinggearbig = 0x7f080091;
        public static final int settinggearsmall = 0x7f080092;
        public static final int settingwallpaper = 0x7f080093;
        public static final int sheildcheck = 0x7f080094;
        public static final int shieldbody = 0x7f080095;
        public static final int siren_logo = 0x7f080096;
        public static final int sms_permission_logo = 0x7f080097;
        public static final int smsauth = 0x7f080098;
        public static final int statuswallpaper = 0x7f080099;
        public static final int wallpaper = 0x7f08009d;

        private drawable()
        {
        }
    }

    public static final class font
    {
        public static final int samim = 0x7f090000;
        public static final int samim_bold = 0x7f090001;

        private font()
        {
        }
    }

    public static final class id
    {
        public static final int logoImageView = 0x7f0a0073;
        public static final int subtitleTextView = 0x7f0a00a5;
        public static final int titleTextView = 0x7f0a00bd;

        private id()
        {
        }
    }

    public static final class layout
    {
        public static final int heads_up_notification = 0x7f0d001e;

        private layout()
        {
        }
    }

    public static final class mipmap
    {
        public static final int ic_launcher = 0x7f0e0000;

        private mipmap()
        {
        }
    }

    public static final class raw
    {
        public static final int by_call_admin_1 = 0x7f0f0000;
        public static final int by_call_admin_10 = 0x7f0f0001;
        public static final int by_call_admin_2 = 0x7f0f0002;
        public static final int by_call_admin_3 = 0x7f0f0003;
        public static final int by_call_admin_4 = 0x7f0f0004;
        public static final int by_call_admin_5 = 0x7f0f0005;
        public static final int by_call_admin_6 = 0x7f0f0006;
        public static final int by_call_admin_7 = 0x7f0f0007;
        public static final int by_call_admin_8 = 0x7f0f0008;
        public static final int by_call_admin_9 = 0x7f0f0009;
        public static final int by_call_number_1 = 0x7f0f000a;
        public static final int by_call_number_10 = 0x7f0f000b;
        public static final int by_call_number_2 = 0x7f0f000c;
        public static final int by_call_number_3 = 0x7f0f000d;
        public static final int by_call_number_4 = 0x7f0f000e;
        public static final int by_call_number_5 = 0x7f0f000f;
        public static final int by_call_number_6 = 0x7f0f0010;
        public static final int by_call_number_7 = 0x7f0f0011;
        public static final int by_call_number_8 = 0x7f0f0012;
        public static final int by_call_number_9 = 0x7f0f0013;
        public static final int by_keypad = 0x7f0f0014;
        public static final int by_net_admin_1 = 0x7f0f0015;
        public static final int by_net_admin_10 = 0x7f0f0016;
        public static final int by_net_admin_2 = 0x7f0f0017;
        public static final int by_net_admin_3 = 0x7f0f0018;
        public static final int by_net_admin_4 = 0x7f0f0019;
        public static final int by_net_admin_5 = 0x7f0f001a;
        public static final int by_net_admin_6 = 0x7f0f001b;
        public static final int by_net_admin_7 = 0x7f0f001c;
        public static final int by_net_admin_8 = 0x7f0f001d;
        public static final int by_net_admin_9 = 0x7f0f001e;
        public static final int by_remote_1 = 0x7f0f001f;
        public static final int by_remote_10 = 0x7f0f0020;
        public static final int by_remote_11 = 0x7f0f0021;
        public static final int by_remote_12 = 0x7f0f0022;
        public static final int by_remote_13 = 0x7f0f0023;
        public static final int by_remote_14 = 0x7f0f0024;
        public static final int by_remote_15 = 0x7f0f0025;
        public static final int by_remote_16 = 0x7f0f0026;
        public static final int by_remote_17 = 0x7f0f0027;
        public static final int by_remote_18 = 0x7f0f0028;
        public static final int by_remote_19 = 0x7f0f0029;
        public static final int by_remote_2 = 0x7f0f002a;
        public static final int by_remote_20 = 0x7f0f002b;
        public static final int by_remote_21 = 0x7f0f002c;
        public static final int by_remote_22 = 0x7f0f002d;
        public static final int by_remote_23 = 0x7f0f002e;
        public static final int by_remote_24 = 0x7f0f002f;
        public static final int by_remote_25 = 0x7f0f0030;
        public static final int by_remote_26 = 0x7f0f0031;
        public static final int by_remote_27 = 0x7f0f0032;
        public static final int by_remote_28 = 0x7f0f0033;
        public static final int by_remote_29 = 0x7f0f0034;
        public static final int by_remote_3 = 0x7f0f0035;
        public static final int by_remote_30 = 0x7f0f0036;
        public static final int by_remote_31 = 0x7f0f0037;
        public static final int by_remote_32 = 0x7f0f0038;
        public static final int by_remote_33 = 0x7f0f0039;
        public static final int by_remote_34 = 0x7f0f003a;
        public static final int by_remote_35 = 0x7f0f003b;
        public static final int by_remote_4 = 0x7f0f003c;
        public static final int by_remote_5 = 0x7f0f003d;
        public static final int by_remote_6 = 0x7f0f003e;
        public static final int by_remote_7 = 0x7f0f003f;
        public static final int by_remote_8 = 0x7f0f0040;
        public static final int by_remote_9 = 0x7f0f0041;
        public static final int by_sms_admin_1 = 0x7f0f0042;
        public static final int by_sms_admin_10 = 0x7f0f0043;
        public static final int by_sms_admin_2 = 0x7f0f0044;
        public static final int by_sms_admin_3 = 0x7f0f0045;
        public static final int by_sms_admin_4 = 0x7f0f0046;
        public static final int by_sms_admin_5 = 0x7f0f0047;
        public static final int by_sms_admin_6 = 0x7f0f0048;
        public static final int by_sms_admin_7 = 0x7f0f0049;
        public static final int by_sms_admin_8 = 0x7f0f004a;
        public static final int by_sms_admin_9 = 0x7f0f004b;
        public static final int by_sms_number_1 = 0x7f0f004c;
        public static final int by_sms_number_10 = 0x7f0f004d;
        public static final int by_sms_number_2 = 0x7f0f004e;
        public static final int by_sms_number_3 = 0x7f0f004f;
        public static final int by_sms_number_4 = 0x7f0f0050;
        public static final int by_sms_number_5 = 0x7f0f0051;
        public static final int by_sms_number_6 = 0x7f0f0052;
        public static final int by_sms_number_7 = 0x7f0f0053;
        public static final int by_sms_number_8 = 0x7f0f0054;
        public static final int by_sms_number_9 = 0x7f0f0055;
        public static final int danger_alarm_is_triggered = 0x7f0f0056;
        public static final int ding_notification = 0x7f0f0057;
        public static final int do_arm_part_1 = 0x7f0f0058;
        public static final int do_arm_part_2 = 0x7f0f0059;
        public static final int do_arm_system = 0x7f0f005a;
        public static final int do_arm_zone_1 = 0x7f0f005b;
        public static final int do_arm_zone_2 = 0x7f0f005c;
        public static final int do_arm_zone_3 = 0x7f0f005d;
        public static final int do_arm_zone_4 = 0x7f0f005e;
        public static final int do_arm_zone_5 = 0x7f0f005f;
        public static final int do_arm_zone_6 = 0x7f0f0060;
        public static final int do_arm_zone_7 = 0x7f0f0061;
        public static final int do_arm_zone_8 = 0x7f0f0062;
        public static final int do_disarm_system = 0x7f0f0063;
        public static final int do_disarm_zone_1 = 0x7f0f0064;
        public static final int do_disarm_zone_2 = 0x7f0f0065;
        public static final int do_disarm_zone_3 = 0x7f0f0066;
        public static final int do_disarm_zone_4 = 0x7f0f0067;
        public static final int do_disarm_zone_5 = 0x7f0f0068;
        public static final int do_disarm_zone_6 = 0x7f0f0069;
        public static final int do_disarm_zone_7 = 0x7f0f006a;
        public static final int do_disarm_zone_8 = 0x7f0f006b;
        public static final int do_off_relay_1 = 0x7f0f006c;
        public static final int do_off_relay_2 = 0x7f0f006d;
        public static final int do_off_relay_3 = 0x7f0f006e;
        public static final int do_off_relay_4 = 0x7f0f006f;
        public static final int do_off_wrelay = 0x7f0f0070;
        public static final int do_on_relay_1 = 0x7f0f0071;
        public static final int do_on_relay_2 = 0x7f0f0072;
        public static final int do_on_relay_3 = 0x7f0f0073;
        public static final int do_on_relay_4 = 0x7f0f0074;
        public static final int do_on_wrelay = 0x7f0f0075;
        public static final int done_sucessfully = 0x7f0f0076;
        public static final int new_message_arrived = 0x7f0f0077;
        public static final int setting_done = 0x7f0f0078;
        public static final int setting_is_done = 0x7f0f0079;
        public static final int system_do_arm = 0x7f0f007a;
        public static final int system_do_arm_afteralarm = 0x7f0f007b;
        public static final int system_do_disarm = 0x7f0f007c;
        public static final int system_do_part = 0x7f0f007d;
        public static final int system_is_arm = 0x7f0f007e;
        public static final int system_is_disarm = 0x7f0f007f;
        public static final int system_is_part = 0x7f0f0080;
        public static final int warning_ac_live = 0x7f0f0081;
        public static final int warning_ac_lost = 0x7f0f0082;
        public static final int warning_cut_speaker = 0x7f0f0083;
        public static final int warning_cut_wzone_1 = 0x7f0f0084;
        public static final int warning_cut_wzone_2 = 0x7f0f0085;
        public static final int warning_cut_wzone_3 = 0x7f0f0086;
        public static final int warning_cut_wzone_4 = 0x7f0f0087;
        public static final int warning_cut_wzone_5 = 0x7f0f0088;
        public static final int warning_cut_wzone_6 = 0x7f0f0089;
        public static final int warning_cut_wzone_7 = 0x7f0f008a;
        public static final int warning_cut_wzone_8 = 0x7f0f008b;
        public static final int warning_cut_zone_1 = 0x7f0f008c;
        public static final int warning_cut_zone_2 = 0x7f0f008d;
        public static final int warning_cut_zone_3 = 0x7f0f008e;
        public static final int warning_cut_zone_4 = 0x7f0f008f;
        public static final int warning_cut_zone_5 = 0x7f0f0090;
        public static final int warning_cut_zone_6 = 0x7f0f0091;
        public static final int warning_cut_zone_7 = 0x7f0f0092;
        public static final int warning_cut_zone_8 = 0x7f0f0093;
        public static final int warning_low_credit = 0x7f0f0094;
        public static final int warning_password_changed = 0x7f0f0095;
        public static final int warning_password_error = 0x7f0f0096;
        public static final int warning_remote_low_battery = 0x7f0f0097;
        public static final int warning_sensor_check_connection = 0x7f0f0098;
        public static final int warning_sensor_low_battery = 0x7f0f0099;
        public static final int warning_system_battery_low = 0x7f0f009a;
        public static final int warning_system_not_armed = 0x7f0f009b;
        public static final int zone_pedal = 0x7f0f009c;

        private raw()
        {
        }
    }

    public static final class string
    {
        public static final int action_settings = 0x7f10001b;
        public static final int app_name = 0x7f10001d;
        public static final int attention = 0x7f10001e;
        public static final int back_button = 0x7f100020;
        public static final int delete = 0x7f100030;
        public static final int delete_question = 0x7f100031;
        public static final int edit_item_title = 0x7f100033;
        public static final int gcm_defaultSenderId = 0x7f100040;
        public static final int google_api_key = 0x7f100044;
        public static final int google_app_id = 0x7f100045;
        public static final int google_crash_reporting_api_key = 0x7f100046;
        public static final int google_storage_bucket = 0x7f100047;
        public static final int inbox_txt = 0x7f100049;
        public static final int no = 0x7f100086;
        public static final int no_item_description = 0x7f100087;
        public static final int notification_permission_title = 0x7f100089;
        public static final int please_wait = 0x7f10008a;
        public static final int profile = 0x7f10008b;
        public static final int profile_entry_title = 0x7f10008c;
        public static final int profile_name = 0x7f10008d;
        public static final int profile_name_req = 0x7f10008e;
        public static final int profile_passcode = 0x7f10008f;
        public static final int profile_passcode_req = 0x7f100090;
        public static final int profile_setting_title = 0x7f100091;
        public static final int profile_simNumber = 0x7f100092;
        public static final int profile_simNumber1 = 0x7f100093;
        public static final int profile_simNumber1_req = 0x7f100094;
        public static final int profile_simNumber2 = 0x7f100095;
        public static final int profile_simNumber2_req = 0x7f100096;
        public static final int profile_simNumber_req = 0x7f100097;
        public static final int project_id = 0x7f100098;
        public static final int sending_command = 0x7f10009e;
        public static final int txt_OFF = 0x7f1000a9;
        public static final int txt_ON = 0x7f1000aa;
        public static final int txt_add_device = 0x7f1000ab;
        public static final int txt_agreement_B1 = 0x7f1000ac;
        public static final int txt_agreement_B2 = 0x7f1000ad;
        public static final int txt_agreement_B3 = 0x7f1000ae;
        public static final int txt_agreement_B4 = 0x7f1000af;
        public static final int txt_agreement_B5 = 0x7f1000b0;
        public static final int txt_agreement_accept = 0x7f1000b1;
        public static final int txt_agreement_title = 0x7f1000b2;
        public static final int txt_arming = 0x7f1000b3;
        public static final int txt_arming_zone = 0x7f1000b4;
        public static final int txt_ask_status = 0x7f1000b5;
        public static final int txt_ask_system_arm = 0x7f1000b6;
        public static final int txt_ask_system_disarm = 0x7f1000b7;
        public static final int txt_ask_system_part1 = 0x7f1000b8;
        public static final int txt_ask_system_part2 = 0x7f1000b9;
        public static final int txt_ask_trigger_relay1 = 0x7f1000ba;
        public static final int txt_ask_trigger_relay2 = 0x7f1000bb;
        public static final int txt_ask_trigger_relay3 = 0x7f1000bc;
        public static final int txt_ask_trigger_relay4 = 0x7f1000bd;
        public static final int txt_ask_trigger_relayW = 0x7f1000be;
        public static final int txt_authentication = 0x7f1000bf;
        public static final int txt_authentication_biometric = 0x7f1000c0;
        public static final int txt_authentication_biometric_login = 0x7f1000c1;
        public static final int txt_authentication_credential_login = 0x7f1000c2;
        public static final int txt_authentication_method_biometric = 0x7f1000c3;
        public static final int txt_authentication_method_credential = 0x7f1000c4;
        public static final int txt_authentication_method_none = 0x7f1000c5;
        public static final int txt_authentication_method_password = 0x7f1000c6;
        public static final int txt_authentication_method_selection = 0x7f1000c7;
        public static final int txt_authentication_not_same_password = 0x7f1000c8;
        public static final int txt_authentication_or_with_passcode = 0x7f1000c9;
        public static final int txt_authentication_password = 0x7f1000ca;
        public static final int txt_authentication_password_new = 0x7f1000cb;
        public static final int txt_authentication_password_new_repeat = 0x7f1000cc;
        public static final int txt_authentication_password_repeat = 0x7f1000cd;
        public static final int txt_authentication_password_setup = 0x7f1000ce;
        public static final int txt_authentication_retry = 0x7f1000cf;
        public static final int txt_authentication_wrong_passcode = 0x7f1000d0;
        public static final int txt_cancel = 0x7f1000d1;
        public static final int txt_confirm = 0x7f1000d2;
        public static final int txt_continue = 0x7f1000d3;
        public static final int txt_device_confirm_to_add = 0x7f1000d4;
        public static final int txt_device_connection_from = 0x7f1000d5;
        public static final int txt_device_manager = 0x7f1000d6;
        public static final int txt_device_model = 0x7f1000d7;
        public static final int txt_device_model_F450 = 0x7f1000d8;
        public static final int txt_device_model_F450PRO = 0x7f1000d9;
        public static final int txt_device_model_F550 = 0x7f1000da;
        public static final int txt_device_model_F550PRO = 0x7f1000db;
        public static final int txt_device_model_F650DS = 0x7f1000dc;
        public static final int txt_device_model_F750 = 0x7f1000dd;
        public static final int txt_device_model_F750DS = 0x7f1000de;
        public static final int txt_device_model_Help = 0x7f1000df;
        public static final int txt_device_model_Help_RelaysCount = 0x7f1000e0;
        public static final int txt_device_model_Help_SimSlotCount = 0x7f1000e1;
        public static final int txt_device_model_Help_title = 0x7f1000e2;
        public static final int txt_device_model_select = 0x7f1000e3;
        public static final int txt_device_my_number_saved_as_admin = 0x7f1000e4;
        public static final int txt_device_name = 0x7f1000e5;
        public static final int txt_device_number = 0x7f1000e6;
        public static final int txt_device_passcode = 0x7f1000e7;
        public static final int txt_device_select_sim_1 = 0x7f1000e8;
        public static final int txt_device_select_sim_2 = 0x7f1000e9;
        public static final int txt_device_view_mode_control = 0x7f1000ea;
        public static final int txt_device_view_mode_monitoring = 0x7f1000eb;
        public static final int txt_disarming = 0x7f1000ec;
        public static final int txt_disarming_zone = 0x7f1000ed;
        public static final int txt_en = 0x7f1000ee;
        public static final int txt_event_admin = 0x7f1000ef;
        public static final int txt_event_after_alarm = 0x7f1000f0;
        public static final int txt_event_alarm = 0x7f1000f1;
        public static final int txt_event_arm = 0x7f1000f2;
        public static final int txt_event_call = 0x7f1000f3;
        public static final int txt_event_disarm = 0x7f1000f4;
        public static final int txt_event_keypad = 0x7f1000f5;
        public static final int txt_event_magnetText = 0x7f1000f6;
        public static final int txt_event_net = 0x7f1000f7;
        public static final int txt_event_part = 0x7f1000f8;
        public static final int txt_event_part1 = 0x7f1000f9;
        public static final int txt_event_part2 = 0x7f1000fa;
        public static final int txt_event_pedalText = 0x7f1000fb;
        public static final int txt_event_remote = 0x7f1000fc;
        public static final int txt_event_sms = 0x7f1000fd;
        public static final int txt_event_user = 0x7f1000fe;
        public static final int txt_event_username = 0x7f1000ff;
        public static final int txt_event_userphone = 0x7f100100;
        public static final int txt_event_wirelessText = 0x7f100101;
        public static final int txt_event_wirelessZoneName = 0x7f100102;
        public static final int txt_event_with = 0x7f100103;
        public static final int txt_event_zoneName = 0x7f100104;
        public static final int txt_event_zonePhoto = 0x7f100105;
        public static final int txt_event_zoneText = 0x7f100106;
        public static final int txt_exit = 0x7f100107;
        public static final int txt_fa = 0x7f100108;
        public static final int txt_no = 0x7f100109;
        public static final int txt_notification_ac_line_cutoff = 0x7f10010a;
        public static final int txt_notification_ac_line_online = 0x7f10010b;
        public static final int txt_notification_alarm_warning = 0x7f10010c;
        public static final int txt_notification_channel_alarm = 0x7f10010d;
        public static final int txt_notification_channel_general = 0x7f10010e;
        public static final int txt_notification_channel_report = 0x7f10010f;
        public static final int txt_notification_channel_warning = 0x7f100110;
        public static final int txt_notification_got_it = 0x7f100111;
        public static final int txt_notification_loading = 0x7f100112;
        public static final int txt_notification_wzone_trigger = 0x7f100113;
        public static final int txt_notification_zone_trigger = 0x7f100114;
        public static final int txt_part_zone = 0x7f100115;
        public static final int txt_permissions_ask_location = 0x7f100116;
        public static final int txt_permissions_call = 0x7f100117;
        public static final int txt_permissions_callLog = 0x7f100118;
        public static final int txt_permissions_callLog_explain = 0x7f100119;
        public static final int txt_permissions_call_L1 = 0x7f10011a;
        public static final int txt_permissions_call_explain = 0x7f10011b;
        public static final int txt_permissions_chinese_os = 0x7f10011c;
        public static final int txt_permissions_contacts_declined = 0x7f10011d;
        public static final int txt_permissions_denied = 0x7f10011e;
        public static final int txt_permissions_direct_to_phone_setting = 0x7f10011f;
        public static final int txt_permissions_notification = 0x7f100120;
        public static final int txt_permissions_notification_L1 = 0x7f100121;
        public static final int txt_permissions_notification_explain = 0x7f100122;
        public static final int txt_permissions_readPhoneState = 0x7f100123;
        public static final int txt_permissions_readPhoneState_explain = 0x7f100124;
        public static final int txt_permissions_require = 0x7f100125;
        public static final int txt_permissions_sms = 0x7f100126;
        public static final int txt_permissions_sms_L1 = 0x7f100127;
        public static final int txt_permissions_sms_explain = 0x7f100128;
        public static final int txt_profile_arm = 0x7f100129;
        public static final int txt_profile_disarm = 0x7f10012a;
        public static final int txt_profile_part1 = 0x7f10012b;
        public static final int txt_profile_part2 = 0x7f10012c;
        public static final int txt_profile_relay1 = 0x7f10012d;
        public static final int txt_profile_relay2 = 0x7f10012e;
        public static final int txt_profile_relay3 = 0x7f10012f;
        public static final int txt_profile_relay4 = 0x7f100130;
        public static final int txt_relay = 0x7f100131;
        public static final int txt_remove = 0x7f100132;
        public static final int txt_request_permissions = 0x7f100133;
        public static final int txt_request_status = 0x7f100134;
        public static final int txt_require_accept_agreement = 0x7f100135;
        public static final int txt_save = 0x7f100136;
        public static final int txt_select_language = 0x7f100137;
        public static final int txt_send = 0x7f100138;
        public static final int txt_send_cmd = 0x7f100139;
        public static final int txt_setting_Language = 0x7f10013a;
        public static final int txt_setting_log_change_setting = 0x7f10013b;
        public static final int txt_setting_notifications = 0x7f10013c;
        public static final int txt_setting_permissions = 0x7f10013d;
        public static final int txt_setting_profile_apartment = 0x7f10013e;
        public static final int txt_setting_profile_changePass = 0x7f10013f;
        public static final int txt_setting_profile_contacts_isAdmin = 0x7f100140;
        public static final int txt_setting_profile_contacts_isOnCall = 0x7f100141;
        public static final int txt_setting_profile_contacts_isUser = 0x7f100142;
        public static final int txt_setting_profile_contacts_isUser_part1 = 0x7f100143;
        public static final int txt_setting_profile_contacts_isUser_part2 = 0x7f100144;
        public static final int txt_setting_profile_contacts_title = 0x7f100145;
        public static final int txt_setting_profile_contacts_userName = 0x7f100146;
        public static final int txt_setting_profile_contacts_userPhone = 0x7f100147;
        public static final int txt_setting_profile_creditInquiryCode = 0x7f100148;
        public static final int txt_setting_profile_dingDong = 0x7f100149;
        public static final int txt_setting_profile_dingDong_internal_sp = 0x7f10014a;
        public static final int txt_setting_profile_dingDong_off = 0x7f10014b;
        public static final int txt_setting_profile_dingDong_siren = 0x7f10014c;
        public static final int txt_setting_profile_dingDong_title = 0x7f10014d;
        public static final int txt_setting_profile_dingDong_title_off = 0x7f10014e;
        public static final int txt_setting_profile_localCode = 0x7f10014f;
        public static final int txt_setting_profile_menuLock = 0x7f100150;
        public static final int txt_setting_profile_numbers = 0x7f100151;
        public static final int txt_setting_profile_only_admin = 0x7f100152;
        public static final int txt_setting_profile_only_net_device = 0x7f100153;
        public static final int txt_setting_profile_powerOutageSms = 0x7f100154;
        public static final int txt_setting_profile_register_setting_into_system_successful = 0x7f100155;
        public static final int txt_setting_profile_relays = 0x7f100156;
        public static final int txt_setting_profile_remote_add_done = 0x7f100157;
        public static final int txt_setting_profile_remote_add_new = 0x7f100158;
        public static final int txt_setting_profile_remote_add_trigger_now = 0x7f100159;
        public static final int txt_setting_profile_remote_edit = 0x7f10015a;
        public static final int txt_setting_profile_remotes = 0x7f10015b;
        public static final int txt_setting_profile_remotes_admin = 0x7f10015c;
        public static final int txt_setting_profile_remotes_from = 0x7f10015d;
        public static final int txt_setting_profile_remotes_hour = 0x7f10015e;
        public static final int txt_setting_profile_remotes_manage = 0x7f10015f;
        public static final int txt_setting_profile_remotes_minute = 0x7f100160;
        public static final int txt_setting_profile_remotes_part1 = 0x7f100161;
        public static final int txt_setting_profile_remotes_part2 = 0x7f100162;
        public static final int txt_setting_profile_remotes_personal = 0x7f100163;
        public static final int txt_setting_profile_remotes_personal_setting = 0x7f100164;
        public static final int txt_setting_profile_remotes_time_window = 0x7f100165;
        public static final int txt_setting_profile_remotes_to = 0x7f100166;
        public static final int txt_setting_profile_remotes_username = 0x7f100167;
        public static final int txt_setting_profile_request_again = 0x7f100168;
        public static final int txt_setting_profile_required_version_for_data = 0x7f100169;
        public static final int txt_setting_profile_should_disarm_device = 0x7f10016a;
        public static final int txt_setting_profile_silent_mute = 0x7f10016b;
        public static final int txt_setting_profile_silent_select_mode = 0x7f10016c;
        public static final int txt_setting_profile_silent_siren = 0x7f10016d;
        public static final int txt_setting_profile_silent_sp_siren = 0x7f10016e;
        public static final int txt_setting_profile_smsReport = 0x7f10016f;
        public static final int txt_setting_profile_timing = 0x7f100170;
        public static final int txt_setting_profile_wirelessRelay = 0x7f100171;
        public static final int txt_setting_profile_wirelessRelay_add = 0x7f100172;
        public static final int txt_setting_profile_wirelessRelay_delete = 0x7f100173;
        public static final int txt_setting_profile_wirelessRelay_edit_done = 0x7f100174;
        public static final int txt_setting_profile_wirelessRelay_name = 0x7f100175;
        public static final int txt_setting_profile_wirelessRelay_scenario_alarm_on = 0x7f100176;
        public static final int txt_setting_profile_wirelessRelay_scenario_alarm_on_description = 0x7f100177;
        public static final int txt_setting_profile_wirelessRelay_scenario_define = 0x7f100178;
        public static final int txt_setting_profile_wirelessRelay_scenario_description = 0x7f100179;
        public static final int txt_setting_profile_wirelessRelay_scenario_lock_on = 0x7f10017a;
        public static final int txt_setting_profile_wirelessRelay_scenario_lock_on_description = 0x7f10017b;
        public static final int txt_setting_profile_wirelessRelay_scenario_part1_on = 0x7f10017c;
        public static final int txt_setting_profile_wirelessRelay_scenario_part1_on_description = 0x7f10017d;
        public static final int txt_setting_profile_wirelessRelay_scenario_part2_on = 0x7f10017e;
        public static final int txt_setting_profile_wirelessRelay_scenario_part2_on_description = 0x7f10017f;
        public static final int txt_setting_profile_wirelessRelay_scenario_switch = 0x7f100180;
        public static final int txt_setting_profile_wirelessRelay_scenario_switch_description = 0x7f100181;
        public static final int txt_setting_profile_wirelessRelay_scenario_timer1_on = 0x7f100182;
        public static final int txt_setting_profile_wirelessRelay_scenario_timer1_on_description = 0x7f100183;
        public static final int txt_setting_profile_wirelessRelay_scenario_timer2_on = 0x7f100184;
        public static final int txt_setting_profile_wirelessRelay_scenario_timer2_on_description = 0x7f100185;
        public static final int txt_setting_profile_wirelessRelay_scenario_unlock_on = 0x7f100186;
        public static final int txt_setting_profile_wirelessRelay_scenario_unlock_on_description = 0x7f100187;
        public static final int txt_setting_profile_wirelessRelay_title = 0x7f100188;
        public static final int txt_setting_profile_wirelessRelay_triggerNow = 0x7f100189;
        public static final int txt_setting_profile_wzone = 0x7f10018a;
        public static final int txt_setting_profile_wzone_activation_notification = 0x7f10018b;
        public static final int txt_setting_profile_wzone_deactivation_notification = 0x7f10018c;
        public static final int txt_setting_profile_zone = 0x7f10018d;
        public static final int txt_setting_profile_zone_activation_notification = 0x7f10018e;
        public static final int txt_setting_profile_zone_deactivation_notification = 0x7f10018f;
        public static final int txt_setting_security = 0x7f100190;
        public static final int txt_setting_security_change_authentication = 0x7f100191;
        public static final int txt_setting_security_change_password = 0x7f100192;
        public static final int txt_setting_security_change_password_Success = 0x7f100193;
        public static final int txt_setting_security_change_password_Wrong = 0x7f100194;
        public static final int txt_setting_security_change_password_current = 0x7f100195;
        public static final int txt_setting_security_change_password_new = 0x7f100196;
        public static final int txt_setting_security_change_password_repeat = 0x7f100197;
        public static final int txt_setting_storage = 0x7f100198;
        public static final int txt_setting_voice = 0x7f100199;
        public static final int txt_setting_voice_default = 0x7f10019a;
        public static final int txt_setting_voice_for_alarm = 0x7f10019b;
        public static final int txt_setting_voice_for_arm = 0x7f10019c;
        public static final int txt_setting_voice_for_disarm = 0x7f10019d;
        public static final int txt_setting_voice_for_incoming = 0x7f10019e;
        public static final int txt_setting_voice_for_outgoing = 0x7f10019f;
        public static final int txt_setting_voice_for_warnings = 0x7f1001a0;
        public static final int txt_setting_voice_playFor = 0x7f1001a1;
        public static final int txt_setting_voice_setVolume = 0x7f1001a2;
        public static final int txt_start = 0x7f1001a3;
        public static final int txt_status_Battery_Check = 0x7f1001a4;
        public static final int txt_status_Battery_Low = 0x7f1001a5;
        public static final int txt_status_Battery_Reverse = 0x7f1001a6;
        public static final int txt_status_Battery_Unknown = 0x7f1001a7;
        public static final int txt_status_alarm = 0x7f1001a8;
        public static final int txt_status_arm = 0x7f1001a9;
        public static final int txt_status_credit = 0x7f1001aa;
        public static final int txt_status_credit_RLS = 0x7f1001ab;
        public static final int txt_status_days = 0x7f1001ac;
        public static final int txt_status_disarm = 0x7f1001ad;
        public static final int txt_status_hours = 0x7f1001ae;
        public static final int txt_status_minutes = 0x7f1001af;
        public static final int txt_status_months = 0x7f1001b0;
        public static final int txt_status_now = 0x7f1001b1;
        public static final int txt_status_partZone = 0x7f1001b2;
        public static final int txt_status_request_not_privileged = 0x7f1001b3;
        public static final int txt_status_unknown = 0x7f1001b4;
        public static final int txt_status_waiting = 0x7f1001b5;
        public static final int txt_system_time_mismatch = 0x7f1001b6;
        public static final int txt_thankyou = 0x7f1001b7;
        public static final int txt_turn_OFF = 0x7f1001b8;
        public static final int txt_turn_ON = 0x7f1001b9;
        public static final int txt_wRelay = 0x7f1001ba;
        public static final int txt_welcome = 0x7f1001bb;
        public static final int txt_yes = 0x7f1001bc;
        public static final int yes = 0x7f1001c4;

        private string()
        {
        }
    }

    public static final class xml
    {
        public static final int _generated_res_locale_config = 0x7f130000;
        public static final int file_paths = 0x7f130001;

        private xml()
        {
        }
    }

    private R()
    {
    }
}
