/*
 * Draws the StrokedDrawable background with its corner radius set to half the width, then an X
 * made of two diagonals over the central half of the bounds.
 */
package com.android.content.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class PlusDrawable extends StrokedDrawable {
	
	private float insetX, insetY;
	private Paint crossPaint;
	private float halfSize;
	private float cornerRadius;

	public PlusDrawable(int fillColor, int strokeColor, int crossColor, int strokeWidth) {
		super(fillColor, strokeColor, strokeWidth);
		
		crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		crossPaint.setAntiAlias(true);
		crossPaint.setStyle(Paint.Style.STROKE);
		crossPaint.setStrokeWidth(strokeWidth*2);
		crossPaint.setColor(crossColor);
	}
	
	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = this.getBounds();
		halfSize = bounds.width() * 0.5f;
		// For 40 px bounds, halfSize is 20 and the inset is 10, so both lines span from 10 to 30.
		insetX = (bounds.width() - halfSize) / 2;
		insetY = insetX;
		
		// The radius is set on the first draw only; later size changes keep it.
		if(cornerRadius <= 0){
			cornerRadius = halfSize;
			setCornerRadius(cornerRadius);
		}

		super.draw(canvas);
		canvas.drawLine(insetX, insetY, halfSize+insetX, halfSize+insetY, crossPaint);
		canvas.drawLine(insetX, halfSize+insetY, halfSize+insetX, insetY, crossPaint);
	}

}
