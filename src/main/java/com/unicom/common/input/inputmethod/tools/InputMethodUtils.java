/*
 * Static helpers that show, hide, toggle and query the soft keyboard, each getting the
 * InputMethodManager from the context passed in. Hiding targets the window's focused view, falls
 * back to the given view when nothing has focus, and does nothing if neither exists.
 */
package com.unicom.common.input.inputmethod.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.unicom.common.input.inputmethod.exception.UnsupportClassException;

public class InputMethodUtils {

     /**
     * 打开输入法
     * @param context 调用方上下文
     * @param view 当前焦点View
     */
     public static void openInputMethodDialog(Context context, View view) {
         InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
         imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
     }	

     public static void closeInputMethodDialog(Activity context, View view) throws UnsupportClassException {
         InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
         
         if(!(context instanceof Activity))
        	 throw new UnsupportClassException("异常：仅支持Activity上下文");

         // Falls back to view if the window has no focused view.
         View focus = context.getCurrentFocus();
         if(focus == null)
        	 focus = view;
         // hideSoftInputFromWindow needs a window token, which is taken from whichever view was
         // found.
         if(focus != null)
        	 imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
     }
     
    public static void toggleInputMethodDialog(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // The keyboard is shown with flags 0 when hidden, and hidden with HIDE_NOT_ALWAYS when
        // shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获得输入法当前状态
     * @param context 上下文
     * @return 是否打开：true：打开，false：关闭
     */
    public static boolean getInputMethodState(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // isActive() with no argument reports whether any view is currently active in the input
        // method.
        return imm.isActive();
    }
}
