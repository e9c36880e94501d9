/*
 * Runs a JDK HttpServer on a free local port that records each request as one line and always
 * answers with a small XML note. The tests check that HTTPRequestHelper sends its stored headers,
 * fills URL template variables on GET, and posts a map as a form body.
 */
package com.selsavo.common.spring;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.util.StreamUtils;

import com.selsavo.common.spring.note.Note;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HTTPRequestHelperTest {
	private HttpServer server;
	private String url;
	private String seen;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes what it saw: method, path, token header, content type and body
		server.createContext("/", (HttpExchange exchange) -> {
			// Missing headers print as "null", and a GET has no Content-Type and an empty body,
			// which leaves a trailing space.
			seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Token")
					+ " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8);
			byte[] body = "<note><title>답장</title></note>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/xml;charset=UTF-8");
			// The length must be the byte count rather than the character count, because the title
			// takes several UTF-8 bytes per character.
			exchange.sendResponseHeaders(200, body.length);
			try(OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static HTTPRequestHelper helper() {
		HttpHeaders headers = new HttpHeaders();
		headers.set("X-Token", "abc");
		HTTPRequestHelper http = new HTTPRequestHelper();
		http.setHeader(headers);
		return http;
	}

	@Test
	public void getSendsHeadersAndFillsUrlVariables() {
		Note note = helper().getRequest(url + "/notes/{id}", Collections.singletonMap("id", "42"), Note.class);
		// The XML reply is converted into a Note, which shows that the response is read by the
		// requested type.
		assertEquals("답장", note.title);
		assertEquals("GET /notes/42 abc null ", seen);
	}

	@Test
	public void postSendsFormBodyWithHeaders() {
		// LinkedHashMap keeps insertion order, so the encoded body is always name=kim&age=30.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("name", "kim");
		form.put("age", "30");
		assertEquals("<note><title>답장</title></note>", helper().postRequest(url + "/notes", form, String.class));
		assertEquals("POST /notes abc application/x-www-form-urlencoded name=kim&age=30", seen);
	}
}
