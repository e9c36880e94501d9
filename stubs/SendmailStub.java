/*
 * Stand-in for a sendmail server, for tests and the README example only: it is not part of the
 * library. SendMailModule speaks the lenient dialect that sendmail accepts ("MAIL FROM : addr",
 * no HELO), which common test SMTP servers refuse. This one accepts it, and stores each message,
 * with its envelope sender and recipients, as a new file in a folder. As RFC 5321 asks, it
 * refuses a line that ends in a bare LF instead of CRLF.
 *
 * Run: java stubs/SendmailStub.java PORT DIR   (listens on 127.0.0.1)
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SendmailStub implements Runnable {
	private final ServerSocket server;
	private final File dir;

	public SendmailStub(int pPort, File pDir) throws IOException {
		this.server = new ServerSocket(pPort, 50, InetAddress.getLoopbackAddress());
		this.dir = pDir;
	}

	public int getPort() {
		return this.server.getLocalPort();
	}

	public void close() throws IOException {
		this.server.close();
	}

	// one connection after another, until close()
	@Override
	public void run() {
		while(!this.server.isClosed()) {
			try(Socket socket = this.server.accept()) {
				this.session(socket);
			} catch(IOException e) {
				if(!this.server.isClosed()) e.printStackTrace();
			}
		}
	}

	private void session(Socket pSocket) throws IOException {
		// ISO-8859-1 keeps every byte as it came
		InputStream in = new BufferedInputStream(pSocket.getInputStream());
		PrintWriter out = new PrintWriter(new OutputStreamWriter(pSocket.getOutputStream(), StandardCharsets.ISO_8859_1), true);
		String from = null;
		List<String> to = new ArrayList<>();

		out.print("220 localhost sendmail stand-in\r\n");
		out.flush();
		String line;
		while((line = readLine(in, out)) != null) {
			String upper = line.trim().toUpperCase();
			String reply;
			if(upper.startsWith("MAIL FROM")) {
				String addr = address(line.trim().substring(9));
				if(addr == null) {
					reply = "553 invalid sender";
				} else {
					from = addr;
					to.clear();
					reply = "250 sender ok";
				}
			} else if(upper.startsWith("RCPT TO")) {
				String addr = address(line.trim().substring(7));
				if(from == null) {
					reply = "503 need MAIL first";
				} else if(addr == null) {
					reply = "553 invalid recipient";
				} else {
					to.add(addr);
					reply = "250 recipient ok";
				}
			} else if(upper.equals("DATA")) {
				if(to.isEmpty()) {
					reply = "503 need RCPT first";
				} else {
					out.print("354 end with <CRLF>.<CRLF>\r\n");
					out.flush();
					StringBuilder msg = new StringBuilder();
					msg.append("X-Envelope-From: ").append(from).append("\n");
					msg.append("X-Envelope-To: ").append(String.join(", ", to)).append("\n");
					while((line = readLine(in, out)) != null && !line.equals(".")) {
						msg.append(line.startsWith(".") ? line.substring(1) : line).append("\n");
					}
					if(line == null) return;
					File file = File.createTempFile("mail-", ".eml", this.dir);
					Files.write(file.toPath(), msg.toString().getBytes(StandardCharsets.ISO_8859_1));
					from = null;
					to.clear();
					reply = "250 stored as " + file.getName();
				}
			} else if(upper.equals("QUIT")) {
				out.print("221 bye\r\n");
				out.flush();
				return;
			} else {
				// HELO, EHLO, RSET, NOOP and any other verb get 500 here, while sendmail accepts
				// them, RSET for one dropping the message begun.
				reply = "500 unknown command";
			}
			out.print(reply + "\r\n");
			out.flush();
		}
	}

	// one line without its CRLF, as ISO-8859-1; null at the end of input or, after a 421, at a bare LF
	private static String readLine(InputStream pIn, PrintWriter pOut) throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		while((b = pIn.read()) != -1 && b != '\n') line.append((char) b);
		if(b == -1) return null;
		if(line.length() > 0 && line.charAt(line.length() - 1) == '\r') return line.substring(0, line.length() - 1);
		pOut.print("421 bare LF, lines must end in CRLF\r\n");
		pOut.flush();
		return null;
	}

	// ": addr", ":<addr>", " : <addr>" give addr; null without ":" or "@"
	private static String address(String pRest) {
		String rest = pRest.trim();
		if(!rest.startsWith(":")) return null;
		rest = rest.substring(1).trim();
		if(rest.startsWith("<") && rest.endsWith(">")) rest = rest.substring(1, rest.length() - 1).trim();
		// Requires an '@' after the first character, so the null sender "<>" and bare local names
		// such as root get 553, where sendmail accepts both.
		return rest.indexOf('@') > 0 ? rest : null;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args[1]);
		dir.mkdirs();
		SendmailStub stub = new SendmailStub(Integer.parseInt(args[0]), dir);
		System.out.println("sendmail stand-in on 127.0.0.1:" + stub.getPort() + ", storing in " + dir.getAbsolutePath());
		stub.run();
	}
}
