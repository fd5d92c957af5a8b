package com.midenor.main;

public final class R {
    public static final class string {
		public static int title_update=2131690933;
		public static int title_use_purchase_code=2131690934;
		public static int title_user=2131690935;
		public static int title_user_info=2131690936;
		public static int title_user_regular_search=2131690937;
		public static int title_verify_cellphone=2131690938;
		public static int title_withdraw=2131690939;
		public static int title_withdraw_inquery=2131690940;
		public static int title_withdraw_success=2131690941;
		public static int title_word_book=2131690942;
		public static int to_to_bind=2131690943;
		public static int to_to_recommand=2131690944;
		public static int toast_begin_bigger_than_end=2131690945;
		public static int toast_can_not_choose_book=2131690946;
		public static int toast_change_realname_success=2131690947;
		public static int toast_finish_week_new_word_text=2131690948;
		public static int toast_learn_pre_unit=2131690949;
		public static int toast_no_begin_group_index=2131690950;
		public static int toast_no_end_group_index=2131690951;
		public static int toast_number_bigger_than_one=2131690952;
		public static int toast_right_album=2131690953;
		public static int toast_right_camera_album=2131690954;
		public static int toast_right_microphone=2131690955;
		public static int tools_slogon=2131690956;
		public static int top_tip_text_joke=2131690957;
		public static int top_tip_text_lookup=2131690958;
		public static int top_tip_text_memory=2131690959;
		public static int top_tip_text_pic=2131690960;
		public static int topmost_off_text=2131690961;
		public static int topmost_on_text=2131690962;
		public static int total_word_sum_tip_text=2131690963;
		public static int trash_btn_text=2131690964;
		public static int trust_text=2131690965;
		public static int try_again_text=2131690966;
		public static int tts_loop_play_btn_text=2131690967;
		public static int tts_status_btn_text=2131690968;
		public static int tts_status_error_btn_text=2131690969;
		public static int tuikuan=2131690970;
		public static int tuikuan_tip=2131690971;
		public static int update_audio_failed_text=2131690972;
		public static int update_audio_success_text=2131690973;
		public static int update_audio_text=2131690974;
		public static int update_btn_text=2131690975;
		public static int update_button=2131690976;
		public static int update_description=2131690977;
		public static int update_indexdic=2131690978;
		public static int update_joke_info=2131690979;
		public static int update_joke_info_failed=2131690980;
		public static int update_joke_info_success=2131690981;
		public static int update_not_under_wifi=2131690982;
		public static int update_progress_text=2131690983;
		public static int update_resource_failed_text=2131690984;
		public static int update_resource_success_text=2131690985;
		public static int update_resource_text=2131690986;
		public static int update_result_text=2131690987;
		public static int update_user_school_region_failed=2131690988;
		public static int update_user_school_region_success=2131690989;
		public static int update_user_school_region_text=2131690990;
		public static int update_wordbook=2131690991;
		public static int upload_empty_content=2131690992;
		public static int upload_head_icon_text=2131690993;
		public static int upload_info=2131690994;
		public static int upload_operate_text=2131690995;
		public static int upload_pic_by_album_info=2131690996;
		public static int upload_pic_by_camera_info=2131690997;
		public static int upload_small_tip=2131690998;
		public static int upload_text_info=2131690999;
		public static int use_after_inform_parents_info=2131691000;
		public static int use_all_resource=2131691001;
		public static int use_all_resource_tip=2131691002;
		public static int use_coupon_purchase_text=2131691003;
		public static int use_purchase_code_button_text=2131691004;
		public static int use_purchase_code_failed=2131691005;
		public static int use_purchase_code_process=2131691006;
		public static int use_purchase_code_success=2131691007;
		public static int use_purchase_code_text=2131691008;
		public static int use_ticket_text=2131691009;
		public static int use_time_tip_text=2131691010;
		public static int use_vosk_text=2131691011;
		public static int use_whtidraw_to_org_manager_text=2131691012;
		public static int use_with_coupon_text=2131691013;
		public static int use_without_coupon_text=2131691014;
		public static int used_text=2131691015;
		public static int user_btn_name=2131691016;
		public static int user_cellphone_label=2131691017;
		public static int user_id_label=2131691018;
		public static int user_id_tip_text=2131691019;
		public static int user_info_loading=2131691020;
		public static int user_name_label=2131691021;
		public static int user_name_tip_text=2131691022;
		public static int user_nickname_label=2131691023;
		public static int user_point_label=2131691024;
		public static int user_realname_label=2131691025;
		public static int user_reaular_search_textview_hint=2131691026;
		public static int user_recomend_label=2131691027;
		public static int user_share_label=2131691028;
		public static int user_sum_info=2131691029;
		public static int user_upload_label=2131691030;
		public static int verify_cellphone_btn_text=2131691031;
		public static int vip_only=2131691032;
		public static int vip_user_description=2131691033;
		public static int vosk_change_setting_fail_text=2131691034;
		public static int vosk_change_setting_success_text=2131691035;
		public static int vosk_change_setting_text=2131691036;
		public static int vosk_loading_failed=2131691037;
		public static int vosk_loading_success=2131691038;
		public static int vosk_loading_toast=2131691039;
		public static int vote_content=2131691040;
		public static int vote_failed=2131691041;
		public static int vote_success=2131691042;
		public static int vote_text=2131691043;
		public static int voting_text=2131691044;
		public static int wait_for_earn_money=2131691045;
		public static int waiting_load_wordbook=2131691046;
		public static int warning_title=2131691047;
		public static int wc_not_bind=2131691048;
		public static int web_commom_error=2131691049;
		public static int week_test_type=2131691050;
		public static int what_is_is_tip=2131691051;
		public static int what_is_is_title=2131691052;
		public static int wifi_auto_download_btn_text=2131691053;
		public static int wifi_sleep_policy=2131691054;
		public static int wifi_sleep_policy_default=2131691055;
		public static int wish_earned_money_tip=2131691056;
		public static int wish_finish_progress_tip=2131691057;
		public static int wish_left_money_tip=2131691058;
		public static int wish_need_group_tip=2131691059;
		public static int wish_need_word_tip=2131691060;
		public static int wish_total_money_tip=2131691061;
		public static int withdraw_btn_text=2131691062;
		public static int withdraw_min_money_text=2131691063;
		public static int withdraw_money_tip=2131691064;
		public static int withdraw_success_text=2131691065;
		public static int withdraw_success_tip_text=2131691066;
		public static int withdraw_to_ali_failed=2131691067;
		public static int withdraw_to_ali_text=2131691068;
		public static int withdraw_to_alipay_title_text=2131691069;
		public static int withdraw_to_org_manager_failed=2131691070;
		public static int withdraw_to_org_manager_success=2131691071;
		public static int withdraw_to_org_manager_text=2131691072;
		public static int withdraw_to_wx_failed=2131691073;
		public static int withdraw_to_wx_text=2131691074;
		public static int withdraw_to_wx_title_text=2131691075;
		public static int withdrawing_failed_tip=2131691076;
		public static int withdrawing_money_tip=2131691077;
		public static int word_book_text=2131691078;
		public static int word_btn_name=2131691079;
		public static int word_per_day_description_text=2131691080;
		public static int wordbook_learned_unit_text=2131691081;
		public static int wordbook_unit_text=2131691082;
		public static int wordbook_unlearned_unit_text=2131691083;
		public static int wordbook_unremember_unit_text=2131691084;
		public static int wordbook_update_failed=2131691085;
		public static int wordbook_wrong_unit_text=2131691086;
		public static int wordinfo_share_info=2131691087;
		public static int words_level_test_text=2131691088;
		public static int wrong_all_unit_text=2131691089;
		public static int wrong_month_unit_text=2131691090;
		public static int wrong_today_unit_text=2131691091;
		public static int wrong_two_days_unit_text=2131691092;
		public static int wrong_week_unit_text=2131691093;
		public static int wrong_word_group_text=2131691094;
		public static int wrong_word_sum_tip_text=2131691095;
		public static int wrong_words_tip_text=2131691096;
		public static int wrong_words_tip_text_2=2131691097;
		public static int wx_bind_cancel=2131691098;
		public static int wx_bind_fail=2131691099;
		public static int wx_connect_teacher_tip=2131691100;
		public static int wx_login_cancel=2131691101;
		public static int wx_login_fail=2131691102;
		public static int wx_pay_cancel=2131691103;
		public static int wx_pay_fail=2131691104;
		public static int wx_pay_text=2131691105;
		public static int wx_service_1=2131691106;
		public static int wx_withdraw_text=2131691107;
		public static int xiaoxue_stage_text=2131691108;
		public static int xsearch_loading=2131691109;
		public static int yanzhengma_hint=2131691110;
		public static int youhui_text=2131691111;
		public static int za_color_egg_again_btn_text=2131691112;
		public static int za_color_egg_btn_text=2131691113;
		public static int za_color_egg_failed_btn_text=2131691114;
		public static int zaing_color_egg_tip_text=2131691115;
		public static int zero_money_tip_info=2131691116;
		public static int zoom_in_text=2131691117;
		public static int zoom_out_text=2131691118;

		private string() {}
	}

	public static final class style {
		public static int AppTheme=2131755013;
		public static int LockScreenBase=2131755170;
		public static int LoginFormContainer=2131755171;
		public static int StartEmptyTheme=2131755199;
		public static int Titleground=2131755292;
		public static int choose_pop_anim=2131755369;
		public static int custom_dialog2=2131755370;
		public static int mySpinnerStyle=2131755371;
		public static int picker_view_scale_anim=2131755372;
		public static int picker_view_slide_anim=2131755373;

		private style() {}
	}

	public static final class styleable {
		public static int[] CustomTheme={
			2130968746
		};
 
		public static int CustomTheme_gifViewStyle=0;
		public static int[] DashboardView={
			2130968622,2130968637,2130968638,2130968660,2130968748,2130968749,2130968750,2130968812,2130968814,2130968819,2130968839,2130968884,2130968895,2130968927,2130968934,2130968937,2130968938,2130968947,2130968961
		};
 
		public static int DashboardView_arcColor=0;
		public static int DashboardView_bgColor=1;
		public static int DashboardView_bigSliceCount=2;
		public static int DashboardView_circleRadius=3;
		public static int DashboardView_headerRadius=4;
		public static int DashboardView_headerTextSize=5;
		public static int DashboardView_headerTitle=6;
		public static int DashboardView_maxValue=7;
		public static int DashboardView_measureTextSize=8;
		public static int DashboardView_minValue=9;
		public static int DashboardView_pointerRadius=10;
		public static int DashboardView_radius=11;
		public static int DashboardView_realTimeValue=12;
		public static int DashboardView_sliceCountInOneBigSlice=13;
		public static int DashboardView_startAngle=14;
		public static int DashboardView_stripeMode=15;
		public static int DashboardView_stripeWidth=16;
		public static int DashboardView_sweepAngle=17;
		public static int DashboardView_textColor=18;
		public static int[] GifView={
			2130968742,2130968744,2130968809,2130968837
		};
 
		public static int GifView_freezesAnimation=0;
		public static int GifView_gif=1;
		public static int GifView_loopCount=2;
		public static int GifView_paused=3;
		public static int[] RadarWaveView={
			2130969003,2130969004,2130969005,2130969006,2130969007,2130969008,2130969009,2130969010,2130969011
		};
 
		public static int RadarWaveView_waveAmplitude=0;
		public static int RadarWaveView_waveColor=1;
		public static int RadarWaveView_waveFillBottom=2;
		public static int RadarWaveView_waveFillTop=3;
		public static int RadarWaveView_waveFillType=4;
		public static int RadarWaveView_waveSpeed=5;
		public static int RadarWaveView_waveStart=6;
		public static int RadarWaveView_waveStartPeriod=7;
		public static int RadarWaveView_waveType=8;
		public static int[] RippleBackground={
			2130968888,2130968889,2130968890,2130968891,2130968892,2130968893,2130968894
		};
 
		public static int RippleBackground_rb_color=0;
		public static int RippleBackground_rb_duration=1;
		public static int RippleBackground_rb_radius=2;
		public static int RippleBackground_rb_rippleAmount=3;
		public static int RippleBackground_rb_scale=4;
		public static int RippleBackground_rb_strokeWidth=5;
		public static int RippleBackground_rb_type=6;
		public static int[] voiceView={
			2130968726,2130968791,2130968813,2130968817,2130968818,2130968896,2130968897,2130968898,2130968916,2130969000,2130969002
		};
 
		public static int voiceView_fineness=0;
		public static int voiceView_lineSpeed=1;
		public static int voiceView_maxVolume=2;
		public static int voiceView_middleLine=3;
		public static int voiceView_middleLineHeight=4;
		public static int voiceView_rectInitHeight=5;
		public static int voiceView_rectSpace=6;
		public static int voiceView_rectWidth=7;
		public static int voiceView_sensibility=8;
		public static int voiceView_viewMode=9;
		public static int voiceView_voiceLine=10;

		private styleable() {}
	}

	public static final class xml {
		public static int file_paths=2131886080;
		public static int lock_screen=2131886081;
		public static int network_security_config=2131886082;

		private xml() {}
	}

}
