/*
 * Callbacks for a progress dialog's creation and cancellation, each with a caller-supplied param.
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;

public interface DialogProgressListener
{
    void onDialogCreate(Dialog dlg, Object param);

    void onDialogCancel(Dialog dlg, Object param);
}
