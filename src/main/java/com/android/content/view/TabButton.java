/*
 * A tab button that shows a plain white background when unselected and a white one with a colored
 * bottom stroke when selected. setTabSelected notifies the listener installed by TabInitializer
 * before storing the state. applySelected only stores the state and redraws, which lets the relay
 * deselect other tabs without triggering new callbacks.
 */
package com.android.content.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import dorvetro.ViewUtils;

public class TabButton extends Button {
	/**
	 * Position among the strip's children, -1 until TabInitializer sets it. The relay compares it
	 * to decide which tabs to deselect.
	 */
	protected int childIndex = -1;
	/**
	 * Position in the owner's type list. setTypes sets it, and it chooses the pager page.
	 */
	protected int index;
	private Drawable normalBackground;
	private Drawable selectedBackground;
	boolean selected = false;
	private TabSelectionCallback selectionListener;
	private boolean wrapContent;

	public TabButton(Context context, boolean wrap) {
		super(context);
		this.wrapContent = wrap;
		init(context);
	}

	private void updateBackground() {
		if (this.selected)
			ViewUtils.setBackground(this, selectedBackground);
		else
			ViewUtils.setBackground(this, normalBackground);
	}

	/**
	 * Each background is built inside its own try, so a failure in one still leaves the other set.
	 */
	private void init(Context context) {
		try {
		selectedBackground=new BorderDrawable(Color.WHITE, -11419648, ViewUtils.dip2px(context, 2.33f));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try {
		normalBackground=new ColorDrawable(Color.WHITE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		applySelected(false);
		setOnClickListener(new TabClickListener(this));
	}

	protected void setSelectionListener(TabSelectionCallback listener) {
		selectionListener = listener;
	}

	public void setTabSelected(boolean value) {
		// Only a true value notifies the listener; deselecting through here just changes the
		// background.
		if (value && selectionListener != null)
			selectionListener.onTabSelected(value, this);
		selected = value;
		updateBackground();
	}

	protected void applySelected(boolean value) {
		selected = value;
		updateBackground();
	}

	protected void onMeasure(int specWidth, int specHeight) {
		if (this.wrapContent) {
			// A ColorDrawable reports -1 for both intrinsic sizes, so with the normal background
			// used here the incoming specs are kept unchanged.
			int width = normalBackground.getIntrinsicWidth();
			int height = normalBackground.getIntrinsicHeight();
			super.onMeasure(width < 0 ? specWidth : MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY),
					height < 0 ? specHeight : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(specWidth, specHeight);
		}
	}
}
