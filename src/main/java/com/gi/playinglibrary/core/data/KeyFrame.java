package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.AnimationConfig.StorageLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Object to keep the settings for a specific frame
 *
 */
public class KeyFrame implements Comparable {

	private int key;
	public float x;
	public float y;
	public float width;
	public float height;
	public float alpha;
	public float rotation;
	public float scale;
	public float delay;
	
	private Map <String, String> sounds;
	
	private String soundName;
	private String animationName;
	
	private Map <String, String> attributes;
	
	private StorageLocation storage;
	
	public KeyFrame ()
	{
		this (0, "", "", "", 0F, 0F, 0F, 0F);
	}
	
	/**
	 * The name argument is ignored. Storage defaults to assets, so sounds get no root prefix until
	 * storage is set to external.
	 */
	public KeyFrame (int key, String name, String animationName, String soundName, float x, float y, float width, float height)
	{
		this.key = key;
		
		this.sounds = new HashMap <String, String> ();
					
		this.animationName = animationName;
		this.soundName = soundName;
		
		this.x = x;
		this.y = y;		
		this.width = width;
		this.height = height;
		
		this.attributes = new HashMap <String, String> ();
		
		this.alpha = 0F;
		this.rotation = 0F;
		this.scale = 0F;
		this.delay = 0F;
		
		this.storage = StorageLocation.In_assets;
	}
	
	public int getKey ()
	{
		return key;
	}

	
	public void setKey (int key)
	{
		this.key = key;
	}

	
	/**
	 * Looks up the sound path for a language; prefixed with the root only for external storage and
	 * only after init.
	 */
	public String getSound (String language)
	{
		String completePath = sounds.get (language);
		if (completePath != null && PlayingConfig.rootPath != null)
		{
			switch (storage)
			{
				case In_external_storage:
					completePath = PlayingConfig.rootPath + completePath;
					break;
				default:
					break;
			}
		}
		
		return completePath;
	}
	
	public void putSound (String language, String sound)
	{
		sounds.put (language, sound);
	}
	
	public String getSoundName ()
	{
		return soundName;
	}

	public void setSoundName (String soundName)
	{
		this.soundName = soundName;
	}

	public String getAnimationName ()
	{
		return animationName;
	}

	public void setAnimationName (String animationName)
	{
		this.animationName = animationName;
	}

	public void setX (float x)
	{
		this.x = x;
	}

	public void setY (float y)
	{
		this.y = y;
	}

	public void setWidth (float width)
	{
		this.width = width;
	}

	public void setHeight (float height)
	{
		this.height = height;
	}

	/**
	 * @return the storage
	 */
	public StorageLocation getStorage ()
	{
		return storage;
	}

	/**
	 * @param storage the storage to set
	 */
	public void setStorage (StorageLocation storage)
	{
		this.storage = storage;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, String> getAttributes ()
	{
		return attributes;
	}
	
	public void putAttribute (String key, String value)
	{
		this.attributes.put (key, value);
	}
	
	@Override
	public int compareTo (Object another) 
	{
		return this.compareWith ((KeyFrame) another);
	}

	/**
	 * Compares by key; null counts as equal.
	 */
	public int compareWith (KeyFrame anotherKeyFrame)
	{
		int result;
		
		result = anotherKeyFrame != null ? Integer.valueOf (this.key).compareTo (anotherKeyFrame.getKey ()) : 0;
		
		return result;
	}
	
	public String toString ()
	{
		return "Key: " + key + " SoundPath: " + sounds;
	}
}
