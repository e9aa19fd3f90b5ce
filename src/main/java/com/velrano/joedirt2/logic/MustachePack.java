package com.velrano.joedirt2.logic;

import java.util.List;

/**
 * One pack of mustaches as the plist describes it: its asset folder, its in-app product id, its
 * banners and staches, and whether it is bought and shown.
 */
public class MustachePack {
	private String name;
	private String path;
	private String IAP_id;
	private int count;
	private List<String> banners;
	private List<Stache> staches;
	private boolean bought;
	private boolean visible;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIAP_id() {
		return IAP_id;
	}

	public void setIAP_id(String IAP_id) {
		this.IAP_id = IAP_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<String> getBanners() {
		return banners;
	}

	public void setBanners(List<String> banners) {
		this.banners = banners;
	}

	public List<Stache> getStaches() {
		return staches;
	}

	public void setStaches(List<Stache> staches) {
		this.staches = staches;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
