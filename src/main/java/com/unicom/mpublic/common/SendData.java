/*
 * Public static slots holding one string map and two untyped objects.
 */
package com.unicom.mpublic.common;

import java.util.HashMap;

public class SendData {
	public static HashMap<String, String> data;
	public static Object p;
	public static Object o;
}
