/*
 * Lets the user pick a street, area, community and grid level, then returns the chosen codes and
 * names to the caller. onCreate reads an optional mode string from SendData.o. init then fills and
 * locks each level from the defaults saved in the "settings" preferences, and gives each row a
 * click handler that shares one map of those defaults. Each level keeps its chosen id as the tag
 * of its TextView and its name as the text. Pressing the search button writes the finest chosen
 * level to SendData.o and the static code fields through getDepartment, then returns all ids and
 * names as result extras once a street is set.
 */
package com.unicom.mpublic.bmfw.sqsd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.bmfw.sqsd.domain.OnSelectLoadClick;
import com.unicom.mpublic.common.OnReturnClick;
import com.unicom.mpublic.common.SendData;
import com.unicom.mpublic.ui.R;

import java.util.HashMap;
import java.util.Map;

import bribefen.utility.ActivityEx;

/**
 * 条件查询
 */
public class SqsdSearchActivity extends bribefen.utility.ActivityEx implements android.view.View.OnClickListener{
	//提交街道，片区，社区，网格code.
	public static String jiedaoCode = "", pianquCode = "", shequCode = "", wanggeCode = "";
	
	/**
	 * Saved default ids and names, keyed by their preference keys. A value is null when its key is
	 * unset, except the two ssqx entries, which default to empty. The same map instance is handed
	 * to all four row click handlers.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	
	/**
	 * Mode string taken from SendData.o. Only "bumen" changes the screen, by swapping the search
	 * button background and the title.
	 */
	String action = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sqsd);
        View view = (View) findViewById(R.id.id_btn_back);
        view.setOnClickListener(new OnReturnClick(this));
        // The back button keeps its return handler but is hidden on this screen.
        view.setVisibility(View.GONE);

        Button btnBulidingS = (Button) findViewById(R.id.id_btn_buliding_search);
        btnBulidingS.setOnClickListener(this);
        
        // instanceof already fails on null, so only a String value is taken; anything else leaves
        // action null.
        if(SendData.o!=null && SendData.o instanceof String) {
        	action = (String) SendData.o;
        }
        if(null!=action && ("bumen").equals(action)) {
        	((View) findViewById(R.id.id_btn_buliding_search)).setBackgroundResource(R.drawable.filemanager_ok_selector);
        	((TextView)findViewById(R.id.title)).setText("选择部门");
        }
        // init must run before onClick can be used, since onClick reads the four TextView fields
        // that init assigns.
        init();
	}

	private TextView id_tv_renkouchaxun_jiedao,id_tv_renkouchaxun_pianqu,id_tv_renkouchaxun_shequ,id_tv_renkouchaxun_wangge;
	public void init() {
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        String ssjdid = prefs.getString("user.default.ssjdid", null); 
        String ssjdmc = prefs.getString("user.default.ssjdmc", null); 
        
        String sspqid = prefs.getString("user.default.sspqid", null); 
        String sspqmc = prefs.getString("user.default.sspqmc", null); 
        
        String sssqid = prefs.getString("user.default.sssqid", null); 
        String sssqmc = prefs.getString("user.default.sssqmc", null); 
        
        String sswgid = prefs.getString("user.default.sswgid", null); 
        String sswgname = prefs.getString("user.default.sswgname", null); 
        
        // Unlike the other keys, these default to empty rather than null.
        String ssqxid = prefs.getString("user.default.ssqxid", ""); 
        String ssqxmc = prefs.getString("user.default.ssqxmc", ""); 
        
        map.put("user.default.sspqid", sspqid);
        map.put("user.default.ssjdid", ssjdid);
        map.put("user.default.sssqid", sssqid);
        map.put("user.default.ssqxid", ssqxid);
        map.put("user.default.sssqmc", sssqmc);
        map.put("user.default.sspqmc", sspqmc);
        map.put("user.default.ssjdmc", ssjdmc);
        map.put("user.default.ssqxmc", ssqxmc);
        map.put("user.default.sswgid", sswgid);
        map.put("user.default.sswgname", sswgname);
        
        	id_tv_renkouchaxun_jiedao = (TextView) findViewById(R.id.id_tv_renkouchaxun_jiedao);
        	id_tv_renkouchaxun_pianqu = (TextView) findViewById(R.id.id_tv_renkouchaxun_pianqu);
        	id_tv_renkouchaxun_shequ = (TextView) findViewById(R.id.id_tv_renkouchaxun_shequ);
        	id_tv_renkouchaxun_wangge = (TextView) findViewById(R.id.id_tv_renkouchaxun_wangge);
        	// A level is preset only when both its id and its name were saved. Its row is then
        	// disabled so the default stays fixed, and the id becomes the tag that the getters and
        	// getDepartment read.
        	if(ssjdid!=null&&ssjdmc!=null){
        		id_tv_renkouchaxun_jiedao.setTag(ssjdid);
        		id_tv_renkouchaxun_jiedao.getTag().toString();
        		id_tv_renkouchaxun_jiedao.setText(ssjdmc);       
        		findViewById(R.id.id_rl_renkouchaxun_jiedao).setEnabled(false);
        	}
        	if(sspqid!=null&&sspqmc!=null){
        		id_tv_renkouchaxun_pianqu.setTag(sspqid);
        		id_tv_renkouchaxun_pianqu.setText(sspqmc);
        		findViewById(R.id.id_rl_renkouchaxun_pianqu).setEnabled(false);
        	}
        	if(sssqid!=null&&sssqmc!=null){    	
        		id_tv_renkouchaxun_shequ.setTag(sssqid);
        		id_tv_renkouchaxun_shequ.setText(sssqmc);
        		findViewById(R.id.id_rl_renkouchaxun_shequ).setEnabled(false);
        	}
        	if(sswgid!=null&&sswgname!=null){
        		id_tv_renkouchaxun_wangge.setTag(sswgid);
        		
        		id_tv_renkouchaxun_wangge.setText(sswgname);
        		findViewById(R.id.id_rl_renkouchaxun_wangge).setEnabled(false);
        	}
        	// Each row gets an OnSelectLoadClick with its target TextView id, its level label and
        	// the shared defaults map. The handler is attached even to the rows disabled above.
        	findViewById(R.id.id_rl_renkouchaxun_jiedao).setOnClickListener(new OnSelectLoadClick(this,R.id.id_tv_renkouchaxun_jiedao,"","","街道",1,map));             
        	findViewById(R.id.id_rl_renkouchaxun_pianqu).setOnClickListener(new OnSelectLoadClick(this,R.id.id_tv_renkouchaxun_pianqu,"","","片区",1,map));	              	
        	findViewById(R.id.id_rl_renkouchaxun_shequ).setOnClickListener(new OnSelectLoadClick(this,R.id.id_tv_renkouchaxun_shequ,"","","社区",1,map));            
        	findViewById(R.id.id_rl_renkouchaxun_wangge).setOnClickListener(new OnSelectLoadClick(this,R.id.id_tv_renkouchaxun_wangge,"","","网格",1,map));
        
	}
	
	/**
	 * Returns true when the view is missing or its tag is unset or empty. Concatenating with ""
	 * turns a null tag into the text "null", which is why that string also counts as empty.
	 */
	public boolean isJiedaoEmpty(){
		boolean f = true;
		String s = "";
		if(id_tv_renkouchaxun_jiedao!=null){
			s = ""+id_tv_renkouchaxun_jiedao.getTag();
			if(s!=null&&!"".equals(s)&&!"null".equals(s)){
				f = false;
			}
		}
		return f;
	}
	/**
	 * Same test as isJiedaoEmpty, for the area level.
	 */
	public boolean isPianquEmpty(){
		boolean f = true;
		String s = "";
		if(id_tv_renkouchaxun_pianqu!=null){
			s = ""+id_tv_renkouchaxun_pianqu.getTag();
			if(s!=null&&!"".equals(s)&&!"null".equals(s)){
				f = false;
			}
		}
		return f;
	}
	public boolean isShequEmpty(){
		boolean f = true;
		String s = "";
		if(id_tv_renkouchaxun_shequ!=null){
			s = ""+id_tv_renkouchaxun_shequ.getTag();
			if(s!=null&&!"".equals(s)&&!"null".equals(s)){
				f = false;
			}
		}
		return f;
	}
	public boolean isWanggeEmpty(){
		boolean f = true;
		String s = "";
		if(id_tv_renkouchaxun_wangge!=null){
			s = ""+id_tv_renkouchaxun_wangge.getTag();
			if(s!=null&&!"".equals(s)&&!"null".equals(s)){
				f = false;
			}
		}
		return f;
	}
	/**
	 * Returns the id stored as the tag, not the displayed text. It gives an empty string when the
	 * view or the tag is missing, so callers never receive null; the three getters below follow
	 * the same rule.
	 */
	public String getJiedaoName(){
		return (id_tv_renkouchaxun_jiedao!=null&&id_tv_renkouchaxun_jiedao.getTag()!=null)?id_tv_renkouchaxun_jiedao.getTag().toString():"";
	}
	public String getPianquName(){
		return id_tv_renkouchaxun_pianqu==null?"":(id_tv_renkouchaxun_pianqu.getTag()==null?"":id_tv_renkouchaxun_pianqu.getTag().toString());
	}
	public String getShequName(){
		return id_tv_renkouchaxun_shequ==null?"":(id_tv_renkouchaxun_shequ.getTag()==null?"":id_tv_renkouchaxun_shequ.getTag().toString());
	}
	public String getWanggeName(){
		return id_tv_renkouchaxun_wangge==null?"":(id_tv_renkouchaxun_wangge.getTag()==null?"":id_tv_renkouchaxun_wangge.getTag().toString());
	}
	
	@Override
	protected void onStart() {	
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void onClick(View v) {
		// SendData.o is overwritten before the street check, so it changes even when the result is
		// rejected below.
		SendData.o = getDepartment();
		Intent returnIntent = new Intent();
		
		// Id extras come from the tags and name extras from whatever text each view currently
		// shows.
		returnIntent.putExtra("jdid", getJiedaoName());
		returnIntent.putExtra("jdname",id_tv_renkouchaxun_jiedao.getText().toString());
		returnIntent.putExtra("pqid", getPianquName());
		returnIntent.putExtra("pqname",id_tv_renkouchaxun_pianqu.getText().toString());
		returnIntent.putExtra("sqid", getShequName());
		returnIntent.putExtra("sqname",id_tv_renkouchaxun_shequ.getText().toString());
		returnIntent.putExtra("wgid", getWanggeName());
		returnIntent.putExtra("wgname",id_tv_renkouchaxun_wangge.getText().toString());
		
		// getJiedaoName never returns null, so only the empty check matters. Without a street the
		// screen stays open and only a toast appears.
		if(getJiedaoName() == null || getJiedaoName().equals("")) {
			Toast.makeText(this, "请至少选择所属街道", Toast.LENGTH_SHORT).show();//没有选择街道
		}else {
			setResult(RESULT_OK, returnIntent);  
			this.finish();  
		}
	}
	
	/**
	 * 返回最细一级的选择，格式为 code:名称:级别（街道2，片区3，社区4，网格5）
	 */
	public String getDepartment() {
		// Every call also updates the shared static fields as a side effect.
		jiedaoCode = getJiedaoName();
		pianquCode = getPianquName();
		shequCode  = getShequName();
		wanggeCode = getWanggeName();
		
		// The finest non-empty level wins, in the form code:text:level. Example: community tag S01
		// with text X and no grid tag yields S01:X:4. With no tag set at all, the result stays
		// null.
		String dept = null;
		if(!wanggeCode.equals("")) {
			dept = wanggeCode + ":" + ((TextView)findViewById(R.id.id_tv_renkouchaxun_wangge)).getText()+ ":" + 5;
		}else if(!shequCode.equals("")) {
			dept = shequCode + ":" + ((TextView)findViewById(R.id.id_tv_renkouchaxun_shequ)).getText()+ ":" + 4;
		}else if(!pianquCode.equals("")) {
			dept = pianquCode + ":" + ((TextView)findViewById(R.id.id_tv_renkouchaxun_pianqu)).getText()+ ":" + 3;
		}else if(!jiedaoCode.equals("")) {
			dept = jiedaoCode + ":" + ((TextView)findViewById(R.id.id_tv_renkouchaxun_jiedao)).getText()+ ":" + 2;
		}
		
		return dept;
	}
}
