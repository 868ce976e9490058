/*
 * Runs WebRequest against a local HttpServer with two endpoints: a gzip-encoded JSON body, and a
 * 204 reply with no body. The anonymous request stores the body it succeeds with in the field
 * body, so each test reads the result after execute returns.
 */
package com.gi.webservicelibrary.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.gi.webservicelibrary.exception.RequestException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTest {

	private HttpServer server;
	private String body;

	@Before
	public void setUp() throws Exception {
		// Port 0 makes the system pick a free port, and request() reads that port back from the
		// server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gzip", exchange -> {
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			// A length of 0 means a body of unknown length that ends when the stream closes.
			exchange.sendResponseHeaders(200, 0);
			GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody());
			out.write("{\n\"a\": 1\n}".getBytes(StandardCharsets.UTF_8));
			// Closing the gzip stream writes the gzip trailer and ends the response body.
			out.close();
		});
		server.createContext("/empty", exchange -> {
			// A length of -1 means the reply has no body at all.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private WebRequest request(String path) throws Exception {
		return new WebRequest("http://127.0.0.1:" + server.getAddress().getPort() + path) {
			@Override
			protected void onSuccess(ServerResponse response) {
				body = response.body;
			}

			@Override
			protected void onError(ServerResponse response) {
			}
		};
	}

	@Test
	public void aGzipBodyIsReadWholeWithItsLineBreaks() throws Exception {
		request("/gzip").execute();
		assertEquals("{\n\"a\": 1\n}", body);
	}

	@Test
	public void aReplyWithNoBodyIsARequestException() {
		assertThrows(RequestException.class, () -> request("/empty").execute());
	}
}
