/*
 * Settings for one keyframe: its key number, position and size, a touch zone rectangle, pressed
 * and not-pressed image names, a map from mode to sound path and a map of named animations.
 * getSound builds the full path with PlayingConfig.rootPath when storage is In_external_storage.
 * compareTo orders frames by key number, and SceneData relies on that order when it sorts frames.
 */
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
	public float zoneLeft;
	public float zoneTop;
	public float zoneWidth;
	public float zoneHeight;
	
	private Map <String, String> sounds;
	
	private String pressedImageName;
	private String notPressedImageName;
	
	private Map <String, String> animations;
	
	private StorageLocation storage;
	
	public KeyFrame ()
	{
		// The name argument is not stored by the constructor.
		this (0, "", "", "", 0F, 0F, 0F, 0F);
	}
	
	public KeyFrame (int key, String name, String notPressedImageName, String pressedImageName, float x, float y, float width, float height)
	{
		this.key = key;
		
		this.sounds = new HashMap <String, String> ();
					
		this.notPressedImageName = notPressedImageName;
		this.pressedImageName = pressedImageName;
		
		this.x = x;
		this.y = y;		
		this.width = width;
		this.height = height;
		
		this.animations = new HashMap <String, String> ();
		
		// The touch zone rectangle starts at zero and has no setter; it is changed through the
		// public fields.
		this.zoneLeft = 0F;
		this.zoneTop = 0F;
		this.zoneWidth = 0F;
		this.zoneHeight = 0F;
		
		// Defaults to In_assets, so getSound returns the stored path without a prefix until
		// storage is set to In_external_storage.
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
	 * Looks up the sound path for a piano mode; prefixed with the root only for external storage and
	 * only after init.
	 */
	public String getSound (String mode)
	{
		// Example: putSound("m", "k.wav") with external storage and rootPath "/r/" makes
		// getSound("m") return "/r/k.wav". An unknown mode returns null. A null storage throws
		// once a path is found and rootPath is set.
		String completePath = sounds.get (mode);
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
	
	public void putSound (String mode, String sound)
	{
		sounds.put (mode, sound);
	}
	
	public String getPressedImageName ()
	{
		return pressedImageName;
	}

	public void setPressedImageName (String pressedImageName)
	{
		this.pressedImageName = pressedImageName;
	}

	public String getNotPressedImageName ()
	{
		return notPressedImageName;
	}

	public void setNotPressedImageName (String notPressedImageName)
	{
		this.notPressedImageName = notPressedImageName;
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
	 * @return the animations
	 */
	public Map<String, String> getAnimations ()
	{
		return animations;
	}
	
	public void putAnimation (String key, String value)
	{
		// A repeated key replaces the earlier value.
		this.animations.put (key, value);
	}
	
	@Override
	public int compareTo (Object another) 
	{
		return this.compareWith ((KeyFrame) another);
	}

	public int compareWith (KeyFrame anotherKeyFrame)
	{
		int result;
		
		// Orders by key number. A null other frame compares equal instead of throwing.
		result = anotherKeyFrame != null ? Integer.valueOf (this.key).compareTo (anotherKeyFrame.getKey ()) : 0;
		
		return result;
	}
	
	public String toString ()
	{
		return "Key: " + key + " SoundPath: " + sounds;
	}
}
