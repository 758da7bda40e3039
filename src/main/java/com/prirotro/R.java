package com.prirotro;

public final class R {

    public static final class anim {
        public static final int option_entry_from_bottom = 2130968576;
        public static final int option_entry_from_top = 2130968577;
        public static final int option_leave_from_bottom = 2130968578;
        public static final int option_leave_from_top = 2130968579;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int black = 2131034115;
        public static final int mediacontroller_bg = 2131034114;
        public static final int mediacontroller_bg_pressed = 2131034113;
        public static final int popbackground = 2131034117;
        public static final int red = 2131034116;
        public static final int transparent = 2131034112;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    public static final class drawable {
        public static final int back_btn = 2130837504;
        public static final int back_last_btn = 2130837505;
        public static final int background = 2130837506;
        public static final int background_line = 2130837507;
        public static final int btn = 2130837508;
        public static final int check = 2130837509;
        public static final int d3_off = 2130837510;
        public static final int d3_press = 2130837511;
        public static final int delete = 2130837512;
        public static final int delete_bg = 2130837513;
        public static final int delete_dis = 2130837514;
        public static final int delete_nor = 2130837515;
        public static final int delete_off = 2130837516;
        public static final int delete_on = 2130837517;
        public static final int delete_sel = 2130837518;
        public static final int edage_line = 2130837519;
        public static final int file_on = 2130837520;
        public static final int files_background = 2130837521;
        public static final int files_bg = 2130837522;
        public static final int files_off = 2130837523;
        public static final int files_press = 2130837524;
        public static final int forwardbtn_bg = 2130837525;
        public static final int forwardbtn_dis = 2130837526;
        public static final int forwardbtn_nor = 2130837527;
        public static final int forwardbtn_sel = 2130837528;
        public static final int help_button = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int iconcount = 2130837531;
        public static final int introduce1 = 2130837532;
        public static final int introduce2 = 2130837533;
        public static final int logo = 2130837534;
        public static final int mediacontroller_bg = 2130837535;
        public static final int mediacontroller_button = 2130837536;
        public static final int mediacontroller_pause = 2130837537;
        public static final int mediacontroller_pause01 = 2130837538;
        public static final int mediacontroller_pause02 = 2130837539;
        public static final int mediacontroller_pause_button = 2130837540;
        public static final int mediacontroller_play = 2130837541;
        public static final int mediacontroller_play01 = 2130837542;
        public static final int mediacontroller_play02 = 2130837543;
        public static final int mediacontroller_play_button = 2130837544;
        public static final int montor = 2130837545;
        public static final int page_indicator_focused = 2130837546;
        public static final int page_indicator_unfocused = 2130837547;
        public static final int photoshow_nor = 2130837548;
        public static final int play_btn = 2130837549;
        public static final int poto = 2130837550;
        public static final int poto_off = 2130837551;
        public static final int poto_on = 2130837552;
        public static final int record = 2130837553;
        public static final int record_off = 2130837554;
        public static final int record_on = 2130837555;
        public static final int return_nor = 2130837556;
        public static final int scrubber_control_disabled_holo = 2130837557;
        public static final int scrubber_control_focused_holo = 2130837558;
        public static final int scrubber_control_normal_holo = 2130837559;
        public static final int scrubber_control_pressed_holo = 2130837560;
        public static final int scrubber_control_selector_holo = 2130837561;
        public static final int scrubber_primary_holo = 2130837562;
        public static final int scrubber_progress_horizontal_holo_dark = 2130837563;
        public static final int scrubber_secondary_holo = 2130837564;
        public static final int scrubber_track_holo_dark = 2130837565;
        public static final int select = 2130837566;
        public static final int snapshot_bg = 2130837567;
        public static final int snapshot_press = 2130837568;
        public static final int start_button = 2130837569;
        public static final int status_off = 2130837570;
        public static final int status_on = 2130837571;
        public static final int ti = 2130837572;
        public static final int topblack = 2130837573;
        public static final int turn360_bg = 2130837574;
        public static final int turn360_off = 2130837575;
        public static final int turn360_press = 2130837576;
        public static final int video3d_off = 2130837577;
        public static final int video3d_press = 2130837578;
        public static final int video_btn_down = 2130837579;
        public static final int video_btn_on = 2130837580;
        public static final int video_off = 2130837581;
        public static final int video_on = 2130837582;
        public static final int wifi_no = 2130837583;
        public static final int wifi_off = 2130837584;
        public static final int wifi_one = 2130837585;
        public static final int wifi_two = 2130837586;
        public static final int wifistate = 2130837587;
        public static final int wifo_on = 2130837588;
    }

    public static final class id {
        public static final int action_settings = 2131361862;
        public static final int back_btn = 2131361826;
        public static final int bottom_layout = 2131361819;
        public static final int button_title = 2131361803;
        public static final int check_image = 2131361859;
        public static final int cover_image = 2131361857;
        public static final int delete_btn = 2131361828;
        public static final int files_back_btn = 2131361797;
        public static final int files_mgr = 2131361806;
        public static final int files_poto = 2131361794;
        public static final int files_record = 2131361792;
        public static final int flag_image = 2131361858;
        public static final int gr1 = 2131361836;
        public static final int gr2 = 2131361838;
        public static final int hackdelete = 2131361850;
        public static final int hackyback = 2131361845;
        public static final int hackybottom = 2131361848;
        public static final int hackyframelayout = 2131361840;
        public static final int hackyphoto = 2131361847;
        public static final int hackytitle = 2131361844;
        public static final int hackyvideo = 2131361846;
        public static final int hackyvideoicon = 2131361842;
        public static final int help_back_btn = 2131361800;
        public static final int help_button = 2131361813;
        public static final int live3d = 2131361807;
        public static final int live_back_btn = 2131361810;
        public static final int mediacontroller_file_name = 2131361855;
        public static final int mediacontroller_play_pause = 2131361851;
        public static final int mediacontroller_seekbar = 2131361854;
        public static final int mediacontroller_time_current = 2131361852;
        public static final int mediacontroller_time_total = 2131361853;
        public static final int mid_view = 2131361793;
        public static final int pager = 2131361843;
        public static final int photoview = 2131361841;
        public static final int play_btn = 2131361820;
        public static final int play_time = 2131361821;
        public static final int poto_file_count = 2131361796;
        public static final int poto_files_layout = 2131361825;
        public static final int record = 2131361804;
        public static final int record_back_btn = 2131361833;
        public static final int record_file_count = 2131361795;
        public static final int record_files_grid_view = 2131361832;
        public static final int record_time = 2131361811;
        public static final int reviewv = 2131361835;
        public static final int reviewvideolayout = 2131361834;
        public static final int sView_r = 2131361802;
        public static final int seekbar = 2131361823;
        public static final int select_btn = 2131361827;
        public static final int snapshot_back_btn = 2131361830;
        public static final int snapshot_background_image = 2131361856;
        public static final int snapshot_files_grid_view = 2131361829;
        public static final int snapshot_image = 2131361860;
        public static final int start_button = 2131361812;
        public static final int surfaceView = 2131361801;
        public static final int surface_view = 2131361861;
        public static final int systemshared = 2131361849;
        public static final int take_poto = 2131361805;
        public static final int texticon = 2131361814;
        public static final int top_layout = 2131361817;
        public static final int total_time = 2131361822;
        public static final int turn360 = 2131361808;
        public static final int v1 = 2131361816;
        public static final int v2 = 2131361824;
        public static final int video1 = 2131361837;
        public static final int video2 = 2131361839;
        public static final int video3d_btn = 2131361831;
        public static final int videonames = 2131361818;
        public static final int viewGroup = 2131361799;
        public static final int viewPager = 2131361798;
        public static final int wifi_status = 2131361809;
        public static final int zlayout = 2131361815;
    }

    public static final class layout {
        public static final int activity_files = 2130903040;
        public static final int activity_help = 2130903041;
        public static final int activity_live = 2130903042;
        public static final int activity_main = 2130903043;
        public static final int activity_player = 2130903044;
        public static final int activity_player3d = 2130903045;
        public static final int activity_poto_files = 2130903046;
        public static final int activity_record_files = 2130903047;
        public static final int activity_videoplayer1 = 2130903048;
        public static final int activity_vr = 2130903049;
        public static final int image_detail_hackypagerview = 2130903050;
        public static final int image_detail_pager = 2130903051;
        public static final int mediacontroller = 2130903052;
        public static final int record_view = 2130903053;
        public static final int snapshot_view = 2130903054;
        public static final int vitamio_mediacontroller = 2130903055;
        public static final int vitamio_videoview = 2130903056;
    }

    public static final class menu {
        public static final int files = 2131296256;
        public static final int help = 2131296257;
        public static final int live = 2131296258;
        public static final int main = 2131296259;
        public static final int poto_files = 2131296260;
        public static final int record_files = 2131296261;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131099659;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131099657;
        public static final int VideoView_error_text_unknown = 2131099658;
        public static final int VideoView_error_title = 2131099656;
        public static final int action_settings = 2131099662;
        public static final int app_name = 2131099661;
        public static final int hello_world = 2131099663;
        public static final int icon = 2131099670;
        public static final int mediacontroller_play_pause = 2131099660;
        public static final int no_support_format = 2131099669;
        public static final int permission_group_tools_description = 2131099651;
        public static final int permission_group_tools_label = 2131099650;
        public static final int permission_receive_messages_description = 2131099653;
        public static final int permission_receive_messages_label = 2131099652;
        public static final int permission_write_providers_description = 2131099655;
        public static final int permission_write_providers_label = 2131099654;
        public static final int snapshot = 2131099675;
        public static final int title_activity_files = 2131099666;
        public static final int title_activity_help = 2131099664;
        public static final int title_activity_live = 2131099665;
        public static final int title_activity_poto_files = 2131099668;
        public static final int title_activity_record_files = 2131099667;
        public static final int vitamio_init_decoders = 2131099649;
        public static final int vitamio_library_app_name = 2131099648;
        public static final int vitamio_videoview_error_button = 2131099672;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback = 2131099674;
        public static final int vitamio_videoview_error_text_unknown = 2131099671;
        public static final int vitamio_videoview_error_title = 2131099673;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165186;
        public static final int AppTheme = 2131165187;
        public static final int MediaController_SeekBar = 2131165184;
        public static final int MediaController_Text = 2131165185;
    }
}
