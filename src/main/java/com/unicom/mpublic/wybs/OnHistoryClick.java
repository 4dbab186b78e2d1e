/*
 * Handles the report-history button, the comment icon and the rating dialog's OK and cancel
 * buttons through one listener. createCommentDialgo sets et_comment and dialog, which OK and
 * cancel rely on. The radio group keeps strMyd current. A non-empty comment is sent as an
 * HttpComment on a Worker, and onFinish shows the result, refreshing the detail on success.
 */
package com.unicom.mpublic.wybs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.unicom.common.toast.tools.ToastTools;
import com.unicom.mpublic.bmfw.sqsd.SqsdMainActivity;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;

import bribefen.utility.Worker;

class OnHistoryClick implements OnHttpFinishListener, View.OnClickListener {

    private SqsdAddActivity context;
    private EditText et_comment;
    /**
     * Not reset when a new dialog opens, so a previous choice carries over until the radio
     * selection changes.
     */
    private String strMyd = "满意";
    AlertDialog dialog;

    public OnHistoryClick(SqsdAddActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_historyList:
                Intent intent = new Intent(context, SqsdMainActivity.class);
                intent.putExtra("flag", "ReportHistoryActivity");
                context.startActivity(intent);
                break;
            case R.id.iv_comment:
                createCommentDialgo(context);
                break;
            case R.id.btn_dialog_ok:
                // Empty text shows a toast and leaves the dialog open.
                if (et_comment != null && !et_comment.getText().toString().equals("")) {
                    doComment(et_comment.getText().toString(), strMyd);
                    dialog.dismiss();
                    break;
                } else {
                    Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
                    break;
                }
            case R.id.btn_dialog_cancel:
                dialog.dismiss();
                break;
        }

    }

    /**
     * Maps each radio button to its rating text; other ids leave the rating unchanged.
     */
    private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.radio0:
                    strMyd = "满意";
                    break;
                case R.id.radio1:
                    strMyd = "基本满意";
                    break;
                case R.id.radio2:
                    strMyd = "不满意";
                    break;
            }
        }
    };

    private void createCommentDialgo(Context c) {
        View layout = ((Activity) c).getLayoutInflater()
                .inflate(R.layout.activity_sqsd_sjpj, null);

        // Sets the minimum width to 80% of the screen, e.g. 1080 pixels gives 864.
        layout.setMinimumWidth((int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.8));

        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg_dialog_comment);
        rg.setOnCheckedChangeListener(listen);

        et_comment = (EditText) layout.findViewById(R.id.et_dialog_comment);

        layout.findViewById(R.id.btn_dialog_ok).setOnClickListener(this);

        layout.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);


        dialog = new AlertDialog.Builder(c)
                .setTitle("我的评价")
                .setView(layout).show();
    }

    private void doComment(String strs, String myd) {

        // Sends the record guid, rating and comment text, in that order.
        HttpComment httpComment = new HttpComment(context, new String[]{context.getGuid(), myd, strs}, this);
        Worker worker = new Worker(1);
        worker.doWork(httpComment);
    }

    @Override
    public void onFinish(HttpCancel http) {
        HttpComment httpSub = (HttpComment) http;
        // Cancelled requests are ignored. A blank reason gets a generic failure message, and a
        // reason containing "address" is replaced with a hint to check the settings.
        if (httpSub != null && !httpSub.getCancel()) {
            if (!httpSub.getSucceed()) {
                String msg = httpSub.getReason();
                if (msg == null || msg.length() <= 0) {
                    msg = "获取失败!";
                } else if (msg.contains("address")) {
                    msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
                }
                ToastTools.showToastShort(msg, context);
            } else {

                ToastTools.showToastShort("评论成功", context);
                context.searchDetail();

            }
        }
    }
}
