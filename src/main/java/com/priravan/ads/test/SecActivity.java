package com.priravan.ads.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.priravan.adssdk.control.AzadveriseControl;

/** Demo second screen: puts up the banner and pop-up ads. */
public class SecActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AzadveriseControl.getInstance().azInitBanner(this);
		AzadveriseControl.getInstance().azInitPopad(this);
	}
}
