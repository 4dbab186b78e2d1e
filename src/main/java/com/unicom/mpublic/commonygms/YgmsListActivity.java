/*
 * Shows a paged list of records fetched from the server and opens a detail screen when a row is
 * tapped. The request path is chosen from the "flag" intent extra. onCreate picks the path,
 * initView wires the widgets and initData starts the first request; each request runs through a
 * Worker and its result comes back in onFinish. onFinish stores the returned lastid cursor, shows
 * or hides the load-more footer from the next marker, and either binds a new adapter over the
 * returned list or appends to the list already bound. For the zjmsxm flag a list for the spinner
 * is fetched first, and each spinner choice restarts paging through prepareConditions with the
 * chosen guid as a filter.
 */
package com.unicom.mpublic.commonygms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.PageUtil;
import com.unicom.mpublic.commonygms.adapter.ZjAdapter;
import com.unicom.mpublic.commonygms.http.HttpGetZjList;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;
import java.util.List;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class YgmsListActivity extends ActivityEx implements View.OnClickListener,OnHttpFinishListener,AdapterView.OnItemClickListener{
	/**
	 * Mode key from the launching intent; it picks the request path, the first request in
	 * initData, the adapter in onFinish and the detail screen in onItemClick.
	 */
	private String flag;
			
	private TextView id_btn_back;
	private LayoutInflater inflater;
	
	/**
	 * Request body of the latest search, rebuilt on each call as tag-wrapped lastid and ssjd
	 * values.
	 */
	private StringBuffer infoStr;
	private ProgressBar btn_progress;
	private String urlstr_ygms_sjms="/mobileL/default.do?method=ygmssj";
	private String urlstr_ygms_zjms="/mobileL/default.do?method=ygmsqj";
	private String urlstr_ygms_jy="/mobileL/default.do?method=jyquery";

	private ListView listview;
	private LinearLayout footerView;
	private Spinner spinner_zjss;
	
	/**
	 * Rows bound to whichever adapter is active; the adapter holds this same list object, so
	 * load-more appends here and then notifies.
	 */
	private ArrayList<ContentValues> dataList;
	private YgmsListAdapter adapter = null;
	private YgmsJyListAdapter jyAdapter = null;
	//加载更多控件
	private TextView tvinfo;
	private LinearLayout llLoading;
	/**
	 * True while footerView is attached, so addFooterView and removeFooterView are each called
	 * only when the state changes.
	 */
	private Boolean isFooter = false;
		
	private String title="信息列表";
	
    /**
     * Path for list requests; it stays null for an unmatched flag, and then search and searchJy
     * send nothing.
     */
    private String currentUrl=null;
    
    /**
     * guid of the selected spinner item, sent as ssjd; it stays empty unless the zjmsxm flow sets
     * it.
     */
    private String currentJd="";
    
    /**
     * Paging cursor: empty for the first page, then replaced by the lastid of each successful
     * response, so the next search asks for the rows after it.
     */
    private String lastId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i=getIntent();
		// Without an intent no layout is set and no request is made.
		if(i!=null){
			flag=i.getStringExtra("flag");
			title=i.getStringExtra("title");
			if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_SJMSXM)){//随机民声
				currentUrl=urlstr_ygms_sjms;
			}else if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_ZJMSXM)){//自荐民声
				currentUrl=urlstr_ygms_zjms;
			}else if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_MS999)){
				Intent intent=new Intent(this,YgmsMsnnnAddActivity.class);
				this.startActivity(intent);
				this.finish();
				return;
			}else if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_JZFB)){//进展反馈
				currentUrl="/mobileL/default.do?method=jzfbquery";
			}else if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_JYMSXM)){
				currentUrl=urlstr_ygms_jy;
			}
			 
			 setContentView(R.layout.ygms_commom_activity_list);	
			 initView();
			 initData();
		}
	}
	
	
	private void initView(){
		((TextView)findViewById(R.id.tv_listtitle)).setText(title);
		
		id_btn_back=(TextView)findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
		
		btn_progress=(ProgressBar)this.findViewById(R.id.btn_wdsb_progress);
		
		listview=(ListView)findViewById(R.id.listview_listdata);
		
		listview.setOnItemClickListener(this);
		
		spinner_zjss  = (Spinner) findViewById(R.id.spinner_zjss);

		inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initFooterView();
	}

	private void searchZj(){
		HttpGetZjList httpGetZjList=new HttpGetZjList(this, this);
		Worker worker=new Worker(1);
		worker.doWork(httpGetZjList);
	}
	
	private void initData() {
		// Resets the shared page counter in PageUtil before the first request.
		PageUtil.page_goto=0;
		// For zjmsxm the list request waits until the spinner values arrive in onFinish, which
		// then sets currentJd and calls search.
		if(flag.equals("zjmsxm")){
			//查询镇街
			searchZj();
		}else if(flag.equals("jymsxm")){
			searchJy();
		}else{
			search();
		}
	}
	
	private void search(){
    	// ssjd is sent even when empty, so every mode that uses search posts the same body shape;
    	// for example, lastId "" and currentJd "" give "<lastid></lastid><ssjd></ssjd>".
    	if(currentUrl!=null&&!currentUrl.equals("")){
    		infoStr=new StringBuffer();
    		
    		infoStr.append("<lastid>");
    		infoStr.append(lastId);
    		infoStr.append("</lastid>");
    			
    		infoStr.append("<ssjd>");
    		infoStr.append(currentJd);
    		infoStr.append("</ssjd>");

    		btn_progress.setVisibility(View.VISIBLE);
    	
    		HttpGetYgmsList httpGetYgmsList=new HttpGetYgmsList(this,currentUrl,
    				infoStr.toString(), this);
    		Worker worker=new Worker(1);
    		worker.doWork(httpGetYgmsList);
    	}
    	
    }
	
	
	
private void searchJy(){
    	// Same as search but without the ssjd filter.
    	if(currentUrl!=null&&!currentUrl.equals("")){
    		infoStr=new StringBuffer();
    		infoStr.append("<lastid>");
    		infoStr.append(lastId);
    		infoStr.append("</lastid>");

    		btn_progress.setVisibility(View.VISIBLE);
    	
    		HttpGetYgmsList httpGetJyList=new HttpGetYgmsList(this,currentUrl,
    				infoStr.toString(), this);
    		Worker worker=new Worker(1);
    		worker.doWork(httpGetJyList);
    	}
    	
    }
	

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_btn_back:{
    		this.finish();
			break;
		}
		}
	}

	@Override
	public void onFinish(HttpCancel http) {
		if(http instanceof HttpGetYgmsList){
			// Hidden before the cancel and failure checks, so the progress bar stops in every
			// outcome.
			btn_progress.setVisibility(View.GONE);

			HttpGetYgmsList httpSub=(HttpGetYgmsList)http;
			if(httpSub==null||httpSub.getCancel())return;
			// A reason containing "address" is replaced with a hint about the settings menu, and a
			// null or empty reason becomes a generic connection-failed text.
			if(!httpSub.getSucceed()){
	    		String msg=httpSub.getReason();
	    		if(msg!=null&&msg.length()>0){
	    			if(msg.contains("address")){
	    				msg="网络异常，请查看“设置”菜单相关参数是否正确!";
	    			}
	    		}else{
	    			msg="连接失败!";
	    		}
	    		
	    		ActivityHelper.showAlert("连接错误", msg, this);
	    		return;
	    	}
			
			// Saved before the list is applied, so a footer tap right after this response
			// continues from the new cursor.
			lastId=httpSub.getLastid();
			String nextbz=httpSub.getNext();
			// Only the exact marker "1" keeps the footer; null or any other value removes it.
			if(nextbz!=null&&nextbz.equals("1")){//有加载更多
				if(!isFooter){
					listview.addFooterView(footerView);
	    			isFooter=true;
				}
			}else{//无加载更多
				if(isFooter){
					listview.removeFooterView(footerView);
	    			isFooter=false;
				}
			}
			
			if(flag.equals("jymsxm")){
		        // A null adapter means this is the first page: the response list becomes dataList
		        // and is bound. Otherwise the page is appended to the bound list, and the footer
		        // switches from its loading indicator back to its text.
		        if(jyAdapter==null){
		    		dataList = httpSub.getList();
		    		jyAdapter = new YgmsJyListAdapter(this, dataList, R.layout.ygms_jy_adapter_listitem);
		    		listview.setAdapter(jyAdapter);
		        }else{
		        	this.loadingFinish();
		        	//load more
		        	dataList.addAll(httpSub.getList());
		        	jyAdapter.notifyDataSetChanged();
		        }
			}else{
				// prepareConditions sets adapter to null, so the first page after a new spinner
				// choice is bound afresh instead of appended.
				if(adapter==null){
		    		dataList = httpSub.getList();
		    		adapter = new YgmsListAdapter(this, dataList, R.layout.ygms_common_adapter_listitem);
		    		listview.setAdapter(adapter);
		        }else{
		        	this.loadingFinish();
		        	//load more
		        	dataList.addAll(httpSub.getList());
		        	adapter.notifyDataSetChanged();
		        }
			}
	        
		}else if(http instanceof HttpGetZjList){
			HttpGetZjList httpSub=(HttpGetZjList)http;
			if(httpSub==null||httpSub.getCancel())return;
			if(!httpSub.getSucceed()){
	    		String msg=httpSub.getReason();
	    		if(msg!=null&&msg.length()>0){
	    			if(msg.contains("address")){
	    				msg="网络异常，请查看“设置”菜单相关参数是否正确!";
	    			}
	    		}else{
	    			msg="连接失败!";
	    		}
	    		
	    		ActivityHelper.showAlert("连接错误", msg, this);
	    		return;
	    	}
			List<ContentValues> zjList=httpSub.getList();
			// zjValue holds each item's guid at the same index as its spinner position, so
			// onItemSelected maps a position straight to a filter value.
			final String[] zjValue=new String[zjList.size()];
			String[] zjlist=new String[zjList.size()];
			for(int i=0;i<zjList.size();i++){
				ContentValues zjcv=zjList.get(i);
				zjValue[i]=zjcv.getAsString("guid");
				zjlist[i]=zjcv.getAsString("name");
			}
			
			ZjAdapter zjAdapter=new ZjAdapter(this, zjList, R.layout.simple_spinner_zjlistitem);
			spinner_zjss.setAdapter(zjAdapter);  
			
			// Position 0 is selected, and its guid is used for the first search below without
			// waiting for the listener.
			spinner_zjss.setSelection(0, true);
			spinner_zjss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
	                // Each selection restarts from the first page with the chosen guid as the
	                // filter.
	                currentJd = zjValue[arg2];  
	                prepareConditions();
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				
			});
			spinner_zjss.setVisibility(View.VISIBLE);
			currentJd = zjValue[0];
			search();
		}
	}
	
	
	private void prepareConditions(){
		// Clears the cursor, footer and rows so the new filter starts from an empty list.
		lastId="";
		if(isFooter){
			listview.removeFooterView(footerView);
			isFooter=false;
		}
		if(dataList!=null){
			dataList.clear();
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		adapter = null;
		
		search();
	}
	
	private void initFooterView() {
		footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.loading, null);
		//加载更多
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer tap shows the loading indicator and asks for the next page with the
				// stored lastId; onFinish switches the footer back through loadingFinish.
				changeLoading();
				search();
			}
		});
		tvinfo=(TextView)footerView.findViewById(R.id.tv_msg);
		llLoading=(LinearLayout)footerView.findViewById(R.id.loading);
	}
	
	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}
	
	private void loadingFinish() {
		tvinfo.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		if (adapterView instanceof ListView) {
			Intent intent;
			// The target detail screen depends on flag; each screen gets the flag and the tapped
			// row's guid.
			if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_JYMSXM)){
				intent = new Intent(this, YgmsJyDetailActivity.class);
			}else if(flag!=null&&flag.equals(YgmsActivity.Item_FLAG_JZFB)){
				intent = new Intent(this, com.unicom.mpublic.bmfw.ygms.YgmsDetailActivity.class);
			}else{
				intent = new Intent(this, YgmsDetailActivity.class);
			}

			intent.putExtra("flag", flag);
			// position indexes dataList directly; this activity adds no header views to the list.
			intent.putExtra("guid", dataList.get(position).getAsString("guid"));
			this.startActivity(intent);
		}
	}
	
	/**
	 * Returns "" in place of a null or empty flag.
	 */
	public String getFlag(){
		if(flag!=null&&!flag.equals("")){
			return flag;
		}else{
			return "";
		}
	}
}
