package com.android.content.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import dorvetro.AdHelper;

public class AnchorView extends ImageButton {
	
	boolean pressed = false;

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }
    
    public AnchorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
    	setPadding(0, 0, 0, 0);
    	setBackgroundColor(Color.TRANSPARENT);
    	setOnClickListener(new AnchorClickListener(this, context));
    	if(!AdHelper.isAnchorEnabled(context))
    		setVisibility(View.GONE);
    }
    
}
