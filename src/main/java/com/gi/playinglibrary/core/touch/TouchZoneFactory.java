package com.gi.playinglibrary.core.touch;

import com.gi.playinglibrary.core.data.TouchDragZone;
import com.gi.playinglibrary.core.data.TouchZone;

public class TouchZoneFactory {

	@SuppressWarnings ("unused")
	private static final String TAG = TouchZoneFactory.class.getSimpleName ();
	
	/**
	 * Only "touch_drag" yields a drag zone; any other value, including null, gives a plain
	 * TouchZone.
	 */
	public TouchZone createTouchZone (String touchType)
	{
		TouchZone z = null;
		
		if (touchType != null && touchType.equals ("touch_drag"))
		{
			z = new TouchDragZone (touchType);
		}
		else
		{
			z = new TouchZone (touchType);
		}
		
		return z;
	}
}
