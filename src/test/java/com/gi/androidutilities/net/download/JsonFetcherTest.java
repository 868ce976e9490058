package com.gi.androidutilities.net.download;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonFetcherTest {

	@Test
	public void fetchesAnArrayAndPlainTextAskedForAsCompressed() throws Exception {
		HttpServer server = null;
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (BindException e) {
				if (tries > 50) throw e;
				Thread.sleep(100);
			}
		}
		server.createContext("/", exchange -> {
			byte[] reply = (exchange.getRequestURI().getPath().equals("/list") ? "[1,2]" : "{\"version\":3}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			assertEquals(2, ((JSONArray) JsonFetcher.fetchJson("http://config.example/list", "UTF-8", false)).length());
			assertEquals(3, ((JSONObject) JsonFetcher.fetchJson("http://config.example/info", "UTF-8", true)).getInt("version"));
		} finally {
			server.stop(0);
		}
	}
}
