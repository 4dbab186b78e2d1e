package com.unicom.mpublic.common;

import java.util.UUID;

public class Guid {

	/**
	 * A new unique id.
	 */
	public static String get() {
		// With the dashes removed, each id is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
