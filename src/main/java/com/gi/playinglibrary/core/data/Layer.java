/*
 * Named group of item names. Both fields start null, and the list passed to setItems is held
 * itself, not copied.
 */
package com.gi.playinglibrary.core.data;

import java.util.List;

/**
 * Object to keep layers
 *
 */
public class Layer {

	private String name;
	private List <String> items;
	
	public void setName (String name)
	{
		this.name = name;
	}

	public List <String> getItems ()
	{
		return items;
	}

	public void setItems(List <String> items)
	{
		this.items = items;
	}
}
