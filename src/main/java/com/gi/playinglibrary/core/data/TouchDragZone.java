/*
 * Touch zone for drag gestures. It adds a direction index, an upSequence list with its own
 * random-order flag, and a step count.
 */
package com.gi.playinglibrary.core.data;

import java.util.List;

public class TouchDragZone extends TouchZone {

	/**
	 * TAG de debug
	 */
	private static final String TAG = TouchDragZone.class.getSimpleName ();
		
	public List <String> upSequence;
	public boolean randomUpOrder;
	
	public int direction;
	
	public int steps = 0;
	
	private static final String [] DIRECTIONS = new String [] {"left", "right", "up", "down"};
	
	public TouchDragZone ()
	{
		super ();
	}
	
	public TouchDragZone (String touchType)
	{
		super (touchType);
	}
	
	/**
	 * Maps "left", "right", "up" and "down" to 0, 1, 2 and 3. An unknown name falls back to 0, and
	 * null leaves the direction unchanged.
	 */
	public void setDirectionByName (String direction)
	{
		if (direction != null)
		{
			int directionIndex = -1;
			
			for (int i = 0, length = DIRECTIONS.length; i < length; i++)
			{
				if (DIRECTIONS [i].equals (direction))
				{
					directionIndex = i;
					break;
				}
			}
			
			if (directionIndex < 0)
			{
				directionIndex = 0;
			}
			
			this.direction = directionIndex;
		}
	}	
	
	public void setDirection (int direction)
	{
		this.direction = direction;
	}
}
