package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionGridViewTest {

	/** Two sections, A and B, of six items each. */
	static class Sections extends SectionAdapter {
		public int getCount() { return 12; }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }
		public Object[] getSections() { return new String[] {"A", "B"}; }
		public int getPositionForSection(int section) { return section < 2 ? section * 6 : -1; }
		public int getSectionForPosition(int position) { return position < 0 ? -1 : position / 6; }
		public void paintHeader(View header, int position, int alpha) {
			((TextView) header).setText((String) getSections()[getSectionForPosition(position)]);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = new TextView(parent.getContext());
			v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			return v;
		}
	}

	@Test
	public void mapsATapPastTheHeaderToItsItemPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SectionGridView grid = new SectionGridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(new Sections());
		int[] tapped = {-1};
		grid.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
		TextView header = new TextView(activity);
		grid.setHeaderView(header);
		activity.setContentView(grid, new ViewGroup.LayoutParams(300, 250));
		shadowOf(Looper.getMainLooper()).idle();
		grid.scrollListBy(50);
		assertEquals("A", header.getText().toString());

		// under the header of section A, the second item of section B
		View item = grid.getChildAt(7);
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(7, tapped[0]);
	}

	@Test
	public void anEmptyGridWithOverscrollTakesADrag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SectionGridView grid = new SectionGridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(new Sections() {
			public int getCount() { return 0; }
		});
		grid.setOverscrollEnabled(true, true);
		activity.setContentView(grid, new ViewGroup.LayoutParams(300, 250));
		shadowOf(Looper.getMainLooper()).idle();

		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		for (int i = 1; i <= 3; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 150, 100 + 40 * i, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 150, 220, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(0, grid.getChildCount());
		assertEquals(0, grid.getScrollY());
	}
}
