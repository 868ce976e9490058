/*
 * Relays the billing service's replies to whichever PurchaseObserver is registered, keeping it in
 * one static slot. register replaces the slot, and unregister clears it only when given that same
 * observer, so a late unregister from an old activity leaves a newer observer in place. Each
 * response method checks the slot and calls the matching observer method. purchaseResponse first
 * writes the order to PurchaseDatabase, then posts the product's resulting quantity to the
 * observer's handler thread.
 */
package com.gi.androidmarket.billing.market;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gi.androidmarket.billing.InAppInfo;
import com.gi.androidmarket.billing.db.PurchaseDatabase;
import com.gi.androidmarket.billing.market.BillingService.RequestPurchase;
import com.gi.androidmarket.billing.market.BillingService.RestoreTransactions;
import com.gi.androidmarket.billing.market.Consts.PurchaseState;
import com.gi.androidmarket.billing.market.Consts.ResponseCode;

/**
 * Passes the store's replies from {@link BillingService} to the one registered observer. With no
 * observer registered a reply is dropped, except that purchase state changes are still stored.
 */
public class ResponseHandler {

    /**
     * Shared by every call. register, unregister and purchaseResponse all change or read it under
     * the ResponseHandler class lock.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported, type);
        }
    }

    static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }

    /**
     * Stores the order in the purchase database, then tells the observer with the product's new
     * quantity. Nothing is confirmed here: the observer confirms the notification.
     */
    static void purchaseResponse(Context context, PurchaseState purchaseState, String productId, String orderId,
                                 long purchaseTime, String developerPayload, int startId, String notificationId) {
        PurchaseDatabase db = new PurchaseDatabase(context);
        // The database returns the product's quantity after this change, and that count, not a
        // per-order value, is what the observer receives.
        int quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
        // Closed before the observer is notified, so the posted callback never runs against this
        // connection.
        db.close();
        // Holding the same lock as register and unregister keeps the slot from changing between
        // the null check and the post.
        synchronized (ResponseHandler.class) {
            if (sPurchaseObserver != null) {
                // Posted rather than called, so onPurchaseStateChange runs on the observer's
                // handler thread. The InAppInfo carries the product id and purchase time, with
                // null as its second argument.
                sPurchaseObserver.postPurchaseStateChange(purchaseState, orderId, quantity, purchaseTime, developerPayload,
                        startId, notificationId, new InAppInfo(productId, null, purchaseTime));
            }
        }
    }

    /**
     * Overloads are chosen by the request's static type: purchase requests go to
     * onRequestPurchaseResponse, restore requests to onRestoreTransactionsResponse.
     */
    static void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    static void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
