/*
 * A modal dialog for text input, with a title, prefilled text, OK and cancel, optionally limited
 * to digits and '.' or to digits and x/X. onCreate sets the content view before applying these
 * limits, so setNumberInput and setIDNumberInput find the EditText only after onCreate has run.
 * Either button first hides the soft keyboard and closes the dialog, then reports to the
 * DialogInputListener. OK calls onDialogOk followed by onDialogInput with the entered text, and
 * cancel calls onDialogCancel. Only the constructor taking an Object sets param; with the others,
 * callbacks get null.
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.ui.R;

public class DialogInput extends Dialog implements View.OnClickListener
{
    private DialogInputListener listener;
    private TextView btnOk, btnCancel;
    private String text, title;
    private boolean ifNum = false;
    private boolean isSetIDNumber = false;
    private Object param;

    public DialogInput(Context context, DialogInputListener listener,
            String title, String text)
    {
        super(context, R.style.myDialog);
        this.listener = listener;
        this.text = text;
        this.title = title;
    }

    public DialogInput(Context context, DialogInputListener listener,
            String title, String text, Object param)
    {
        super(context, R.style.myDialog);
        this.listener = listener;
        this.text = text;
        this.title = title;
        this.param = param;
    }

    public DialogInput(Context context, DialogInputListener listener,
            String title, String text, boolean ifSetNum)
    {
        super(context, R.style.myDialog);
        this.listener = listener;
        this.text = text;
        this.title = title;
        this.ifNum = ifSetNum;
    }

    public DialogInput(Context context, DialogInputListener listener,
            String title, String text, boolean ifSetNum, boolean isSetIDNumber)
    {
        super(context, R.style.myDialog);
        this.listener = listener;
        this.text = text;
        this.title = title;
        this.ifNum = ifSetNum;
        this.isSetIDNumber = isSetIDNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        // The back key and outside touches are ignored, so the two buttons decide how the dialog
        // closes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        btnOk = (TextView) this.findViewById(R.id.id_dialog_ok);
        btnOk.setOnClickListener(this);
        btnCancel = (TextView) this.findViewById(R.id.id_dialog_cancel);
        btnCancel.setOnClickListener(this);
        TextView txtTitle = (TextView) this.findViewById(R.id.id_dialog_title);
        txtTitle.setText(title);
        EditText edtText = (EditText) this.findViewById(R.id.id_dialog_text);
        // Shows the initial text first; the restriction methods set it again.
        edtText.setText(text);
        if (ifNum)
        {
            setNumberInput();
        }
        // If both flags are set, the ID rule is applied last, and its key listener replaces the
        // number one.
        if (isSetIDNumber)
        {
            setIDNumberInput();
        }
        // onDialogCreate runs only after the restrictions are in place.
        if (listener != null)
            listener.onDialogCreate(this, param);
    }

    @Override
    public void onClick(View v)
    {
        // Runs before either button's action, while btnOk and the focused view still exist.
        hiddenInput();
        if (v == btnOk)
            onBtnOk();
        else if (v == btnCancel)
            onBtnCancel();
    }

    private void onBtnOk()
    {
        cancel();
        if (listener != null)
        {
            EditText edtText = (EditText) this
                    .findViewById(R.id.id_dialog_text);
            // onDialogOk always comes before onDialogInput, and the text is read at the moment
            // onDialogInput is called.
            listener.onDialogOk(this, param);
            listener.onDialogInput(this, edtText.getText().toString());
        }
    }

    private void onBtnCancel()
    {
        cancel();
        if (listener != null)
            listener.onDialogCancel(this, param);
    }

    /**
     * 输入框只能输入数字类型
     */
    public void setNumberInput()
    {
        EditText edtText = (EditText) this.findViewById(R.id.id_dialog_text);
        edtText.setText(text);
        // TYPE_CLASS_PHONE brings up a phone keypad, while the DigitsKeyListener limits which
        // characters are accepted. For example, "12.5" is kept but the minus in "-3" is dropped.
        edtText.setInputType(InputType.TYPE_CLASS_PHONE);
        edtText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
    }

    /**
     * 输入框只能输入数字和x、X
     */
    public void setIDNumberInput()
    {
        EditText edtText = (EditText) this.findViewById(R.id.id_dialog_text);
        edtText.setText(text);
        edtText.setInputType(InputType.TYPE_CLASS_PHONE);
        edtText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
    }

    /**
     * 隐藏输入法
     */
    public void hiddenInput()
    {
        InputMethodManager imm = (InputMethodManager) btnOk.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        MyLog.i("键盘状态:" + imm.isActive());
        // Hides the keyboard only when the input method manager reports it active, using the
        // window token of the dialog's focused view.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
