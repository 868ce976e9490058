package com.gi.expansionfileslibrary.model;

public class ExpansionFileInfo {

	public boolean main;
	public int version;
	public long fileSize;
	public String fileName;
	
	public ExpansionFileInfo(boolean main, int version, long fileSize) {
		this.main = main;
		this.version = version;
		this.fileSize = fileSize;
	}
	
	/**
	 * Parses the colon-separated form written by toString, e.g. "true:3:1048576:name.obb"; a null
	 * input leaves all fields at defaults.
	 */
	public ExpansionFileInfo(String rawData) {
		if (rawData != null) {
			String[] parts = rawData.split(":");
			this.main = Boolean.parseBoolean(parts[0]);
			this.version = Integer.parseInt(parts[1]);
			this.fileSize = Long.parseLong(parts[2]);
			// The file name is optional, so three-part data is accepted and fileName stays null.
			if (parts.length == 4) {
				this.fileName = parts[3];
			}
		}
	}
	
	@Override
	public String toString() {
		// A null fileName is written as the text "null", which the parser then reads back as a
		// name.
		return main + ":" + version + ":" + fileSize
				+ ":" + fileName;
	}
	
	public boolean isMain() {
		return main;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
