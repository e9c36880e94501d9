/*
 * Common contract for sending one message, returning a {status, message} pair.
 */
package com.selsavo.common.helper.mail;

import java.util.List;
import java.util.Map;

public interface MailModule {
	public String[] send(Map<String, String> pConnectInfo, String[] pFrom, Map<String, String> pTo,  String pContentType, String pSubject, String pBody, List<AttachFileBean> pFiles);
}
