package com.priravan.ads.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;

/**
 * The start of the demo app (not part of the test run; README "Start"): the launcher opens SplshActivity three
 * times against the stand-in server (ads fetched on one launch show from the next, their pictures from the one
 * after), each splash runs out into FirstActivity, whose "Banner" button at last leads to SecActivity and its ad
 * screens. Every screen's texts and pictures are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start().asProxy();
		try {
			Activity first = null;
			for (int launch = 1; launch <= 3; launch++) {
				System.out.println("== launch " + launch);
				Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClass(RuntimeEnvironment.getApplication(), SplshActivity.class);
				Activity splash = Robolectric.buildActivity(SplshActivity.class, main).setup().get();
				print(splash);
				for (int i = 0; i < 300 && !splash.isFinishing(); i++) { // the countdown follows the fetch on one queue
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
				Intent next = shadowOf(splash).getNextStartedActivity();
				System.out.println("   (the splash ran out and started " + next.getComponent().getShortClassName() + ")");
				first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				print(first);
			}
			// the last FirstActivity's "Banner" button: SecActivity puts up the banner and the pop-up
			first.findViewById(R.string.abc_action_mode_done).performClick();
			Activity sec = Robolectric.buildActivity(SecActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
			for (Intent ad; (ad = shadowOf(sec).getNextStartedActivity()) != null; )
				print(Robolectric.buildActivity(Class.forName(ad.getComponent().getClassName()).asSubclass(Activity.class), ad).setup().get());
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("-- " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
		if (v instanceof ImageView) line.append(" image=").append(describe(((ImageView) v).getDrawable()));
		if (v.getBackground() != null) line.append(" background=").append(describe(v.getBackground()));
		System.out.println(line);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	private static String describe(Drawable d) {
		if (d == null) return "none";
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null)
			return "BitmapDrawable " + ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight();
		return d.getClass().getSimpleName() + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
	}
}
