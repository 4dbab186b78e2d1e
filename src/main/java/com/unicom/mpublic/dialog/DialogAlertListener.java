/*
 * Callbacks a dialog fires once its views are built, when OK is pressed and when it is cancelled;
 * each also receives the dialog and a caller-supplied param.
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;

public interface DialogAlertListener
{
    void onDialogCreate(Dialog dlg, Object param);

    void onDialogOk(Dialog dlg, Object param);

    void onDialogCancel(Dialog dlg, Object param);
}
