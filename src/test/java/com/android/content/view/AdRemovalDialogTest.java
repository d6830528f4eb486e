package com.android.content.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dorvetro.AdHelper;
import dorvetro.ConfigLoader;
import standin.StubServer;

/** The remove-ads dialog through AdHelper, with the remove_coins (100) and remove_days (30) of the SDK's config. */
@RunWith(RobolectricTestRunner.class)
public class AdRemovalDialogTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start().asProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The first view under root showing this text, or null. */
	static View findByText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = findByText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Dialog clickRemoveAds(Activity activity, int points) {
		new ConfigLoader(activity).loadConfig();
		AdHelper.getStore(activity).putValue("key_points", Integer.valueOf(points));
		AdHelper.showAdDialog(activity, false, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.findViewById(android.R.id.content);
		assertTrue(findByText(content, "仅需100积分即可去除广告30天,试用免费精品应用获取积分!") != null);
		findByText(content, "去广告").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void tooFewPointsRefusesAndOpensTheWall() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = clickRemoveAds(activity, 99);
		assertEquals("积分不足.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0) instanceof AppRecommendView);
		AppRecommendViewTest.awaitApps();
		assertEquals(99, AdHelper.getPoints(activity));
		assertTrue(AdHelper.canRemoveAds(activity));
	}

	@Test
	public void enoughPointsRemoveAdsForTheConfiguredDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		long now = System.currentTimeMillis();
		Dialog dialog = clickRemoveAds(activity, 130);
		assertFalse(dialog.isShowing());
		assertEquals(30, AdHelper.getPoints(activity));
		assertFalse(AdHelper.canRemoveAds(activity));
		long until = AdHelper.getStore(activity).getLong2("key_ads_removed_until", 0L);
		assertEquals(30 * 86400000L, until - now, 60000L);
	}
}
