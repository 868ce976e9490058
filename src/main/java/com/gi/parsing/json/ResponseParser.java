/*
 * Parses a JSON reply into two lists of ResponseMessage. The errors list gets one entry per
 * element of the "errors" array; the successes list gets one entry when "success" equals OK,
 * ignoring case. Both lists are empty until parse runs, and each parse call clears and refills
 * them.
 */
package com.gi.parsing.json;

import com.gi.pushlibrary.registration.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
	
	private JSONObject json;
	private String raw;
	
//	Success and Error lists
	private List<ResponseMessage> successes;
	private List<ResponseMessage> errors;
	
	public ResponseParser(String response) {
		if (response != null) raw = response;
		successes = new ArrayList<ResponseMessage>();
		errors = new ArrayList<ResponseMessage>();
	}
	
	public void parse() throws Exception {
		json = new JSONObject(raw);
		successes.clear();
		errors.clear();
		
//		Populating success and error lists
		JSONArray errorsArray = null;
		try {
			// A missing or non-array "errors" key leaves errorsArray null, so no errors are added.
			errorsArray = json.getJSONArray("errors");
		} catch (Exception e) {}
		
		String statusString = null;
		try {
			statusString = json.getString("success");
		} catch (Exception e) {}
		
		if (errorsArray != null && errorsArray.length() > 0) {
			int errorsLength = errorsArray.length();
			for (int i = 0; i < errorsLength; i++) {
				JSONObject jsonError = errorsArray.getJSONObject(i);
				// Each error needs "code" and "description"; if either is missing, parse throws
				// and keeps the errors already added.
				errors.add(new ResponseMessage(jsonError.getString("code"), jsonError.getString("description")));  
			}
		}
		
		// For example, {"success":"ok"} adds one success with code "0" and message "ok".
		if (statusString != null) if (statusString.equalsIgnoreCase("OK")) successes.add(new ResponseMessage("0", statusString));
	}
	
	public List<ResponseMessage> getSuccesses() {
		return successes;
	}
	
	public List<ResponseMessage> getErrors() {
		return errors;
	}

}
