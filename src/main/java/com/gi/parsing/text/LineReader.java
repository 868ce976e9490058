/*
 * The constructor reads the whole stream at once, turning each non-blank, trimmed line into a
 * Record split on the given delimiter; getLines returns them in file order.
 */
package com.gi.parsing.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LineReader {
	
	List<Record> lines;
	URL url = null;
	
	String delimiter;
	
	public LineReader(InputStream is, String separator) throws Exception {
		delimiter = separator;
		
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		this.readLines(br);
	}
	
	private void readLines(BufferedReader rd) {
		lines = new ArrayList<Record>();
		try {
			String docLine, trimmedLine;
			while ((docLine = rd.readLine()) != null) {
				trimmedLine = docLine.trim();
				// Blank and whitespace-only lines are dropped, so list positions can differ from
				// source line numbers.
				if (trimmedLine.length() > 0) {
					lines.add(new Record(trimmedLine, delimiter));
				}
			}
		} catch (IOException ex) {
			// A read error keeps the records read so far, and the reader is closed either way.
			ex.printStackTrace();
		}
		finally {
			try {
				rd.close();
			} catch (IOException ioe) {}
		}
	}
	
	public List<Record> getLines() {
		return lines;
	}
}
