/*
 * Reads an EditText's text with surrounding whitespace trimmed; one variant also deletes every
 * apostrophe and newline anywhere in it.
 */
package com.unicom.common.editext.tools;

import android.widget.EditText;

public class EditTextUtils {
    /**
     * 获取输入并且去除输入内容的空格并且去掉英文中的' 以及回车键
     */
    public static String getAndRemoveEditTextValue(EditText edt) {
        return edt.getText().toString().trim().replaceAll("'", "").replaceAll("\n", "");
    }

    /**
     * 获取输入并且去除输入内容的空格
     */
    public static String getEditTextValue(EditText edt) {
        return edt.getText().toString().trim();
    }
}
