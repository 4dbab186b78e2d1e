/*
 * Opens DialogSelect for one of four cascading fields, jiedao, pianqu, shequ and wangge, in
 * SqsdSearchActivity, and writes the chosen department back into that field. doClick chooses the
 * dialog's query key. For jiedao the key comes from the user defaults in map; for each lower field
 * it is the name of the level above, and a toast blocks the dialog while that level is empty.
 * onDialogOk puts the department name in the TextView's text and its bmid in the tag. It then
 * clears the fields below the one changed, so that a lower choice never outlives its parent.
 */
package com.unicom.mpublic.bmfw.sqsd.domain;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.bmfw.sqsd.SqsdSearchActivity;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnClickListenerEx;
import com.unicom.mpublic.dialog.DialogSelectListener;
import com.unicom.mpublic.ui.R;

import java.util.Map;

public class OnSelectLoadClick extends OnClickListenerEx implements DialogSelectListener {
	private Activity context;
	private int editTextId;
	private String title = "";
	private String id;
	private String name;
	private int sel=-1;
	private int type;
	private Map<String, String> map;
	TextView tv;

	public OnSelectLoadClick(Activity context, int editTextId,String id,String name,String title,int type,Map<String, String> map) {
		super(context);
		this.context = context;
		this.editTextId = editTextId;
		this.title=title;
		this.id=id;
		this.name=name;
		this.type=type;
		this.map=map;
		// The TextView is resolved once here, so editTextId must already exist in the activity's
		// layout when this listener is built.
		this.inital();
	}
	
	private void inital(){
		tv = (TextView)context.findViewById(editTextId);
	}
	
	@Override
	protected void initialData() {
	}

	@Override
	protected void doClick() {
		// The cast requires the listener to have been built with a SqsdSearchActivity; any other
		// Activity throws ClassCastException on click.
		SqsdSearchActivity bulidingActivity=(SqsdSearchActivity)this.context;
		switch (editTextId) {
		case R.id.id_tv_renkouchaxun_jiedao:
			String bmid=null;
			String ssjdid=map.get("user.default.ssqxid");
			String ssqxid=map.get("user.default.ssqxid");
		    // The first non-empty value among ssjdid and ssqxid becomes the query key. If both are
		    // null or empty, the dialog is opened with a null key.
		    if(ssjdid!=null&&!"".equals(ssjdid))
		    	bmid=ssjdid;
		    else if(ssqxid!=null&&!"".equals(ssqxid))
		    	bmid=ssqxid;
			DialogSelect dlg = new DialogSelect(context,editTextId, this, title,id,name,bmid);
			dlg.show();
			break;
		case R.id.id_tv_renkouchaxun_pianqu:
			if(bulidingActivity.isJiedaoEmpty()){
				Toast.makeText(context, "请选择街道", Toast.LENGTH_LONG).show();
				break;
			}
			new DialogSelect(context,editTextId, this, title,id,name,bulidingActivity.getJiedaoName()).show();
			break;
		case R.id.id_tv_renkouchaxun_shequ:
			if(bulidingActivity.isPianquEmpty()){
				Toast.makeText(context, "请选择片区", Toast.LENGTH_LONG).show();
				break;
			}
			new DialogSelect(context,editTextId, this, title,id,name,bulidingActivity.getPianquName()).show();
			break;
		case R.id.id_tv_renkouchaxun_wangge:
			if(bulidingActivity.isShequEmpty()){
				Toast.makeText(context, "请选择社区", Toast.LENGTH_LONG).show();
				break;
			}
			new DialogSelect(context,editTextId, this, title,id,name,bulidingActivity.getShequName()).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDialogCreate(Dialog dlg, Object param) {
	}

	@Override
	public void onDialogOk(Dialog dlg, Object param) {
		// A name containing 请选择 counts as no choice, so both the text and the tag are emptied.
		if(DialogSelect.bmmc!=null&&DialogSelect.bmmc.indexOf("请选择")>=0){
			tv.setText("");
			tv.setTag(null);
		}else{
		tv.setText(DialogSelect.bmmc);
		tv.setTag(DialogSelect.bmid);
		}
		MyLog.i("选择的部门名称为:"+DialogSelect.bmmc+" ID为:"+DialogSelect.bmid);
		// Reset so that the next dialog cannot reuse this result.
		DialogSelect.bmmc="";
		DialogSelect.bmid="";
		// A higher field passes a larger number, so more of the fields below it are cleared.
		switch (editTextId) {
		case R.id.id_tv_renkouchaxun_jiedao:
			clear(5);
			break;
		case R.id.id_tv_renkouchaxun_pianqu:
			clear(4);
			break;
		case R.id.id_tv_renkouchaxun_shequ:
			clear(3);
			break;
		case R.id.id_tv_renkouchaxun_wangge:
			clear(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Each switch guards one field, and a field is emptied when type falls to default. Tracing it:
	 * clear(5) empties wangge, shequ and pianqu; clear(4) empties wangge and shequ; clear(3)
	 * empties only wangge; clear(2) empties nothing.
	 */
	public void clear(int type){
		switch (type) {
		case 2:
			break;
		default:
			TextView tv=(TextView)context.findViewById(R.id.id_tv_renkouchaxun_wangge);
			tv.setText("");
			tv.setTag(null);
			break;
		}
		switch (type) {
		case 2:
			break;
		case 3:
			break;
		default:
			TextView tv=(TextView)context.findViewById(R.id.id_tv_renkouchaxun_shequ);
			tv.setText("");
			tv.setTag(null);
			break;
		}
		switch (type) {
		case 2:
			break;
		case 3:
			break;
		case 4:break;
		default:
			TextView tv=(TextView)context.findViewById(R.id.id_tv_renkouchaxun_pianqu);
			tv.setText("");
			tv.setTag(null);
			break;
		}
	}
	
	@Override
	public void onDialogCancel(Dialog dlg, Object param) {
	}

	@Override
	public void onDialogSelect(Dialog dlg, String text, int id) {
		sel = id;
		tv.setText(text);
	}
	
	public Map<String, String> getMapData(){
		return this.map;
	}
}
