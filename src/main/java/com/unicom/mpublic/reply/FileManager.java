/*
 * Builds the save directory under the SD card path; the two branches differ only in the trailing
 * slash.
 */
package com.unicom.mpublic.reply;

import com.unicom.mpublic.common.SDCardUtil;

/**
 * 文件操作
 */
public class FileManager {
	public static String getSaveFilePath() {
		return SDCardUtil.isSDCardAvailable() ? SDCardUtil.getSDCardPath()
				+ "com.demoauthor/files/" : SDCardUtil.getSDCardPath()
				+ "com.demoauthor/files";
	}
	
}
