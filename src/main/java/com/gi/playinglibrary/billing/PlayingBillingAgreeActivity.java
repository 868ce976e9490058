/*
 * Purchase confirmation screen. It shows a price message, takes the item id, name, message and
 * price from a "playing_extras" bundle on each resume, and starts the inherited purchase flow when
 * Buy is pressed. On success it saves the item id as the subscription and confirms the
 * notification. It then returns result code 9809 with the id, shows a toast and closes. Cancel and
 * failure only show a toast and close. The static isSubscribed checks a stored subscription,
 * filling the cache from the purchase database when needed.
 */
package com.gi.playinglibrary.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gi.androidmarket.billing.InAppBilling;
import com.gi.androidmarket.billing.InAppInfo;
import com.gi.androidmarket.billing.db.PurchaseDatabase;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.playinglibrary.PlayingResources;

public class PlayingBillingAgreeActivity extends InAppBilling {
	/**
	 * Filled in onResume and read back through getInAppItemId and getInAppItemName. Both are null
	 * when the intent has no "playing_extras".
	 */
	private String id=null;
	private String name=null;
	private String message=null;//Mensaje recibido en los extras
	private String price=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(PlayingResources.PlayingLayout.billingAgree);
        TextView messageView = (TextView) findViewById(PlayingResources.PlayingId.messageText);
        // The "%@" placeholder gets a fixed "2,99 €" here. onResume may replace the text later
        // with the message from the extras.
        messageView.setText(getString(PlayingResources.PlayingString.purchaseMessage).replace("%@", "2,99 €"));
        
        Button buyButton = (Button) findViewById(PlayingResources.PlayingId.buyButton);
        buyButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				doInAppPurchase();
			}
		});
        Button cancelButton = (Button) findViewById(PlayingResources.PlayingId.cancelButton);
        cancelButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});       
    }
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
        // Without extras only id and name are reset. message and price keep any earlier values.
        if (intent.hasExtra("playing_extras")) {
        	Bundle extras = intent.getExtras().getBundle("playing_extras");
        	id = extras.getString("In_App_Id");
        	name = extras.getString("In_App_Name");
        	message = extras.getString("In_App_Message");    	
        	price = extras.getString("In_App_Price");
        	//Si tiene mensaje definido, lo seteamos
        	if(message!=null){
        		TextView messageView = (TextView) findViewById(PlayingResources.PlayingId.messageText);
        		// A missing price falls back to "2,99", and " €" is always added. With message
        		// "Buy for %@" and price "1,49", the text is "Buy for 1,49 €".
        		String shownPrice = price != null ? price : "2,99";
        		messageView.setText(message.replace("%@", shownPrice+" €"));
        	}        	
        } else {
        	id = null;
        	name = null;
        }
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Swapping the stored intent lets the following onResume read the new extras instead of
		// the ones that first opened the screen.
		setIntent(intent);
	}

	protected BillingService instanceOfBillingService() {
		return new PlayingBillingService();
	}

	@Override
	public String getInAppItemId() {
		return id;
	}

	@Override
	public String getInAppItemName() {
		return name;
	}

	@Override
	public void setupWidgets() {}

	@Override
	public void inAppPurchaseCompleted(String itemId, Integer quantity, String productPrice, InAppInfo info) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("talking_preferences", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("talking_suscription", this.getInAppItemId());
        prefsEditor.commit();
		
		String[] array = { productPrice };
		mBillingService.confirmNotifications(quantity, array);
				
		Intent i = new Intent();
		i.putExtra("extra_inapp_itemid", this.getInAppItemId());
		// 9809 is the result code the caller checks in onActivityResult to learn that the purchase
		// completed.
		setResult(9809, i);
		Toast.makeText(this, PlayingResources.PlayingString.purchaseCompleted, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void inAppPurchaseCanceledByTheUser() {
		Toast.makeText(this, PlayingResources.PlayingString.purchaseCanceled, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void inAppPurchaseFailed() {
		Toast.makeText(this, PlayingResources.PlayingString.purchaseFailed, Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override	
	public void registerBackgroundPurchaseObserver() {
		// Registers whichever observer PlayingBackgroundPurchaseObserver built most recently.
		ResponseHandler.register(PlayingBackgroundPurchaseObserver.getInstance());
	}
	
	/**
	 * Checks the "talking_suscription" preference first. Only when it is missing does it read
	 * column 0 of the last row from the purchase database and cache that value. It returns true
	 * only when itemId and the stored value are both non-null and equal. For example, with no
	 * cached value, a last row of "sub_monthly" and itemId "sub_monthly", it returns true and
	 * writes the cache.
	 */
	public static boolean isSubscribed(Activity activity, String itemId) {
		SharedPreferences prefs = activity.getSharedPreferences("talking_preferences", Context.MODE_PRIVATE);
		String item = prefs.getString("talking_suscription", null);
		
		if (item == null) {
			PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
			Cursor ownedItems = purchaseDatabase.queryAllPurchasedItems();
			// moveToLast is false on an empty result, so item stays null and the method returns
			// false.
			if (ownedItems.moveToLast()) {
				item = ownedItems.getString(0);
				if (item != null) {
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putString("talking_suscription", item);
					prefsEditor.commit();
				}
			}
			
			// The cursor and database are closed whether or not a row was found.
			ownedItems.close();
			
			purchaseDatabase.close();
		}

		return itemId != null && item != null && item.equals(itemId);
	}
}
