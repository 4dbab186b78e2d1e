/*
 * When the static isShow switch is on, drains the stream into a string, prints it with the tag and
 * returns an in-memory copy of that text; when it is off, returns the original stream unread.
 */
package com.unicom.common.read.result.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResultOutPut {
	public static boolean isShow=false;
	public static InputStream ShowResult(InputStream din) throws IOException{
		return ShowResult(din, "");
	}
	public static InputStream ShowResult(InputStream din,String Tag)throws IOException{
		if(isShow){
		InputStream is =din;
		StringBuffer sb =new StringBuffer();
		byte[] buffer = new byte[1024];
		int len=0;
		while( (len=is.read(buffer))!=-1){
			String chunk=new String(buffer,0,len);
			sb.append(chunk);
		}
		is.close();
		String result=sb.toString();
		System.out.println("返回结果为==================+"+Tag+":"+result);
		return new ByteArrayInputStream(result.getBytes());
		}
		return din;
	}
}
