/*
 * Stand-in (stubs/): Google Maps v1 (com.google.android.maps). Turns a point on the earth into
 * screen pixels of the MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
