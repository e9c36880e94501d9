/*
 * Sends real mail through JavaMailModule to an in-process GreenMail SMTPS server that requires a
 * login. It then reads the stored message back to check the subject, sender, named recipients,
 * body text and a non-ASCII attachment. A second test checks the FAILURE messages for a wrong
 * password, a malformed address and missing connection info.
 */
package com.selsavo.common.helper.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.util.StreamUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.selsavo.common.helper.MailHelper;

public class JavaMailModuleTest {
	private static GreenMail greenMail;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 gets a free port from the OS, and the socket is closed again so GreenMail
		// can bind that port.
		try(ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// JavaMailModule uses the JVM's default session: create it first, pointed at GreenMail
		Properties props = new Properties();
		props.put("mail.smtps.port", String.valueOf(port));
		// Makes the SMTPS client trust the certificate of any host, including GreenMail's.
		props.put("mail.smtps.ssl.trust", "*");
		// getDefaultInstance keeps the first properties it is given, so this call must come before
		// any send for the port and trust settings to take effect.
		Session.getDefaultInstance(props);

		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		// This is the only account GreenMail accepts; helper passes in the password under test.
		greenMail.setUser("sender@example.com", "secret");
		greenMail.start();
	}

	@AfterClass
	public static void stopServer() {
		greenMail.stop();
	}

	private static MailHelper helper(String pPassword) {
		MailHelper mail = new MailHelper(MAIL_TYPE.JAVA_MAIL);
		// Only the host is given here; the port reaches the module through the default session.
		mail.setConnectInfo("127.0.0.1");
		mail.setAuthorizeInfo("sender@example.com", pPassword);
		mail.setFrom("sender@example.com");
		mail.addTo("홍길동", "hong@example.com");
		mail.addTo("Kim", "kim@example.com");
		return mail;
	}

	@Test
	public void deliversOverSmtpsWithLogin() throws Exception {
		// A non-ASCII file name checks that the attachment name survives header encoding.
		File attach = tmp.newFile("일정.ics");
		Files.write(attach.toPath(), "BEGIN:VCALENDAR".getBytes(StandardCharsets.UTF_8));
		MailHelper mail = helper("secret");
		mail.setContentType(CONTENT_TYPE.TEXT);
		mail.addFile(attach);

		assertArrayEquals(new String[] { "SUCCESS", "" }, mail.send("회의 안내", "본문입니다"));
		// Two messages arrive because each of the two recipients gets its own copy.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));

		MimeMessage msg = greenMail.getReceivedMessages()[0];
		assertEquals("회의 안내", msg.getSubject());
		assertEquals("sender@example.com", ((InternetAddress) msg.getFrom()[0]).getAddress());
		String to = "";
		for(Address address : msg.getRecipients(Message.RecipientType.TO)) {
			to += ((InternetAddress) address).getPersonal() + " <" + ((InternetAddress) address).getAddress() + ">;";
		}
		assertTrue(to, to.contains("홍길동 <hong@example.com>") && to.contains("Kim <kim@example.com>"));

		MimeMultipart parts = (MimeMultipart) msg.getContent();
		assertEquals("본문입니다", parts.getBodyPart(0).getContent());
		// The file name arrives as an encoded word, so it is decoded before comparing.
		assertEquals("일정.ics", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
		assertEquals("BEGIN:VCALENDAR", StreamUtils.copyToString(parts.getBodyPart(1).getInputStream(), StandardCharsets.UTF_8));
	}

	@Test
	public void reportsFailures() {
		String[] result = helper("wrong").send("s", "b");
		assertEquals("FAILURE", result[0]);
		assertTrue(result[1], result[1].startsWith("transport exception"));

		MailHelper mail = helper("secret");
		mail.addTo("hong kil dong@example.com");
		result = mail.send("s", "b");
		assertEquals("FAILURE", result[0]);
		assertTrue(result[1], result[1].startsWith("address exception"));

		mail = new MailHelper(MAIL_TYPE.JAVA_MAIL);
		mail.setAuthorizeInfo("sender@example.com", "secret");
		mail.setFrom("sender@example.com");
		mail.addTo("hong@example.com");
		result = mail.send("s", "b");
		// The error text must not echo the password passed to setAuthorizeInfo.
		assertTrue(result[1], result[1].startsWith("connect info is null") && !result[1].contains("secret"));
	}
}
