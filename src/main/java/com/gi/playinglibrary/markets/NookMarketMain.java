/*
 * Adds nothing to GoogleMarketDefaultMain; it only gives subclasses a distinct type.
 */
package com.gi.playinglibrary.markets;

public abstract class NookMarketMain extends GoogleMarketDefaultMain {
}
