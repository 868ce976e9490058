/*
 * Background purchase observer kept in one static slot. The two-argument getInstance always builds
 * a new observer and replaces the slot, while the no-argument getInstance just returns what is
 * stored, which is null before the first build. When a purchase comes in, the item id is saved as
 * the subscription in "talking_preferences". A PlayingBaseActivity is then told about it on the UI
 * thread.
 */
package com.gi.playinglibrary.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.bg.BackgroundPurchaseObserver;
import com.gi.playinglibrary.PlayingBaseActivity;

public class PlayingBackgroundPurchaseObserver extends BackgroundPurchaseObserver {	
	protected static PlayingBackgroundPurchaseObserver tbBackgroundPurchaseObserver;
	
	private PlayingBackgroundPurchaseObserver(Activity activity, Handler handler) {
		super(activity, handler);
	}
	
	public static PlayingBackgroundPurchaseObserver getInstance() {
		return tbBackgroundPurchaseObserver;
	}
	
	/**
	 * Each call throws away the earlier observer, so callers holding the old reference keep a
	 * different object.
	 */
	public static PlayingBackgroundPurchaseObserver getInstance(Activity activity, Handler handler) {
		tbBackgroundPurchaseObserver = new PlayingBackgroundPurchaseObserver(activity, handler);
		return tbBackgroundPurchaseObserver;
	}

	@Override
	protected boolean doAllThePurchaseShit() {
		SharedPreferences.Editor prefsEditor = mActivity.getSharedPreferences("talking_preferences", Context.MODE_PRIVATE).edit();
		prefsEditor.putString("talking_suscription", inAppInfo.getItemId());
		prefsEditor.commit();
		
		// onPurchaseDone is posted with runOnUiThread because this callback may arrive off the UI
		// thread.
		if (mActivity != null && mActivity instanceof PlayingBaseActivity) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					((PlayingBaseActivity)mActivity).onPurchaseDone(inAppInfo.getItemId());
				}
			});
		}
		
		// Returns true after the preference is saved, whether or not an activity was notified.
		return true;
	}

	/**
	 * Makes the base class use PlayingBillingService, so its public key comes from
	 * SecuritySingleton.
	 */
	protected BillingService instanceOfBillingService() {
		return new PlayingBillingService();
	}
}
