// Stand-in for the InMobi SDK (com.inmobi), not served by a registry: only the members the app calls. No ads are
// fetched; once the SDK has an account id, requests report loaded on the main thread.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

	private static String accountId;

	public static void init(Context context, String accountId) {
		InMobiSdk.accountId = accountId;
	}

	/** True once init has been given an account id. */
	public static boolean isInitialized() {
		return accountId != null && accountId.length() > 0;
	}
}
