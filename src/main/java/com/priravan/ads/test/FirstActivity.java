/*
 * Shows a screen with a hidden container, a text view and an image view, which are handed to the
 * ad control singleton for a text link, plus two buttons that each open SecActivity. onCreate
 * wires the views and click listeners, and onClick dispatches on the clicked view's id.
 */
package com.priravan.ads.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.control.AzadveriseControl;

public class FirstActivity extends Activity implements View.OnClickListener
{

	private LinearLayout layout;
	private TextView mTextView;
	private ImageView mImageView;
	private Button btn_banner;
	private Button Btn_pop;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the framework throws if a
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.abc_action_bar_title_item);

		// Views are looked up with R.string constants used as ids. onClick compares against the
		// same constants, so both places must change together.
		layout = (LinearLayout) this.findViewById(R.string.abc_action_bar_home_description);
		mTextView = (TextView) this.findViewById(R.string.abc_action_bar_up_description);
		mImageView = (ImageView) this.findViewById(R.string.abc_action_menu_overflow_description);

		btn_banner = (Button) this.findViewById(R.string.abc_action_mode_done);
		btn_banner.setOnClickListener(this);

		Btn_pop = (Button) this.findViewById(R.string.abc_activity_chooser_view_see_all);
		Btn_pop.setOnClickListener(this);
		// The container is hidden before azInitTextLink receives it together with the two child
		// views.
		layout.setVisibility(View.GONE);
		AzadveriseControl.getInstance().azInitTextLink(FirstActivity.this,layout,mTextView,mImageView);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both button ids lead to the same action, opening SecActivity.
			case R.string.abc_action_mode_done:
				startActivity(new Intent(FirstActivity.this, SecActivity.class));
				break;
			case R.string.abc_activity_chooser_view_see_all:
				startActivity(new Intent(FirstActivity.this, SecActivity.class));

				break;
		}
	}

}
