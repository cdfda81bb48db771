package com.elvidor.hfhp.view.recyclerView;

import java.io.Serializable;

/**
 * One module of the work grid: its number, its name (what the grid matches on) and its icon, a
 * drawable resource id. Serializable, since the grid caches its list after a drag.
 */
public class Item implements Serializable {

	private final int id;
	private final String name;
	private final int img;

	public Item(int id, String name, int img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public int getImg() {
		return img;
	}
}
