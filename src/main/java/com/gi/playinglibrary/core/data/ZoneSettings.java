/*
 * Mutable display settings for one zone: enabled and locked flags, a title, subtitle, description,
 * icon name and tag, each with a plain getter and setter.
 */
package com.gi.playinglibrary.core.data;

public class ZoneSettings {

	/**
	 * A new instance is disabled and unlocked, with null text fields. Only the tag starts as an
	 * empty string instead of null.
	 */
	private boolean enabled = false;
	private boolean locked = false;
	private String title = null;
	private String subtitle = null;
	private String description = null;
	private String icon = null;
	private String tag = "";
	
	public boolean isEnabled ()
	{
		return this.enabled;
	}
	
	public void setEnabled (boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean isLocked ()
	{
		return locked;
	}

	public void setLocked (boolean locked)
	{
		this.locked = locked;
	}

	public String getTitle ()
	{
		return title;
	}

	public void setTitle (String title)
	{
		this.title = title;
	}

	public String getSubtitle ()
	{
		return subtitle;
	}

	public void setSubtitle (String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getDescription ()
	{
		return description;
	}

	public void setDescription (String description)
	{
		this.description = description;
	}

	public String getIcon ()
	{
		return icon;
	}

	public void setIcon (String icon)
	{
		this.icon = icon;
	}
	
	public String getTag ()
	{
		return tag;
	}

	public void setTag (String tag)
	{
		this.tag = tag;
	}
}
