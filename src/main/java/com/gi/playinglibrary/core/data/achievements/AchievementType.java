/*
 * Wraps the category values that Achievement parses by exact name.
 */
package com.gi.playinglibrary.core.data.achievements;

public class AchievementType {

	public static enum Category{
	    Compra,
	    Animacion,
	    Social,
	    Addon,
	    Juego,
	    Azar,
	    Tiempo
	}

}
