/*
 * Stand-in (stubs/): Google Maps v1 (com.google.android.maps). Moves its MapView: the centre and
 * the zoom level are kept, there is no animation.
 */
package com.google.android.maps;

public final class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoomLevel;
	}
}
