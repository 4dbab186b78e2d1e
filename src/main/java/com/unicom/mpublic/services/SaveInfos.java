/*
 * Resends a list of stored requests one at a time, always working on the head of the list. A
 * record with attachments first uploads each file in turn on its own new thread, collecting the
 * returned file ids, and writes them into the empty sjfjid and fjid tags of its XML before posting
 * the form. Every finished record, sent or failed, is removed, and doSave runs again for the next
 * one across callback threads. When the list empties, the static saveing flag is cleared.
 * CommonUtil.outlineInfoNum tracks how many records remain.
 */
package com.unicom.mpublic.services;

import com.unicom.mpublic.common.CommonUtil;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.util.ArrayList;

import bribefen.upload.Upload;
import bribefen.upload.UploadListener;
import bribefen.utility.App;
import bribefen.utility.Worker;

public class SaveInfos {

	private OutLineInfoBean info;
	private ArrayList<OutLineInfoBean> infos;

	public static boolean saveing = false; // 保存是否已开始

	// 存放图片路径
	private String[] fjArr = null;

	private int fjIndex = -1;

	private String fjStr;

	private String imageId = "";

	private HttpSaveInfo httpSaveInfo;

	/**
	 * The list is kept by reference and shrunk with remove(0), so the caller's list empties as
	 * records finish.
	 */
	public void setOutLineInfoBean(ArrayList<OutLineInfoBean> infolist) {
		this.infos = infolist;
	}

	public void doSave() {
		CommonUtil.outlineInfoNum = infos.size();
		saveing = true;
		// The list must be non-empty here, since get(0) throws otherwise.
		info = this.infos.get(0);
		// 清除上一条记录的附件
		fjArr = null;
		imageId = "";
		String str = this.info.getAttachment();
		// 拆分字符串
		if (str != null && str.length() > 5)
			fjArr = str.substring(1, str.length() - 1).split(",");
		// 图片是否存
		if (fjArr != null && fjArr.length > 0) {
			this.fjIndex = 0;
			// the server's addresses are read from the settings by the first request of a process
			if (Consts.baseUrl.equals(""))
				new HttpSaveInfo("", "", null);
			App.setUrlBase(Consts.baseUrl);
			App.setAuthName("unicom");
			new MyThread().start();
		} else {
			sendForm(this.info.getRequest_url(), this.info.getRequest_xml());
		}
	}

	/**
	 * 发送表单数据到服务
	 * 
	 * @param url
	 * @param xml
	 */
	private void sendForm(String url, String xml) {
		httpSaveInfo = new HttpSaveInfo(url, xml, new OnHttpSaveInfoFinish());
		// Each form gets a Worker with one slot; the result comes back through
		// OnHttpSaveInfoFinish.
		Worker worker = new Worker(1);
		worker.doWork(httpSaveInfo);
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			// Reads the current path and then advances fjIndex, so once the last file has started,
			// fjIndex equals fjArr.length.
			String s = fjArr[fjIndex++];
			// 文件走http协议上传
			Upload upload = new Upload(s);
			upload.httpUpload(new MyUploadListener());
		}
		private class MyUploadListener implements UploadListener {

			@Override
			public void onUploadError(Upload upload, int errorCode, String errorMsg) {

				String info = new StringBuilder().append(upload.getFile()).append("发送失败！\r\n错误码：").append(errorCode).append(" 原因").append(errorMsg).toString();
				
				// A failed upload drops the record from this pass without sending its form or
				// calling the delete.
				infos.remove(0);
				CommonUtil.outlineInfoNum=SaveInfos.this.infos.size();
				if (infos.size() > 0) {
					doSave();
				} else {
					saveing = false;
				}
			}

			@Override
			public void onUploadFinish(Upload upload) {
				// Ids accumulate with a trailing comma; for example, ids 11 and 12 give "11,12,".
				imageId += (upload.getFileId() + ",");
				if (fjIndex != fjArr.length) {
					new MyThread().start();
				} else {
					String xml =info.getRequest_xml();
					// Only exactly empty tags are replaced; if a tag holds content or spaces, the
					// XML is sent unchanged.
					xml = xml.replace("<sjfjid></sjfjid>", "<sjfjid>" + imageId +"</sjfjid>");
					xml = xml.replace("<fjid></fjid>", "<fjid>" + imageId + "</fjid>");
					sendForm(info.getRequest_url(), xml);
				}

			}

			@Override
			public void onUploadStep(Upload upload, int step) {
			}

		}
	}

	/****************************************************************************
	 * http相关事件
	 ****************************************************************************/

	// 保存信息返回接口
	private class OnHttpSaveInfoFinish implements OnHttpFinishListener {
		@Override
		public void onFinish(HttpCancel http) {
			HttpSaveInfo httpSub = (HttpSaveInfo) http;
			String reason = httpSub.getReason();
			if (httpSub.getSucceed()) {
				// 调用方法删除信息记录
				CommonUtil.delete_request_failed_record( Integer.valueOf(info.getId()));				
				infos.remove(0);
				CommonUtil.outlineInfoNum=SaveInfos.this.infos.size();
				if (infos.size() > 0) {
					doSave();
				} else {
					saveing = false;
				}
			} else {
				// 保存失败
				if (reason == null || reason.length() == 0)
					reason = "信息保存失败！";
				// Always true after the check above, so the record is dropped and the pass
				// goes on.
				if(reason!=null&&reason.length()>0){
					infos.remove(0);
					CommonUtil.outlineInfoNum=SaveInfos.this.infos.size();
				if (infos.size() > 0) {
					doSave();
				} else {
					saveing = false;
				}
				} 
			}
		}
	}
}
