package com.unicom.mpublic.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

import bribefen.utility.StringHelper;

public class StringHelperEx extends StringHelper{
	public static String getTimeYYMMDDhhmmss() {
		long time = System.currentTimeMillis();
		// "HH" is the 24-hour clock, so 13:05 and 01:05 give different digits.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		return sDateFormat.format(time);
	}
}
