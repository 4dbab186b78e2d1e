/*
 * A progress dialog that uses a horizontal bar or a circle layout, chosen by ifHori, with a wait
 * message and a cancel button. setProgressMax and setProgress store their values in fields and
 * push them to the bar only once it exists, and onCreate applies the stored values. So both may be
 * called before or after the dialog is shown. Cancel closes the dialog and calls onDialogCancel
 * with param, which this class never assigns, so it is null.
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

public class DialogProgress extends Dialog implements View.OnClickListener
{
    private DialogProgressListener listener;
    /**
     * The defaults show an empty bar: progress 0 of a maximum of 1.
     */
    private int nProgress = 0, nProgressMax = 1;
    private TextView btnCancel, txtText;
    private Object param;
    private ProgressBar progress;
    private boolean ifHori;

    public DialogProgress(Context context, DialogProgressListener listener,
            boolean ifHori)
    {
        super(context, R.style.myDialog);
        this.listener = listener;
        this.ifHori = ifHori;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (ifHori)
        {
            setContentView(R.layout.dialog_progress);
        }
        else
        {
            setContentView(R.layout.dialog_progress_circle);
        }
        // The back key cannot close the dialog, so only the cancel button reports a cancellation.
        setCancelable(false);

        progress = (ProgressBar) this.findViewById(R.id.id_dialog_progress);
        progress.setMax(nProgressMax);
        progress.setProgress(nProgress);
        btnCancel = (TextView) this.findViewById(R.id.id_dialog_cancel);
        btnCancel.setOnClickListener(this);
        txtText = (TextView) this.findViewById(R.id.id_dialog_text);
        txtText.setText("请等待...");
    }

    public void setText(String str)
    {
        // Text set before onCreate is dropped, since txtText is still null and onCreate shows its
        // own wait message.
        if (txtText != null)
            txtText.setText(str);
    }

    public void setProgressMax(int n)
    {
        nProgressMax = n;
        if (progress != null)
            progress.setMax(nProgressMax);
    }

    public void setProgress(int n)
    {
        nProgress = n;
        if (progress != null)
            progress.setProgress(nProgress);
    }

    @Override
    public void onClick(View v)
    {
        if (v == btnCancel)
            onBtnCancel();
    }

    private void onBtnCancel()
    {
        cancel();
        if (listener != null)
            listener.onDialogCancel(this, param);
    }
}
