package com.android.content.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dorvetro.AdHelper;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorViewTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start().asProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void showsOnlyWhenEnabledAndItsClickOpensTheWall() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnchorView anchor = new AnchorView(activity, null);
		assertEquals(View.VISIBLE, anchor.getVisibility());
		anchor.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0) instanceof AppRecommendView);
		AppRecommendViewTest.awaitApps();

		AdHelper.getStore(activity).putValue("key_ads_removed_until", Long.valueOf(Long.MAX_VALUE));
		assertEquals(View.GONE, new AnchorView(activity, null).getVisibility());
	}
}
