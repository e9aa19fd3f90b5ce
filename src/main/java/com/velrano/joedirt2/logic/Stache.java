/*
 * Holds the data for one mustache choice: two base names, a title, the mustache and lock
 * drawables, and whether it was bought. Both drawables start null and are only set from outside.
 * unload clears them but keeps the names, title and bought flag, so a caller must set the
 * drawables again before showing this item.
 */
package com.velrano.joedirt2.logic;

import android.graphics.drawable.Drawable;

public class Stache {
	private String baseName;
	private String baseNameIpad;
	private String title;
	private Drawable stacheDrawable;
	private Drawable lockDrawable;
	private boolean bought;
	
	public Stache() {
		stacheDrawable = null;
		
		lockDrawable = null;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public String getBaseNameIpad() {
		return baseNameIpad;
	}

	public void setBaseNameIpad(String name) {
		this.baseNameIpad = name;
	}
	
	public Drawable getStacheDrawable() {
		return stacheDrawable;
	}

	public void setStacheDrawable(Drawable stacheDrawable) {
		this.stacheDrawable = stacheDrawable;
	}

	public Drawable getLockDrawable() {
		return lockDrawable;
	}

	public void setLockDrawable(Drawable lockDrawable) {
		this.lockDrawable = lockDrawable;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}
	
	/**
	 * After this call both drawable getters return null until their setters run again.
	 */
	public void unload() {
		lockDrawable = null;
		
		stacheDrawable = null;
	}
}
