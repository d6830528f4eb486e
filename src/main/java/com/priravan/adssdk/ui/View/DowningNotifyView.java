/*
 * Builds a download-progress row in code: an icon on the left, and to its right a title with a
 * subtitle, a progress bar under them and a percent text under the bar. Only the one-argument
 * constructor builds the views; the XML constructors leave the view empty and the context field
 * null. Inner views are placed in the relative text layout by ids 2, 3 and 4, so those ids and
 * their BELOW rules must change together.
 */
package com.priravan.adssdk.ui.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.adssdk.storage.UiUtils;

public class DowningNotifyView extends RelativeLayout {
	private Context context;
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView percentView;
	private ProgressBar progressBar;
	public DowningNotifyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DowningNotifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DowningNotifyView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	private void initViews() {
		LinearLayout savedLayout = new LinearLayout(context);
		// Row height is fixed at 64 dp converted to pixels, with 3 dp top padding and 6 dp bottom
		// padding.
		android.widget.LinearLayout.LayoutParams _saveLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 64));		
		savedLayout.setOrientation(LinearLayout.HORIZONTAL);
		savedLayout.setPadding(0, UiUtils.dpToPx(context, 3), 0, UiUtils.dpToPx(context, 6));
		savedLayout.setLayoutParams(_saveLayoutParams);
        
		iconView = new ImageView(context);
		iconView.setId(1);
		iconView.setAdjustViewBounds(true);
		iconView.setPadding(UiUtils.dpToPx(context, 10), 0, UiUtils.dpToPx(context, 10), 0);
		// -2 and -1 are WRAP_CONTENT and MATCH_PARENT: the icon fills the row height, and
		// adjustViewBounds keeps its aspect ratio.
		LinearLayout.LayoutParams iconParams  = new LinearLayout.LayoutParams(-2,-1);
		savedLayout.addView(iconView,iconParams);
		RelativeLayout textLayout = new RelativeLayout(context);
		textLayout.setGravity(Gravity.CENTER_VERTICAL);
		textLayout.setPadding(0, UiUtils.dpToPx(context, 5), UiUtils.dpToPx(context, 8), UiUtils.dpToPx(context, 2));
		// Zero width with weight 1 gives the text column all the space left after the icon.
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT );
		textLayoutParams.weight = 1.0f;
		textLayoutParams.gravity = Gravity.FILL_VERTICAL;
		savedLayout.addView(textLayout,textLayoutParams);
		LinearLayout titleTextLayout = new LinearLayout(context);
		titleTextLayout.setId(2);
		titleTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams titleLayoutParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		textLayout.addView(titleTextLayout,titleLayoutParams);
		titleView = new TextView(context);
		titleView.setId(6);
		// A single-line marquee makes a long title scroll instead of wrapping; the title takes the
		// spare width, while the subtitle keeps its natural size.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setSingleLine();
		titleView.setTextColor(0xffbdbdbd);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.weight = 1.0f;
		titleTextLayout.addView(titleView, titleParams);
		subtitleView = new TextView(context);
		subtitleView.setId(7);
		subtitleView.setTextColor(0xffbdbdbd);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleTextLayout.addView(subtitleView,subtitleParams);
               
		progressBar = new ProgressBar(context);
		progressBar.setId(3);
		progressBar.setPadding(UiUtils.dpToPx(context, 5), 0, 0, 0);
		// The progress bar is 12 dp high and sits below the title row (id 2); the 24 dp percent
		// row below it anchors on the bar's id 3.
		LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT,UiUtils.dpToPx(context, 12) );
		progressParams.addRule(RelativeLayout.BELOW, 2);
		textLayout.addView(progressBar,progressParams);
		LinearLayout downTextLayout  = new LinearLayout(context);
		downTextLayout .setId(4);
		// RIGHT gravity on this row pushes the percent text to the right edge under the bar.
		downTextLayout .setGravity(Gravity.RIGHT);
		downTextLayout .setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams downTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,UiUtils.dpToPx(context, 24) );
		downTextParams.addRule(RelativeLayout.BELOW, 3);
		textLayout .addView(downTextLayout,downTextParams);
		
		
		percentView = new TextView(context);
		percentView.setId(5);
		percentView.setTextColor(0xffbdbdbd);
		percentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		percentView.setSingleLine();
		percentView.setGravity(Gravity.CENTER);
		LayoutParams  percentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		percentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		downTextLayout.addView(percentView,percentParams);
		
		
		addView(savedLayout);
	}
}
