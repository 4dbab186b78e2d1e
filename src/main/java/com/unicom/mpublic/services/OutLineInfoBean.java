/*
 * Holds one stored request waiting to be resent: its record id, relative URL, XML body and
 * attachment list.
 */
package com.unicom.mpublic.services;

public class OutLineInfoBean {
	/**
	 * SaveInfos parses this with Integer.valueOf when deleting a sent record, so it must be
	 * numeric.
	 */
	private String id; // 主键id
	private String request_url; // 请求地址
	private String request_xml; // xml报文
	/**
	 * Holds bracketed, comma-separated file paths; SaveInfos ignores values of five characters or
	 * fewer.
	 */
	private String attachment; // 附件字段
	private String function_module;//民生服务传的 模块编号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRequest_url() {
		return request_url;
	}

	public void setRequest_url(String request_url) {
		this.request_url = request_url;
	}

	public String getRequest_xml() {
		return request_xml;
	}

	public void setRequest_xml(String request_xml) {
		this.request_xml = request_xml;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getFunction_module() {
		return function_module;
	}

	public void setFunction_module(String function_module) {
		this.function_module = function_module;
	}

}
