package com.torbeno.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 類別:地圖上一位使用者一天的定位點. The item at the current index is marked; with displayType 0
 * (騎車記錄) the way from the first position to it is drawn too, with 1 (動態) only the mark.
 * The kind gives the way's colour: 0 the chosen day, 1 the positions the background download
 * brought, 2 today's beside another day.
 */
class PositionOverlay extends ItemizedOverlay<OverlayItem> {
	private static final int[] KIND_COLORS = { Color.BLUE, Color.RED, Color.GRAY };

	final MapTrackerFragment fragment;
	private final Drawable marker;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	/** 顯示方式: 0 騎車記錄, 1 動態 */
	public int displayType;
	private int currentIndex;

	PositionOverlay(MapTrackerFragment fragment, Drawable marker, int lineWidth, int kind, int displayType) {
		super(marker);
		this.fragment = fragment;
		this.marker = marker;
		this.displayType = displayType;
		// the mark stands with its bottom centre on the position
		marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
				marker.getIntrinsicWidth() / 2, 0);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(KIND_COLORS[kind]);
		linePaint.setAlpha(160);
	}

	void addOverlay(OverlayItem item) {
		items.add(item);
	}

	/** Hands the items added to the map; call it once they are all added. */
	void populateOverlay() {
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	int itemCount() {
		return items.size();
	}

	void setCurrentIndex(int index) {
		currentIndex = index;
	}

	OverlayItem getOverlayItem(int index) {
		return items.get(index);
	}

	List<OverlayItem> getItems() {
		return items;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || items.isEmpty()) {
			return;
		}
		int current = Math.max(0, Math.min(currentIndex, items.size() - 1));
		Projection projection = mapView.getProjection();
		Point point = new Point();
		if (displayType == 0) {
			Path path = new Path();
			for (int i = 0; i <= current; i++) {
				projection.toPixels(items.get(i).getPoint(), point);
				if (i == 0) {
					path.moveTo(point.x, point.y);
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			canvas.drawPath(path, linePaint);
		}
		projection.toPixels(items.get(current).getPoint(), point);
		canvas.save();
		canvas.translate(point.x, point.y);
		marker.draw(canvas);
		canvas.restore();
	}
}
