/*
 * Picks the touch zone class from the touch type. Exactly "touch_drag" gives a TouchDragZone; any
 * other value, including null, gives a plain TouchZone, which turns null into "touch_default".
 */
package com.gi.playinglibrary.core.touch;

import com.gi.playinglibrary.core.data.TouchDragZone;
import com.gi.playinglibrary.core.data.TouchZone;

public class TouchZoneFactory {

	@SuppressWarnings ("unused")
	private static final String TAG = TouchZoneFactory.class.getSimpleName ();
	
	public TouchZone createTouchZone (String touchType)
	{
		TouchZone zone = null;
		
		if (touchType != null && touchType.equals ("touch_drag"))
		{
			zone = new TouchDragZone (touchType);
		}
		else
		{
			zone = new TouchZone (touchType);
		}
		
		return zone;
	}
}
