package com.selsavo.common.helper.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selsavo.common.helper.MailHelper;

import stubs.SendmailStub;

public class SendMailModuleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SendmailStub server;
	private File box;

	@Before
	public void startServer() throws Exception {
		box = tmp.newFolder("box");
		server = new SendmailStub(0, box);
		new Thread(server).start();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	private MailHelper helper() {
		MailHelper mail = new MailHelper(MAIL_TYPE.SEND_MAIL);
		mail.setConnectInfo("127.0.0.1", server.getPort());
		mail.setFrom("보내는 사람", "sender@example.com");
		return mail;
	}

	private static List<String> headers(String text, String name) throws Exception {
		List<String> values = new ArrayList<>();
		Matcher m = Pattern.compile("(?m)^" + name + " : (.*)$").matcher(text);
		while(m.find()) values.add(MimeUtility.decodeText(m.group(1)));
		return values;
	}

	@Test
	public void deliversHtmlMailWithAttachment() throws Exception {
		byte[] bytes = "첨부 파일\u0000\u00ff".getBytes(StandardCharsets.UTF_8);
		File attach = tmp.newFile("일정.ics");
		Files.write(attach.toPath(), bytes);

		MailHelper mail = helper();
		mail.addTo("홍길동", "hong@example.com");
		mail.addTo("kim@example.com");
		mail.setContentType(CONTENT_TYPE.HTML);
		mail.addFile(attach);
		String body = "<p style=\"color:red\" width=100%>안녕하세요</p>\n.dotted line\nend";
		assertArrayEquals(new String[] { "SUCCESS", "" }, mail.send("회의 안내", body));

		File[] stored = box.listFiles();
		assertEquals(1, stored.length);
		String text = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("X-Envelope-From: sender@example.com"));
		assertEquals("[보내는 사람 <sender@example.com>]", headers(text, "From").toString());
		String to = headers(text, "To").get(0);
		assertTrue(to, to.contains("홍길동 <hong@example.com>") && to.contains("<kim@example.com>"));
		assertEquals("[회의 안내]", headers(text, "Subject").toString());
		MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		assertEquals(body, ((String) ((MimeMultipart) msg.getContent()).getBodyPart(0).getContent()).trim());

		String attachment = text.substring(text.indexOf("Content-Disposition: attachment"));
		assertTrue(attachment.startsWith("Content-Disposition: attachment; filename=\"" + MimeUtility.encodeText("일정.ics", "UTF-8", "B") + "\""));
		assertArrayEquals(bytes, Base64.decodeBase64(attachment.substring(attachment.indexOf("base64") + 6)));
	}

	@Test
	public void reportsFailures() {
		MailHelper mail = new MailHelper(MAIL_TYPE.SEND_MAIL);
		mail.setConnectInfo("127.0.0.1");
		mail.setFrom("sender@example.com");
		mail.addTo("hong@example.com");
		assertTrue(mail.send("s", "b")[1].startsWith("connect info is null"));

		mail = helper();
		mail.addTo("hong@example.com\r\nRCPT TO : other@example.com");
		assertArrayEquals(new String[] { "FAILURE", "Mail To : invalid address" }, mail.send("s", "b"));

		mail = helper();
		mail.addTo("nobody");
		String[] refused = mail.send("s", "b");
		assertEquals("FAILURE", refused[0]);
		assertTrue(refused[1], refused[1].startsWith("Mail To : 553"));
		assertEquals(0, box.listFiles().length);

		assertArrayEquals(new String[] { "FAILURE", "type is null" }, new MailHelper().send("s", "b"));
		mail = new MailHelper(MAIL_TYPE.SEND_MAIL);
		mail.addTo("hong@example.com");
		assertArrayEquals(new String[] { "FAILURE", "from is null or empty" }, mail.send("s", "b"));
		assertArrayEquals(new String[] { "FAILURE", "to is null or empty" }, helper().send("s", "b"));
	}
}
