package com.android.content.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateViewTest {

	@Test
	public void showsTheUpdateAndItsButtonsRunTheirCallbacks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> calls = new ArrayList<String>();
		UpdateView view = new UpdateView(activity);
		view.setTitle("发现新版本 2.0");
		view.setContent("Version 2.0 of the demo app");
		view.setOnUpdateListener(new Runnable() {
			public void run() {
				calls.add("update");
			}
		});
		view.setOnCancelListener(new Runnable() {
			public void run() {
				calls.add("cancel");
			}
		});
		assertNotNull(AdRemovalDialogTest.findByText(view, "发现新版本 2.0"));
		assertNotNull(AdRemovalDialogTest.findByText(view, "Version 2.0 of the demo app"));
		AdRemovalDialogTest.findByText(view, "立即更新").performClick();
		AdRemovalDialogTest.findByText(view, activity.getString(android.R.string.cancel)).performClick();
		assertEquals("[update, cancel]", calls.toString());
	}
}
