// Stand-in for the StartApp SDK (com.startapp.android.publish), not served by a registry: only the members the
// app calls. No ads are fetched; once init has been given both ids, requests report loaded on the main thread.
package com.startapp.android.publish;

public interface AdDisplayListener {

	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);

	void adNotDisplayed(Ad ad);
}
