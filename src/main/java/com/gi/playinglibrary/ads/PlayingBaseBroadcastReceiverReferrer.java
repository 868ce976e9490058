/*
 * Broadcast receiver base whose onReceive passes every intent straight to the superclass handler;
 * subclasses inherit that handling unchanged.
 */
package com.gi.playinglibrary.ads;

import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.ads.BaseBroadcastReceiverReferrer;

public abstract class PlayingBaseBroadcastReceiverReferrer extends BaseBroadcastReceiverReferrer
{

	@Override
	public void onReceive (Context context, Intent intent)
	{
		super.onReceive (context, intent);
	}
}
