package com.android.content.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 标题的笑脸图标: 圆脸, 两只眼睛, 微笑
 */
public class FaceIconDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final RectF rect = new RectF();

	public FaceIconDrawable(int color, float radius) {
		this.radius = radius;
		paint.setColor(color);
		paint.setStrokeWidth(radius / 8.0f);
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) (radius * 2);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (radius * 2);
	}

	@Override
	public void draw(Canvas canvas) {
		float r = Math.min(getBounds().width(), getBounds().height()) / 2.0f;
		float cx = getBounds().exactCenterX(), cy = getBounds().exactCenterY();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(cx, cy, r - paint.getStrokeWidth(), paint);
		rect.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
		canvas.drawArc(rect, 20, 140, false, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx - r / 3, cy - r / 4, r / 9, paint);
		canvas.drawCircle(cx + r / 3, cy - r / 4, r / 9, paint);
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
