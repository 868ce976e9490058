/*
 * Drives a single in-app purchase on top of AndroidMarketInApp. onCreate creates the Handler, the
 * observer and the subclass-supplied BillingService, calls setupWidgets, registers the observer
 * with ResponseHandler and checks billing support. Purchases go out through the doInAppPurchase
 * overloads. The market's answers come back to BillingPurchaseObserver, which enables the buy
 * view, records whether the last request was accepted and calls the abstract completed, canceled
 * or failed hooks. Subclasses confirm purchases with confirmPurchase and release the service with
 * finalizeInAppProcess. onDestroy swaps this observer for the subclass's background one.
 */
package com.gi.androidmarket.billing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.BillingService.RequestPurchase;
import com.gi.androidmarket.billing.market.BillingService.RestoreTransactions;
import com.gi.androidmarket.billing.market.Consts.PurchaseState;
import com.gi.androidmarket.billing.market.Consts.ResponseCode;
import com.gi.androidmarket.billing.market.PurchaseObserver;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.androidutilities.logging.Logger;

public abstract class InAppBilling extends AndroidMarketInApp {

	public static final String LOG_PREFIX = "InAppBilling";
	/**
	 * Preferences key set to true after a RESULT_OK restore response; while it is false,
	 * restoreDatabase asks the service to restore transactions.
	 */
	public static final String DB_INITIALIZED = "db_initialized";
	
	private BillingPurchaseObserver mDungeonsPurchaseObserver;
	/**
	 * Never assigned in this class, so every purchase request sends a null developer payload.
	 */
	private String mPayloadContents = null;

	protected boolean enableBuyButton;
	protected boolean enableSubscriptionButton;
	protected View mBuyView;

	/**
	 * Set only by onRequestPurchaseResponse: true after RESULT_OK, false after any other code. A
	 * PURCHASED state change reaches inAppPurchaseCompleted only while it is true.
	 */
	private boolean boughtAllowed;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();
		mDungeonsPurchaseObserver = new BillingPurchaseObserver(mHandler);

		mBillingService = instanceOfBillingService();
		// Gives the service its context before checkBillingSupported and any purchase call use it.
		mBillingService.setContext(this);

		// Runs before the flags below are reset to false, so any value it gives enableBuyButton or
		// enableSubscriptionButton is overwritten.
		setupWidgets();

        enableBuyButton = false;
        enableSubscriptionButton = false;
		
        boughtAllowed = false;

		// Registered before the support check so that the answer reaches onBillingSupported.
		ResponseHandler.register(mDungeonsPurchaseObserver);

		if (!mBillingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

    protected abstract BillingService instanceOfBillingService();

    @Override
	protected void onDestroy() {		
		super.onDestroy();

		ResponseHandler.unregister(mDungeonsPurchaseObserver);
		// Stops this screen's observer from receiving responses, then lets the subclass register
		// its background observer.
		registerBackgroundPurchaseObserver();
	}

	/**
	 * Restaurar la DB de transacciones
	 */
	private void restoreDatabase() {
        Boolean initialized = getPreferences(MODE_PRIVATE).getBoolean(DB_INITIALIZED, false);
        if (!initialized) {
            // Restaurar la DB de transacciones
            mBillingService.restoreTransactions();
        }
	}
	
	public abstract void registerBackgroundPurchaseObserver();
	
	public abstract String getInAppItemId();
	
	public abstract String getInAppItemName();
	
	public void doInAppPurchase() {
		// Uses the subclass's getInAppItemId and getInAppItemName with the "inapp" type.
		doInAppPurchase("inapp");
	}
	
	public void doInAppPurchase(String inAppItemId, String inAppItemName) {
		doInAppPurchase("inapp", inAppItemId, inAppItemName);
	}
	
	public void doInAppPurchase(String itemType) {
		Logger.log("AndroidMarket", "buying: " + getInAppItemName() + " sku: " + getInAppItemId());
		// When requestPurchase returns false, the not-supported dialog is shown; otherwise the
		// market's answer arrives in onRequestPurchaseResponse.
		if (!mBillingService.requestPurchase(getInAppItemId(), itemType, mPayloadContents)) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}
	
	public void doInAppPurchase(String itemType, String inAppItemId, String inAppItemName) {
		Logger.log("AndroidMarket", "buying: " + inAppItemName + " sku: " + inAppItemId);
		if (!mBillingService.requestPurchase(inAppItemId, itemType, mPayloadContents)) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}		
	}
	
	public void confirmPurchase(Integer startId, String signedData) {
        // Let the BillingService know we have processed an Android Market purchase notification and are ready to confirm it (if necessary)
        if (startId != null && signedData != null) {
            // The signed data string is sent as the single notification id; nothing is sent if
            // either argument is null.
            String[] notifyIds = {signedData};
            mBillingService.confirmNotifications(startId, notifyIds);                    	        	
        }
	}

	public void finalizeInAppProcess() {
		// Freeing up resources.
		mBillingService.unbind();
	}
	
    public boolean isBuyButtonEnabled() {
    	return enableBuyButton;
    }

    public boolean isSubscriptionButtonEnabled() {
    	return enableSubscriptionButton;
    }

	public void setBuyView(View buyView) {
		mBuyView = buyView;
	}
	
	public abstract void setupWidgets();

	public abstract void inAppPurchaseCompleted(String orderId, Integer startId, String signedData, InAppInfo inAppInfo);

    public abstract void inAppPurchaseCanceledByTheUser();

    public abstract void inAppPurchaseFailed();

    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends messages to this application so that we can update the UI.
     */
    private class BillingPurchaseObserver extends PurchaseObserver {
        public BillingPurchaseObserver(Handler handler) {
            super(InAppBilling.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
    		Logger.info("AndroidMarket", "supported: " + supported);
            // A null or "inapp" type is the regular purchase check; "subs" enables subscriptions
            // when supported; any other type shows the subscriptions dialog, which onCreateDialog
            // does not build.
            if (type != null && type.equals("inapp") == false) {
            	if (type.equals("subs")) {
            		// Follows the reported value, so a false report for "subs" turns the
            		// subscription flag back off.
            		enableSubscriptionButton = supported;
            	} else {
            		showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            	}
            } else {
                if (supported) {
                	enableBuyButton = true;
                	// With no buy view set, only the flag changes.
                	if (mBuyView != null) {
                		mBuyView.setEnabled(true);
                	}
                } else {
                    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
                }
            }        	
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String orderId, int quantity, long purchaseTime, String developerPayload, int startId, String signedData, InAppInfo inAppInfo) {
    		// inAppInfo is dereferenced here and below, so it must not be null.
    		Logger.info("AndroidMarket", "onPurchaseStateChange() itemId: " + inAppInfo.getItemId() + " " + purchaseState);

    		String orderMessage;
    			if (developerPayload == null) {
    				orderMessage = inAppInfo.getItemId() + " - " + purchaseState.toString();
    			} else {
    				// The developer payload, when present, is logged on a second, tab-indented
    				// line.
    				orderMessage = inAppInfo.getItemId() + " - " + purchaseState + "\n\t" + developerPayload;
    			}
				Logger.debug("AndroidMarket", InAppBilling.LOG_PREFIX, orderMessage);
            
            // Every other purchase state, and PURCHASED after a rejected or canceled request, is
            // only logged.
            if (purchaseState == PurchaseState.PURCHASED && boughtAllowed ) {
                inAppPurchaseCompleted(orderId, startId, signedData, inAppInfo);                    
    		}
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
            String purchaseText = request.productId + ": " + responseCode;
        	Logger.log("AndroidMarket", purchaseText);
            if (responseCode == ResponseCode.RESULT_OK) {
                boughtAllowed = true;
                Logger.info("AndroidMarket", "purchase was successfully sent to server");
					Logger.debug("AndroidMarket", InAppBilling.LOG_PREFIX, request.productId + " - sending purchase request");
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            	boughtAllowed = false;
            	Logger.info("AndroidMarket", "user canceled purchase");
					Logger.debug("AndroidMarket", InAppBilling.LOG_PREFIX, request.productId + " - dismissed purchase dialog");
                inAppPurchaseCanceledByTheUser();
            } else {
            	boughtAllowed = false;
            	Logger.info("AndroidMarket", "purchase failed");
					Logger.debug("AndroidMarket", InAppBilling.LOG_PREFIX, request.productId + " - request purchase returned " + responseCode);	
                inAppPurchaseFailed();
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
            if (responseCode == ResponseCode.RESULT_OK) {
            	Logger.log("AndroidMarket", "completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform a RestoreTransactions again.
                SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
                // Written under DB_INITIALIZED in this activity's own preferences, which
                // restoreDatabase reads.
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
            	Logger.log("AndroidMarket", "RestoreTransactions error: " + responseCode);
            }
        }
    }
}
