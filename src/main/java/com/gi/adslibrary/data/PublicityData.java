/*
 * Describes one ad publisher as mutable bean state: an id, a network name, the unit id passed to
 * that network, whether it offers interstitials, a weight and a map of extra parameters.
 */
package com.gi.adslibrary.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad publisher of the config: its id, network name, network unit id and extra parameters.
 */
public class PublicityData {

	/**
	 * An id that was never set reads as -1.
	 */
	private int id = -1;
	private String name;
	private String publisherID;
	private boolean hasInterstitial;
	private int weight;
	private Map<String, String> parameters;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public boolean hasInterstitial() {
		return hasInterstitial;
	}

	public void setHasInterstitial(boolean hasInterstitial) {
		this.hasInterstitial = hasInterstitial;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	/**
	 * Accepts only a HashMap, while the getter hands it out as a plain Map; the map passed in is
	 * kept as it is.
	 */
	public void setParameters(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}
}
