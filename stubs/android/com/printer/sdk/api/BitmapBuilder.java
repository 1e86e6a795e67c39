/*
 * Stand-in (stubs/): the receipt printer's SDK (com.printer.sdk.api), a device that no registry
 * serves. Draws a label (text and pictures) on a bitmap as wide as the paper.
 */
package com.printer.sdk.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapBuilder {
	/** The paper's printable width in dots (80 mm paper). */
	private static final int WIDTH = 576;
	private static final int HEIGHT = 100;

	private final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(bitmap);
	private final Paint paint = new Paint();

	public BitmapBuilder() {
		canvas.drawColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
	}

	public void setFont(PrinterFont font) {
	}

	/** The width of one full-width character at the text size; the fonts are square. */
	public float measureChar(int textSize) {
		return textSize;
	}

	public int getWidth() {
		return WIDTH;
	}

	public void setTextSize(int textSize) {
		paint.setTextSize(textSize);
	}

	public void drawBitmap(float x, float y, Bitmap picture) {
		canvas.drawBitmap(picture, x, y, paint);
	}

	public void drawText(float x, float y, String text) {
		canvas.drawText(text, x, y, paint);
	}

	public Bitmap build() {
		return bitmap;
	}
}
