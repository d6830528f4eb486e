/*
 * Draws a filled rectangle with a single stroke line along its bottom edge. It serves as the
 * background for selected tabs and for the points line.
 */
package com.android.content.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BorderDrawable extends Drawable {
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint strokePaint;
	private Rect scratchRect;

	public BorderDrawable(int fill, int stroke, float strokeWidth) {
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setColor(fill);
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setColor(stroke);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(strokeWidth);
		this.scratchRect = new Rect();
	}

	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float strokeWidth = strokePaint.getStrokeWidth();
		int w = bounds.width();
		int h = bounds.height();
		// The fill stops strokeWidth above the bottom. For bounds 100px high with a 6px stroke,
		// the fill covers rows 0 to 94 and the line is centered on y 94, so half the stroke
		// overlaps the fill.
		float dh = h - strokeWidth;
		scratchRect.set(0, 0, w, (int) dh);
		canvas.drawRect(scratchRect, fillPaint);

		// bottom border line
		canvas.drawLine(0.0f, dh, w, dh, strokePaint);
	}

	/**
	 * Opacity is reported as unknown, and the empty setters below ignore alpha and color filters.
	 */
	public int getOpacity() {
		return android.graphics.PixelFormat.UNKNOWN;
	}

	public void setAlpha(int alpha) {

	}

	public void setColorFilter(ColorFilter filter) {

	}
}
