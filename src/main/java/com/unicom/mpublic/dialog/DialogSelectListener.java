/*
 * Adds a callback to the alert callbacks that receives the chosen text and its index after OK.
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;

public interface DialogSelectListener extends DialogAlertListener
{
    public void onDialogSelect(Dialog dlg, String text, int sel);
}
