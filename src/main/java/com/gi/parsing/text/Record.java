/*
 * Splits one line into Segments numbered from 0 by their position.
 */
package com.gi.parsing.text;

import java.util.ArrayList;
import java.util.List;

public class Record {
	
	List<Segment> segments;
	
	public Record(String lineString, String delimiter) {
		this.splitLine(lineString, delimiter);		
	}
	
	private void splitLine(String lineString, String delimiter) {
		segments = new ArrayList<Segment>();
		String[] splitArray;
		if (lineString != null && lineString.length() > 0) {
			// The delimiter is a regular expression, and limit -1 keeps trailing empty fields:
			// "a,b," split on "," gives three segments, the last one empty. A null or empty line
			// gives no segments.
			splitArray = lineString.trim().split(delimiter, -1);
			String segmentString;
			for (int i = 0; i < splitArray.length; i++) {
				segmentString = splitArray[i];
				segments.add(new Segment(i, segmentString));
			}
		}
	}
	
	public List<Segment> getSegments() {
		return segments;
	}
}
