/*
 * Holds the item id, subscription value and purchase time of a purchase; getters expose only the
 * item id and the subscription.
 */
package com.gi.androidmarket.billing;

public class InAppInfo {

	private String itemId;
	private String subscription;
	private Long purchaseTime;

	public InAppInfo(String itemId, String subscription, Long purchaseTime) {
	
		this.setItemId(itemId);
		this.subscription = subscription;
		this.purchaseTime = purchaseTime;
		
	}
	
	public String getSubscription() {
		return subscription;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
