package com.priravan.common.ui.widget;

import android.view.ViewGroup;

/**
 * Layout parameters of a {@link RandomLayout} child: the bounds it was placed
 * at.
 */
public class RandomLayoutParams extends ViewGroup.LayoutParams {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public RandomLayoutParams(int width, int height) {
		super(width, height);
	}
}
