package com.unicom.mpublic.ui;

public final class R {
	public static final class anim {
		public static final int in_left_right = 0x7f040000;

		public static final int in_right_left = 0x7f040001;

		public static final int leader_anim_bottom = 0x7f040002;

		public static final int leader_anim_bottom_resume = 0x7f040003;

		public static final int leader_anim_center = 0x7f040004;

		public static final int leader_anim_center_resume = 0x7f040005;

		public static final int leader_anim_left = 0x7f040006;

		public static final int leader_anim_left_resume = 0x7f040007;

		public static final int leader_anim_right = 0x7f040008;

		public static final int leader_anim_right_resume = 0x7f040009;

		public static final int leader_anim_top = 0x7f04000a;

		public static final int leader_anim_top_resume = 0x7f04000b;

		public static final int out_left_right = 0x7f04000c;

		public static final int out_right_left = 0x7f04000d;

		public static final int push_left_in = 0x7f04000e;

		public static final int push_left_out = 0x7f04000f;

		public static final int push_right_in = 0x7f040010;

		public static final int push_right_out = 0x7f040011;

		public static final int slide_in_left = 0x7f040012;

		public static final int slide_in_right = 0x7f040013;

		public static final int slide_out_left = 0x7f040014;

		public static final int slide_out_right = 0x7f040015;
	}
	public static final class array {
		public static final int bmrx_lb = 0x7f0a001a;

		public static final int bmrx_lb_value = 0x7f0a001b;

		public static final int fileEndingAudio = 0x7f0a0001;

		public static final int fileEndingExcel = 0x7f0a0007;

		public static final int fileEndingImage = 0x7f0a0000;

		public static final int fileEndingPPT = 0x7f0a0008;

		public static final int fileEndingPackage = 0x7f0a0003;

		public static final int fileEndingPdf = 0x7f0a0009;

		public static final int fileEndingText = 0x7f0a0005;

		public static final int fileEndingVideo = 0x7f0a0002;

		public static final int fileEndingWebText = 0x7f0a0004;

		public static final int fileEndingWord = 0x7f0a0006;

		public static final int satisfaction_degree = 0x7f0a000c;

		public static final int satisfaction_degree_value = 0x7f0a000d;

		public static final int shfxpg_qklx = 0x7f0a000e;

		public static final int shfxpg_qklx_value = 0x7f0a000f;

		public static final int sqsdadd_nrfl = 0x7f0a0010;

		public static final int sqsdadd_nrfl_value = 0x7f0a0011;

		public static final int sqsdadd_nrxz = 0x7f0a0012;

		public static final int sqsdadd_nrxz_value = 0x7f0a0013;

		public static final int sqsd_str_ybj_agree = 0x7f0a0014;

		public static final int sqsd_str_ybj_replayreason = 0x7f0a0015;

		public static final int yes_no = 0x7f0a000a;

		public static final int yes_no_value = 0x7f0a000b;

		public static final int zc_lb = 0x7f0a001c;

		public static final int zc_lb_value = 0x7f0a001d;

		public static final int msnnnn_lb = 0x7f0a0016;

		public static final int msnnnn_lb_value = 0x7f0a0017;

		public static final int msnnnn_xs = 0x7f0a0018;

		public static final int msnnnn_xs_value = 0x7f0a0019;
	}
	public static final class attr {
		public static final int maxHeight = 0x7f010000;
	}
	public static final class color {
		public static final int aliceblue = 0x7f080030;

		public static final int antiquewhite = 0x7f080026;

		public static final int aqua = 0x7f080086;

		public static final int aquamarine = 0x7f080067;

		public static final int azure = 0x7f08002e;

		public static final int beige = 0x7f08002b;

		public static final int bisque = 0x7f080011;

		public static final int black = 0x7f080095;

		public static final int blanchedalmond = 0x7f08000f;

		public static final int blue = 0x7f080091;

		public static final int blueviolet = 0x7f08005f;

		public static final int brown = 0x7f080054;

		public static final int burlywood = 0x7f080038;

		public static final int cadetblue = 0x7f080075;

		public static final int chartreuse = 0x7f080068;

		public static final int chocolate = 0x7f080043;

		public static final int coral = 0x7f08001b;

		public static final int cornflowerblue = 0x7f080074;

		public static final int cornsilk = 0x7f08000b;

		public static final int crimson = 0x7f08003b;

		public static final int cyan = 0x7f080087;

		public static final int darkblue = 0x7f080093;

		public static final int darkcyan = 0x7f08008d;

		public static final int darkgoldenrod = 0x7f08004b;

		public static final int darkgray = 0x7f080052;

		public static final int darkgreen = 0x7f080090;

		public static final int darkgrey = 0x7f080053;

		public static final int darkkhaki = 0x7f080048;

		public static final int darkmagenta = 0x7f08005d;

		public static final int darkolivegreen = 0x7f080076;

		public static final int darkorange = 0x7f08001a;

		public static final int darkorchid = 0x7f080056;

		public static final int darkred = 0x7f08005e;

		public static final int darksalmon = 0x7f080035;

		public static final int darkseagreen = 0x7f08005b;

		public static final int darkslateblue = 0x7f080079;

		public static final int darkslategray = 0x7f08007f;

		public static final int darkslategrey = 0x7f080080;

		public static final int darkturquoise = 0x7f08008b;

		public static final int darkviolet = 0x7f080058;

		public static final int deeppink = 0x7f08001f;

		public static final int deepskyblue = 0x7f08008c;

		public static final int dimgray = 0x7f080071;

		public static final int dimgrey = 0x7f080072;

		public static final int dodgerblue = 0x7f080084;

		public static final int firebrick = 0x7f08004c;

		public static final int flight_list_bg = 0x7f080003;

		public static final int floralwhite = 0x7f080009;

		public static final int forestgreen = 0x7f080082;

		public static final int fuchsia = 0x7f080020;

		public static final int gainsboro = 0x7f08003a;

		public static final int ghostwhite = 0x7f080028;

		public static final int gold = 0x7f080015;

		public static final int goldenrod = 0x7f08003d;

		public static final int gray = 0x7f080062;

		public static final int green = 0x7f08008f;

		public static final int greenyellow = 0x7f080050;

		public static final int grey = 0x7f080063;

		public static final int honeydew = 0x7f08002f;

		public static final int hotpink = 0x7f08001c;

		public static final int indianred = 0x7f080045;

		public static final int indigo = 0x7f080077;

		public static final int ivory = 0x7f080005;

		public static final int khaki = 0x7f080031;

		public static final int lavender = 0x7f080036;

		public static final int lavenderblush = 0x7f08000d;

		public static final int lawngreen = 0x7f080069;

		public static final int lemonchiffon = 0x7f08000a;

		public static final int light_grey = 0x7f080002;

		public static final int lightblue = 0x7f080051;

		public static final int lightcoral = 0x7f080032;

		public static final int lightcyan = 0x7f080037;

		public static final int lightgoldenrodyellow = 0x7f080024;

		public static final int lightgray = 0x7f080040;

		public static final int lightgreen = 0x7f08005a;

		public static final int lightgrey = 0x7f080041;

		public static final int lightpink = 0x7f080017;

		public static final int lightsalmon = 0x7f080019;

		public static final int lightseagreen = 0x7f080083;

		public static final int lightskyblue = 0x7f080060;

		public static final int lightslategray = 0x7f08006b;

		public static final int lightslategrey = 0x7f08006c;

		public static final int lightsteelblue = 0x7f08004e;

		public static final int lightyellow = 0x7f080006;

		public static final int lime = 0x7f080089;

		public static final int limegreen = 0x7f08007e;

		public static final int linen = 0x7f080025;

		public static final int linkcolor = 0x7f080000;

		public static final int magenta = 0x7f080021;

		public static final int maroon = 0x7f080066;

		public static final int mediumaquamarine = 0x7f080073;

		public static final int mediumblue = 0x7f080092;

		public static final int mediumorchid = 0x7f08004a;

		public static final int mediumpurple = 0x7f080059;

		public static final int mediumseagreen = 0x7f08007d;

		public static final int mediumslateblue = 0x7f08006a;

		public static final int mediumspringgreen = 0x7f08008a;

		public static final int mediumturquoise = 0x7f080078;

		public static final int mediumvioletred = 0x7f080046;

		public static final int midnightblue = 0x7f080085;

		public static final int mintcream = 0x7f080029;

		public static final int mistyrose = 0x7f080010;

		public static final int moccasin = 0x7f080012;

		public static final int navajowhite = 0x7f080013;

		public static final int navy = 0x7f080094;

		public static final int oldlace = 0x7f080023;

		public static final int olive = 0x7f080064;

		public static final int olivedrab = 0x7f08006f;

		public static final int orange = 0x7f080018;

		public static final int orangered = 0x7f08001e;

		public static final int orchid = 0x7f08003e;

		public static final int palegoldenrod = 0x7f080033;

		public static final int palegreen = 0x7f080057;

		public static final int paleturquoise = 0x7f08004f;

		public static final int palevioletred = 0x7f08003c;

		public static final int papayawhip = 0x7f08000e;

		public static final int peachpuff = 0x7f080014;

		public static final int peru = 0x7f080044;

		public static final int pink = 0x7f080016;

		public static final int plum = 0x7f080039;

		public static final int powderblue = 0x7f08004d;

		public static final int purple = 0x7f080065;

		public static final int red = 0x7f080022;

		public static final int red_font_color = 0x7f080001;

		public static final int rosybrown = 0x7f080049;

		public static final int royalblue = 0x7f08007b;

		public static final int saddlebrown = 0x7f08005c;

		public static final int salmon = 0x7f080027;

		public static final int sandybrown = 0x7f08002d;

		public static final int seaShell = 0x7f08000c;

		public static final int seagreen = 0x7f080081;

		public static final int sienna = 0x7f080055;

		public static final int silver = 0x7f080047;

		public static final int skyblue = 0x7f080061;

		public static final int slateblue = 0x7f080070;

		public static final int slategray = 0x7f08006d;

		public static final int slategrey = 0x7f08006e;

		public static final int snow = 0x7f080008;

		public static final int springgreen = 0x7f080088;

		public static final int steelblue = 0x7f08007a;

		public static final int tan = 0x7f080042;

		public static final int teal = 0x7f08008e;

		public static final int thistle = 0x7f08003f;

		public static final int tomato = 0x7f08001d;

		public static final int turquoise = 0x7f08007c;

		public static final int violet = 0x7f080034;

		public static final int wheat = 0x7f08002c;

		public static final int white = 0x7f080004;

		public static final int whitesmoke = 0x7f08002a;

		public static final int yellow = 0x7f080007;
	}
	public static final class dimen {
		public static final int bottom_tab_font_size = 0x7f090001;

		public static final int bottom_tab_padding_drawable = 0x7f090003;

		public static final int bottom_tab_padding_up = 0x7f090002;

		public static final int button_height = 0x7f090000;

		public static final int dimen_name = 0x7f090016;

		public static final int item_title_size = 0x7f090014;

		public static final int new_blog_size = 0x7f09000d;

		public static final int photodate_size = 0x7f090015;

		public static final int sta_height = 0x7f090006;

		public static final int switch_logo_bottom_padding = 0x7f090004;

		public static final int widget_content_margin_left = 0x7f09000a;

		public static final int widget_content_margin_top = 0x7f090009;

		public static final int widget_height = 0x7f090005;

		public static final int widget_logo_size = 0x7f09000b;

		public static final int title_height = 0x7f09000c;

		public static final int view_biaoshi_width_size = 0x7f090012;

		public static final int view_font_size = 0x7f09000e;

		public static final int view_idnumber_font_size = 0x7f090011;

		public static final int view_left_to_right_word_width_size = 0x7f090013;

		public static final int view_tel_font_size = 0x7f090010;

		public static final int view_title_font_size = 0x7f09000f;

		public static final int widget_write_margin_left = 0x7f090008;

		public static final int widget_write_margin_top = 0x7f090007;
	}
	public static final class drawable {
		public static final int add = 0x7f020000;

		public static final int add_click = 0x7f020001;

		public static final int add_house = 0x7f020002;

		public static final int arrow_down = 0x7f020003;

		public static final int bg = 0x7f020004;

		public static final int bg_line1 = 0x7f020005;

		public static final int bg_line2 = 0x7f020006;

		public static final int bmfw_bmrx = 0x7f020007;

		public static final int bmfw_qxfw = 0x7f020008;

		public static final int bmfw_zccx = 0x7f020009;

		public static final int bmserver_ceshi_listitem_bg = 0x7f02000a;

		public static final int bottom_text = 0x7f02000b;

		public static final int btn_add = 0x7f02000c;

		public static final int btn_back_new = 0x7f02000d;

		public static final int btn_background = 0x7f02000e;

		public static final int btn_bjs1 = 0x7f02000f;

		public static final int btn_bjs2 = 0x7f020010;

		public static final int btn_delete_sel = 0x7f020011;

		public static final int btn_delete_unsel = 0x7f020012;

		public static final int btn_hf_1 = 0x7f020013;

		public static final int btn_hf_2 = 0x7f020014;

		public static final int btn_home_sel = 0x7f020015;

		public static final int btn_huifu = 0x7f020016;

		public static final int btn_lishi = 0x7f020017;

		public static final int btn_login = 0x7f020018;

		public static final int btn_login_sel = 0x7f020019;

		public static final int btn_login_unsel = 0x7f02001a;

		public static final int btn_pishi = 0x7f02001b;

		public static final int btn_ps_1 = 0x7f02001c;

		public static final int btn_ps_2 = 0x7f02001d;

		public static final int btn_query = 0x7f02001e;

		public static final int btn_refresh_sel = 0x7f02001f;

		public static final int btn_refresh_selector = 0x7f020020;

		public static final int btn_refresh_unsel = 0x7f020021;

		public static final int btn_right_arrow = 0x7f020022;

		public static final int btn_save = 0x7f020023;

		public static final int btn_save_baocun = 0x7f020024;

		public static final int btn_save_new = 0x7f020025;

		public static final int btn_white_list = 0x7f020026;

		public static final int btn_zb2 = 0x7f020027;

		public static final int button_cancel_normal = 0x7f020028;

		public static final int button_cancel_selected = 0x7f020029;

		public static final int button_clear1 = 0x7f02002a;

		public static final int button_ok_normal = 0x7f02002b;

		public static final int button_ok_selected = 0x7f02002c;

		public static final int button_query = 0x7f02002d;

		public static final int call = 0x7f02002e;

		public static final int camra = 0x7f02002f;

		public static final int check = 0x7f020030;

		public static final int check_ = 0x7f020031;

		public static final int chm = 0x7f020032;

		public static final int circle_sel = 0x7f020033;

		public static final int circle_unsel = 0x7f020034;

		public static final int column_td_bottom = 0x7f020035;

		public static final int column_td_center = 0x7f020036;

		public static final int column_td_top = 0x7f020037;

		public static final int combox = 0x7f020038;

		public static final int combox_light = 0x7f020039;

		public static final int common_corner = 0x7f02003a;

		public static final int common_image_view_bg = 0x7f02003b;

		public static final int contacts_dialog_bottom = 0x7f02003c;

		public static final int contacts_dialog_jiao = 0x7f02003d;

		public static final int contacts_dialog_middle2 = 0x7f02003e;

		public static final int contacts_dialog_top = 0x7f02003f;

		public static final int contacts_search_bg = 0x7f020040;

		public static final int contacts_search_ico = 0x7f020041;

		public static final int contacts_search_input_bg = 0x7f020042;

		public static final int corner = 0x7f020043;

		public static final int count_down = 0x7f020044;

		public static final int count_up = 0x7f020045;

		public static final int customdrawablecheckbox = 0x7f020046;

		public static final int dialog_backgroud = 0x7f020047;

		public static final int dialog_bottom = 0x7f020048;

		public static final int dialog_button = 0x7f020049;

		public static final int dialog_button_sel = 0x7f02004a;

		public static final int dialog_button_unsel = 0x7f02004b;

		public static final int dialog_content = 0x7f02004c;

		public static final int dialog_content_sel = 0x7f02004d;

		public static final int dialog_content_seled = 0x7f02004e;

		public static final int dialog_icon_alert = 0x7f02004f;

		public static final int dialog_icon_error = 0x7f020050;

		public static final int dialog_listitem = 0x7f020051;

		public static final int dialog_mask = 0x7f020052;

		public static final int dialog_top = 0x7f020053;

		public static final int dibao2 = 0x7f020054;

		public static final int eln_back_top = 0x7f020055;

		public static final int excel = 0x7f020056;

		public static final int file = 0x7f020057;

		public static final int filemanager_cancel_selector = 0x7f020058;

		public static final int filemanager_ok_selector = 0x7f020059;

		public static final int flight_list_block_bg = 0x7f02005a;

		public static final int folder_ = 0x7f02005b;

		public static final int hfgc_btn_selector = 0x7f02005c;

		public static final int home_btn_bg_s = 0x7f02005d;

		public static final int home_text = 0x7f02005e;

		public static final int html = 0x7f02005f;

		public static final int ic_launcher = 0x7f020060;

		public static final int image = 0x7f020061;

		public static final int image_browser = 0x7f020062;

		public static final int image_sel = 0x7f020063;

		public static final int image_selector = 0x7f020064;

		public static final int info_top_bg = 0x7f020065;

		public static final int infocollection_btn_search = 0x7f020066;

		public static final int input = 0x7f020067;

		public static final int input2 = 0x7f020068;

		public static final int input_bottom = 0x7f020069;

		public static final int input_top = 0x7f02006a;

		public static final int item_bg = 0x7f02006b;

		public static final int item_jiantou = 0x7f02006c;

		public static final int jfcx_default = 0x7f02006d;

		public static final int leader_bg2_bottom = 0x7f02006e;

		public static final int leader_bg2_middle = 0x7f02006f;

		public static final int leader_bg2_top = 0x7f020070;

		public static final int leader_ic_dot_focused = 0x7f020071;

		public static final int leader_ic_dot_normal = 0x7f020072;

		public static final int leader_ic_open = 0x7f020073;

		public static final int leader_index_top_banner = 0x7f020074;

		public static final int leader_index_top_banner1 = 0x7f020075;

		public static final int leader_index_top_banner2 = 0x7f020076;

		public static final int leader_net = 0x7f020077;

		public static final int leader_remind = 0x7f020078;

		public static final int leader_top_exit = 0x7f020079;

		public static final int leader_top_exit_1 = 0x7f02007a;

		public static final int leader_top_exit_2 = 0x7f02007b;

		public static final int leader_wnd_top = 0x7f02007c;

		public static final int left = 0x7f02007d;

		public static final int line = 0x7f02007e;

		public static final int line3 = 0x7f02007f;

		public static final int line_contacts = 0x7f020080;

		public static final int lishijilu_click = 0x7f020081;

		public static final int lishijilu_unclick = 0x7f020082;

		public static final int list_bottom_bg = 0x7f020083;

		public static final int list_item_bg = 0x7f020084;

		public static final int list_top_bg = 0x7f020085;

		public static final int listview_item_background = 0x7f020086;

		public static final int listview_selected = 0x7f020087;

		public static final int login_bg = 0x7f020088;

		public static final int login_check_normal = 0x7f020089;

		public static final int login_check_selected = 0x7f02008a;

		public static final int login_text = 0x7f02008b;

		public static final int logon_bg_jz = 0x7f02008c;

		public static final int louf_item_bg = 0x7f02008d;

		public static final int main_banner = 0x7f02008e;

		public static final int main_bg = 0x7f02008f;

		public static final int main_bmrx = 0x7f020090;

		public static final int main_gonggao = 0x7f020091;

		public static final int main_jdcx = 0x7f020092;

		public static final int main_jryw = 0x7f020093;

		public static final int main_lineback = 0x7f020094;

		public static final int main_sdjz = 0x7f020095;

		public static final int main_text = 0x7f020096;

		public static final int main_title = 0x7f020097;

		public static final int main_weather_yu = 0x7f020098;

		public static final int main_weather_yu_x = 0x7f020099;

		public static final int main_wybs = 0x7f02009a;

		public static final int main_wypl = 0x7f02009b;

		public static final int main_zccx = 0x7f02009c;

		public static final int mainui_bmfw = 0x7f02009d;

		public static final int mainui_bmrx = 0x7f02009e;

		public static final int mainui_jzfb = 0x7f02009f;

		public static final int mainui_sfwm = 0x7f0200a0;

		public static final int mainui_wybs = 0x7f0200a1;

		public static final int mainui_ygms = 0x7f0200a2;

		public static final int mainui_zccx = 0x7f0200a3;

		public static final int message_qunzu_addpeople_checkbox = 0x7f0200a4;

		public static final int more = 0x7f0200a5;

		public static final int msg_bg_reply_input = 0x7f0200a6;

		public static final int music = 0x7f0200a7;

		public static final int neibutitle_bg = 0x7f0200a8;

		public static final int pdf = 0x7f0200a9;

		public static final int ppt = 0x7f0200aa;

		public static final int pulltorefresh = 0x7f0200ab;

		public static final int querrey_jiantou = 0x7f0200ac;

		public static final int querrey_line = 0x7f0200ad;

		public static final int query1 = 0x7f0200ae;

		public static final int query2 = 0x7f0200af;

		public static final int query_bg = 0x7f0200b0;

		public static final int query_btn_nor = 0x7f0200b1;

		public static final int query_btn_pre = 0x7f0200b2;

		public static final int query_input_bg = 0x7f0200b3;

		public static final int register_bg = 0x7f0200b4;

		public static final int register_btn_search = 0x7f0200b5;

		public static final int register_btn_search_sel = 0x7f0200b6;

		public static final int register_btn_search_unsel = 0x7f0200b7;

		public static final int register_btnread = 0x7f0200b8;

		public static final int register_btnread_sel = 0x7f0200b9;

		public static final int register_btnread_unsel = 0x7f0200ba;

		public static final int register_edt_input = 0x7f0200bb;

		public static final int register_house_bg = 0x7f0200bc;

		public static final int register_infoall_camera = 0x7f0200bd;

		public static final int register_infoall_peopleicon_1 = 0x7f0200be;

		public static final int register_infoall_top = 0x7f0200bf;

		public static final int register_infoall_top_sep = 0x7f0200c0;

		public static final int register_item_arrow = 0x7f0200c1;

		public static final int register_item_back = 0x7f0200c2;

		public static final int register_item_back_sel = 0x7f0200c3;

		public static final int register_item_back_unsel = 0x7f0200c4;

		public static final int register_location = 0x7f0200c5;

		public static final int register_people_item_bottom = 0x7f0200c6;

		public static final int register_people_item_bottom_sel = 0x7f0200c7;

		public static final int register_people_item_bottom_unsel = 0x7f0200c8;

		public static final int register_people_item_middle = 0x7f0200c9;

		public static final int register_people_item_middle_sel = 0x7f0200ca;

		public static final int register_people_item_middle_unsel = 0x7f0200cb;

		public static final int register_people_item_one = 0x7f0200cc;

		public static final int register_people_item_one_sel = 0x7f0200cd;

		public static final int register_people_item_one_unsel = 0x7f0200ce;

		public static final int register_people_item_top = 0x7f0200cf;

		public static final int register_people_item_top_sel = 0x7f0200d0;

		public static final int register_people_item_top_unsel = 0x7f0200d1;

		public static final int register_search_sel = 0x7f0200d2;

		public static final int register_search_unsel = 0x7f0200d3;

		public static final int register_sep = 0x7f0200d4;

		public static final int remind_count = 0x7f0200d5;

		public static final int report_btn_send = 0x7f0200d6;

		public static final int report_btn_send_sel = 0x7f0200d7;

		public static final int report_btn_send_unsel = 0x7f0200d8;

		public static final int report_camera = 0x7f0200d9;

		public static final int report_camera_sel = 0x7f0200da;

		public static final int report_camera_unsel = 0x7f0200db;

		public static final int report_delete = 0x7f0200dc;

		public static final int report_history = 0x7f0200dd;

		public static final int report_history_sel = 0x7f0200de;

		public static final int report_history_unsel = 0x7f0200df;

		public static final int report_line = 0x7f0200e0;

		public static final int report_save = 0x7f0200e1;

		public static final int report_save_sel = 0x7f0200e2;

		public static final int report_save_unsel = 0x7f0200e3;

		public static final int reporthistory_item_sep = 0x7f0200e4;

		public static final int right = 0x7f0200e5;

		public static final int save_commmon_click = 0x7f0200e6;

		public static final int save_commmon_unclick = 0x7f0200e7;

		public static final int search = 0x7f0200e8;

		public static final int selectbg = 0x7f0200e9;

		public static final int setting_btnok = 0x7f0200ea;

		public static final int setting_btnok_sel = 0x7f0200eb;

		public static final int setting_btnok_unsel = 0x7f0200ec;

		public static final int setting_item_arrow = 0x7f0200ed;

		public static final int setting_item_bottom = 0x7f0200ee;

		public static final int setting_item_bottom_sel = 0x7f0200ef;

		public static final int setting_item_bottom_unsel = 0x7f0200f0;

		public static final int setting_item_middle = 0x7f0200f1;

		public static final int setting_item_middle_sel = 0x7f0200f2;

		public static final int setting_item_middle_unsel = 0x7f0200f3;

		public static final int setting_item_one = 0x7f0200f4;

		public static final int setting_item_one_sel = 0x7f0200f5;

		public static final int setting_item_one_unsel = 0x7f0200f6;

		public static final int setting_item_text = 0x7f0200f7;

		public static final int setting_item_top = 0x7f0200f8;

		public static final int setting_item_top_sel = 0x7f0200f9;

		public static final int setting_item_top_unsel = 0x7f0200fa;

		public static final int setting_zb_text = 0x7f0200fb;

		public static final int signin_btn1 = 0x7f0200fc;

		public static final int signin_btn1_sel = 0x7f0200fd;

		public static final int signin_btn1_unsel = 0x7f0200fe;

		public static final int signin_btn2 = 0x7f0200ff;

		public static final int signin_btn2_sel = 0x7f020100;

		public static final int signin_btn2_unsel = 0x7f020101;

		public static final int signin_btn3_unsel = 0x7f020102;

		public static final int spinner = 0x7f020103;

		public static final int spinnerstyle = 0x7f020104;

		public static final int splash = 0x7f020105;

		public static final int splash_jz = 0x7f020106;

		public static final int sqsd_base = 0x7f020107;

		public static final int sqsd_image = 0x7f020108;

		public static final int sqsd_image_background = 0x7f020109;

		public static final int sqsd_pishi = 0x7f02010a;

		public static final int sqsd_receive_man = 0x7f02010b;

		public static final int sqsd_remark = 0x7f02010c;

		public static final int sqsd_reply = 0x7f02010d;

		public static final int sqsd_reply_click = 0x7f02010e;

		public static final int sqsd_reply_normal = 0x7f02010f;

		public static final int sqsd_result = 0x7f020110;

		public static final int tab31 = 0x7f020111;

		public static final int tab32 = 0x7f020112;

		public static final int tab_bar_gridview_selector = 0x7f020113;

		public static final int tab_left_selected = 0x7f020114;

		public static final int tab_sige_selected = 0x7f020115;

		public static final int tab_sige_unselected = 0x7f020116;

		public static final int taskbg = 0x7f020117;

		public static final int tasks_item_bottom = 0x7f020118;

		public static final int tasks_item_middle = 0x7f020119;

		public static final int tasks_item_time = 0x7f02011a;

		public static final int tasks_item_top = 0x7f02011b;

		public static final int text = 0x7f02011c;

		public static final int tj_people_b_mid = 0x7f02011d;

		public static final int tj_people_b_top = 0x7f02011e;

		public static final int tj_people_b_tot = 0x7f02011f;

		public static final int tj_people_bot = 0x7f020120;

		public static final int tj_people_mid = 0x7f020121;

		public static final int tj_people_top = 0x7f020122;

		public static final int toolbar_back = 0x7f020123;

		public static final int toolbar_cards = 0x7f020124;

		public static final int toolbar_uplevel = 0x7f020125;

		public static final int top_back_common = 0x7f020126;

		public static final int top_back_selected = 0x7f020127;

		public static final int top_back_selector = 0x7f020128;

		public static final int top_background = 0x7f020129;

		public static final int top_save_common = 0x7f02012a;

		public static final int top_save_selected = 0x7f02012b;

		public static final int top_save_selector = 0x7f02012c;

		public static final int video = 0x7f02012d;

		public static final int wnd_back = 0x7f02012e;

		public static final int wnd_bottom = 0x7f02012f;

		public static final int wnd_top = 0x7f020130;

		public static final int wndlogin_checkbox = 0x7f020131;

		public static final int wndlogin_checkbox_sel = 0x7f020132;

		public static final int wndlogin_checkbox_unseled = 0x7f020133;

		public static final int wndlogin_icon_pass = 0x7f020134;

		public static final int wndlogin_icon_user = 0x7f020135;

		public static final int word = 0x7f020136;

		public static final int wybs_del_bg = 0x7f020137;

		public static final int xinghao3 = 0x7f020138;

		public static final int xinxicaiji_background1 = 0x7f020139;

		public static final int xinxicaiji_background2 = 0x7f02013a;

		public static final int ydsgt_top = 0x7f02013b;

		public static final int ygms_jyxx = 0x7f02013c;

		public static final int ygms_ms999 = 0x7f02013d;

		public static final int ygms_sjss = 0x7f02013e;

		public static final int ygms_xjss = 0x7f02013f;

		public static final int zip_icon = 0x7f020140;

		public static final int whites = 0x7f020141;
	}
	public static final class id {
		public static final int LinearLayout1 = 0x7f0c013c;

		public static final int TextView01 = 0x7f0c019d;

		public static final int TextView04 = 0x7f0c01ad;

		public static final int TextView05 = 0x7f0c01ae;

		public static final int TextView08 = 0x7f0c01b0;

		public static final int TextView10 = 0x7f0c01b3;

		public static final int TextView11 = 0x7f0c01b9;

		public static final int TextView14 = 0x7f0c01b6;

		public static final int TextView16 = 0x7f0c01bc;

		public static final int appName = 0x7f0c006a;

		public static final int banbenshuoming_layout = 0x7f0c0067;

		public static final int bjqx_rl = 0x7f0c00a3;

		public static final int bottom = 0x7f0c00e0;

		public static final int bottom_left = 0x7f0c015c;

		public static final int bottom_right = 0x7f0c015e;

		public static final int btn_add = 0x7f0c00f9;

		public static final int btn_banbenshuoming = 0x7f0c018e;

		public static final int btn_cancel = 0x7f0c0135;

		public static final int btn_dialog_cancel = 0x7f0c00ce;

		public static final int btn_dialog_ok = 0x7f0c00cd;

		public static final int btn_historyList = 0x7f0c00cf;

		public static final int btn_jianchagengxin = 0x7f0c0190;

		public static final int btn_logout = 0x7f0c014d;

		public static final int btn_mdhf_hf = 0x7f0c003a;

		public static final int btn_ok = 0x7f0c0134;

		public static final int btn_progress = 0x7f0c01c3;

		public static final int btn_progress_image = 0x7f0c00ad;

		public static final int btn_wdsb_progress = 0x7f0c0003;

		public static final int btn_wybs_seach = 0x7f0c001b;

		public static final int btn_wybs_showll = 0x7f0c0018;

		public static final int btn_xiugaimima = 0x7f0c018c;

		public static final int buttonCancle = 0x7f0c013d;

		public static final int buttonConfirm = 0x7f0c013f;

		public static final int cancelBtn = 0x7f0c0125;

		public static final int center = 0x7f0c015a;

		public static final int checkbox = 0x7f0c00fc;

		public static final int common_title = 0x7f0c01bf;

		public static final int dialog_btn_common_cancel = 0x7f0c0114;

		public static final int dialog_btn_common_ok = 0x7f0c0113;

		public static final int dialog_common_title_tv = 0x7f0c0115;

		public static final int donghua_bg = 0x7f0c0155;

		public static final int dynamiclayout_hfgc = 0x7f0c00be;

		public static final int dynamiclayout_ldps = 0x7f0c00b1;

		public static final int dzzs = 0x7f0c017d;

		public static final int editview_input = 0x7f0c00f5;

		public static final int et_bmrx_dialog_searchstr = 0x7f0c0100;

		public static final int et_bmyyy = 0x7f0c0120;

		public static final int et_dialog_comment = 0x7f0c00cc;

		public static final int et_hfr = 0x7f0c0122;

		public static final int et_mdhf_hfnr = 0x7f0c0118;

		public static final int et_msnnn_add_nr = 0x7f0c01bd;

		public static final int et_sqsd_clyj = 0x7f0c0123;

		public static final int et_wybs_cxm = 0x7f0c001a;

		public static final int ffbutton = 0x7f0c0008;

		public static final int file_app = 0x7f0c006d;

		public static final int file_ip = 0x7f0c006b;

		public static final int file_port = 0x7f0c006c;

		public static final int fl_main_weather = 0x7f0c014f;

		public static final int flipper_ssdetail_rw = 0x7f0c019e;

		public static final int footprogress = 0x7f0c016a;

		public static final int gridView = 0x7f0c016b;

		public static final int gridview_xwxxlm = 0x7f0c00ec;

		public static final int head_arrowImageView = 0x7f0c0147;

		public static final int head_contentLayout = 0x7f0c0146;

		public static final int head_lastUpdatedTextView = 0x7f0c014a;

		public static final int head_progressBar = 0x7f0c0148;

		public static final int head_tipsTextView = 0x7f0c0149;

		public static final int hospital = 0x7f0c0159;

		public static final int hscrollview = 0x7f0c00eb;

		public static final int icon = 0x7f0c013a;

		public static final int id_address = 0x7f0c0062;

		public static final int id_body = 0x7f0c0119;

		public static final int id_bottom = 0x7f0c0040;

		public static final int id_btn_back = 0x7f0c0001;

		public static final int id_btn_bl = 0x7f0c0004;

		public static final int id_btn_buliding_search = 0x7f0c004d;

		public static final int id_btn_camera = 0x7f0c00d8;

		public static final int id_btn_choose = 0x7f0c0050;

		public static final int id_btn_comments = 0x7f0c004f;

		public static final int id_btn_delete = 0x7f0c00e1;

		public static final int id_btn_grid = 0x7f0c00d4;

		public static final int id_btn_grid_text = 0x7f0c00d5;

		public static final int id_btn_hf = 0x7f0c0006;

		public static final int id_btn_home = 0x7f0c003b;

		public static final int id_btn_line = 0x7f0c00db;

		public static final int id_btn_md_bh = 0x7f0c001f;

		public static final int id_btn_md_djrq = 0x7f0c0021;

		public static final int id_btn_md_tbr = 0x7f0c0035;

		public static final int id_btn_md_tbrshfz = 0x7f0c0033;

		public static final int id_btn_md_wgbh = 0x7f0c002c;

		public static final int id_btn_md_wgmc = 0x7f0c002a;

		public static final int id_btn_md_wgz = 0x7f0c002e;

		public static final int id_btn_md_wgzdh = 0x7f0c0031;

		public static final int id_btn_mdhf_hf = 0x7f0c001d;

		public static final int id_btn_people = 0x7f0c00a6;

		public static final int id_btn_phone = 0x7f0c00d2;

		public static final int id_btn_phone_text = 0x7f0c00d3;

		public static final int id_btn_sjms = 0x7f0c00a8;

		public static final int id_btn_title = 0x7f0c009d;

		public static final int id_btn_title_text = 0x7f0c00d1;

		public static final int id_content = 0x7f0c0061;

		public static final int id_daibanshixiang = 0x7f0c00e4;

		public static final int id_dialog_cancel = 0x7f0c0112;

		public static final int id_dialog_icon = 0x7f0c010f;

		public static final int id_dialog_list = 0x7f0c011b;

		public static final int id_dialog_ok = 0x7f0c0111;

		public static final int id_dialog_progress = 0x7f0c011a;

		public static final int id_dialog_text = 0x7f0c0110;

		public static final int id_dialog_title = 0x7f0c010e;

		public static final int id_edt_eventdes = 0x7f0c00d6;

		public static final int id_eventtype = 0x7f0c0060;

		public static final int id_group_search = 0x7f0c0085;

		public static final int id_image_list = 0x7f0c00ae;

		public static final int id_image_list_LL = 0x7f0c00d7;

		public static final int id_imageview = 0x7f0c00df;

		public static final int id_list = 0x7f0c00f7;

		public static final int id_name = 0x7f0c00fa;

		public static final int id_orgname = 0x7f0c00fb;

		public static final int id_pb_load = 0x7f0c011e;

		public static final int id_reporthistory_list = 0x7f0c005e;

		public static final int id_rl_renkouchaxun_jiedao = 0x7f0c0041;

		public static final int id_rl_renkouchaxun_pianqu = 0x7f0c0043;

		public static final int id_rl_renkouchaxun_shequ = 0x7f0c0045;

		public static final int id_rl_renkouchaxun_wangge = 0x7f0c0047;

		public static final int id_rl_renkouchaxun_wgz = 0x7f0c0049;

		public static final int id_rl_renkouchaxun_wgztel = 0x7f0c004b;

		public static final int id_scrollview = 0x7f0c001e;

		public static final int id_search = 0x7f0c00f4;

		public static final int id_sender = 0x7f0c00e3;

		public static final int id_shfxpg_list = 0x7f0c0070;

		public static final int id_shfxpg_qksj_btn = 0x7f0c0075;

		public static final int id_shfxpgsx_scrollview = 0x7f0c0089;

		public static final int id_time = 0x7f0c005f;

		public static final int id_title = 0x7f0c00e2;

		public static final int id_top = 0x7f0c0000;

		public static final int id_tv_currentversion = 0x7f0c003d;

		public static final int id_tv_more = 0x7f0c00e5;

		public static final int id_tv_opinion = 0x7f0c004e;

		public static final int id_tv_remember = 0x7f0c005a;

		public static final int id_tv_renkouchaxun_jiedao = 0x7f0c0042;

		public static final int id_tv_renkouchaxun_pianqu = 0x7f0c0044;

		public static final int id_tv_renkouchaxun_shequ = 0x7f0c0046;

		public static final int id_tv_renkouchaxun_wangge = 0x7f0c0048;

		public static final int id_tv_renkouchaxun_wgz = 0x7f0c004a;

		public static final int id_tv_renkouchaxun_wgztel = 0x7f0c004c;

		public static final int id_tv_title = 0x7f0c0074;

		public static final int id_tv_versiontip = 0x7f0c003e;

		public static final int id_txt_title = 0x7f0c0194;

		public static final int id_view_1 = 0x7f0c0053;

		public static final int id_view_2 = 0x7f0c005c;

		public static final int id_view_6 = 0x7f0c0056;

		public static final int id_view_7 = 0x7f0c0059;

		public static final int id_view_8 = 0x7f0c005b;

		public static final int image = 0x7f0c0170;

		public static final int imageView1 = 0x7f0c0150;

		public static final int image_sel = 0x7f0c011d;

		public static final int img = 0x7f0c016c;

		public static final int imgview_search = 0x7f0c00f6;

		public static final int index_head = 0x7f0c014c;

		public static final int ip = 0x7f0c0066;

		public static final int item_tnc_dialog_agree = 0x7f0c0138;

		public static final int item_tnc_dialog_close = 0x7f0c0137;

		public static final int item_tnc_dialog_webview = 0x7f0c0136;

		public static final int iv1 = 0x7f0c009a;

		public static final int iv2 = 0x7f0c00b0;

		public static final int iv4 = 0x7f0c00b8;

		public static final int iv5 = 0x7f0c0095;

		public static final int iv_add = 0x7f0c005d;

		public static final int iv_comment = 0x7f0c00de;

		public static final int iv_image1 = 0x7f0c0165;

		public static final int iv_image2 = 0x7f0c0166;

		public static final int iv_image3 = 0x7f0c0167;

		public static final int iv_main_weathericon = 0x7f0c0151;

		public static final int iv_submit = 0x7f0c0009;

		public static final int jaradio = 0x7f0c012d;

		public static final int jianchagengxin_layout = 0x7f0c0069;

		public static final int layout = 0x7f0c0116;

		public static final int linearLayout1 = 0x7f0c0057;

		public static final int linearLayout2 = 0x7f0c0054;

		public static final int listview = 0x7f0c0117;

		public static final int listview_listdata = 0x7f0c00ed;

		public static final int listview_shfxpg_fxqk = 0x7f0c0091;

		public static final int listview_sqsd_yj = 0x7f0c00b9;

		public static final int listview_zdxm = 0x7f0c01c7;

		public static final int listview_zzjg = 0x7f0c00f8;

		public static final int ll_common_container = 0x7f0c0195;

		public static final int ll_msnnn_add_address = 0x7f0c01b8;

		public static final int ll_msnnn_add_lb = 0x7f0c01b2;

		public static final int ll_msnnn_add_nr = 0x7f0c01bb;

		public static final int ll_msnnn_add_sex = 0x7f0c017f;

		public static final int ll_msnnn_add_tel = 0x7f0c017c;

		public static final int ll_msnnn_add_xm = 0x7f0c0177;

		public static final int ll_msnnn_add_xs = 0x7f0c01b5;

		public static final int ll_msnnn_add_zj = 0x7f0c0182;

		public static final int ll_selectJd = 0x7f0c0176;

		public static final int ll_sqsd_content = 0x7f0c00d0;

		public static final int ll_wybs_dialog_comment = 0x7f0c0094;

		public static final int ll_wybs_search = 0x7f0c0019;

		public static final int ll_zbbm = 0x7f0c012f;

		public static final int loading = 0x7f0c0169;

		public static final int lv_wdsb_data = 0x7f0c001c;

		public static final int mPath = 0x7f0c013e;

		public static final int main = 0x7f0c0052;

		public static final int mainLL = 0x7f0c0139;

		public static final int mapview = 0x7f0c016d;

		public static final int menu_settings = 0x7f0c01c8;

		public static final int more = 0x7f0c015b;

		public static final int mytitle_tv = 0x7f0c0017;

		public static final int name = 0x7f0c014b;

		public static final int new_file_container = 0x7f0c0051;

		public static final int new_pw = 0x7f0c006f;

		public static final int okBtn = 0x7f0c0124;

		public static final int old_file_containerja = 0x7f0c0039;

		public static final int old_pw = 0x7f0c006e;

		public static final int pager = 0x7f0c019b;

		public static final int port = 0x7f0c0068;

		public static final int psyj_text = 0x7f0c0131;

		public static final int radio0 = 0x7f0c00c8;

		public static final int radio1 = 0x7f0c00c9;

		public static final int radio2 = 0x7f0c00ca;

		public static final int radiogroup_blfs = 0x7f0c012c;

		public static final int register = 0x7f0c0157;

		public static final int rg_dialog_comment = 0x7f0c00c7;

		public static final int rl_layout = 0x7f0c0007;

		public static final int rl_shfxpg_qksj_qcrq = 0x7f0c007c;

		public static final int rl_shfxpg_qksj_qcrs = 0x7f0c007e;

		public static final int rl_shfxpg_qksj_qcxgdw = 0x7f0c007a;

		public static final int rl_shfxpg_qksj_qklx = 0x7f0c0078;

		public static final int rl_shfxpg_qksj_qkmc = 0x7f0c0076;

		public static final int rl_shfxpg_qksj_qksjnr = 0x7f0c0080;

		public static final int rl_sqsd_add_bt = 0x7f0c009b;

		public static final int rl_sqsd_add_nrfl = 0x7f0c00d9;

		public static final int rl_sqsd_add_nrxz = 0x7f0c00dc;

		public static final int rlbutton = 0x7f0c000a;

		public static final int save = 0x7f0c0063;

		public static final int sdtj = 0x7f0c0191;

		public static final int sdtj_text = 0x7f0c0192;

		public static final int search = 0x7f0c015f;

		public static final int selectbutton = 0x7f0c0133;

		public static final int spinner = 0x7f0c01c6;

		public static final int spinner_zjss = 0x7f0c0193;

		public static final int sqsd_common_btn_back = 0x7f0c0102;

		public static final int sqsd_common_btn_progress = 0x7f0c0103;

		public static final int sqsd_common_btn_reply_child = 0x7f0c010c;

		public static final int sqsd_common_btn_reset_child = 0x7f0c010d;

		public static final int sqsd_common_btn_yisl_reply = 0x7f0c0002;

		public static final int sqsd_common_et_title = 0x7f0c010b;

		public static final int sqsd_common_historyreply_tv = 0x7f0c0106;

		public static final int sqsd_common_lv_reply_history_list = 0x7f0c0107;

		public static final int sqsd_common_new_reply_tv = 0x7f0c0105;

		public static final int sqsd_common_reply_btn_camera = 0x7f0c0109;

		public static final int sqsd_common_reply_et = 0x7f0c010a;

		public static final int sqsd_common_reply_ll = 0x7f0c0108;

		public static final int sqsd_ll_image = 0x7f0c00aa;

		public static final int sqsd_ll_ybj_pish = 0x7f0c00af;

		public static final int sqsd_ll_ybj_receive = 0x7f0c00b2;

		public static final int sqsd_ll_ybj_remark = 0x7f0c00b7;

		public static final int sqsd_ll_ybj_reply_detail = 0x7f0c00bd;

		public static final int sqsd_ll_ybj_result = 0x7f0c00bf;

		public static final int sqsd_rl_ybj_imageHeader = 0x7f0c00ab;

		public static final int sqsd_sp_bj_agree = 0x7f0c011f;

		public static final int sqsd_sp_bj_replyreason = 0x7f0c0121;

		public static final int sqsd_tv_ybj_receive_man = 0x7f0c00b4;

		public static final int sqsd_tv_ybj_receive_time = 0x7f0c00b6;

		public static final int sqsd_tv_ybj_replay_agree = 0x7f0c00bb;

		public static final int sqsd_tv_ybj_replay_content = 0x7f0c0099;

		public static final int sqsd_tv_ybj_replay_man = 0x7f0c0097;

		public static final int sqsd_tv_ybj_replay_way = 0x7f0c00bc;

		public static final int sqsd_tv_ybj_result_date = 0x7f0c00c5;

		public static final int sqsd_tv_ybj_result_handleman = 0x7f0c00c1;

		public static final int sqsd_tv_ybj_result_remark = 0x7f0c00c3;

		public static final int sqsd_tv_ybj_viewimage = 0x7f0c00ac;

		public static final int sqsd_yisl_reply_content = 0x7f0c0163;

		public static final int sqsd_yisl_reply_man = 0x7f0c0161;

		public static final int sqsd_yisl_reply_time = 0x7f0c0164;

		public static final int sqsd_yisl_reply_title = 0x7f0c0162;

		public static final int ss1 = 0x7f0c00c0;

		public static final int ss2 = 0x7f0c00c2;

		public static final int ss3 = 0x7f0c00c4;

		public static final int sv_bmfw_sqsdlist = 0x7f0c0005;

		public static final int swith_img = 0x7f0c014e;

		public static final int tab_bmfw_sqsdlist = 0x7f0c0104;

		public static final int tab_shfxpg_fxqksj = 0x7f0c0088;

		public static final int tab_shfxpg_fxsxxq = 0x7f0c0087;

		public static final int tab_ypfj_tzsxq = 0x7f0c0086;

		public static final int test = 0x7f0c016e;

		public static final int text = 0x7f0c013b;

		public static final int textView1 = 0x7f0c0175;

		public static final int textView2 = 0x7f0c01be;

		public static final int title = 0x7f0c003f;

		public static final int top = 0x7f0c0064;

		public static final int top_left = 0x7f0c0156;

		public static final int top_right = 0x7f0c0158;

		public static final int top_title = 0x7f0c003c;

		public static final int tqyb_view = 0x7f0c0153;

		public static final int ttv1 = 0x7f0c00ba;

		public static final int ttv2 = 0x7f0c0096;

		public static final int ttv3 = 0x7f0c0098;

		public static final int tubiao = 0x7f0c0016;

		public static final int tv0 = 0x7f0c00da;

		public static final int tv00 = 0x7f0c00dd;

		public static final int tv1 = 0x7f0c000b;

		public static final int tv2 = 0x7f0c000d;

		public static final int tv3 = 0x7f0c000f;

		public static final int tv4 = 0x7f0c0011;

		public static final int tv40 = 0x7f0c00a4;

		public static final int tv5 = 0x7f0c002f;

		public static final int tv6 = 0x7f0c0036;

		public static final int tv7 = 0x7f0c0171;

		public static final int tv8 = 0x7f0c0172;

		public static final int tv_bmfw_sqsd_ldpslist_clr = 0x7f0c000c;

		public static final int tv_bmfw_sqsd_ldpslist_clsj = 0x7f0c000e;

		public static final int tv_bmfw_sqsd_ldpslist_clyj = 0x7f0c0010;

		public static final int tv_bmfw_sqsdadd_bjqx = 0x7f0c00a5;

		public static final int tv_bmfw_sqsdadd_bt = 0x7f0c009c;

		public static final int tv_bmfw_sqsdadd_fsdd = 0x7f0c00a7;

		public static final int tv_bmfw_sqsdadd_lxdh = 0x7f0c00a2;

		public static final int tv_bmfw_sqsdadd_lxr = 0x7f0c00a1;

		public static final int tv_bmfw_sqsdadd_sjms = 0x7f0c00a9;

		public static final int tv_bmfw_sqsdadd_wgmc = 0x7f0c009e;

		public static final int tv_bmfw_sqsdlist_djrq = 0x7f0c0014;

		public static final int tv_bmfw_sqsdlist_title = 0x7f0c0012;

		public static final int tv_bmfw_sqsdlist_type = 0x7f0c0013;

		public static final int tv_bmrx_call = 0x7f0c00cb;

		public static final int tv_bmrx_dialog_search = 0x7f0c0101;

		public static final int tv_bmrx_search = 0x7f0c01c5;

		public static final int tv_bmrx_title = 0x7f0c01c4;

		public static final int tv_content = 0x7f0c011c;

		public static final int tv_detail_info = 0x7f0c0141;

		public static final int tv_detail_title = 0x7f0c0140;

		public static final int tv_dialog_comment = 0x7f0c00c6;

		public static final int tv_dyzs = 0x7f0c017e;

		public static final int tv_gridview_xwxxlm = 0x7f0c0145;

		public static final int tv_item_second = 0x7f0c00fe;

		public static final int tv_item_third = 0x7f0c00ff;

		public static final int tv_item_title = 0x7f0c00fd;

		public static final int tv_jydetail_fbbm = 0x7f0c01ab;

		public static final int tv_jydetail_info = 0x7f0c01a9;

		public static final int tv_jydetail_time = 0x7f0c01aa;

		public static final int tv_jydetail_title = 0x7f0c01a8;

		public static final int tv_listtitle = 0x7f0c0173;

		public static final int tv_main_city = 0x7f0c0055;

		public static final int tv_main_gonggao = 0x7f0c0154;

		public static final int tv_main_temp = 0x7f0c0058;

		public static final int tv_main_wother = 0x7f0c0152;

		public static final int tv_mdhf_mddetail_bald = 0x7f0c002b;

		public static final int tv_mdhf_mddetail_fjwj = 0x7f0c0038;

		public static final int tv_mdhf_mddetail_jflx = 0x7f0c0023;

		public static final int tv_mdhf_mddetail_jyaq = 0x7f0c0032;

		public static final int tv_mdhf_mddetail_mdbh = 0x7f0c0020;

		public static final int tv_mdhf_mddetail_mdnr = 0x7f0c0022;

		public static final int tv_mdhf_mddetail_mdssd = 0x7f0c0027;

		public static final int tv_mdhf_mddetail_sfyj = 0x7f0c0034;

		public static final int tv_mdhf_mddetail_slr = 0x7f0c0026;

		public static final int tv_mdhf_mddetail_slsj = 0x7f0c002d;

		public static final int tv_mdhf_mddetail_slzt = 0x7f0c0025;

		public static final int tv_mdhf_mddetail_sqr = 0x7f0c0024;

		public static final int tv_mdhf_mddetail_tcqx = 0x7f0c0030;

		public static final int tv_mdhf_mddetail_tczrdw = 0x7f0c0028;

		public static final int tv_mdhf_mddetail_tczrr = 0x7f0c0029;

		public static final int tv_mdhf_mddetail_yjsj = 0x7f0c0037;

		public static final int tv_msg = 0x7f0c0168;

		public static final int tv_msnnn_add_address = 0x7f0c01ba;

		public static final int tv_msnnn_add_lb = 0x7f0c01b4;

		public static final int tv_msnnn_add_sex = 0x7f0c01af;

		public static final int tv_msnnn_add_tel = 0x7f0c018a;

		public static final int tv_msnnn_add_xm = 0x7f0c01ac;

		public static final int tv_msnnn_add_xs = 0x7f0c01b7;

		public static final int tv_msnnn_add_zj = 0x7f0c01b1;

		public static final int tv_shfxpg_list_lrsj = 0x7f0c0073;

		public static final int tv_shfxpg_list_sxlx = 0x7f0c0072;

		public static final int tv_shfxpg_list_title = 0x7f0c0071;

		public static final int tv_shfxpg_qksj_qcrq = 0x7f0c007d;

		public static final int tv_shfxpg_qksj_qcrs = 0x7f0c007f;

		public static final int tv_shfxpg_qksj_qcxgdw = 0x7f0c007b;

		public static final int tv_shfxpg_qksj_qklx = 0x7f0c0079;

		public static final int tv_shfxpg_qksj_qkmc = 0x7f0c0077;

		public static final int tv_shfxpg_qksj_qksjnr = 0x7f0c0081;

		public static final int tv_shfxpg_shfxpgsx_ssjd = 0x7f0c008b;

		public static final int tv_shfxpg_shfxpgsx_sspq = 0x7f0c008c;

		public static final int tv_shfxpg_shfxpgsx_sssq = 0x7f0c008d;

		public static final int tv_shfxpg_shfxpgsx_sswg = 0x7f0c008e;

		public static final int tv_shfxpg_shfxpgsx_sxnr = 0x7f0c008f;

		public static final int tv_shfxpg_shfxpgsx_title = 0x7f0c008a;

		public static final int tv_shfxpg_shfxpgsx_zrzt = 0x7f0c0090;

		public static final int tv_shfxsxqk_list_qklx = 0x7f0c0084;

		public static final int tv_shfxsxqk_list_qkmc = 0x7f0c0082;

		public static final int tv_shfxsxqk_list_qknr = 0x7f0c0083;

		public static final int tv_sjwgzdwzw = 0x7f0c0188;

		public static final int tv_sjwgzlxdh = 0x7f0c0189;

		public static final int tv_sjwgzxm = 0x7f0c0187;

		public static final int tv_spinner_zjlist = 0x7f0c0174;

		public static final int tv_sqsd = 0x7f0c015d;

		public static final int tv_sqsd_add_nrfl = 0x7f0c009f;

		public static final int tv_sqsd_add_nrxz = 0x7f0c00a0;

		public static final int tv_ssdetail_blsx = 0x7f0c01a0;

		public static final int tv_ssdetail_blyq = 0x7f0c019c;

		public static final int tv_ssdetail_gpys = 0x7f0c01a6;

		public static final int tv_ssdetail_gzrw = 0x7f0c019f;

		public static final int tv_ssdetail_hfsj = 0x7f0c01a1;

		public static final int tv_ssdetail_qtbmzrr = 0x7f0c01a3;

		public static final int tv_ssdetail_qzmyd = 0x7f0c01a5;

		public static final int tv_ssdetail_sjzrr = 0x7f0c01a4;

		public static final int tv_ssdetail_tcfs = 0x7f0c0199;

		public static final int tv_ssdetail_tcr = 0x7f0c0197;

		public static final int tv_ssdetail_tcsj = 0x7f0c019a;

		public static final int tv_ssdetail_tcsx = 0x7f0c0198;

		public static final int tv_ssdetail_xh = 0x7f0c0196;

		public static final int tv_ssdetail_zrdw = 0x7f0c01a2;

		public static final int tv_ssjd = 0x7f0c0180;

		public static final int tv_sssq = 0x7f0c0181;

		public static final int tv_wgcode = 0x7f0c0179;

		public static final int tv_wgmc = 0x7f0c0178;

		public static final int tv_wgylxdh = 0x7f0c0186;

		public static final int tv_wgyxb = 0x7f0c0184;

		public static final int tv_wgyxm = 0x7f0c0183;

		public static final int tv_wgyzzmm = 0x7f0c0185;

		public static final int tv_wybs_delbtn = 0x7f0c0015;

		public static final int tv_xwxxdetail_bt = 0x7f0c00e7;

		public static final int tv_xwxxdetail_cjsj = 0x7f0c00e9;

		public static final int tv_xwxxdetail_nr = 0x7f0c00ea;

		public static final int tv_xwxxdetail_zz = 0x7f0c00e8;

		public static final int tv_xwxxlist_bjdh = 0x7f0c0144;

		public static final int tv_xwxxlist_bm = 0x7f0c0142;

		public static final int tv_xwxxlist_cjsj = 0x7f0c00f0;

		public static final int tv_xwxxlist_fwdh = 0x7f0c0143;

		public static final int tv_xwxxlist_title = 0x7f0c00ee;

		public static final int tv_xwxxlist_zz = 0x7f0c00ef;

		public static final int tv_zbbm = 0x7f0c0130;

		public static final int tv_zdxm_psnr = 0x7f0c00f3;

		public static final int tv_zdxm_pssj = 0x7f0c00f2;

		public static final int tv_zdxm_pszz = 0x7f0c00f1;

		public static final int tv_zdxmdetail_bt = 0x7f0c01c0;

		public static final int tv_zdxmdetail_cjsj = 0x7f0c01c2;

		public static final int tv_zdxmdetail_zz = 0x7f0c01c1;

		public static final int tv_zhs = 0x7f0c017a;

		public static final int tv_zrk = 0x7f0c017b;

		public static final int tvv1 = 0x7f0c00b3;

		public static final int tvv2 = 0x7f0c00b5;

		public static final int txt_banbenshuoming = 0x7f0c018d;

		public static final int txt_jianchagengxin = 0x7f0c018f;

		public static final int txt_xiugaimima = 0x7f0c018b;

		public static final int unvisable_loginLayout = 0x7f0c0092;

		public static final int vector = 0x7f0c016f;

		public static final int version = 0x7f0c00e6;

		public static final int webView1 = 0x7f0c01a7;

		public static final int xiugaimima_layout = 0x7f0c0065;

		public static final int xw_list_tv = 0x7f0c0160;

		public static final int ys_btn_cancel = 0x7f0c012b;

		public static final int ys_btn_ok = 0x7f0c0129;

		public static final int ys_btn_reset = 0x7f0c012a;

		public static final int ys_psyj_text = 0x7f0c0126;

		public static final int ys_selectbutton = 0x7f0c0128;

		public static final int ys_zbr_text = 0x7f0c0127;

		public static final int zbr_text = 0x7f0c0132;

		public static final int zbradio = 0x7f0c012e;

		public static final int zhiding = 0x7f0c0093;
	}
	public static final class layout {
		public static final int activity_bmfw_sqsd_detail_wdsb = 0x7f030000;

		public static final int activity_bmfw_sqsd_detail_yibj = 0x7f030001;

		public static final int activity_bmfw_sqsd_detail_yisl = 0x7f030002;

		public static final int activity_bmfw_sqsd_detail_yusl = 0x7f030003;

		public static final int activity_bmfw_sqsd_ldpslist_item = 0x7f030004;

		public static final int activity_bmfw_sqsd_list_item = 0x7f030005;

		public static final int activity_bmfw_sqsd_main = 0x7f030006;

		public static final int activity_bmfw_sqsd_yibj_detail = 0x7f030007;

		public static final int activity_bmfw_sqsd_yisl_detail = 0x7f030008;

		public static final int activity_bmfw_sqsd_yusl_detail = 0x7f030009;

		public static final int activity_checkversion = 0x7f03000a;

		public static final int activity_infocollection_choose_level = 0x7f03000b;

		public static final int activity_layout_attachment = 0x7f03000c;

		public static final int activity_login = 0x7f03000d;

		public static final int activity_main = 0x7f03000e;

		public static final int activity_qtsxsb_image_review = 0x7f03000f;

		public static final int activity_report_image = 0x7f030010;

		public static final int activity_reporthistory = 0x7f030011;

		public static final int activity_reporthistory_item = 0x7f030012;

		public static final int activity_select_sqsd = 0x7f030013;

		public static final int activity_setting_ip = 0x7f030014;

		public static final int activity_setting_pw = 0x7f030015;

		public static final int activity_shfxpg_main = 0x7f030016;

		public static final int activity_shfxpg_main_item = 0x7f030017;

		public static final int activity_shfxpg_qksj_detail = 0x7f030018;

		public static final int activity_shfxsxqk_main_item = 0x7f030019;

		public static final int activity_shsxpg_detail_main = 0x7f03001a;

		public static final int activity_splash = 0x7f03001b;

		public static final int activity_sqsd_comment = 0x7f03001c;

		public static final int activity_sqsd_detail = 0x7f03001d;

		public static final int activity_sqsd_detail_main = 0x7f03001e;

		public static final int activity_sqsd_image = 0x7f03001f;

		public static final int activity_sqsd_pishi = 0x7f030020;

		public static final int activity_sqsd_receive = 0x7f030021;

		public static final int activity_sqsd_remark = 0x7f030022;

		public static final int activity_sqsd_reply = 0x7f030023;

		public static final int activity_sqsd_reply_detail = 0x7f030024;

		public static final int activity_sqsd_result = 0x7f030025;

		public static final int activity_sqsd_sjpj = 0x7f030026;

		public static final int activity_sqsdadd = 0x7f030027;

		public static final int activity_sqsdadd_image = 0x7f030028;

		public static final int activity_sqsdadd_image_review = 0x7f030029;

		public static final int activity_sqsdadd_photoviewer = 0x7f03002a;

		public static final int activity_sqsdaddhistory = 0x7f03002b;

		public static final int activity_sqsdhistory_item = 0x7f03002c;

		public static final int activity_tasks_item = 0x7f03002d;

		public static final int activity_version = 0x7f03002e;

		public static final int activity_xwxxck_detail = 0x7f03002f;

		public static final int activity_xwxxck_main = 0x7f030030;

		public static final int activity_xwxxck_main_item = 0x7f030031;

		public static final int activity_zdxm_detail_item = 0x7f030032;

		public static final int activity_zzjg_main = 0x7f030033;

		public static final int activity_zzjg_main_item = 0x7f030034;

		public static final int bmrx_activity_list_item = 0x7f030035;

		public static final int bmrx_dialog_search = 0x7f030036;

		public static final int common_sqsd_ybj_reply = 0x7f030037;

		public static final int dialog_alert = 0x7f030038;

		public static final int dialog_common_bottom = 0x7f030039;

		public static final int dialog_common_title = 0x7f03003a;

		public static final int dialog_contacts = 0x7f03003b;

		public static final int dialog_exit_app = 0x7f03003c;

		public static final int dialog_input = 0x7f03003d;

		public static final int dialog_mdhf_hf = 0x7f03003e;

		public static final int dialog_progress = 0x7f03003f;

		public static final int dialog_progress_circle = 0x7f030040;

		public static final int dialog_selector = 0x7f030041;

		public static final int dialog_selector_item = 0x7f030042;

		public static final int dialog_selector_query = 0x7f030043;

		public static final int dialog_sp_common = 0x7f030044;

		public static final int dialog_sqsd_yibj_hf = 0x7f030045;

		public static final int dialog_sqsd_yisl_bl = 0x7f030046;

		public static final int dialog_sqsd_yisl_ff = 0x7f030047;

		public static final int dialog_sqsd_yusl_bl = 0x7f030048;

		public static final int dialog_sqsd_yusl_ff = 0x7f030049;

		public static final int dialog_view = 0x7f03004a;

		public static final int file_row = 0x7f03004b;

		public static final int fileselect = 0x7f03004c;

		public static final int ga_activity_detail = 0x7f03004d;

		public static final int ga_jwdh_adapter_listitem = 0x7f03004e;

		public static final int ga_listiitem_adapter = 0x7f03004f;

		public static final int gridview_xwxxlm = 0x7f030050;

		public static final int header = 0x7f030051;

		public static final int item_contacts_group = 0x7f030052;

		public static final int leader_activity_index_yidongsheguantong = 0x7f030053;

		public static final int list_item = 0x7f030054;

		public static final int loading = 0x7f030055;

		public static final int main_tabbar = 0x7f030056;

		public static final int main_tabbar_gridview_item = 0x7f030057;

		public static final int mapviewdemo = 0x7f030058;

		public static final int pajz_activity = 0x7f030059;

		public static final int pulllist_head = 0x7f03005a;

		public static final int sfwm_listiitem_adapter = 0x7f03005b;

		public static final int sfwm_main_activity = 0x7f03005c;

		public static final int simple_spinner_zjlistitem = 0x7f03005d;

		public static final int wggl_activity_detailshow = 0x7f03005e;

		public static final int wsdx_commom_activity_list = 0x7f03005f;

		public static final int xitongguanli_fragment = 0x7f030060;

		public static final int ygms_commom_activity_list = 0x7f030061;

		public static final int ygms_common_activity = 0x7f030062;

		public static final int ygms_common_activity_detail = 0x7f030063;

		public static final int ygms_common_activity_detail_rw = 0x7f030064;

		public static final int ygms_common_activity_detailsecond = 0x7f030065;

		public static final int ygms_common_adapter_listitem = 0x7f030066;

		public static final int ygms_jy_activity_detail = 0x7f030067;

		public static final int ygms_jy_adapter_listitem = 0x7f030068;

		public static final int ygms_msnnn_activity_add = 0x7f030069;

		public static final int zccx_activity_detail = 0x7f03006a;

		public static final int zccx_activity_list_item = 0x7f03006b;

		public static final int zhdj_activity = 0x7f03006c;

		public static final int zhdj_detail = 0x7f03006d;

		public static final int zhdj_lm_item = 0x7f03006e;

		public static final int zzcx_activity_list = 0x7f03006f;
	}
	public static final class menu {
		public static final int activity_home = 0x7f0b0000;
	}
	public static final class raw {
		public static final int responseinfo = 0x7f050000;
	}
	public static final class string {
		public static final int app_name = 0x7f060000;

		public static final int hello_world = 0x7f060002;

		public static final int menu_settings = 0x7f060006;

		public static final int settings = 0x7f060003;

		public static final int yhid = 0x7f060004;

		public static final int yhname = 0x7f060005;

		public static final int username = 0x7f060007;

		public static final int password = 0x7f060008;

		public static final int sqsd_str_ybj_reply_agree = 0x7f06000f;

		public static final int sqsd_str_ybj_reply_way = 0x7f060010;

		public static final int pull_to_refresh = 0x7f060012;

		public static final int release_to_refresh = 0x7f060011;

		public static final int cache_sqid = 0x7f06000a;

		public static final int cache_xqid = 0x7f06000b;

		public static final int cache_dyid = 0x7f06000d;

		public static final int cache_lhid = 0x7f06000c;

		public static final int cache_xmid = 0x7f06000e;

		public static final int refreshing = 0x7f060013;

		public static final int updating = 0x7f060014;

		public static final int sswgid = 0x7f060009;

		public static final int sqsd_common_detail_image_str = 0x7f060001;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;

		public static final int AppTheme = 0x7f070001;

		public static final int MyBtn = 0x7f070009;

		public static final int MyContent = 0x7f070007;

		public static final int MyDetailTitle = 0x7f07000a;

		public static final int MyDetailValue = 0x7f07000b;

		public static final int MyDialogContent = 0x7f070008;

		public static final int MyText = 0x7f070005;

		public static final int MyTitle = 0x7f070006;

		public static final int common_separator_gray_vertical = 0x7f070002;

		public static final int dialog = 0x7f070003;

		public static final int myDialog = 0x7f070004;
	}
	public static final class styleable {
		public static final int[] ScrollViewExAttrs = { 0x7f010000 };

		public static final int ScrollViewExAttrs_maxHeight = 0;

	}
}
