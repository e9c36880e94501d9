/*
 * Sends a message through the JavaMail API over an SMTPS connection with a login. It checks the
 * connection map, turns each recipient into an encoded display name plus address, builds a
 * multipart body from the text and any attachment files that exist, and encodes the subject. It
 * then connects, sends and closes the transport. A failure at any step returns {"FAILURE", reason}
 * from that step; otherwise the result is {"SUCCESS", ""}.
 */
package com.selsavo.common.helper.mail;

import com.selsavo.common.util.ListUtils;
import com.selsavo.common.util.MapUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class JavaMailModule implements MailModule {
	@Override
	public String[] send(Map<String, String> pConnectInfo, String[] pFrom, Map<String, String> pTo, String pContentType, String pSubject, String pBody, List<AttachFileBean> pFiles) {
		// Host, user id and password are required; port and timeouts from the map are never read
		// here.
		if(MapUtils.nullCheckMap(pConnectInfo, "domain", "userId", "password")) return new String[] { "FAILURE", "connect info is null - " + pConnectInfo.get("domain") + ", " + pConnectInfo.get("userId") };
		if(pTo == null || pTo.keySet().size() == 0) return new String[] { "FAILURE", "to or from is null" };
		
		String strHost = pConnectInfo.get("domain");

		final String strUsername = pConnectInfo.get("userId");
		final String strPassword = pConnectInfo.get("password");
		
		Properties props = new Properties();
		// With auth on, the smtps transport logs in with the credentials passed to connect.
		props.put("mail.smtps.auth", "true");

		// getDefaultInstance returns the JVM-wide default session, so these properties only apply
		// if no default session was created earlier.
		Session session = Session.getDefaultInstance(props);
		MimeMessage msg = new MimeMessage(session);
		
		List<String> receivers = new ArrayList<String>();
		
		// The name is encoded as the display name; an address whose name fails to encode is
		// dropped silently. Only an empty result list aborts the send.
		for(String bKey : pTo.keySet()) { // 이름 설정
			String eStr = null;
			
			try {
				// B-encodes the name only when it has non-ASCII text; an ASCII name stays as it
				// is. For example, name N and address A give "N<A>".
				eStr = MimeUtility.encodeText(pTo.get(bKey), "UTF-8", "B");
				eStr = eStr + "<" + bKey + ">";							
				
				receivers.add(eStr);
			} catch(UnsupportedEncodingException ue) {
			}
		}
		
		if(ListUtils.nullCheck(receivers)) return new String[] { "FAILURE", "receivers is null" };
	
		Address[] sendTo = new Address[ receivers.size() ];

		for(int i=0; i<receivers.size(); i++) {
			try {
				// The first entry that won't parse aborts the whole send, even if others are
				// valid.
				sendTo[i] = new InternetAddress(receivers.get(i));
			} catch (AddressException ae) {
				return new String[] { "FAILURE", "address exception - " + ae.getMessage() };
			}
		}
		
		try {
			// The From header is the login user id; pFrom is not used by this module.
			msg.setFrom(new InternetAddress(strUsername));
			msg.addRecipients(Message.RecipientType.TO, sendTo);
		} catch (MessagingException me) {
			return new String[] { "FAILURE", "add recipients exception - " + me.getMessage() };
		}
				
		MimeMultipart mp = new MimeMultipart();

		// make body data
		MimeBodyPart mbp1 = new MimeBodyPart();
		
		try {
			// The body is the first part, typed by pContentType, for example "text/plain".
			mbp1.setContent(pBody, pContentType);
			mp.addBodyPart(mbp1);
		} catch (MessagingException me) {
			return new String[] { "FAILURE", "make message exception - " + me.getMessage() };
		}
		
		// make file data
		if(ListUtils.notNullCheck(pFiles) && pFiles.size() > 0) {
			FileDataSource fds = null;
			
			for(AttachFileBean fileBean : pFiles) {
				// Null or missing files are skipped silently, but a file that fails to attach
				// aborts the send.
				if(fileBean.getFile() != null && fileBean.getFile().exists()) {
					MimeBodyPart mbp2 = new MimeBodyPart();
	
					try {
						fds = new FileDataSource(fileBean.getFile().getAbsolutePath());
	
						mbp2.setDataHandler(new DataHandler(fds));
						// The attachment name is B-encoded so non-ASCII file names survive the
						// header.
						mbp2.setFileName(MimeUtility.encodeText(fileBean.getFileName(), "UTF-8", "B"));
						
						mp.addBodyPart(mbp2);
					} catch (MessagingException | UnsupportedEncodingException fne) {
						return new String[] { "FAILURE", "attach file exception - " + fne.getMessage() };
					}
				}
			}
		}
		
		Transport t = null;
		
		try {
			msg.setContent(mp);
		
			pSubject = MimeUtility.encodeText(pSubject, "UTF-8", "B");
			msg.setSubject(pSubject);
		} catch (MessagingException me) {
			return new String[] { "FAILURE", "message exception - " + me.getMessage() };
		} catch (UnsupportedEncodingException ue) {
			return new String[] { "FAILURE", "message exception - " + ue.getMessage() };
		}
		
		try {
			// connect gets no port, so the transport uses its default SMTPS port.
			t = session.getTransport("smtps");
			t.connect(strHost, strUsername, strPassword);
			// getAllRecipients returns the TO addresses added above.
			t.sendMessage(msg, msg.getAllRecipients());
			t.close();
		} catch(MessagingException mce) {
			return new String[] { "FAILURE", "transport exception - " + mce.getMessage() };
		}
		
		return new String[] { "SUCCESS", "" };
	}

}
