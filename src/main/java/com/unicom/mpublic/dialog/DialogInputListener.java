package com.unicom.mpublic.dialog;

import android.app.Dialog;

/**
 * Adds delivery of the entered text after OK.
 */
public interface DialogInputListener extends DialogAlertListener
{
    public void onDialogInput(Dialog dlg, String text);
}
