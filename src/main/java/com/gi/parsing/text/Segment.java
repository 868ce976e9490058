/*
 * Holds one field of a split line together with its zero-based position.
 */
package com.gi.parsing.text;

public class Segment {
	
	private int index;
	private String value;
	
	public Segment(int index, String segmentValue) {
		this.index = index;
		value = segmentValue;
	}
	
	public String getValue() {
		return value;
	}
}
