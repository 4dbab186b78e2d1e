/*
 * A full-screen dialog that shows an HTML page bundled in the app assets inside a WebView, with
 * close, agree and disagree buttons. Everything is built in the constructor, which ends by loading
 * the page and leaving only the close button visible. Agree and disagree stay hidden because
 * buttonsDisplayTwo is private and is only called with false. Disagree closes the dialog and then
 * ends the whole process with System.exit(0).
 */
package com.unicom.mpublic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.ui.R;

public class MyDialog extends Dialog
{
    private WebView mWebView;
    private TextView btnClose, btnAgree, btnDisagree;

    public MyDialog(Context context)
    {
        super(context, R.style.myDialog);
        // The back key is ignored, so the dialog closes only through its buttons.
        setCancelable(false);
        setContentView(R.layout.dialog_view);
        // setLayout runs after setContentView, so the window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setUpView();
    }

    private void setUpView()
    {
        // get Objects from layout
        mWebView = (WebView) findViewById(R.id.item_tnc_dialog_webview);
        btnClose = (TextView) findViewById(R.id.item_tnc_dialog_close);
        btnAgree = (TextView) findViewById(R.id.item_tnc_dialog_agree);
        btnDisagree = (TextView) findViewById(R.id.tv_bmrx_dialog_search);

        btnClose.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        }));

        btnDisagree.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                System.exit(0);
            }
        }));

        btnAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(getContext(), "YOU SELECTED AGREE",
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        showDialog();
    }

    public void showDialog()
    {
        // files stay at assets folder
        String localHtml = "file:///android_asset/los.html";
          // If the layout has no WebView with this id, loading is skipped, but the button
          // visibility is still set.
          if (mWebView != null)
          {
              // UTF-8 is used to decode the page when it declares no encoding of its own.
              mWebView.getSettings().setDefaultTextEncodingName("utf-8");
              mWebView.loadUrl(localHtml);
          }
        buttonsDisplayTwo(false);
    }

    private void buttonsDisplayTwo(boolean two)
    {
        // true -> DISPLAY FOR AGREE && DISAGREE
        // false -> DISPLAY ONLY CLOSE
        btnAgree.setVisibility(two ? View.VISIBLE : View.GONE);
        btnDisagree.setVisibility(two ? View.VISIBLE : View.GONE);
        // The close button is always shown opposite to the other two, so exactly one way out is
        // visible.
        btnClose.setVisibility(!two ? View.VISIBLE : View.GONE);
    }
}
