// Stand-in for the Smaato SOMA SDK (com.smaato.soma), not served by a registry: only the members the app calls.
// No ads are fetched; a banner with a publisher and an ad space id reports a successful load on the main thread.
package com.smaato.soma;

public class AdSettings {

	private long publisherId;
	private long adspaceId;
	private AdType adType;
	private AdDimension adDimension;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}

	boolean isComplete() {
		return publisherId > 0 && adspaceId > 0 && adType != null && adDimension != null;
	}
}
