package com.gi.adslibrary.config;

/**
 * The publisher names the mediation events report themselves under.
 */
public class Publishers {

	private static Publishers instance;

	private String smaatoPublisher = "smaato";

	/**
	 * Created on the first call and kept after that.
	 */
	public static Publishers getInstance() {
		if (instance == null) {
			instance = new Publishers();
		}
		return instance;
	}

	public String getSmaatoPublisher() {
		return smaatoPublisher;
	}
}
