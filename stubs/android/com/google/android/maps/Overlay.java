/*
 * Stand-in (stubs/): Google Maps v1 (com.google.android.maps). Something drawn over the map; the
 * MapView draws its overlays in list order.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
