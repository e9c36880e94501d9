/*
 * Speaks SMTP directly over a plain socket, without a login, and writes the MIME message by hand.
 * After rejecting values that contain line breaks, it connects with the configured or default
 * timeouts. It then walks the dialogue in order: greeting 220, MAIL FROM 250, one RCPT TO per
 * recipient each expecting 250, DATA 354, then headers, a quoted-printable body part, base64
 * attachment parts and the closing dot, expecting 250. Any unexpected reply code stops the
 * exchange and returns that reply as the failure reason.
 */
package com.selsavo.common.helper.mail;

import com.selsavo.common.util.Base64Utils;
import com.selsavo.common.util.FileUtils;
import com.selsavo.common.util.MapUtils;
import com.selsavo.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.net.QuotedPrintableCodec;

public class SendMailModule implements MailModule {
	/**
	 * Connect timeout in milliseconds, used when connectInfo has no socketTimeout.
	 */
	private final int defaultSocketTimeout = 5000;
	/**
	 * Read timeout in milliseconds for each server reply, used when connectInfo has no ioTimeout.
	 */
	private final int defaultIoTimeout = 3000;
	
	@Override
	public String[] send(Map<String, String> pConnectInfo, String[] pFrom, Map<String, String> pTo, String pContentType, String pSubject, String pBody, List<AttachFileBean> pFiles) {
		BufferedReader in = null;
			
		PrintWriter pw = null;
		
		if(MapUtils.nullCheckMap(pConnectInfo, "domain", "port")) return new String[] { "FAILURE", "connect info is null - " + pConnectInfo.get("domain") + ", " + pConnectInfo.get("port") + ", " + pConnectInfo.get("ioTimeout") + ", " + pConnectInfo.get("socketTimeout") };
		
		// These parses run outside the try, so a non-numeric value throws to the caller;
		// MailHelper only stores positive integers.
		int socketTimeout = pConnectInfo.get("socketTimeout") == null ? this.defaultSocketTimeout : Integer.valueOf(pConnectInfo.get("socketTimeout"));
		int ioTimeout = pConnectInfo.get("ioTimeout") == null ? this.defaultIoTimeout : Integer.valueOf(pConnectInfo.get("ioTimeout"));
		
		// A CR or LF would end an SMTP command or header line early and start a new one. Names and
		// the subject need no check because defaultEncodeString turns them into Base64.
		if(containsLineBreak(pFrom[0])) return new String[] { "FAILURE", "Mail From : invalid address" };
		if(containsLineBreak(pContentType)) return new String[] { "FAILURE", "Content-Type : invalid value" };
		
		for(String toInfo : pTo.keySet()) {
			if(containsLineBreak(toInfo)) return new String[] { "FAILURE", "Mail To : invalid address" };
		}
		
		try(Socket socket = new Socket()) {
			SocketAddress socketAddr = new InetSocketAddress(pConnectInfo.get("domain"), Integer.valueOf(pConnectInfo.get("port")));
			
			// Set before connect, so every readLine waits at most ioTimeout; a timeout surfaces as
			// an IOException.
			socket.setSoTimeout(ioTimeout);
			socket.connect(socketAddr, socketTimeout);
			
			if(socket == null) return new String[] { "FAILURE", "socket is null" };
			
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// SMTP lines end in CRLF whatever the platform's line separator.
			pw = new PrintWriter(socket.getOutputStream(), true) {
				@Override
				public void println() {
					print("\r\n");
					flush();
				}
			};
					
			String str = in.readLine();
			
			if(!str.startsWith("220")) return new String[] { "FAILURE", "SMTP not available : " + str };
						
			pw.println("MAIL FROM : " + pFrom[0]);
			str = in.readLine();
			
			if(!str.startsWith("250")) return new String[] { "FAILURE", "Mail From : " + str };
			
			StringBuilder fromSb = new StringBuilder();
			
			// With {address, name}, the header reads "=?UTF-8?B?<Base64 of name>?= <address>";
			// otherwise it is just "<address>".
			if(pFrom.length >= 2) {
				fromSb = defaultEncodeString(pFrom[1]);
				
				fromSb.append(" ");
			}
			
			fromSb.append("<");
			fromSb.append(pFrom[0]);
			fromSb.append(">");
			
			StringBuilder toSb = new StringBuilder();
			
			for(String toInfo : pTo.keySet()) {
				pw.println("RCPT TO : " + toInfo);
				str = in.readLine();
				
				if(!str.startsWith("250")) return new String[] { "FAILURE", "Mail To : " + str };
				
				// Adds a separator before every entry except the first.
				if(!(toSb.toString().length() <= 0)) toSb.append(", ");
				
				// A recipient added with addTo(address) has its address as its name, so it gets no
				// display name.
				if(StringUtils.notNullCheck(pTo.get(toInfo)) && !toInfo.equalsIgnoreCase(pTo.get(toInfo))) {
					toSb.append(defaultEncodeString(pTo.get(toInfo)));
					toSb.append(" ");
				}
				
				toSb.append("<");
				toSb.append(toInfo);
				toSb.append(">");
			}
			
			pw.println("DATA");
			str = in.readLine();
			
			if(!str.startsWith("354")) return new String[] { "FAILURE", "Data : " + str };
			
			// A random boundary per message keeps it from matching text inside the parts.
			String boundaryKey = "kstcu_mail_" + UUID.randomUUID().toString();
			
			pw.println("From : " + fromSb.toString());
			pw.println("To : " + toSb.toString());
			pw.println("Subject : " + defaultEncodeString(pSubject).toString());
			pw.println("Content-Type : multipart/mixed; boundary=\"" + boundaryKey + "\"");
			pw.println("MIME-Version : 1.0");
			
			// Part delimiters are "--" plus the boundary; the final delimiter also ends in "--".
			boundaryKey = "--" + boundaryKey;
			
			// The blank line ends the header block.
			pw.println();
			pw.println();
			pw.println(boundaryKey);
			pw.println("Content-Transfer-Encoding: quoted-printable");
			pw.println("Content-Type : " + pContentType);
			pw.println();
			pw.println();
	
			// The part is declared quoted-printable, so the body is encoded that way from UTF-8: "="
			// becomes "=3D", and line breaks and non-ASCII text become escapes.
			if(pBody != null) pBody = new QuotedPrintableCodec(true).encode(pBody, "UTF-8");
			
			// Dot-stuffing: a line starting with "." would look like the end of DATA, so ".x"
			// becomes "..x".
			if(pBody != null) pBody = pBody.replaceAll("(?m)^\\.", "..");
	
			pw.println(pBody);
			
			if(pFiles != null && pFiles.size() > 0) {
				for(AttachFileBean file : pFiles) {
					// Null or missing files are skipped; each existing file is sent whole as
					// Base64.
					if(file.getFile() != null && file.getFile().exists()) {
						pw.println();
						pw.println();
						pw.println(boundaryKey);
						pw.println("Content-Disposition: attachment; filename=\"" + defaultEncodeString(file.getFileName()) + "\"");
						pw.println("Content-Type: application/octet-stream; name=\"" + defaultEncodeString(file.getFileName()) + "\"");
						pw.println("Content-Transfer-Encoding: base64");
						pw.println();
						pw.println();
						pw.println(FileUtils.getFileBase64(file.getFile()));
					}
				}
			}
						
			pw.println(boundaryKey + "--");
			
			// A lone "." ends the DATA section, and 250 means the server accepted the message.
			pw.println(".");
			str = in.readLine();
			
			if(!str.startsWith("250")) return new String[] { "FAILURE", "Send : " + str };
		} catch(SocketException se) {
			se.printStackTrace();
			
			return new String[] { "FAILURE", "SocketException : " + se.getMessage() };
		} catch(IOException io) {
			io.printStackTrace();
			
			return new String[] { "FAILURE", "IOException : " + io.getMessage() };
		} catch(Exception e) {
			e.printStackTrace();
			
			return new String[] { "FAILURE", "Exception : " + e.getMessage() };
		} finally {
			// The socket itself is closed by the try-with-resources.
			if(in != null) {
				try {
					in.close();
				} catch(IOException io) {
					return new String[] { "FAILURE", "bufferedreader close exception : " + io.getMessage() };
				}
			}
			
			if(pw != null) pw.close();
		}
		
		return new String[] { "SUCCESS", "" };
	}
	
	private static boolean containsLineBreak(String pTxt) {
		// null counts as having no line break.
		return pTxt != null && (pTxt.indexOf('\r') > -1 || pTxt.indexOf('\n') > -1);
	}
	
	/**
	 * Builds an RFC 2047 encoded-word of the form =?UTF-8?B?<Base64>?= so header text stays ASCII
	 * and free of line breaks.
	 */
	private static StringBuilder defaultEncodeString(String pTxt) {
		String eStr = Base64Utils.encode(pTxt, "UTF-8");
		
		StringBuilder eSb = new StringBuilder();
		
		eSb.append("=?");
		eSb.append("UTF-8");
		eSb.append("?B?");
		eSb.append(eStr);
		eSb.append("?=");
		
		return eSb;
	}	
}
