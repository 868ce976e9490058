/*
 * Handles in-app purchase state changes in the background, with no UI. Each state-change callback
 * overwrites the stored order id, start id, notification id and item info, then logs the item and
 * state. Only a PURCHASED state runs the subclass's purchase work. When that work reports success,
 * the notification is confirmed through a BillingService instance the subclass supplies.
 * Billing-supported, request-purchase and restore-transactions callbacks are left empty, so those
 * events are dropped.
 */
package com.gi.androidmarket.billing.market.bg;

import android.app.Activity;
import android.os.Handler;

import com.gi.androidmarket.billing.InAppInfo;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.Consts;
import com.gi.androidmarket.billing.market.PurchaseObserver;
import com.gi.androidutilities.logging.Logger;

public abstract class BackgroundPurchaseObserver extends PurchaseObserver {
    public static final String LOG_PREFIX = "BackgroundPurchaseObserver";

    /**
     * Holds the notification id from the latest state change and stays null until the first
     * callback; getNotificationId and confirmBgNotification read it.
     */
    private String notificationId;
    private int startId;
    protected String orderId;
    protected InAppInfo inAppInfo;

    protected BackgroundPurchaseObserver(Activity activity, Handler handler) {
        super(activity, handler);

    }

    public int getStartId() {
        return startId;
    }

    /**
     * Wraps the single stored notification id in a one-element array, the form
     * confirmNotifications takes; the element is null before any state change.
     */
    public String[] getNotificationId() {
        return new String[] { notificationId};
    }

    @Override
    public void onBillingSupported(boolean supported, String type) {
        //Do nothing
    }



    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
                                      String orderId, int quantity, long purchaseTime,
                                      String developerPayload, int startId, String notificationId, InAppInfo inAppInfo) {
        // Stored before any confirmation so that getStartId and getNotificationId, read inside
        // confirmBgNotification, refer to this very callback.
        this.orderId = orderId;
        this.startId = startId;
        this.notificationId = notificationId;
        this.inAppInfo = inAppInfo;

        Logger.debug("AndroidMarket", "onPurchaseStateChange() itemId: " + inAppInfo.getItemId() + " " + purchaseState);
        if (developerPayload == null) {
            Logger.info("AndroidMarket", LOG_PREFIX, inAppInfo.getItemId() + " - " + purchaseState.toString());
        } else {
            Logger.info("AndroidMarket", LOG_PREFIX, inAppInfo.getItemId() + " - " + purchaseState + "\n\t" + developerPayload);
        }
        // Other states, such as a cancel or a refund, are only logged: no subclass work runs and
        // no notification is confirmed.
        if(purchaseState == Consts.PurchaseState.PURCHASED) {
            boolean sucess = doAllThePurchaseShit();
            confirmBgNotification(sucess);
        }
    }


    /**
     * Confirmation happens only when the subclass work returned true; on false nothing is sent. A
     * NullPointerException thrown by the confirm call is caught and dropped.
     */
    private void confirmBgNotification(boolean sucess) {
        if (sucess) {
            BillingService bService = instanceOfBillingService();
            // The service gets the observer's activity as its context before the confirm request
            // is made.
            bService.setContext(mActivity);
            try {
                bService.confirmNotifications(getStartId(), getNotificationId());
            } catch (NullPointerException e) {
                // ignored
            }
        }

    }


    protected abstract BillingService instanceOfBillingService();

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                          Consts.ResponseCode responseCode) {
        //Do nothing
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                              Consts.ResponseCode responseCode) {
        //Do nothing
    }

    /**
     * Runs the work for a purchased item using the orderId and inAppInfo just stored; its boolean
     * result decides whether the notification is confirmed.
     */
    protected abstract boolean doAllThePurchaseShit();

}
