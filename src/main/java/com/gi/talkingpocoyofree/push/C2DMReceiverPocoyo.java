/*
 * Free-package C2DMReceiver subclass; it overrides nothing, so the base class does all the work.
 */
package com.gi.talkingpocoyofree.push;

import com.gi.pushlibrary.c2dm.C2DMReceiver;

public class C2DMReceiverPocoyo extends C2DMReceiver {

}
