/*
 * Shows a menu of four coloured tiles, one per section, and opens PajzMainActivity for the tapped
 * one. The four arrays are parallel: index i gives tile i its view id, text colour, background
 * colour and label, so they must keep the same length and order. A tap is mapped back to a section
 * code by comparing the tile's trimmed text with the labels, and that code travels in the intent
 * extra "dm".
 */
package com.unicom.mpublic.bmfw.pajz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.ui.R;

public class PajzActivity extends Activity implements View.OnClickListener {

    private TextView id_btn_back;

    /**
     * Each array is indexed by tile position, so adding a tile means adding one entry to every
     * array.
     */
    private int[] idarr = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
    private int[] colorarr = new int[]{-1, -1, -1, -1};
    private int[] bgarr = new int[]{-0x999a, -0xe19840, -0x2b88aa, -0xa59d91};
    private String[] textarr = new String[]{"网络舆情", "信访动态", "警情动态", "应急管理"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pajz_activity);
        id_btn_back = (TextView) findViewById(R.id.id_btn_back);
        id_btn_back.setOnClickListener(this);
        for (int i = 0; i < idarr.length; i++) {
            TextView tv = (TextView) findViewById(idarr[i]);
            tv.setText(textarr[i]);
            tv.setBackgroundColor(bgarr[i]);
            tv.setTextColor(colorarr[i]);
            // The tile text and the comparison both come from textarr, so relabelling a tile keeps
            // the mapping intact. A text that matches no label starts PajzMainActivity without a
            // "dm" extra.
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView t = (TextView)v;
                    String title = t.getText().toString().trim();
                    Intent it = new Intent();
                    if(textarr[0].equals(title))
                    	it.putExtra("dm", "283011");
                    else if(textarr[1].equals(title))
                    	it.putExtra("dm", "283010");
                    else if(textarr[2].equals(title))
                    	it.putExtra("dm", "283009");
                    else if(textarr[3].equals(title))
                    	it.putExtra("dm", "283008");
                    it.setClass(PajzActivity.this, PajzMainActivity.class);
                    startActivity(it);
                }
            });
        }
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; each tile has its own.
        switch (v.getId()) {
            case R.id.id_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
