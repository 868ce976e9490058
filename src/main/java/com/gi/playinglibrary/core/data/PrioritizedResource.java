/*
 * AudioResource variant that orders by an integer priority instead of by resolved path. Its
 * constructor copies the location fields from an existing resource.
 */
package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.paths.PointPath;

import java.util.List;

/**
 * This class extends AudioResource to order resources by priority
 * 
 *
 */
public class PrioritizedResource extends AudioResource implements Comparable
{
	private static final String TAG = PrioritizedResource.class.getSimpleName ();
	
	/**
	 * Higher number, higher priority
	 */
	protected int priority = 0;
	
	protected List<PointPath> effects;

    /**
     * A null parentResource throws a NullPointerException. The file field of the parent is not
     * carried over.
     */
    public PrioritizedResource (AudioResource parentResource) throws NullPointerException
	{
        super (parentResource.order, parentResource.getStorage (), parentResource.folder, parentResource.fileName, parentResource.fullPath, null);
	}
	
	@Override
	public int compareTo (Object another)
	{
		return this.compareWith ((AudioResource) another);
	}
	
	@Override
	public int compareWith (AudioResource anotherResource)
	{
		// An ascending sort puts higher priority later: priorities 3 and 1 sort as 1, 3. A null
		// other, or one that is a plain AudioResource, compares as 1, so this one ranks after it.
		int compareResult = 1;
		
		if (anotherResource != null && anotherResource instanceof PrioritizedResource)
		{
			PrioritizedResource anotherPrioritizedResource = (PrioritizedResource) anotherResource;
			
			if (this.priority > anotherPrioritizedResource.priority)
			{
				compareResult = 1;
			}
			else
			{
				if (this.priority < anotherPrioritizedResource.priority)
				{
					compareResult = -1;
				}
				else
				{
					compareResult = 0;
				}
			}
		}
		
		return compareResult;
	}

	public List<PointPath> getEffects ()
	{
		return effects;
	}
}
