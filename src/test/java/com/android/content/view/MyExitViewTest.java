package com.android.content.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyExitViewTest {

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void reportsYesOrNotNowToItsCallback() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> calls = new ArrayList<String>();
		MyExitView view = new MyExitView(activity, null);
		view.setActionCallback(new ActionCallback() {
			public void onPrimaryClick(View v) {
				calls.add("yes");
			}

			public void onSecondaryClick(View v) {
				calls.add("not now");
			}
		});
		view.layout(0, 100, 800, 900);
		for (float[] at : new float[][] { { view.yesCenterX, view.yesCenterY }, { view.skipCenterX, view.skipCenterY },
				{ 5, 5 } }) {
			touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
			touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
		}
		assertEquals("[yes, not now]", calls.toString());
	}
}
