/*
 * Shows a full-screen translucent overlay with a titled grid of apps centred on the screen.
 * buildViews derives the icon size, the column count and the grid height from the screen size. It
 * then wires a tap on the overlay to the close callback and a tap on an item to
 * AppItemClickListener. refresh posts a RefreshTask so that the adapter reloads on the UI thread.
 */
package com.android.content.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dorvetro.ViewUtils;

public class AppGridView extends FrameLayout {

	/**
	 * Icon edge in pixels, also read by each AppGridItemView.
	 */
	int iconSize;
	private LinearLayout container;
	
	GridView gridView;
	private TextView titleView;
	private int gridWidth;
	/**
	 * Run when the overlay is tapped and passed to ViewUtils.downloadApp; while it is null, a tap
	 * does nothing.
	 */
	Runnable closeCallback;

	private final int defaultIconSize = 48; // dp
	
	public AppGridView(Context context, ArrayList items) {
		super(context);
		buildViews(context, items);
	}

	private void buildViews(Context context, ArrayList items) {
		
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(0x80000000);
		
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		
		try{
			iconSize = (int)this.getResources().getDimension(android.R.dimen.app_icon_size);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// 경유 값이 0 으로 산출되는 경우 예외 처리
		if(iconSize == 0){
			iconSize = ViewUtils.dip2px(context, defaultIconSize);
		}
		// One icon width of margin is left on each side: with a 96 px icon on a 1080 px screen,
		// the grid is 888 px wide.
		int totalPadding = iconSize * 2; 
		
		gridWidth = this.getResources().getDisplayMetrics().widthPixels - totalPadding;
		
		// Spacing is 58% of the icon, rounded, so 96 px gives 56. Columns are then (888 + 56) /
		// (96 + 56) = 6, because n icons need only n−1 gaps.
		int spacing = (int)(0.5f + iconSize * 0.58f);
		
		// 열 수 계산
		int numColumns = (gridWidth + spacing) / (iconSize + spacing); 

		FrameLayout.LayoutParams containerParams = 
				new FrameLayout.LayoutParams(gridWidth, LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		container.setLayoutParams(containerParams);
		this.addView(container);
		
		gridView = new GridView(context);
		
		gridView.setCacheColorHint(0);
		gridView.setNumColumns(numColumns);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new AppAdapter(this, items));

		// 计算grid view高度
		int itemCount = items.size();
		// Each row is 1.5 icons tall, which leaves room for the name below the icon.
		float rowHeight = iconSize + iconSize * 0.5f;
		float sideMagin = 1;
		float vSpace = spacing + spacing;
		
		// Rounds up to whole rows, with at least 3. With 7 items in 6 columns that is 2 rows,
		// raised to 3, giving 3 × 144 + 1 + 2 × 112 = 657 px.
		int rowCount = (itemCount / numColumns) + (itemCount % numColumns > 0 ? 1 : 0); 
		rowCount = rowCount < 3 ? 3 : rowCount;
		float gridHeight = rowCount * rowHeight + sideMagin; 
		gridHeight += vSpace * (rowCount -1);
		
		// 최대 높이 제한
		gridHeight = Math.min((int)gridHeight, ((getResources().getDisplayMetrics().heightPixels - iconSize * 1.5f)*0.8f));
		LinearLayout.LayoutParams gridParams = 
				new LinearLayout.LayoutParams(gridWidth, (int)gridHeight);
		gridParams.topMargin = spacing;

		gridView.setLayoutParams(gridParams);
		
		titleView = new TextView(context);
		LinearLayout.LayoutParams titleParams = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleParams);
		titleView.setTextSize(19);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setGravity(Gravity.CENTER);
		int m = ViewUtils.dip2px(context, 13);
		titleView.setPadding(0, m, 0, m);
		titleView.setSingleLine(true);
		
		container.addView(titleView);
		
		// 분리선
		View divider = new View(context);
		divider.setBackgroundColor(0xFFFFFFFF);
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dip2px(context, 1));
		divider.setLayoutParams(dividerLayoutParams);
		container.addView(divider);
		
		container.addView(gridView);
		
		// 아무 데나 치면 꺼지게
		this.setOnClickListener(new OwnerClickListener(this));
		gridView.setAdapter(new AppAdapter(this, items));
		
		gridView.setOnItemClickListener(new AppItemClickListener(this));
	}
	
	public void refresh(){
		// Posting defers the reload to the view's message queue, so it runs on the UI thread.
		this.post(new RefreshTask(this));
	}
	
	public void setOnCloseListener(Runnable r){
		closeCallback = r;
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
}
