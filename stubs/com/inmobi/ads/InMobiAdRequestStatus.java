// Stand-in for the InMobi SDK (com.inmobi), not served by a registry: only the members the app calls. No ads are
// fetched; once the SDK has an account id, requests report loaded on the main thread.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
