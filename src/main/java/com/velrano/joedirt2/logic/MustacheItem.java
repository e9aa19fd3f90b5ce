/*
 * Pairs one mustache drawable with a locked flag in a mutable holder. The no-argument constructor
 * leaves the image null and the item unlocked until the setters fill them.
 */
package com.velrano.joedirt2.logic;

import android.graphics.drawable.Drawable;

public class MustacheItem {
	private boolean locked;
	private Drawable mustacheImage;
	
	public MustacheItem() {
	}
	
	public MustacheItem(Drawable mustache, boolean isLocked) {
		mustacheImage = mustache;
		locked = isLocked;
	}
	
	public Drawable getMustacheImage() {
		return mustacheImage;
	}
	
	public void setMustacheImage(Drawable mustacheImage) {
		this.mustacheImage = mustacheImage;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
