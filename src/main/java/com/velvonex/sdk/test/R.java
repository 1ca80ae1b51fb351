package com.velvonex.sdk.test;

public final class R {
	public static final class attr {
		public static final int drawableRight = 2130771968;
		public static final int dropMode = 2130771969;
		public static final int hint = 2130771970;
		public static final int sb_background = 2130771987;
		public static final int sb_border_width = 2130771976;
		public static final int sb_button_color = 2130771985;
		public static final int sb_checked = 2130771982;
		public static final int sb_checked_color = 2130771975;
		public static final int sb_checkline_color = 2130771977;
		public static final int sb_checkline_width = 2130771978;
		public static final int sb_effect_duration = 2130771984;
		public static final int sb_enable_effect = 2130771988;
		public static final int sb_shadow_color = 2130771973;
		public static final int sb_shadow_effect = 2130771983;
		public static final int sb_shadow_offset = 2130771972;
		public static final int sb_shadow_radius = 2130771971;
		public static final int sb_show_indicator = 2130771986;
		public static final int sb_uncheck_color = 2130771974;
		public static final int sb_uncheckcircle_color = 2130771979;
		public static final int sb_uncheckcircle_radius = 2130771981;
		public static final int sb_uncheckcircle_width = 2130771980;
	}

	public static final class anim {
		public static final int jd_dialog_enter = 2130968576;
		public static final int jd_dialog_exit = 2130968577;
		public static final int jd_rotate_animation = 2130968578;
	}

	public static final class color {
		public static final int bj = 2131034112;
		public static final int bt_login = 2131034113;
		public static final int bt_true = 2131034114;
		public static final int et_login = 2131034115;
		public static final int white = 2131034116;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837504;
		public static final int jd_accessory = 2130837505;
		public static final int jd_account = 2130837506;
		public static final int jd_bt_login = 2130837507;
		public static final int jd_bt_true = 2130837508;
		public static final int jd_dialog_loading = 2130837509;
		public static final int jd_dialog_loading_img = 2130837510;
		public static final int jd_drop_down = 2130837511;
		public static final int jd_edit_bg = 2130837512;
		public static final int jd_edit_bg_shape = 2130837513;
		public static final int jd_et_login = 2130837514;
		public static final int jd_goleft = 2130837515;
		public static final int jd_list = 2130837516;
		public static final int jd_loading_bg = 2130837517;
		public static final int jd_out = 2130837518;
		public static final int jd_password = 2130837519;
		public static final int jd_popup_bg = 2130837520;
		public static final int jd_quick = 2130837521;
		public static final int jdyouxiclassicgame_icom = 2130837522;
	}

	public static final class id {
		public static final int bt_continue = 2131230735;
		public static final int bt_findpwd_code = 2131230746;
		public static final int bt_findpwdcode_continue = 2131230747;
		public static final int bt_findpwdsetpwd = 2131230750;
		public static final int bt_login = 2131230754;
		public static final int bt_reenter = 2131230731;
		public static final int bt_regist_code = 2131230765;
		public static final int bt_regist_phone = 2131230766;
		public static final int bt_regist_user = 2131230780;
		public static final int bt_setpwd = 2131230775;
		public static final int dialog_loading_view = 2131230724;
		public static final int et_findpwd_code = 2131230745;
		public static final int et_findpwd_username = 2131230734;
		public static final int et_findpwdsetpwd_pwd = 2131230748;
		public static final int et_login_password = 2131230752;
		public static final int et_login_username = 2131230751;
		public static final int et_regist_code = 2131230764;
		public static final int et_regist_password = 2131230778;
		public static final int et_regist_phone = 2131230763;
		public static final int et_regist_username = 2131230777;
		public static final int et_setpwd_password = 2131230773;
		public static final int findpwd = 2131230758;
		public static final int findpwd_code = 2131230737;
		public static final int findpwd_reenter = 2131230736;
		public static final int findpwd_setpwd = 2131230738;
		public static final int flow_parent = 2131230720;
		public static final int iv_quick = 2131230755;
		public static final int jd_iv_logout = 2131230728;
		public static final int jd_tv_exit_back = 2131230727;
		public static final int ll_phoneregist = 2131230762;
		public static final int ll_userregist = 2131230768;
		public static final int login = 2131230756;
		public static final int progressBar1 = 2131230725;
		public static final int regist = 2131230757;
		public static final int regist_phone_setpwd = 2131230769;
		public static final int rl_etusername = 2131230733;
		public static final int rl_title = 2131230760;
		public static final int switch_findpwdsetpwd = 2131230749;
		public static final int switch_regist = 2131230779;
		public static final int switch_setpwd = 2131230774;
		public static final int text = 2131230742;
		public static final int tipTextView = 2131230726;
		public static final int tv_complete = 2131230723;
		public static final int tv_failusername = 2131230729;
		public static final int tv_findpwd_back = 2131230732;
		public static final int tv_findpwd_bindphone = 2131230744;
		public static final int tv_findpwd_online = 2131230741;
		public static final int tv_findpwd_username = 2131230743;
		public static final int tv_list_username = 2131230776;
		public static final int tv_login_forget = 2131230753;
		public static final int tv_login_quick = 2131230740;
		public static final int tv_nobind = 2131230739;
		public static final int tv_regist_back = 2131230761;
		public static final int tv_regist_phone = 2131230781;
		public static final int tv_regist_user = 2131230767;
		public static final int tv_setpwd = 2131230770;
		public static final int tv_setpwd_now = 2131230730;
		public static final int tv_setpwd_nowusername = 2131230771;
		public static final int tv_setpwd_usersecurity = 2131230772;
		public static final int wrap_content = 2131230721;
		public static final int wv_alipay = 2131230722;
		public static final int wv_pay = 2131230759;
	}

	public static final class layout {
		public static final int jd_alipays_web = 2130903040;
		public static final int jd_dialog_loading = 2130903041;
		public static final int jd_exit_dialog = 2130903042;
		public static final int jd_failusername_dialog = 2130903043;
		public static final int jd_findpwd_dialog = 2130903044;
		public static final int jd_findpwdcode_dialog = 2130903045;
		public static final int jd_findpwdsetpwd_dialog = 2130903046;
		public static final int jd_input_login = 2130903047;
		public static final int jd_login_dialog = 2130903048;
		public static final int jd_paywebview_dialog = 2130903049;
		public static final int jd_phone_regist_dialog = 2130903050;
		public static final int jd_setpwd_dialog = 2130903051;
		public static final int jd_simple_list_item_1 = 2130903052;
		public static final int jd_user_regist_dialog = 2130903053;
	}

	public static final class string {
		public static final int app_name = 2131099648;
		public static final int bt_bind = 2131099649;
		public static final int bt_confirmunbind = 2131099650;
		public static final int bt_continue = 2131099651;
		public static final int bt_login = 2131099652;
		public static final int bt_reenter = 2131099653;
		public static final int bt_regist = 2131099654;
		public static final int bt_regist_code = 2131099655;
		public static final int bt_reset = 2131099656;
		public static final int bt_submit = 2131099657;
		public static final int et_code = 2131099658;
		public static final int et_findpwd_username = 2131099659;
		public static final int et_innewpwd = 2131099660;
		public static final int et_login_password = 2131099661;
		public static final int et_login_username = 2131099662;
		public static final int et_newpwd = 2131099663;
		public static final int et_oldpwd = 2131099664;
		public static final int et_phone = 2131099665;
		public static final int et_regist_code = 2131099666;
		public static final int et_regist_password = 2131099667;
		public static final int et_regist_phone = 2131099668;
		public static final int et_regist_username = 2131099669;
		public static final int tv_already = 2131099670;
		public static final int tv_backgame = 2131099671;
		public static final int tv_bind = 2131099672;
		public static final int tv_buy_time = 2131099673;
		public static final int tv_cancellation = 2131099674;
		public static final int tv_clearuser = 2131099675;
		public static final int tv_complete = 2131099676;
		public static final int tv_contact_us = 2131099677;
		public static final int tv_copyright = 2131099678;
		public static final int tv_customerqq = 2131099679;
		public static final int tv_exit = 2131099680;
		public static final int tv_findpwd = 2131099681;
		public static final int tv_happy = 2131099682;
		public static final int tv_if_forget = 2131099683;
		public static final int tv_inputunbind = 2131099684;
		public static final int tv_login_quick = 2131099685;
		public static final int tv_modifypwd = 2131099686;
		public static final int tv_newpwd = 2131099687;
		public static final int tv_nobind = 2131099688;
		public static final int tv_nowuser = 2131099689;
		public static final int tv_nowusername = 2131099690;
		public static final int tv_on_line = 2131099691;
		public static final int tv_onlybindphone = 2131099692;
		public static final int tv_order_amount = 2131099693;
		public static final int tv_order_number = 2131099694;
		public static final int tv_phone = 2131099695;
		public static final int tv_question = 2131099696;
		public static final int tv_recharge_record = 2131099697;
		public static final int tv_regist_back = 2131099698;
		public static final int tv_regist_phone = 2131099699;
		public static final int tv_regist_user = 2131099700;
		public static final int tv_relievebind = 2131099701;
		public static final int tv_security = 2131099702;
		public static final int tv_setpwd = 2131099703;
		public static final int tv_sorry = 2131099704;
		public static final int tv_unbind = 2131099705;
		public static final int tv_usersecurity = 2131099706;
		public static final int tv_version_number = 2131099707;
	}

	public static final class style {
		public static final int MyDialogStyle = 2131165184;
		public static final int PopWindowAnimStyle = 2131165185;
		public static final int TransDialogStyle = 2131165186;
		public static final int WhiteDialogStyle = 2131165187;
		public static final int dialogstyle = 2131165188;
		public static final int margin_leftandright = 2131165189;
		public static final int padding_topandbottom = 2131165190;
	}

	public static final class styleable {
		public static final int DropEditText_drawableRight = 0;
		public static final int DropEditText_dropMode = 1;
		public static final int DropEditText_hint = 2;
		public static final int SwitchButton_sb_background = 16;
		public static final int SwitchButton_sb_border_width = 5;
		public static final int SwitchButton_sb_button_color = 14;
		public static final int SwitchButton_sb_checked = 11;
		public static final int SwitchButton_sb_checked_color = 4;
		public static final int SwitchButton_sb_checkline_color = 6;
		public static final int SwitchButton_sb_checkline_width = 7;
		public static final int SwitchButton_sb_effect_duration = 13;
		public static final int SwitchButton_sb_enable_effect = 17;
		public static final int SwitchButton_sb_shadow_color = 2;
		public static final int SwitchButton_sb_shadow_effect = 12;
		public static final int SwitchButton_sb_shadow_offset = 1;
		public static final int SwitchButton_sb_shadow_radius = 0;
		public static final int SwitchButton_sb_show_indicator = 15;
		public static final int SwitchButton_sb_uncheck_color = 3;
		public static final int SwitchButton_sb_uncheckcircle_color = 8;
		public static final int SwitchButton_sb_uncheckcircle_radius = 10;
		public static final int SwitchButton_sb_uncheckcircle_width = 9;
		public static final int[] DropEditText = {2130771968, 2130771969, 2130771970};
		public static final int[] SwitchButton = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
				2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
				2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
	}
}
