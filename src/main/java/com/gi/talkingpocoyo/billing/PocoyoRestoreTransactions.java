/*
 * Configures the base restore-transactions screen for this app by filling in its hooks. It names
 * Playing as the main activity, supplies a background resource and a PlayingBillingService, and
 * stores a public key in the shared SecuritySingleton on creation.
 */
package com.gi.talkingpocoyo.billing;

import android.os.Bundle;

import com.gi.androidmarket.billing.InAppInfo;
import com.gi.androidmarket.billing.exception.RestoringTransactionException;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.billing.PlayingBillingService;
import com.gi.playinglibrary.billing.PlayingRestoreTransactions;
import com.gi.playinglibrary.billing.SecuritySingleton;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.PocoyoResources;

public class PocoyoRestoreTransactions extends PlayingRestoreTransactions {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so code in the base class's onCreate cannot see this key yet.
		SecuritySingleton.getInstance().setBase64EncodedPublicKey("YOUR_BASE64_ENCODED_PUBLIC_KEY");
	}
	
	@Override
	protected Class<? extends PlayingBaseActivity> getTalkingMainActivity() {
		return Playing.class;
	}
	
	@Override
	protected Integer getBackgroundResource() {
		return PocoyoResources.BackgroundIds.BACKGROUND;
	}
	
	@Override
	protected void usePurchaseItemInformation(String productId, int quantity, InAppInfo infoPayload) throws RestoringTransactionException {
		// Nothing here.
	}
	
	@Override
	protected BillingService instanceOfBillingService() {
		// Each call builds a new service object rather than reusing one.
		return new PlayingBillingService();
	}

}
