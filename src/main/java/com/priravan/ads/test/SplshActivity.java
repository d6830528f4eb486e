/*
 * Splash screen built on the SDK's splash base class, overriding azstartapp so that, once invoked,
 * it opens FirstActivity.
 */
package com.priravan.ads.test;

import android.content.Intent;
import android.os.Bundle;

import com.priravan.adssdk.ui.AdsSplshActivity;

public class SplshActivity extends AdsSplshActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void azstartapp(){
		startActivity(new Intent(SplshActivity.this, FirstActivity.class));
	}
}
