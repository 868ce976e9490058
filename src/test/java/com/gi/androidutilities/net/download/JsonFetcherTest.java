/*
 * Serves a JSON body through StartHost.serveConfig and fetches it with JsonFetcher.fetchJson at
 * the config URL. The parsed result is cast to a JSONArray or JSONObject to check it against the
 * body. The second call asks for compressed input while the server sends plain text.
 */
package com.gi.androidutilities.net.download;

import static org.junit.Assert.assertEquals;

import com.gi.talkingpocoyo.StartHost;
import com.sun.net.httpserver.HttpServer;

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
		assertEquals(2, ((JSONArray) fetch("[1,2]", false)).length());
		assertEquals(3, ((JSONObject) fetch("{\"version\":3}", true)).getInt("version"));
	}

	/** Serves json on this machine at the config host's path and fetches it. */
	private static Object fetch(String json, boolean compressed) throws Exception {
		HttpServer server = StartHost.serveConfig(json.getBytes(StandardCharsets.UTF_8));
		try {
			return JsonFetcher.fetchJson("http://config.example/Playing/Config/", "UTF-8", compressed);
		} finally {
			// stop(0) sits in finally so that a fetch that throws does not leave the server
			// running.
			server.stop(0);
		}
	}
}
