/*
 * Adds nothing to AmazonMarketMainBase; it only gives subclasses a distinct type.
 */
package com.gi.playinglibrary.markets;

public abstract class AmazonMarketWithAdsMain extends AmazonMarketMainBase {}
