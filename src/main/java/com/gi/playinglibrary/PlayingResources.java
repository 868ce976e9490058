/*
 * Gives the billing screens' names for ids in the app's generated R class: one nested class each
 * for layouts, view ids and strings. Each field is the camel-case form of its resource name.
 */
package com.gi.playinglibrary;

import com.gi.talkingpocoyofree.R;

/**
 * Ids of the app resources that the billing screens read, taken from the generated R.
 */
public final class PlayingResources {

	public static final class PlayingLayout {
		public static final int billingAgree = R.layout.billing_agree;
		public static final int restoreTransactions = R.layout.restore_transactions;
	}

	public static final class PlayingId {
		public static final int backgroundImage = R.id.backgroundImage;
		public static final int buyButton = R.id.buyButton;
		public static final int cancelButton = R.id.cancelButton;
		public static final int messageText = R.id.messageText;
	}

	public static final class PlayingString {
		public static final int purchaseCanceled = R.string.purchase_canceled;
		public static final int purchaseCompleted = R.string.purchase_completed;
		public static final int purchaseFailed = R.string.purchase_failed;
		/**
		 * The same id as AppResources.Strings.inAppMessage.
		 */
		public static final int purchaseMessage = R.string.purchase_message;
	}
}
