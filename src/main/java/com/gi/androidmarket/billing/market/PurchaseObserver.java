package com.gi.androidmarket.billing.market;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.gi.androidmarket.billing.InAppInfo;
import com.gi.androidmarket.billing.market.BillingService.RequestPurchase;
import com.gi.androidmarket.billing.market.BillingService.RestoreTransactions;
import com.gi.androidmarket.billing.market.Consts.PurchaseState;
import com.gi.androidmarket.billing.market.Consts.ResponseCode;

/**
 * Receives the store's replies for one activity; register it with {@link ResponseHandler}.
 */
public abstract class PurchaseObserver {
    /**
     * The buy page is started from this activity, so the store's page opens in this activity's
     * task.
     */
    protected final Activity mActivity;
    /**
     * onPurchaseStateChange always runs on this handler's thread, whatever thread
     * postPurchaseStateChange is called from.
     */
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String orderId, int quantity, long purchaseTime,
                                               String developerPayload, int startId, String notificationId, InAppInfo inAppInfo);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

    /** Opens the store's buy page from the activity, so that it belongs to the activity's task. */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // The intent fills in the sender's intent. The zero flag mask, flag values and extra
            // flags leave its flags unchanged.
            mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // No buy page: the store's response code still ends the request.
        }
    }

    /** Delivers a purchase state change on the handler's thread. */
    void postPurchaseStateChange(final PurchaseState purchaseState, final String orderId, final int quantity,
                                 final long purchaseTime, final String developerPayload, final int startId,
                                 final String notificationId, final InAppInfo inAppInfo) {
        // The parameters are final so the Runnable can capture them. The observer is called later,
        // after this method has returned.
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, orderId, quantity, purchaseTime, developerPayload, startId,
                        notificationId, inAppInfo);
            }
        });
    }
}
