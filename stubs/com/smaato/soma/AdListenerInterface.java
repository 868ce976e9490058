// Stand-in for the Smaato SOMA SDK (com.smaato.soma), not served by a registry: only the members the app calls.
// No ads are fetched; a banner with a publisher and an ad space id reports a successful load on the main thread.
package com.smaato.soma;

public interface AdListenerInterface {

	void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner);
}
