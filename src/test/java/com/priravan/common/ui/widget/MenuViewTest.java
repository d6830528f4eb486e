package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

	@Test
	public void showsContentAndReportsItsClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MenuView menu = new MenuView(activity);
		Button item = new Button(activity);
		item.setId(42);
		item.setOnClickListener(menu);
		int[] clicked = {0};
		menu.setMenuClickListener(id -> clicked[0] = id);
		menu.setContentView(item);
		menu.setContentWidth(200);
		activity.setContentView(menu);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(item.isShown());
		assertEquals(200, item.getWidth());
		item.performClick();
		assertEquals(42, clicked[0]);

		// a tap on the item reaches it too: the menu doesn't take it
		clicked[0] = 0;
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, clicked[0]);

		menu.scrollToPosition(item, 0, 1);
		assertEquals(50, menu.getScrollX());
		assertEquals(0, menu.getScrollY());
	}
}
