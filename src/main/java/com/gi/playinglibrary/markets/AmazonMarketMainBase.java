/*
 * Activity base for Amazon builds that, on every start, empties its billing preferences and
 * registers an AmazonBillingObserver for this activity with PurchasingManager; setBuyView does
 * nothing.
 */
package com.gi.playinglibrary.markets;

import android.content.SharedPreferences;
import android.view.View;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.gi.inapplibrary.amazon.AmazonBillingObserver;
import com.gi.inapplibrary.amazon.IAmazonBilling;

public abstract class AmazonMarketMainBase extends GoogleMarketDefaultMain implements IAmazonBilling {
	private String prefsName;
	
	@Override
    protected void onStart() {
        super.onStart();
	
        // Cleared on each onStart, so nothing written to these preferences survives from one start
        // to the next.
        SharedPreferences.Editor editor = getBillingPrefs().edit();
        editor.clear();
        editor.commit();
        
        PurchasingManager.registerObserver(new AmazonBillingObserver(this));
        
    }
	
	public void setBuyView(View buyInApp) {}
	
	protected SharedPreferences getBillingPrefs() {
		return getSharedPreferences(prefsName, MODE_PRIVATE);
	}
}
