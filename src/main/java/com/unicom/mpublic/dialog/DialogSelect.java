/*
 * A single-choice list dialog. onCreate inflates one row per string, marks the row at index sel as
 * selected with its check image visible, and shows one non-clickable placeholder row when texts is
 * null or empty. Tapping a row moves the selected state and the check image to it without closing
 * the dialog. The selected flag on each row view is the only record of the current choice until OK
 * copies it into sel and reports onDialogOk, then onDialogSelect. The cancel button and the back
 * key both end in onBtnCancel, which reports onDialogCancel.
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

public class DialogSelect extends Dialog implements View.OnClickListener,
        DialogInterface.OnCancelListener
{
    private DialogSelectListener listener;
    private TextView btnOk, btnCancel;
    private Context context;
    private String[] texts;
    private String title;
    /**
     * -1 means nothing is preselected; any index outside texts also preselects nothing.
     */
    private int sel = -1;
    private Object param;

    public DialogSelect(Context context, DialogSelectListener listener,
            String title, int sel, String[] texts)
    {
        super(context, R.style.myDialog);
        this.context = context;
        this.listener = listener;
        this.texts = texts;
        this.title = title;
        this.sel = sel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selector);
        // Unlike the input dialog, the back key cancels here, and the listener set below routes
        // that cancellation to onCancel.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);

        btnOk = (TextView) this.findViewById(R.id.id_dialog_ok);
        btnOk.setOnClickListener(this);
        btnCancel = (TextView) this.findViewById(R.id.id_dialog_cancel);
        btnCancel.setOnClickListener(this);
        TextView txtTitle = (TextView) this.findViewById(R.id.id_dialog_title);
        txtTitle.setText(title);
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.id_dialog_list);
        // The placeholder row gets no click listener, so it can never become selected.
        if (texts == null || texts.length == 0)
        {
            LayoutInflater iInflater = LayoutInflater.from(context);
            View parent = iInflater.inflate(R.layout.dialog_selector_item, null);
            TextView view = (TextView) parent.findViewById(R.id.tv_content);
            view.setClickable(false);
            view.setText("无内容");
            ll.addView(parent);
        }
        else
        {
            for (int i = 0; i < texts.length; i++)
            {
                LayoutInflater iInflater = LayoutInflater.from(context);
                View parent = iInflater.inflate(R.layout.dialog_selector_item, null);
                TextView view = (TextView) parent.findViewById(R.id.tv_content);
                ImageView imageView = (ImageView) parent.findViewById(R.id.image_sel);
                view.setText(texts[i]);
                // With texts {"A","B","C"} and sel 1, only the "B" row is selected and shows its
                // check image.
                parent.setSelected(i == sel);
                if(i==sel)
                {
                    imageView.setVisibility(View.VISIBLE);
                }else
                {
                    imageView.setVisibility(View.INVISIBLE);
                }
                parent.setOnClickListener(onItemClick);
                ll.addView(parent);
            }
        }

        if (listener != null)
            listener.onDialogCreate(this, param);
    }

    private View.OnClickListener onItemClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Rows are direct children of the list layout, so walking the parent's children
            // reaches every other row and clears it.
            LinearLayout vp = (LinearLayout) v.getParent();
            int nChild = vp.getChildCount();
            for (int i = nChild - 1; i >= 0; i--)
            {
                View vi = vp.getChildAt(i);
                // The selected flag is set on the row itself, and that flag is what onBtnOk reads.
                vi.setSelected(vi == v);
                ImageView imageView = (ImageView) vi.findViewById(R.id.image_sel);
                if(vi==v)
                {
                    imageView.setVisibility(View.VISIBLE);
                }else
                {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        if (v == btnOk)
            onBtnOk();
        else if (v == btnCancel)
            onBtnCancel();
    }

    private void onBtnOk()
    {
        // dismiss(), not cancel(): a choice made with OK reaches no onCancel.
        dismiss();
        if (listener != null)
        {
            LinearLayout ll = (LinearLayout) this
                    .findViewById(R.id.id_dialog_list);
            // At most one row is selected, so the scan direction does not matter. Tapping the
            // third row makes sel 2. If no row is selected, sel keeps its earlier value.
            for (int i = ll.getChildCount() - 1; i >= 0; i--)
            {
                View view = ll.getChildAt(i);
                if (view.isSelected())
                {
                    sel = i;
                    break;
                }
            }
        }

        if (listener != null)
        {
            listener.onDialogOk(this, param);
            // onDialogSelect is skipped when nothing valid is chosen, for example sel -1 or an
            // empty list, but onDialogOk still fires.
            if (texts != null && texts.length > sel&&sel>-1)
            {
                listener.onDialogSelect(this, texts[sel], sel);
            }
        }
    }

    private void onBtnCancel()
    {
        // dismiss(), so that onCancel does not call back in here and report a second cancel.
        dismiss();
        if (listener != null)
            listener.onDialogCancel(this, param);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A back-key cancellation is reported through the same path as the cancel button.
        onBtnCancel();
    }
}
