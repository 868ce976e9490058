/*
 * Sends either a POST with a string body and optional headers, or a GET, through an AppHttpClient
 * built from the given context, and returns the response entity. Any exception is printed and
 * turns into a null return, so callers must check for null before reading.
 */
package com.gi.network;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.gi.androidutilities.logging.Logger;

public class HttpHelper {
	
	private static final String TAG = HttpHelper.class.getSimpleName();
	
	public static HttpEntity postRequest(Context context, String url, String data) {
		// A POST without headers is postRequestWithHeaders called with a null header list.
		return postRequestWithHeaders(context, url, null, data);
	}
	
	public static HttpEntity postRequestWithHeaders(Context context, String url, List<BasicNameValuePair> headers, String data) {
		HttpEntity entity = null;
		try {
			AppHttpClient httpClient = new AppHttpClient(context);
			HttpPost httpPost = new HttpPost(url);
			HttpEntity dataEntity = new StringEntity(data);
			
			httpPost.setEntity(dataEntity);
			
			// Headers are applied in list order with setHeader, which replaces an earlier header
			// of the same name, so the last duplicate wins.
			if (headers != null && headers.size() > 0) {
				for (BasicNameValuePair basicNameValuePair : headers) {
					httpPost.setHeader(basicNameValuePair.getName(), basicNameValuePair.getValue());
				}
			}
			
			Logger.verbose("POST REQUEST: ", "URL: "+ httpPost.getURI().toString());
	        // A StringEntity is repeatable, so reading it here for the log leaves the body intact
	        // for execute.
	        Logger.verbose("POST REQUEST: ", "DATA: "+ EntityUtils.toString(httpPost.getEntity()));
	        
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			// The status code is not checked, so an error reply still returns its entity.
			entity = httpResponse.getEntity();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	public static HttpEntity getRequest(Context context, String url) {
		HttpEntity entity = null;
		try {
			AppHttpClient httpClient = new AppHttpClient(context);
			
			HttpGet httpget = new HttpGet(url);
 
	         // Execute HTTP Get Request
	         HttpResponse response = httpClient.execute(httpget);
	         entity = response.getEntity();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
