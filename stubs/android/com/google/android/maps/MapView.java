/*
 * Stand-in (stubs/): Google Maps v1 (com.google.android.maps). The map view keeps its overlays,
 * its centre and its zoom level and draws the overlays on a plain background: it draws no map
 * tiles. Pixels follow the Web Mercator projection at the zoom level, the centre in the middle.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;

	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out == null ? new Point() : out;
				double[] c = world(center);
				double[] w = world(in);
				p.x = (int) Math.round(getWidth() / 2.0 + w[0] - c[0]);
				p.y = (int) Math.round(getHeight() / 2.0 + w[1] - c[1]);
				return p;
			}
		};
	}

	/** The point's pixel on the whole world map at this zoom level. */
	private double[] world(GeoPoint point) {
		double size = 256 * Math.pow(2, zoomLevel);
		double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
		double x = (point.getLongitudeE6() / 1E6 + 180) / 360 * size;
		double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
		return new double[] { x, y };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
