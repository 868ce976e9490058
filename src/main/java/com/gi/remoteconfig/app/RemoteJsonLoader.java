/*
 * Requests a url through the web-service library's WebRequest and parses the response body as
 * JSON. fetchJson builds a JsonRequest, executes it and then tokenizes the body that onSuccess
 * stored. onError stores nothing, so after an error response the body stays null.
 */
package com.gi.remoteconfig.app;

import com.gi.webservicelibrary.exception.ResponseDataException;
import com.gi.webservicelibrary.exception.ServerErrorException;
import com.gi.webservicelibrary.request.ServerResponse;
import com.gi.webservicelibrary.request.WebRequest;

import java.net.MalformedURLException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RemoteJsonLoader {
	
	private static int TIMEOUT_MS = 4500; // 4.5 segundos
		
	public static Object fetchJson (String url, String query, boolean isImportant) throws Exception {
		String jsonString = executeRequest(url, query, isImportant);
		JSONTokener tokener = new JSONTokener(jsonString);
		// The first JSON value is cast to JSONObject, so a top-level array or plain value throws
		// ClassCastException to the caller.
		return (JSONObject) tokener.nextValue();
	}
	
	private static String executeRequest(String url, String query, boolean isImportant) throws Exception {
		
		JsonRequest request = new JsonRequest(url);
		request.execute();
		return request.getResponseBody();
	}
	
	private static class JsonRequest extends WebRequest {
		
		private String responseBody = null;
		
		public JsonRequest(String url) throws MalformedURLException {
			super(url);
		}

		@Override
		protected void onError(ServerResponse response)	throws ServerErrorException {
		}

		@Override
		protected void onSuccess(ServerResponse response) throws ResponseDataException {
			responseBody = response.body;
		}
		
		/**
		 * The connect and read timeouts are both 5000 ms.
		 */
		@Override
        public int getConnectTimeout() {
            return 5000;
        }

        @Override
        public int getReadTimeout() {
            return 5000;
        }
        
        public String getResponseBody() {
            return responseBody;
        }
    }
}
