package com.gi.expansionfileslibrary.model;

public class ExpansionFileInfo {

	public boolean main;
	public int version;
	public long fileSize;
	public String md5;
	
	public ExpansionFileInfo(boolean main, int version, long fileSize) {
		this.main = main;
		this.version = version;
		this.fileSize = fileSize;
	}
	
	/**
	 * Parses the colon-separated form written by toString, e.g.
	 * "true:3:1048576:9e107d9d372bb6826bd81d3542a419d6"; a null input leaves all fields at defaults.
	 */
	public ExpansionFileInfo(String rawData) {
		if (rawData != null) {
			String[] parts = rawData.split(":");
			this.main = Boolean.parseBoolean(parts[0]);
			this.version = Integer.parseInt(parts[1]);
			this.fileSize = Long.parseLong(parts[2]);
			// The md5 is optional, so three-part data is accepted and md5 stays null.
			if (parts.length == 4) {
				this.md5 = parts[3];
			}
		}
	}
	
	@Override
	public String toString() {
		// A null md5 is written as the text "null", which the parser then reads back as an
		// md5.
		return main + ":" + version + ":" + fileSize
				+ ":" + md5;
	}
	
	public boolean isMain() {
		return main;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
}
