/*
 * Runs a loopback HTTP server on port 80. Its /register handler records the request method and
 * body and sends back a fixed JSON reply. The test then checks that HttpHelper.postRequest sends
 * the form body by POST and returns that reply as the response entity.
 */
package com.gi.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@Test
	public void postSendsTheDataAndReturnsTheReply() throws Exception {
		HttpServer server = null;
		// ImageLoaderTest also binds port 80, so binding is retried. It makes 52 attempts 100 ms
		// apart, about 5 seconds, before the BindException is rethrown.
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (BindException e) {
				if (tries > 50) throw e;
				Thread.sleep(100);
			}
		}
		final StringBuilder received = new StringBuilder();
		server.createContext("/register", exchange -> {
			received.append(exchange.getRequestMethod()).append(' ')
					.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] reply = "{\"success\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			String reply = EntityUtils.toString(HttpHelper.postRequest(RuntimeEnvironment.getApplication(),
					"http://push-server.example/register", "MODEL=x&GCM=True"));
			assertEquals("{\"success\":\"OK\"}", reply);
			assertEquals("POST MODEL=x&GCM=True", received.toString());
		} finally {
			server.stop(0);
		}
	}
}
