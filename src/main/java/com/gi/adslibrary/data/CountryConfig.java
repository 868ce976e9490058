/*
 * Holds one country's ad setup as plain mutable state: an ISO code and two weighted publisher
 * lists, one for banners and one for interstitials, each read and replaced through its getter and
 * setter.
 */
package com.gi.adslibrary.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Weighted banner and interstitial publisher lists of one country.
 */
public class CountryConfig {

	protected String isoCode;
	/**
	 * A config built with the no-argument constructor returns empty lists rather than null until a
	 * setter replaces them.
	 */
	private List<PublisherWeight> bannerPublishers = new ArrayList<PublisherWeight>();
	private List<PublisherWeight> interstitialPublishers = new ArrayList<PublisherWeight>();

	public CountryConfig() {
	}

	/**
	 * The lists are stored as passed, not copied, so later changes the caller makes to them show
	 * through the getters.
	 */
	public CountryConfig(String isoCode, List<PublisherWeight> bannerPublishers, List<PublisherWeight> interstitialPublishers) {
		this.isoCode = isoCode;
		this.bannerPublishers = bannerPublishers;
		this.interstitialPublishers = interstitialPublishers;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public List<PublisherWeight> getBannerPublishers() {
		return bannerPublishers;
	}

	public void setBannerPublishers(List<PublisherWeight> bannerPublishers) {
		this.bannerPublishers = bannerPublishers;
	}

	public List<PublisherWeight> getInterstitialPublishers() {
		return interstitialPublishers;
	}

	public void setInterstitialPublishers(List<PublisherWeight> interstitialPublishers) {
		this.interstitialPublishers = interstitialPublishers;
	}
}
