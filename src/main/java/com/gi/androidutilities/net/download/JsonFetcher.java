package com.gi.androidutilities.net.download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonFetcher {
	private static int timeout = 4500;

	public static Object fetchJson(String url, String charset, boolean compressed) throws Exception {
		String text = fetchText(url, charset, compressed);
		// The cast means a top-level JSON array or scalar fails with ClassCastException, even
		// though the return type is Object.
		return (JSONObject) new JSONTokener(text).nextValue();
	}

	private static String fetchText(String url, String charset, boolean compressed) throws Exception {
		try {
			String text = "";
			URL oracle = new URL(url);
			URLConnection yc = oracle.openConnection();
			yc.setReadTimeout(timeout);
			yc.setConnectTimeout(timeout);
			InputStream stream = yc.getInputStream();
			// Marks the start of the response so the stream can be rewound if the gzip attempt
			// consumes bytes.
			stream.mark(Integer.MAX_VALUE);
			BufferedReader in;
			if (compressed) {
				if (stream instanceof GZIPInputStream) {
					in = new BufferedReader(new InputStreamReader((GZIPInputStream) stream));

				} else
					try {
						// Throws if the body lacks a gzip header, which sends control to the
						// plain-text fallback below.
						GZIPInputStream gzip = new GZIPInputStream(stream);
						in = new BufferedReader(new InputStreamReader(gzip));
					} catch (Exception e) {
						// Not gzip data: rewind and read it as plain text
						stream.reset();
						// Reads the connection's stream again for the fallback, not the stream
						// that was just reset.
						InputStream inputStream = yc.getInputStream();
						in = new BufferedReader(new InputStreamReader(inputStream, charset));
					}
			} else {
				in = new BufferedReader(new InputStreamReader(stream, charset));
			}
			String line;
			// Line breaks are dropped and the literal two-character sequence backslash-r is
			// removed, so "a\\rb" becomes "ab".
			while ((line = in.readLine()) != null)
				text += line.replace("\\r", "");
			return text;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Each handler prints the trace and rethrows the same exception unchanged.
			throw e;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

}
