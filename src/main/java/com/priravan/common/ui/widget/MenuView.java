/*
 * Hosts a single content view in a horizontally scrollable container for a side menu. The content
 * is pinned at the left with a width set through setContentWidth. Touches are intercepted only
 * near the content's left edge, unless touch is locked. Helper methods draw a fading shadow and a
 * handle drawable beside the content. Clicks are forwarded to the menu listener by view id.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MenuView extends ViewGroup implements View.OnClickListener{	
	private View content;
	private float scrollRatio = 0.25f;
	private boolean shadowEnabled = true;
	private float shadowStrength = 0.5f;
	private final Paint shadowPaint = new Paint();
	private int shadowWidth;
	private int revealWidth;
	private Drawable shadow;
	private boolean touchLocked;
	private int contentWidth;
	private MenuClickListener clickListener;
	
	public MenuView(Context context){
		super(context);		
	}
	
	public MenuView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public MenuView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	int getContentLeft(){
		return content.getLeft();
	}
	
	int getContentRight(){
		return content.getRight();
	}
	
	int getViewLeft(){
		return content.getLeft();
	}
	
	int getHiddenLeft(){
		return content.getLeft() - content.getWidth();
	}
	
	int getContentWidth(){
		return content.getWidth();
	}
	
	void setTouchLocked(boolean locked){
		this.touchLocked = locked;
	}
	
	void scrollToPosition(View v, int offSet, int animate){
		// The target scrollX is the content width plus offSet, scaled by scrollRatio; for example,
		// width 400, offSet 0 and ratio 0.25 give 100.
		scrollTo((int) ((getContentWidth() + offSet) * scrollRatio), getScrollY());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w = getDefaultSize(0, widthMeasureSpec);
		final int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);

		// The child's requested width is contentWidth, not this view's width, and its height
		// follows this view's measured height.
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, contentWidth);
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, h);
		
		content.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The content goes at the origin, contentWidth wide and as tall as this view.
		content.layout(0, 0, contentWidth, b - t);
	}
	
	public void onClick(View v){
		clickListener.onMenuClick(v.getId());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only touches whose x lies within revealWidth pixels right of the content's left edge are
		// taken from children, and none while touch is locked.
		return !touchLocked && isWithinReveal(content, (int) ev.getX());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !touchLocked;
	}
	
	/**
	 * Sets the width the content view is laid out with.
	 */
	public void setContentWidth(int width) {
		contentWidth = width;
		requestLayout();
	}

	public void setMenuClickListener(MenuClickListener listener) {
		clickListener = listener;
	}

	public void setContentView(View v) {
		// Any earlier content is removed first, so only one content child exists at a time;
		// measuring and layout need a content view set.
		if (content != null) {
			removeView(content);
		}
		content = v;
		addView(content);
	}
	
	void drawShadow(View content, Canvas canvas, float percentOpen){
		if (shadowEnabled) {
			// Alpha fades as the menu opens; strength 0.5 gives 127 at percentOpen 0 and 0 at
			// percentOpen 1.
			int alpha = (int) (255 * shadowStrength * Math.abs(1 - percentOpen));
			shadowPaint.setColor(Color.argb(alpha, 0, 0, 0));
			// The shadow fills a content-width band directly left of the content.
			canvas.drawRect(content.getLeft() - getContentWidth(), 0, content.getLeft(), getHeight(), shadowPaint);
		}
	}
	
	void drawHandle(View content, Canvas canvas){
		if (shadow == null || shadowWidth == 0)
			return;
		// The handle drawable sits flush against the content's left edge, shadowWidth pixels wide.
		int offset = content.getLeft() - shadowWidth;
		shadow.setBounds(offset, 0, offset + shadowWidth, getHeight());
		shadow.draw(canvas);	
	}
	
	boolean isWithinReveal(View content, int x){
		int left = content.getLeft();
		// The range is half-open, so x equal to left plus revealWidth is outside.
		return x >= left && x < left + revealWidth;
	}
}
