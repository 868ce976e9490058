/*
 * Abstract Amazon billing activity that connects a purchase observer on every start and, on
 * resume, saves consumable counts. Each onStart builds an AmazonPurchaseObserver around this
 * activity and hands it to x.a. On resume, if the subclass reports a pending restore, the counts
 * it returns from getConsumableQuantities are written into private SharedPreferences named by
 * preferencesName. consumableViews and consumableQuantities are created empty in onCreate.
 */
package com.gi.inapplibrary.amazon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.amazon.inapp.purchasing.x;
import com.gi.androidutilitiesretro.CustomFragmentActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class AmazonBilling extends CustomFragmentActivity implements AmazonBillingCallbacks {
	private String preferencesName;
	protected LinkedList<View> consumableViews;
	public Map<String, String> consumableQuantities;
	
	@Override
	protected void onStart() {
		super.onStart();
		AmazonPurchaseObserver purchaseObserver=new AmazonPurchaseObserver(this);
		x.a(purchaseObserver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		consumableViews = new LinkedList<View>();
		consumableQuantities = new HashMap<String, String>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRestorePending()) {
			saveConsumableQuantities();
		}
	}
	
	protected abstract boolean isRestorePending();
	
	protected abstract HashMap<String, Integer> getConsumableQuantities();
	
	/**
	 * The local map shadows the consumableQuantities field, so the subclass's map is written and
	 * the field is not. A null or empty map writes nothing. Otherwise every entry becomes an int
	 * under "consumable_quantity_" plus its id, so {"gems"=5} is stored as
	 * "consumable_quantity_gems"=5. The writes are saved with a synchronous commit.
	 */
	private void saveConsumableQuantities() {
		HashMap<String, Integer> consumableQuantities = getConsumableQuantities();
		if (consumableQuantities != null && !consumableQuantities.isEmpty()) {
			SharedPreferences.Editor editor = getPreferencesEditor();
			for (String consumableId : consumableQuantities.keySet()) {
				editor.putInt("consumable_quantity_" + consumableId, consumableQuantities.get(consumableId));
			}
			editor.commit();
		}
	}
	
	/**
	 * Every read and write in this class goes through the file named by preferencesName, opened in
	 * private mode.
	 */
	protected SharedPreferences getAppPreferences() {
		return getSharedPreferences(preferencesName, MODE_PRIVATE);
	}
	
	protected SharedPreferences.Editor getPreferencesEditor() {
		return getAppPreferences().edit();
	}	
}
