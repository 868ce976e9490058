/*
 * Parses an XML property list from a stream into nested collections held in values: dict becomes a
 * HashMap, array an ArrayList, and integer, real, string, true, false and data become Integer,
 * Double, String, Boolean and byte[]. The constructor parses at once. parse walks pull-parser
 * events and keeps two parallel stacks, one of open containers and one of their kinds, plus the
 * current dict, the current array and the last key. Each value goes into whichever kind of
 * container is on top.
 */
package com.gi.androidutilities.config.plist;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

/**
 * Minimal parser for XML property list (plist) files.
 * Dictionaries become HashMaps and arrays become ArrayLists, nested as in the file.
 */
public class PlistConfiguration {
	static String TAG = "XMLPropertyListConfiguration";
	
	protected HashMap<String, Object> values = new HashMap<String, Object>();
			
	public PlistConfiguration(InputStream is) {
		parse(is);
	}

	/**
	 * Performs parsing of the properties file.
	 * Errors are printed and parsing stops.
	 */
	public void parse(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			parser.setInput(is, null);
			HashMap<String, Object> dict = null;
			ArrayList<Object> array = null;
			int eventType = parser.getEventType();
			// stackItems holds the open containers and tagStack their kind, 0 for dict and 1 for
			// array; both are pushed and popped together, so their tops match.
			Stack<Object> stackItems = new Stack<Object >();
			Stack<Integer> tagStack = new Stack<Integer>();
			// Last key read; it stays set until the next key element, so a value or nested
			// container under a dict top goes under the most recent key.
			String key = null;
			boolean done = false;
			
			
			
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("dict")) {
							if (key == null) { // if key is null, this is the first dict
								// The first dict starts the root, and values is emptied so a
								// repeated parse does not mix in old entries.
								values.clear();
								dict = values;
							} else if (!tagStack.isEmpty()) {
								HashMap<String, Object> inside = new HashMap<String, Object>();
								// A nested dict is attached by its parent's kind: put under the
								// last key in a dict, or appended to an array.
								if (tagStack.peek() == 0) 
									dict.put(key, inside);
								else 
									array.add(inside);
								dict = inside;
							}
							
							stackItems.push(dict);
							tagStack.push(0);
							
						} else if (name.equalsIgnoreCase("array")) {
							// The first array met is put into the current dict under the last key;
							// later arrays attach by the kind on top of the stack.
							if (array == null) {
								array = new ArrayList<Object>();
								dict.put(key, array);
							} else {
								ArrayList<Object> inside = new ArrayList<Object>();
								if (tagStack.peek() == 0) 
									dict.put(key, inside);
								else 
									array.add(inside);
								array = inside;
							}
							
							stackItems.push(array);
							tagStack.push(1);
							
						} else if (name.equalsIgnoreCase("key")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the END_TAG branch never sees key or scalar elements.
							key = parser.nextText();
							
						} else if (name.equalsIgnoreCase("integer")) {
							// A scalar goes under the current key when the top is a dict, else
							// onto the current array; a number that does not parse throws and ends
							// parsing.
							if (tagStack.peek() == 0) 
								dict.put(key, new Integer(parser.nextText()));
							else 
								array.add(new Integer(parser.nextText()));
		
						} else if (name.equalsIgnoreCase("string")) {
							if (tagStack.peek() == 0) 
								dict.put(key, parser.nextText());
							else 
								array.add(parser.nextText());
							
						} else if (name.equalsIgnoreCase("true")) {
							// true and false carry no text, so the tag name alone gives the value
							// and nextText is not called.
							if (tagStack.peek() == 0) 
								dict.put(key, new Boolean(true));
							else 
								array.add(new Boolean(true));
							
						} else if (name.equalsIgnoreCase("false")) {
							if (tagStack.peek() == 0) 
								dict.put(key, new Boolean(false));
							else 
								array.add(new Boolean(false));
							
						} else if (name.equalsIgnoreCase("real")) {
							if (tagStack.peek() == 0) 
								dict.put(key, new Double(parser.nextText()));
							else 
								array.add(new Double(parser.nextText()));
							
						} else if (name.equalsIgnoreCase("data")) {
							if (tagStack.peek() == 0) 
								dict.put(key, decodeBase64(parser.nextText()));
							else 
								array.add(decodeBase64(parser.nextText()));
							
						}
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						
						// Closing a container pops both stacks, then makes the new top current
						// again: a dict top restores dict, an array top restores array, and the
						// other variable keeps its last value.
						if (name.equalsIgnoreCase("dict") || name.equalsIgnoreCase("array")) {
							if (!tagStack.empty()) {
								tagStack.pop();
								stackItems.pop();
								
								if (!tagStack.empty()) {
									if (tagStack.peek() == 0) {
										dict = (HashMap<String, Object>) stackItems.peek();
									} else {
										array = (ArrayList<Object>) stackItems.peek();
									}
								}
							}
						} else if (name.equalsIgnoreCase("plist")) {
							// The closing plist tag stops the loop even if the stream has more
							// events.
							done = true;
						}
						break;
				}
				
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any error ends parsing; values keeps whatever was stored before it.
			e.printStackTrace();
		}

	}
	
	/**
	 * Decodes data in base 64, using only a loop.
	 */
	static byte[] decodeBase64(String base64Coded) {
		final String BASE_64_VALUES = 
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		
		// Plist data is usually wrapped over several indented lines: all whitespace goes.
		base64Coded = base64Coded.replaceAll("\\s", "");
		
		// An 8-character input ending in == gives pad 2 and newLength (8 / 4) * 3 - 2 = 4 bytes;
		// the length must be a multiple of 4 for the charAt reads below.
		int pad = base64Coded.endsWith("==") ? 2 : base64Coded.endsWith("=") ? 1 : 0;
		int newLength = ((base64Coded.length() / 4) * 3) - pad;
		
		// Padding becomes A, index 0, so it adds zero bits, and the bytes it would give are
		// dropped by the newLength checks.
		base64Coded = base64Coded.replace('=','A');
		byte[] raw = new byte[newLength]; 
		
		int len = base64Coded.length();
		// Four 6-bit indices give three bytes: b0 takes c0 and the top 2 bits of c1, b1 the low 4
		// of c1 and top 4 of c2, b2 the low 2 of c2 and all of c3; the casts drop higher bits.
		for (int n=0,i=0;i<len;i+=4) {	
	        int c0 = BASE_64_VALUES.indexOf(base64Coded.charAt(i));
	        int c1 = BASE_64_VALUES.indexOf(base64Coded.charAt(i + 1));
	        int c2 = BASE_64_VALUES.indexOf(base64Coded.charAt(i + 2));
	        int c3 = BASE_64_VALUES.indexOf(base64Coded.charAt(i + 3));
	        byte b0 = (byte) (c0 << 2 | c1 >> 4);
	        byte b1 = (byte) (c1 << 4 | c2 >> 2);
	        byte b2 = (byte) (c2 << 6 | c3);
	        raw[n++] = b0;
	        // Only the last group stops early, writing 1 or 2 bytes when pad is 2 or 1.
	        if(n<newLength) {
	            raw[n++] = b1;
	            if(n<newLength) {
	                raw[n++] = b2;
	            }
	        }
	    }
		
		return raw;
	}

	public HashMap<String, Object> getValues() {
		return values;
	}
}
