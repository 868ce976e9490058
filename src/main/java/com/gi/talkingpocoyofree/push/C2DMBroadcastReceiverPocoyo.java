/*
 * Free-package C2DM broadcast receiver subclass that inherits all behaviour unchanged.
 */
package com.gi.talkingpocoyofree.push;

import com.gi.pushlibrary.c2dm.C2DMBroadcastReceiver;

public class C2DMBroadcastReceiverPocoyo extends C2DMBroadcastReceiver {

}
