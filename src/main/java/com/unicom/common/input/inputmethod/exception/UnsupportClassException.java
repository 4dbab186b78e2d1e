/*
 * Checked exception with an optional message, which closeInputMethodDialog declares for contexts
 * that are not an Activity.
 */
package com.unicom.common.input.inputmethod.exception;

public class UnsupportClassException extends Exception {

	public UnsupportClassException() {
		super();
	}
	
	public UnsupportClassException(String string) {
		super(string);
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}
}
