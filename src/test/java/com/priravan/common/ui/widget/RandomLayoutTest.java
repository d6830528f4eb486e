package com.priravan.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomLayoutTest {

	@Test
	public void placesEveryAdapterViewWithoutOverlap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RandomLayout layout = new RandomLayout(activity);
		layout.setGrid(3, 3);
		layout.setAdapter(new RandomAdapter() {
			public int getCount() {
				return 5;
			}

			public View getView(int position, View convertView) {
				return new View(activity) {
					@Override
					protected void onMeasure(int w, int h) {
						setMeasuredDimension(60, 40);
					}
				};
			}
		});
		layout.refresh();
		activity.setContentView(layout, new ViewGroup.LayoutParams(300, 300));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5, layout.getChildCount());
		for (int i = 0; i < 5; i++) {
			Rect a = bounds(layout.getChildAt(i));
			assertEquals(60, a.width());
			assertTrue(a + " outside", new Rect(0, 0, 300, 300).contains(a));
			for (int j = 0; j < i; j++) {
				assertFalse(a + " overlaps", Rect.intersects(a, bounds(layout.getChildAt(j))));
			}
		}
	}

	private static Rect bounds(View v) {
		return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}
}
