package com.priravan.adssdk.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.storage.UiUtils;

/** 下载按钮: 图标上画圆形进度弧, 下面是文字 */
public class AdActionButton extends LinearLayout {

	private final ArcIconView iconView;
	private final TextView labelView;
	private int borderColor;
	private int progressColor = 0xFF0294F0;
	private int arcColor;
	private float progress;
	private boolean progressVisible;
	private boolean paused;
	private ValueAnimator progressAnimator;

	public AdActionButton(Context context) {
		super(context);
		setOrientation(VERTICAL);
		iconView = new ArcIconView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setDuplicateParentStateEnabled(true);
		addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER);
		labelView.setSingleLine(true);
		labelView.setDuplicateParentStateEnabled(true);
		UiUtils.styleTextView(labelView, 16, 0xFF0294F0);
		addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setBorderColor(int color) {
		borderColor = color;
		iconView.invalidate();
	}

	public void setProgressColor(int color) {
		progressColor = color;
		iconView.invalidate();
	}

	public void setArcColor(int color) {
		arcColor = color;
		iconView.invalidate();
	}

	/** 文字颜色: 普通, 不可用, 按下, 获得焦点, 选中 */
	public void setStateColors(int normal, int disabled, int pressed, int focused, int selected) {
		labelView.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_pressed },
				{ android.R.attr.state_focused }, { android.R.attr.state_selected },
				{ -android.R.attr.state_enabled }, {} },
				new int[] { pressed, focused, selected, disabled, normal }));
	}

	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setLabel(CharSequence label) {
		labelView.setText(label);
	}

	/** 进度 (0..1), animate 时从 from 动画到 to */
	public void setProgress(float from, float to, boolean animate) {
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
		if (!animate) {
			progress = to;
			iconView.invalidate();
			return;
		}
		ValueAnimator animator = progressAnimator = ValueAnimator.ofFloat(from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				iconView.invalidate();
			}
		});
		animator.start();
	}

	public void setProgressVisible(boolean visible) {
		progressVisible = visible;
		iconView.invalidate();
	}

	public void setDownloading(boolean downloading) {
		setPaused(!downloading);
	}

	/** 暂停时进度弧用边框颜色 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		iconView.invalidate();
	}

	private class ArcIconView extends ImageView {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF oval = new RectF();

		ArcIconView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12);
			float r = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
			oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
			paint.setStrokeWidth(stroke);
			if (arcColor != 0) {
				paint.setColor(arcColor);
				canvas.drawArc(oval, 0, 360, false, paint);
			}
			if (progressVisible) {
				paint.setColor(paused ? borderColor : progressColor);
				canvas.drawArc(oval, -90, 360 * progress, false, paint);
			}
		}
	}
}
