package com.gi.androidmarket.billing.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's billing broadcasts (purchase notification, response code, purchase state
 * changed) and hands each, with its extras, to the app's billing service.
 */
public abstract class BillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Consts.ACTION_NOTIFY.equals(action) || Consts.ACTION_RESPONSE_CODE.equals(action)
                || Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            // The intent names the service class, so the broadcast action and all its extras reach
            // that service unchanged. Other actions are ignored.
            Intent service = new Intent(action, null, context, getBillingServiceClass());
            service.putExtras(intent);
            context.startService(service);
        }
    }

    /**
     * Subclasses name their BillingService subclass here.
     */
    protected abstract Class<?> getBillingServiceClass();
}
