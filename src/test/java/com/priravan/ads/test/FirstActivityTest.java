package com.priravan.ads.test;

import static com.priravan.ads.test.SplshActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.CurAdvertiseInfoDao;
import com.priravan.adssdk.net.request.AdRequest;
import com.priravan.adssdk.ui.AdDialogActivity;
import com.priravan.adssdk.ui.AdsbinnerActivity;
import com.priravan.adssdk.ui.BaseWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	private StubServer server;

	@Before
	public void fetchAds() throws Exception {
		server = StubServer.start().asProxy();
		Application app = RuntimeEnvironment.getApplication();
		// what a splash launch does: fetch (SDK_AD), promote the fetched ads, fill the slots
		new AdRequest(app).send();
		AdvertiseInfoDao.getInstance(app).saveAll(CurAdvertiseInfoDao.getInstance(app).queryAll());
		AzadveriseControl.getInstance().initAdInfo(app);
		// a banner shown once (show type 3) keeps its slot from an earlier fill: set it again
		AzadveriseControl.getInstance().setBannerInfo(AdvertiseInfoDao.getInstance(app).query("ad_type=5", null, null, null).get(0));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void textLinkShowsItsAdAndOpensIt() throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View link = first.findViewById(R.string.abc_action_bar_home_description);
		TextView text = first.findViewById(R.string.abc_action_bar_up_description);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals("Text link ad", text.getText().toString());

		link.performClick();
		Intent page = shadowOf(first).getNextStartedActivity();
		assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.example.com/ad/106", page.getStringExtra("url"));
		assertTrue(SplshActivityTest.waitFor(() -> clickLogged(106)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, link.getVisibility());
	}

	private boolean clickLogged(long adId) {
		for (JSONObject log : server.logs())
			if (log.optInt("TYPE") == 2 && log.optLong("ADVERTISEID") == adId) return true;
		return false;
	}

	@Test
	public void bothButtonsLeadToSecActivityWhichPutsUpTheBannerAndThePopUp() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.string.abc_action_mode_done).performClick();
		assertStarted(first, SecActivity.class);
		first.findViewById(R.string.abc_activity_chooser_view_see_all).performClick();
		Intent sec = shadowOf(first).getNextStartedActivity();
		assertEquals(SecActivity.class.getName(), sec.getComponent().getClassName());

		Activity second = Robolectric.buildActivity(SecActivity.class, sec).setup().get();
		assertStarted(second, AdsbinnerActivity.class, AdDialogActivity.class);
	}
}
