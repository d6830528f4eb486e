package com.android.content.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorvetro.ViewUtils;

public class AskView extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private Button downloadButton;
    
    Runnable callback;

    private Drawable dialogDrawable(final int color, final float corner) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(corner);
        return gradientDrawable;
    }

    public AskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public AskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AskView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(final Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        int corner = ViewUtils.dip2px(context, 6.0f);
        ViewUtils.setBackground(this, dialogDrawable(Color.WHITE, corner));

        titleView = new TextView(context);
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int my = ViewUtils.dip2px(context, 33.0f);
        titleLp.topMargin = my;
        titleView.setLayoutParams(titleLp);
        titleView.setTextSize(23.0f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);

        addView(titleView);

        messageView = new TextView(context);
        LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        contentLp.topMargin = contentLp.bottomMargin = my;
        messageView.setLayoutParams(contentLp);

        addView(messageView);
        messageView.setTextSize(18.0f);
        messageView.setTextColor(0xff404040);
        int mx = ViewUtils.dip2px(context, 23.0f);
        messageView.setPadding(mx, 0, mx, 0);
        
        downloadButton = new Button(context);
        int downloadWidth = ViewUtils.dip2px(context, 138.0f);
        int downloadHeight = LayoutParams.WRAP_CONTENT;
        LayoutParams downloadLp = new LayoutParams(downloadWidth, downloadHeight);
        downloadLp.gravity = Gravity.CENTER_HORIZONTAL;
        downloadLp.bottomMargin = my;
        downloadButton.setLayoutParams(downloadLp);
        Drawable downloadNormal = dialogDrawable(0xff25ebb0, corner);
        Drawable downloadFocused = dialogDrawable(0x4e25ebb0, corner);
        ViewUtils.setBackground(downloadButton, ViewUtils.createSelector(downloadNormal, downloadFocused));
        downloadButton.setTextSize(19.0f);
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setText("下载");
        downloadButton.setGravity(Gravity.CENTER);
        addView(downloadButton);
        downloadButton.setOnClickListener(new AskClickListener(this));
    }
    
    public void setCallback(Runnable callback) {
    	this.callback = callback;
    }
    
    public void setTitle(String title) {
    	titleView.setText(title);
    }
    
    public void setMessage(String message) {
    	messageView.setText(message);
    }
}
