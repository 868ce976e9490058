package com.gi.playinglibrary.core.remoteconfig.data;

/**
 * The "firstInterstitial" entry of the remote config; it is parsed but none of its values is read.
 */
public class FirstInterstitial {
}
