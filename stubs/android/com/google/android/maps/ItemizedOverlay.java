/*
 * Stand-in (stubs/): Google Maps v1 (com.google.android.maps). An overlay of items: a subclass
 * says how many there are (size) and gives each (createItem); populate() reads them.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> populated = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return populated.get(position);
	}
}
