package com.gi.playinglibrary.core.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 *         This class represents an interactive touch zone.
 */
public class TouchZone {

	private static final String TAG = TouchZone.class.getSimpleName ();
	
	public String angryAnimationName;
	public String animationName;
	
	public String touchType;
	
	public float x;
	public float y;
	
	public float offsetX;
	public float offsetY;
	
	public float width;
	public float height;
	
	public List<String> sequence;
	public List<String> patterns;
	public List<String> callbackAnimations;
	
	public boolean randomOrder;
	
	private Random random;	
	
	public int limit;
	public int currentIndex;
	
	private int swipeDirection = 0;
	
	/**
	 * An empty or null touch type becomes "touch_default". patterns and the sequence start null, so
	 * matching is off until both are set.
	 */
	public TouchZone (float x, float y, float width, float height, String animationName, String angryAnimationName, int limit, int currentFrame, boolean randomOrder, String touchType)
	{
		if (touchType == null || touchType.length () == 0)
		{
			this.touchType = "touch_default";
		}
		else
		{
			this.touchType = touchType;
		}
		
		// Seeded from the clock, so random order differs between runs.
		this.random = new Random (System.currentTimeMillis ());
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		this.animationName = animationName;
		this.angryAnimationName = angryAnimationName;
		this.limit = limit;
		this.currentIndex = currentFrame;
		this.offsetX = 0F;
		this.offsetY = 0F;
		this.callbackAnimations = new ArrayList <String> ();
		this.randomOrder = randomOrder;
		this.patterns = null;
		this.sequence = null;
	}
	
	public TouchZone ()
	{
		this (0, 0, 0, 0, "", "", 0, 0, false, null);
	}
	
	public TouchZone (String touchType)
	{
		this (0, 0, 0, 0, "", "", 0, 0, false, touchType);
	}
	
	/**
	 * Tries each pattern as a regular expression against the whole candidate and stops at the
	 * first hit. Returns false when patterns or the sequence are null or empty; a null candidate
	 * throws if any pattern exists.
	 */
	public boolean matches (String patternCandidate)
	{
		boolean found = false;
		
		if (this.patterns != null && this.sequence != null && this.patterns.size () > 0 && this.sequence.size () > 0)
		{
			for (int i = 0, length = this.patterns.size (); i < length && !found; i++)
			{
				String p = this.patterns.get (i);
				
				found = patternCandidate.matches (p);
			}
		}
		
		return found;
	}
	
	
	/**
	 * In random order the sequence must be non-null, or nextInt throws.
	 */
	public void advance ()
	{
		if (this.randomOrder)
		{
			this.currentIndex = this.random.nextInt (this.sequence.size ());
		}
		else
		{
			this.currentIndex++;
		}
		
		//	Reset if we reached the limit or the end of the sequence
		if ((this.limit > 0 && this.currentIndex >= this.limit) || (this.sequence != null && this.currentIndex >= this.sequence.size ()))
		{
			this.currentIndex = 0;
		}
	}

	public String getTouchType ()
	{
		return touchType;
	}

	public float getX ()
	{
		return x;
	}

	public float getY ()
	{
		return y;
	}

	public float getWidth ()
	{
		return width;
	}

	public float getHeight ()
	{
		return height;
	}

	public String getAnimationName ()
	{
		return animationName;
	}	
	
	public List<String> getListNameAnimationsCallback ()
	{
		return this.callbackAnimations;
	}	

	public void setListNameAnimationsCallback (List <String> callbackAnimations)
	{
		this.callbackAnimations = callbackAnimations;
	}	

	public List<String> getPatterns ()
	{
		return patterns;
	}

	public boolean isRandomOrder ()
	{
		return randomOrder;
	}
	
	public String toString ()
	{
		String result = "";
		result += "{ " + this.x + " , " + this.y + " . " + this.offsetX + " , " + this.offsetY + ", " + this.animationName + " }";
		if (patterns != null && patterns.size () > 0)
		{
			result += "[ ";
			
			Iterator<String> iterator = patterns.iterator ();
			while (iterator.hasNext ())
			{
				result += iterator.next () + ", ";
			}
			
			result += " ]";
		}
		
		return result;
	}
	
	
	public int getSwipeDirection ()
	{
		return swipeDirection;
	}
	
	
	public void setSwipeDirection (int swipeDirection)
	{
		this.swipeDirection = swipeDirection;
	}
}
