package com.unicom.common.requestHandler;

public final class R {
	public static final class drawable {
		public static final int common_corner=0x7f02003a;
		public static final int common_image_view_bg=0x7f02003b;
		public static final int ic_launcher=0x7f020060;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f070000;
		public static final int AppTheme=0x7f070001;
	}
	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int sqsd_common_detail_image_str=0x7f060001;
	}
}
