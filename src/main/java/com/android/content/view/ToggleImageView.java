/*
 * Image view that flips between an unchecked and a checked drawable on each click.
 */
package com.android.content.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ToggleImageView extends ImageView {
	
	private Drawable uncheckedDrawable;
	private Drawable checkedDrawable;
	private boolean checked = false;
	
	public ToggleImageView(Context context, Drawable uncheckedDrawable, Drawable checkedDrawable){
		super(context);
		
		setupView(context);
		this.uncheckedDrawable = uncheckedDrawable;
		this.checkedDrawable = checkedDrawable;
		
		// Must follow the drawable assignments above, because it shows the unchecked drawable
		// straight away.
		setChecked(false);
		this.setOnClickListener(new ToggleClickListener(this));
	}
	
	private void setupView(Context context){
		setEnabled(true);
		setClickable(true);
	}
	
	private void updateImage(){
		if(checked){
			setImageDrawable(checkedDrawable);
		}
		else{
			setImageDrawable(uncheckedDrawable);
		}
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
		updateImage();
	}
	
	public boolean isChecked(){
		return checked;
	}
	
	@Override
	public boolean performClick(){
		// View.performClick returns true only when a click listener is set, here the
		// ToggleClickListener from the constructor, so each click flips the state.
		if(super.performClick()){
			this.checked = !this.checked;
			updateImage();
			return true;
		}
		return false;
	}
}
