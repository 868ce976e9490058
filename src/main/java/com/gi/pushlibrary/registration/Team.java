package com.gi.pushlibrary.registration;

/** A team the device follows: its id and the preference file whose true keys are its categories */
public class Team {

	private String id;
	/**
	 * Name of the preference file, not a key within it.
	 */
	private String preferenceName;

	public Team(String id, String preferenceName) {
		this.id = id;
		this.preferenceName = preferenceName;
	}

	public String getId() {
		return id;
	}

	public String getPreferenceName() {
		return preferenceName;
	}
}
