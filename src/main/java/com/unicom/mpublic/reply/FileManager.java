package com.unicom.mpublic.reply;

/**
 * 文件操作
 */
public class FileManager {
	public static String getSaveFilePath() {
		// Both branches give the same folder; only the trailing slash differs.
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath()
				+ "com.demoauthor/files/" : CommonUtil.getRootFilePath()
				+ "com.demoauthor/files";
	}
	
}
