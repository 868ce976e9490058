/*
 * Gives this package its own C2DM broadcast receiver type, inheriting all behaviour unchanged.
 */
package com.gi.talkingpocoyo.push;

import com.gi.pushlibrary.c2dm.C2DMBroadcastReceiver;

public class C2DMBroadcastReceiverPocoyo extends C2DMBroadcastReceiver {

}
