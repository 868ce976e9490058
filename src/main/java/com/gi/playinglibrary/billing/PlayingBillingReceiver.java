/*
 * Billing receiver whose only change to its base is naming PlayingBillingService as the service
 * class to start.
 */
package com.gi.playinglibrary.billing;

import com.gi.androidmarket.billing.market.BillingReceiver;

public class PlayingBillingReceiver extends BillingReceiver {
    private static final String TAG = PlayingBillingReceiver.class.getSimpleName();
    
    protected Class<?> getBillingServiceClass() {
        return PlayingBillingService.class;
    }
}
