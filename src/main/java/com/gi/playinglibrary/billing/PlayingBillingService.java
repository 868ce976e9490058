/*
 * Billing service that takes its base64-encoded public key from the shared SecuritySingleton
 * instance.
 */
package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.BillingService;

public class PlayingBillingService extends BillingService {
    private static final String TAG = PlayingBillingService.class.getSimpleName();

	@Override
	protected String getBase64EncodedPublicKey() {
		return SecuritySingleton.getInstance().getBase64EncodedPublicKey();
	}
}
