package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselViewTest {

	/** A carousel of pages as wide as itself, side by side. */
	static class Pages extends CarouselView {
		int offset;

		Pages(Context context, BaseAdapter adapter) {
			super(context);
			this.adapter = adapter;
		}

		int nearest() {
			return Math.max(0, Math.min(getCount() - 1, Math.round(-offset / (float) getWidth())));
		}

		protected int positionOf(View view) { return indexOfChild(view); }
		public int getCount() { return adapter.getCount(); }
		protected int indexToOffset(int position) { return -position * getWidth() - offset; }
		protected boolean moveNext() { return false; }
		protected boolean movePrevious() { return false; }
		protected int getCurrentPosition() { return indexToOffset(nearest()); }
		protected int positionForOffset(float velocity) { return getCurrentPosition(); }

		protected void applyScroll(int amount) {
			offset += amount;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(amount);
			}
			selectView(getChildAt(nearest()), View.FOCUS_RIGHT);
		}

		protected void layoutItems(int left, int top, int right, int bottom) {
			removeAllViewsInLayout();
			int w = right - left;
			for (int i = 0; i < getCount(); i++) {
				View v = adapter.getView(i, null, this);
				addViewInLayout(v, i, new LayoutParams(w, bottom - top));
				v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
				v.layout(i * w + offset, 0, (i + 1) * w + offset, bottom - top);
			}
		}
	}

	@Test
	public void flingMovesToTheNextItemAndReportsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Pages carousel = new Pages(activity, new ArrayAdapter<>(activity,
				android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		int[] selected = {-1};
		boolean[] ended = {false};
		carousel.setSelectionListener(new SelectionListener() {
			public void onItemSelected(int position) { selected[0] = position; }
			public void onScrollEnded() { ended[0] = true; }
		});
		activity.setContentView(carousel, new ViewGroup.LayoutParams(400, 200));
		shadowOf(Looper.getMainLooper()).idle();

		// a quick swipe to the left, 25 px every 20 ms
		long t = SystemClock.uptimeMillis();
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int i = 1; i <= 3; i++) {
			carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 300 - 25 * i, 100, 0));
		}
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 200, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(1, selected[0]);
		assertTrue(ended[0]);
		assertEquals(0, carousel.getChildAt(1).getLeft());
	}

	@Test
	public void wrapsPositionsAroundTheItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Pages carousel = new Pages(activity, new ArrayAdapter<>(activity,
				android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));

		assertEquals(2, carousel.wrapPosition(0, -1));
		assertEquals(0, carousel.wrapPosition(0, -3));
		assertEquals(0, carousel.wrapPosition(2, -5));
		assertEquals(1, carousel.wrapPosition(2, 2));
	}
}
