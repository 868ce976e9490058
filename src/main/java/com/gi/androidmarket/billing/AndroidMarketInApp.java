/*
 * Base activity for Android Market in-app billing screens; it holds the BillingService and Handler
 * that subclasses create, and builds the alert dialogs they show through showDialog.
 * onCreateDialog maps the cannot-connect id and the billing-not-supported id to dialogs, and any
 * other id gives null. Each dialog has an OK button, whose listener subclasses supply through
 * getOnInAppConnectionFailedOrNotSupportedListerner, and a help button that opens a help URL
 * localized to the current locale.
 */
package com.gi.androidmarket.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.gi.androidmarket.R;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilitiesretro.CustomFragmentActivity;

import java.util.Locale;

@SuppressWarnings("deprecation")
public abstract class AndroidMarketInApp extends CustomFragmentActivity implements IInAppBilling {

	public static final String LOG_PREFIX = "AndroidMarketInApp";
	
	/**
	 * Left null here; InAppBilling and RestoreInAppTransactions assign both in their own onCreate,
	 * after calling this one.
	 */
	protected BillingService mBillingService;
	protected Handler mHandler;

	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	/**
	 * No case in onCreateDialog builds this id, so showing it gets a null dialog.
	 */
	protected static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Obtenemos y guardamos el Contexto ya que la clase InAppBilling hereda de CustomFragmentActivity
		// y esta depende del Contexto
		context = this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {		
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(R.string.title_marketnotconnect, R.string.content_marketnotconnect);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.title_marketinapp, R.string.content_marketinapp_nosupport);
			break;
		}
		
		return dialog;
	}

	@Override
	public boolean handleAction(int id) {		
		return false;
	}

	/**
	 * Create the dialog definition
	 * @param titleId The title of the dialog
	 * @param messageId The message to show
	 * @return The dialog ready to show.
	 */
	protected Dialog createDialog(int titleId, int messageId) {
		// Fills the %lang% and %region% placeholders of the help URL resource before it is parsed.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url_marketbilling));
		
		Logger.debug("AndroidMarket", AndroidMarketInApp.LOG_PREFIX, helpUrl); 
		
		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user has to choose OK or help.
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, getOnInAppConnectionFailedOrNotSupportedListerner())   
			.setNegativeButton(R.string.help_button, new DialogInterface.OnClickListener() {
	             @Override
	             public void onClick(DialogInterface dialog, int which) {
				     Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
				     startActivity(intent);
	             }
			 });
		return builder.create();
	}
	
	protected DialogInterface.OnClickListener getOnInAppConnectionFailedOrNotSupportedListerner() {
		// A null listener means OK only dismisses the dialog; RestoreInAppTransactions returns one
		// that finishes the activity.
		return null;
	}

	private String replaceLanguageAndRegion(String str) {
		// Substitute %lang% and %region% with the values obtained
		// from the current locale
		if (str.contains("%lang%") || str.contains("%region%")) {
			// For example, a default locale of es_ES turns %lang% into es and %region% into es; a
			// locale with no country gives an empty region.
			Locale loc = Locale.getDefault();
			String lang = loc.getLanguage().toLowerCase();
			String region = loc.getCountry().toLowerCase();
			str = str.replace("%lang%", lang).replace("%region%", region);
		}
		return str;
	}

}
