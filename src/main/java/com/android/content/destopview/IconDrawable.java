package com.android.content.destopview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 关闭按钮的图标: 一个叉
 */
public class IconDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size;

	public IconDrawable(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setSize(int size) {
		this.size = size;
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float inset = Math.min(b.width(), b.height()) / 3.0f;
		paint.setStrokeWidth(inset / 4.0f);
		canvas.drawLine(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, paint);
		canvas.drawLine(b.right - inset, b.top + inset, b.left + inset, b.bottom - inset, paint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
