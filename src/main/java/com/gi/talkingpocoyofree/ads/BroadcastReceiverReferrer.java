/*
 * Gives the free package a referrer broadcast receiver type that adds nothing to its base class.
 */
package com.gi.talkingpocoyofree.ads;

import com.gi.playinglibrary.ads.PlayingBaseBroadcastReceiverReferrer;

public class BroadcastReceiverReferrer extends PlayingBaseBroadcastReceiverReferrer {

}
