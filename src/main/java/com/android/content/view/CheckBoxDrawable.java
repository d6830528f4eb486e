/*
 * Draws a checkbox outline and, when checked, a tick, both scaled to the bounds. asChecked returns
 * a checked copy with the same stroke and colours, so an unchecked and checked pair can come from
 * one instance.
 */
package com.android.content.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CheckBoxDrawable extends Drawable {
	
	private Paint fillPaint;
	private Paint checkPaint;
	private RectF  rect;
	private float strokeWidth;
	private boolean checked = false;
	
	public CheckBoxDrawable(float strokeWidth, int checkboxColor, int checkColor){
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(checkboxColor);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(strokeWidth);
		
		this.strokeWidth = strokeWidth;
		
		checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		checkPaint.setAntiAlias(true);
		checkPaint.setColor(checkColor);
		checkPaint.setStyle(Paint.Style.STROKE);
		// The tick is three times as thick as the outline.
		checkPaint.setStrokeWidth(strokeWidth * 3);
		
		rect = new RectF();
	}
	
	public CheckBoxDrawable asChecked(){
		CheckBoxDrawable cbd = new CheckBoxDrawable(strokeWidth, fillPaint.getColor(), checkPaint.getColor());
		cbd.checked = true;
		return cbd;
	}

	@Override
	public void draw(Canvas canvas) {

		Rect bounds = this.getBounds();
		float w = bounds.width();
		float h = bounds.height();
		
		// The box is inset by one stroke width on the left and bottom and by two on the top and
		// right, leaving room for the tick to reach past it.
		rect.set(strokeWidth, strokeWidth*2, w - strokeWidth*2, h - strokeWidth);
		canvas.drawRect(rect, fillPaint);
		
		if(checked){
			// The tick runs from a third of the way down the left side to near the bottom of the
			// box at about 58% of the width, then up to the top-right corner of the bounds.
			float x1 = strokeWidth*2;
			float y1 = h * 0.33f;

			float x2 = (w * 0.58f) - strokeWidth*2;
			float y2 = rect.bottom - strokeWidth;
			canvas.drawLine(x1, y1, x2, y2, checkPaint);
			canvas.drawLine(x2-strokeWidth, y2, w, 0, checkPaint);		
		}
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	@Override
	public void setAlpha(int alpha) {
	}
	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
