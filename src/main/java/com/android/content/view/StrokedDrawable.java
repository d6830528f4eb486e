package com.android.content.view;

import android.graphics.drawable.GradientDrawable;

public class StrokedDrawable extends GradientDrawable {

    public StrokedDrawable(int backgroundColor, int strokeColor,
            int strokeWidth) {
        setColor(backgroundColor);
        setShape(RECTANGLE);
        if (strokeWidth > 0)
            setStroke(strokeWidth, strokeColor);
    }

}
