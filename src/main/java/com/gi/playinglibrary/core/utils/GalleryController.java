/*
 * Drives a gallery of ImageViews in which one item at a time shows its selected image, and maps
 * each KeyFrame of a SceneData to a touch zone in container coordinates. select first restores the
 * previous item through clearSelection, then posts the pressed image for the new currentIndex and,
 * 500 ms later, the not-pressed image as background. Both paths share currentIndex, whose value -1
 * means nothing is selected. layoutItems only gives zones to views that already have a size, so it
 * must run after layout.
 */
package com.gi.playinglibrary.core.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gi.playinglibrary.core.data.KeyFrame;
import com.gi.playinglibrary.core.data.SceneData;
import com.gi.playinglibrary.core.drawable.DrawableSetter;

import java.util.ArrayList;
import java.util.List;

public class GalleryController {
	
	/* Estado del item seleccionado */
	private List<String> labels;
	private List<ImageView> imageViews;
	private int currentIndex;
	private String name;
	private SceneData data;
	private Drawable placeholder;
	private ViewGroup container;

	public GalleryController(ViewGroup container, List<ImageView> views, Drawable placeholder, String name) {
		this(container, views, placeholder, name, new SceneData(), -1);
	}
	
	private GalleryController(ViewGroup container, List<ImageView> views, Drawable placeholder, String name, SceneData data, int current) {
		this.container = container;
		this.name = name;
		if (views != null) {
			this.imageViews = views;
		} else {
			imageViews = new ArrayList<ImageView>();
		}
		labels = new ArrayList<String>();
		currentIndex = current;
		this.placeholder = placeholder;
		this.data = data;
	}
	
	/* Actualiza el item seleccionado */
	public void select(int index) {
		// Only the upper bound is checked, so select(-1) just clears the selection and leaves
		// currentIndex at -1.
		if (index < imageViews.size()) {
			clearSelection();
			currentIndex = index;
			updateCurrent(true);
		}
	}
	
	public void clearSelection() {
		updateCurrent(false);
		// The reset must come after updateCurrent, which does nothing once the index is -1.
		currentIndex = -1;
	}

	private void updateCurrent(boolean selected) {
		if (currentIndex >= 0 && currentIndex < imageViews.size()) {
			ImageView view = imageViews.get(currentIndex);
			if (selected) {
				showImage(view);
			} else {
				showThumbnail(view);
			}
		}
	}

	private void showImage(ImageView view) { 
		Drawable image = null;               
		Drawable background = null;
		
		if (data != null) {
			// The frame is looked up by list position, while layoutItems picks views by
			// item.getKey().
			KeyFrame item = data.getFrame(currentIndex);
			
			if (item != null) {
				// The image is looked up by the frame's pressed image name and the background by its
				// not-pressed image name.
				image = ImageLoader.getDrawableResource(container.getContext(), item.getPressedImageName());
				
				String bgName = item.getNotPressedImageName();
				if (bgName != null && bgName.length() > 0) { 
					background = ImageLoader.getDrawableResource(container.getContext(), bgName);
				}
			} else {
				image = placeholder;
			}
		} else {
			image = placeholder;
		}
		
		view.post(new DrawableSetter(view, image));
		
		// The background DrawableSetter is posted even when background is null.
		view.postDelayed(new DrawableSetter(view, background), 500);
	}

	private void showThumbnail(ImageView view) { 
		Drawable image = null;
		if (data != null) {
			KeyFrame item = data.getFrame(currentIndex);
			
			if (item != null) {
				String bgName = item.getNotPressedImageName();
				if (bgName != null && bgName.length() > 0) { 
					image = ImageLoader.getDrawableResource(container.getContext(), bgName);
				}
			}
		}
		
		// Posts a null image when there is no frame or its not-pressed name is empty.
		view.post(new DrawableSetter(view, image));
	}
	
	/**
	 * Returns true when at least one item received a zone.
	 */
	public boolean layoutItems() {
		boolean ok = false;
		
		List<KeyFrame> items = data.getFrames();
		
		if (data != null && items != null && items.size() > 0) {
			int count = 0;
			
			for (KeyFrame item : items) {
				int index = item.getKey();
				
				// The key must be below the view count, and views of zero width or height (not yet
				// laid out) are skipped.
				if (imageViews != null && imageViews.size() > index) {
					ImageView view = imageViews.get(index);
					if (view != null) {
						int[] pos = getOffsetInParent(view, container);
						
						float x = pos[0];
						float y = pos[1];
						float width = view.getWidth();
						float height = view.getHeight();
						
						if (width > 0 && height > 0) {
							item.zoneLeft = x;
							// A positive item.x adds width/item.x to the left edge: offset 10,
							// width 200 and x 4 give 60. zoneWidth is width times item.width, so
							// 0.5 gives 100.
							if (item.x > 0) item.zoneLeft += width/item.x;
							item.zoneTop = y;
							if (item.y > 0) item.zoneTop += height/item.y;
							item.zoneWidth = width * item.width;
							item.zoneHeight = height * item.height;
							
							count++;
						}
					}
				}
			}
			
			if (count > 0) {
				ok = true;
			}
		}
				
		return ok;
	}
	
	/**
	 * Adds the left and top of each ancestor up to parent, e.g. left 5 inside a child at left 20
	 * gives 25.
	 */
	private int[] getOffsetInParent(View v, ViewGroup parent) {
		int[] offset = { v.getLeft(), v.getTop() };
		View p = (View) v.getParent();
		while (p != parent) {
			offset[0] += p.getLeft();
			offset[1] += p.getTop();
			v = p;
			p = (View) v.getParent();
		}
		return offset;
	}
	
	/* Setter para el controlador de la galería */
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public KeyFrame getItem(int index) {
		return data.getFrame(index);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public SceneData getData() {
		return data;
	}
	
	/**
	 * Already shown views are not refreshed, and the new data is used from the next select or
	 * layoutItems.
	 */
	public void setData(SceneData data) {
		this.data = data;
	}
}
