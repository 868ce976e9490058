package com.gi.androidutilities.net.download;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONTokener;

public class JsonFetcher {
	private static int timeout = 4500;

	public static Object fetchJson(String url, String charset, boolean compressed) throws Exception {
		String text = fetchText(url, charset, compressed);
		// A JSONObject, JSONArray or scalar, whichever the top level of the document is.
		return new JSONTokener(text).nextValue();
	}

	private static String fetchText(String url, String charset, boolean compressed) throws Exception {
		try {
			String text = "";
			URL oracle = new URL(url);
			URLConnection yc = oracle.openConnection();
			yc.setReadTimeout(timeout);
			yc.setConnectTimeout(timeout);
			InputStream stream = yc.getInputStream();
			// A connection stream need not support mark/reset, so it is buffered (a gzip stream
			// from the connection is read as it is).
			if (!(stream instanceof GZIPInputStream))
				stream = new BufferedInputStream(stream);
			// Marks the start of the response so the stream can be rewound if the gzip attempt
			// consumes bytes.
			stream.mark(Integer.MAX_VALUE);
			BufferedReader in;
			if (compressed) {
				if (stream instanceof GZIPInputStream) {
					in = new BufferedReader(new InputStreamReader(stream));

				} else
					try {
						// Throws if the body lacks a gzip header, which sends control to the
						// plain-text fallback below.
						GZIPInputStream gzip = new GZIPInputStream(stream);
						in = new BufferedReader(new InputStreamReader(gzip));
					} catch (Exception e) {
						// Not gzip data: rewind and read it as plain text
						stream.reset();
						in = new BufferedReader(new InputStreamReader(stream, charset));
					}
			} else {
				in = new BufferedReader(new InputStreamReader(stream, charset));
			}
			String line;
			// Line breaks are dropped and the literal two-character sequence backslash-r is
			// removed, so "a\\rb" becomes "ab".
			try {
				while ((line = in.readLine()) != null)
					text += line.replace("\\r", "");
			} finally {
				// Closing the reader closes the connection's stream.
				in.close();
			}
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
