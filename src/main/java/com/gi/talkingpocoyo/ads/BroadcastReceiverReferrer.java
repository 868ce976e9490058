package com.gi.talkingpocoyo.ads;

import com.gi.playinglibrary.ads.PlayingBaseBroadcastReceiverReferrer;

/**
 * Broadcast receiver for the install referrer.
 */
public class BroadcastReceiverReferrer extends PlayingBaseBroadcastReceiverReferrer
{

}
