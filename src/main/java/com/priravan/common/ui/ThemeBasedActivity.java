/*
 * Abstract activity base whose creation simply runs BaseActivity's own setup, adding nothing more.
 */
package com.priravan.common.ui;

import android.os.Bundle;

/**
 * Base activity.
 *
 */
public abstract class ThemeBasedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
}
