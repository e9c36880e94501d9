/*
 * Collects a message's sender, recipients, attachments, content type and server settings, then
 * hands them to a sending module chosen by MAIL_TYPE. Setters and add methods fill the fields in
 * any order. send checks that a type, a sender and at least one recipient are set, builds a
 * SendMailModule or JavaMailModule, and returns that module's two-element result {status,
 * message}. Connection and login settings share one map, which each module reads by key. clear
 * drops the per-message data, so the same helper can send again with the same server settings.
 */
package com.selsavo.common.helper;

import com.selsavo.common.helper.mail.AttachFileBean;
import com.selsavo.common.helper.mail.CONTENT_TYPE;
import com.selsavo.common.helper.mail.JavaMailModule;
import com.selsavo.common.helper.mail.MAIL_TYPE;
import com.selsavo.common.helper.mail.MailModule;
import com.selsavo.common.helper.mail.SendMailModule;
import com.selsavo.common.util.ListUtils;
import com.selsavo.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailHelper {
	private MAIL_TYPE type;
	/**
	 * Holds {address} or {address, name}; both modules read index 0 as the address.
	 */
	private String[] from;
	/**
	 * Keyed by recipient address, with the display name as the value.
	 */
	private Map<String, String> to;
	private List<AttachFileBean> files;
	
	/**
	 * Used as the Content-Type of the body part.
	 */
	private String contentType = "text/plain";
	
	private Map<String, String> authorizeInfo;
	/**
	 * Shared by the connection and login setters under the keys domain, port, socketTimeout,
	 * ioTimeout, userId and password.
	 */
	private Map<String, String> connectInfo;
	
	// constructor
	public MailHelper() {
		
	}
	
	public MailHelper(MAIL_TYPE pType) {
		this.type = pType;
	}
	
	// set type
	public void setType(MAIL_TYPE pType) {
		this.type = pType;
	}
	
	// set from
	public void setFrom(String pFrom) {
		this.from = new String[] { pFrom };
	}
	
	/**
	 * The address is stored before the name, the reverse of the parameter order.
	 */
	public void setFrom(String pName, String pFrom) {
		this.from = new String[] { pFrom, pName };
	}
	
	// set to
	public void setTo(Map<String, String> pTo) {
		this.to = pTo;
	}
	
	// add to
	public void addTo(String pName, String pTo) {
		// Giving the same address twice replaces its name. A name that StringUtils.nullCheck flags
		// becomes "".
		if(this.to == null) this.to = new HashMap<>();
		
		if(StringUtils.nullCheck(pName)) pName = "";
		if(StringUtils.notNullCheck(pTo)) this.to.put(pTo, pName);
	}
	
	public void addTo(String pTo) {
		// The name equals the address, so SendMailModule writes this recipient as a bare
		// <address>.
		this.addTo(pTo, pTo);
	}
	
	// add file
	public void addFile(File pFile) {
		if(pFile != null) {
			AttachFileBean afBean = new AttachFileBean(pFile.getName(), pFile);
			this.addFile(afBean);
		}
	}
	
	// add file
	public void addFile(AttachFileBean pAttachBean) {
		if(ListUtils.nullCheck(this.files)) this.files = new ArrayList<>();
		
		if(pAttachBean != null) this.files.add(pAttachBean);
	}
	
	// set connect info
	public void setConnectInfo(String pConnectHost) {
		// -1 means "not given": the four-argument overload skips non-positive values.
		this.setConnectInfo(pConnectHost, -1);
	}
	
	public void setConnectInfo(String pConnectHost, int pPort) {
		this.setConnectInfo(pConnectHost, pPort, -1, -1);
	}
	
	public void setConnectInfo(String pConnectHost, int pPort, int pSocketTimeout) {
		this.setConnectInfo(pConnectHost, pPort, pSocketTimeout, -1);		
	}
	
	public void setConnectInfo(String pConnectHost, int pPort, int pSocketTimeout, int pIOTimeout) {
		if(this.connectInfo == null) this.connectInfo = new HashMap<String, String>();
		
		if(StringUtils.notNullCheck(pConnectHost)) this.connectInfo.put("domain", pConnectHost);
		// Only positive values are stored, so a -1 from a shorter overload keeps any earlier value
		// and never sends a port of -1.
		if(pPort > 0) this.connectInfo.put("port", String.valueOf(pPort));
		if(pSocketTimeout > 0) this.connectInfo.put("socketTimeout", String.valueOf(pSocketTimeout));
		if(pIOTimeout > 0) this.connectInfo.put("ioTimeout", String.valueOf(pIOTimeout));
	}
	
	// set authorize info
	public void setAuthorizeInfo(String pId, String pPass) {
		// The credentials go into connectInfo, where JavaMailModule requires userId and password.
		if(this.connectInfo == null) this.connectInfo = new HashMap<String, String>();
		
		this.connectInfo.put("userId", pId);
		this.connectInfo.put("password", pPass);
	}
	
	// set content type
	public void setContentType(String pContentType) {
		this.contentType = pContentType;
	}
	
	public void setContentType(CONTENT_TYPE pContentType) { 
		this.contentType = pContentType.getValue();
	}
	
	// clear
	public void clear() {
		// Type, content type and connection settings stay in place for the next message.
		this.to = new HashMap<>();
		this.from = null;
		this.files = new ArrayList<>();
	}
	
	// clear all
	public void clearAll() {
		this.clear();
		this.type = null;
		this.contentType = null;
		this.connectInfo = null;
	}
	
	// send
	public String[] send(String pSubject, String pBody) {
		// Results are {status, message}, with status "SUCCESS" or "FAILURE".
		if(this.type == null) return new String[] { "FAILURE", "type is null" };
		if(this.from == null || this.from.length < 1) return new String[] { "FAILURE", "from is null or empty" };
		if(this.to == null || this.to.keySet().size() == 0) return new String[] { "FAILURE", "to is null or empty" };
		
		String[] rtnDatas = new String[] { "FAILURE", "initialize result" };
		
		MailModule module = null;
		
		switch(this.type) {
			case SEND_MAIL:
				module = new SendMailModule();

				break;
			case JAVA_MAIL:
				module = new JavaMailModule();
				
				break;
			default:
				rtnDatas = new String[] { "FAILURE", "type error" };
				
				break;
		}
		
		// module is null only in the default branch, whose "type error" result is then returned
		// unchanged.
		if(module != null) {
			rtnDatas = module.send(this.connectInfo, this.from, this.to, this.contentType, pSubject, pBody, this.files);
		}
		
		return rtnDatas;
	}
}
