/*
 * Activity that restores past in-app transactions and then closes. onCreate builds the Handler, a
 * RestoreTransactionsObserver and the BillingService, registers the observer and checks billing
 * support. When the observer hears that in-app billing is supported, it requests
 * restoreTransactions. Each restored purchase goes to the subclass through
 * usePurchaseItemInformation. The restore response writes the preference flag and calls
 * markSuccessfulRestoring on success, and on any result ends with jumpCloseAndFinish. The purchase
 * methods here are empty or return null or false.
 */
package com.gi.androidmarket.billing;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gi.androidmarket.billing.exception.RestoringTransactionException;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.BillingService.RequestPurchase;
import com.gi.androidmarket.billing.market.BillingService.RestoreTransactions;
import com.gi.androidmarket.billing.market.Consts.PurchaseState;
import com.gi.androidmarket.billing.market.Consts.ResponseCode;
import com.gi.androidmarket.billing.market.PurchaseObserver;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.androidutilities.logging.Logger;

import java.util.ArrayList;

abstract public class RestoreInAppTransactions extends AndroidMarketInApp {

	public static final String LOG_PREFIX = "RestoreTransactions";

	private RestoreTransactionsObserver restoreTransactionsObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();
		restoreTransactionsObserver = new RestoreTransactionsObserver(mHandler);

		mBillingService = instanceOfBillingService();
		mBillingService.setContext(this);
		
		// Registered before the support check so that its answer reaches onBillingSupported.
		ResponseHandler.register(restoreTransactionsObserver);

		if (!mBillingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
	}
	
    @Override
	protected DialogInterface.OnClickListener getOnInAppConnectionFailedOrNotSupportedListerner() {
    	// The OK button of the error dialogs ends the screen through jump, unbind and finish.
    	return new DialogInterface.OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				jumpCloseAndFinish();
			}
		};
	}
	
	protected abstract BillingService instanceOfBillingService();

	public void runRestoring() {
		// Asks for support again; a supported in-app answer reaches onBillingSupported, which
		// starts the restore.
		mBillingService.checkBillingSupported();
	}
	
	protected void jumpCloseAndFinish() {	
		// The subclass's jump runs first, then the service is unbound and the activity finishes.
		jump();
		mBillingService.unbind();
		finish();
	}

	protected abstract void jump();
	
	/**
	 * Restaurar la DB de transacciones
	 */
	private void restoreDatabase() {
		getPreferences(MODE_PRIVATE).getBoolean("db_initialized", false);
		// Unlike InAppBilling, the request does not depend on the db_initialized flag, so it runs
		// on every supported in-app answer.
		mBillingService.restoreTransactions();
	}

	public String getInAppItemId() {
		return null;
	}
	
	public String getInAppItemName() {
		return null;
	}
	
	public void inAppPurchaseCompleted(String orderId, Integer startId, String signedData, InAppInfo inAppInfo) {}

	public void inAppPurchaseCanceledByTheUser() {}

	public void inAppPurchaseFailed() {}

	public void setupWidgets() {}
	
    public boolean isBuyButtonEnabled() { return false; }

    public boolean isSubscriptionButtonEnabled() { return false; }

	public void setBuyView(View view) {}

	public void registerBackgroundPurchaseObserver() {}

	public void doInAppPurchase() {}

	public void doInAppPurchase(String inAppItemId, String inAppItemName) {}

	public void doInAppPurchase(String itemType) {}

	public void doInAppPurchase(String itemType, String inAppItemId, String inAppItemName) {}

	public void confirmPurchase(Integer startId, String signedData) {}

	public void finalizeInAppProcess() {}
	
	public class RestoreTransactionsObserver extends PurchaseObserver {

		public RestoreTransactionsObserver(Handler handler) {
			super(RestoreInAppTransactions.this, handler);
		}

        @Override
        public void onBillingSupported(boolean supported, String type) {
		
			Logger.debug("AndroidMarket", RestoreInAppTransactions.LOG_PREFIX, "supported: " + supported);
            // A null type is treated the same as "inapp".
            if (type == null || type.equals("inapp")) {
                if (supported) {
                	restoreDatabase();
                } else {
                    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
                }
            } else if (type.equals("subs")) {
            	// Nothing to do for subscriptions
            } else {
                showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String orderId, int quantity, long purchaseTime, String developerPayload, int startId, String signedData, InAppInfo inAppInfo) {
        	// The subscription value is appended with no separator; "NoSuscription" is used when
        	// it is null.
        	Logger.debug("AndroidMarket", RestoreInAppTransactions.LOG_PREFIX, "Restaurando -> " + inAppInfo.getItemId() + (inAppInfo.getSubscription() != null ? inAppInfo.getSubscription() : "NoSuscription"));

            ArrayList<String> notifyList = new ArrayList<String>();
            try {
				// If the subclass throws IllegalArgumentException or
				// RestoringTransactionException, this purchase is logged and skipped; later
				// purchases are still handled.
				usePurchaseItemInformation(orderId, quantity, inAppInfo);

				notifyList.add(signedData);

			} catch (IllegalArgumentException ex) {
				Logger.log("AndroidMarket", RestoreInAppTransactions.LOG_PREFIX, "Error: no se notificara un pedido");
			} catch (RestoringTransactionException ex) {
				Logger.log("AndroidMarket", RestoreInAppTransactions.LOG_PREFIX, "Error: no se notificara un pedido");
			} 
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {}

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
            if (responseCode == ResponseCode.RESULT_OK) {
            	Logger.log("AndroidMarket", RestoreInAppTransactions.LOG_PREFIX, "completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform a RestoreTransactions again.
                SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
                // Same key text as InAppBilling.DB_INITIALIZED, but getPreferences is private to
                // each activity class, so each one keeps its own flag.
                edit.putBoolean("db_initialized", true);
                edit.commit();

 	           // Called only after RESULT_OK and before the screen closes.
 	           markSuccessfulRestoring();

	           jumpCloseAndFinish();
	           
            } else {
            	Logger.log("AndroidMarket", RestoreInAppTransactions.LOG_PREFIX, "RestoreTransactions error: " + responseCode);
            	
            	// A failed restore also closes the screen, without calling
            	// markSuccessfulRestoring.
            	jumpCloseAndFinish();
            }
        }
	}
	/**
	 * Throwing makes the observer log the purchase and skip it.
	 */
	protected abstract void usePurchaseItemInformation(String orderId, int quantity, InAppInfo inAppInfo) throws RestoringTransactionException;
	
	protected abstract void markSuccessfulRestoring();
}
