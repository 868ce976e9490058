/*
 * Country configuration keyed by a fixed default ISO code marker, created either empty or with
 * banner and interstitial publisher weight lists.
 */
package com.gi.adslibrary.data;

import java.util.List;

public class DefaultConfig extends CountryConfig {

	private static final String DEFAULT_ISO_CODE = "default_iso_code";

	public DefaultConfig() {
		isoCode = DEFAULT_ISO_CODE;
	}

	public DefaultConfig(final List<PublisherWeight> bannerPublishers, final List<PublisherWeight> interstitialPublishers) {
		super(DEFAULT_ISO_CODE, bannerPublishers, interstitialPublishers);
	}
}
