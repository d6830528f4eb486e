/*
 * Text button with a normal and a selected look, each a StateListDrawable with a pressed variant
 * and a matching text colour. setState picks the look, and any value other than 0 or 1 falls back
 * to 0.
 */
package com.android.content.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import dorvetro.ViewUtils;

public class StateTextButton extends TextView {
	
	public StateTextButton(Context context, 
			Drawable normal, Drawable selected,
			Drawable normalPressed, Drawable selectedPressed){
		super(context);
		
		// StateListDrawable uses the first entry whose states all match, so the pressed or focused
		// entries come before plain enabled, and the empty set last catches everything else.
		StateListDrawable normalDrawable = new StateListDrawable();
        normalDrawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, normalPressed);
        normalDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused}, normalPressed);
        normalDrawable.addState(new int[] {android.R.attr.state_enabled}, normal);
        normalDrawable.addState(new int[] {android.R.attr.state_focused}, normalPressed);
        // Reached only when the view is disabled, because every enabled view matches the plain
        // enabled entry first.
        normalDrawable.addState(new int[] {android.R.attr.state_window_focused}, normalPressed);
        normalDrawable.addState(new int[] {}, normal);
        normalBackground = normalDrawable;
        
        StateListDrawable selectedDrawable = new StateListDrawable();
        selectedDrawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, selectedPressed);
        selectedDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused}, selectedPressed);
        selectedDrawable.addState(new int[] {android.R.attr.state_enabled}, selected);
        selectedDrawable.addState(new int[] {android.R.attr.state_focused}, selectedPressed);
        selectedDrawable.addState(new int[] {android.R.attr.state_window_focused}, selectedPressed);
        selectedDrawable.addState(new int[] {}, selected);
        
        selectedBackground = selectedDrawable;
		
        setupView(context);
	}
	
	private Drawable normalBackground;
	private Drawable selectedBackground;
	
	/**
	 * Text colours for states 0 and 1; they match the green and orange strokes that
	 * AdRemovalDialog passes in.
	 */
	private int normalColor = 0xFF51C000;
	private int selectedColor = 0xFFFF9600;
	
	/**
	 * No background is applied until setState is first called.
	 */
	private int state = 0;
	
	private void setupView(Context context){		
		this.setGravity(Gravity.CENTER);
	}
	
	private void applyState(){
		if(state == 0){
			ViewUtils.setBackground(this, normalBackground);
			this.setTextColor(normalColor);
		}
		else if(state == 1){
			ViewUtils.setBackground(this, selectedBackground);
			this.setTextColor(selectedColor);			
		}
		else{
			// Turns an unknown value into 0, which then applies the normal look.
			setState(0);
		}
	}
	
	public void setState(int state){
		this.state = state;
		applyState();
	}
	
}
