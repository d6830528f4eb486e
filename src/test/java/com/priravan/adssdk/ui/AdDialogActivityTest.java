package com.priravan.adssdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.CurAdvertiseInfoDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.AdRequest;
import com.priravan.adssdk.ui.View.AdDialogView;
import com.priravan.adssdk.ui.View.DialogAdView;
import com.priravan.adssdk.ui.View.RecommendPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdDialogActivityTest {

	private StubServer server;
	private Application app;

	@Before
	public void fetchAds() throws Exception {
		server = StubServer.start().asProxy();
		app = RuntimeEnvironment.getApplication();
		// what a splash launch does: fetch (SDK_AD), promote the fetched ads, fill the slots
		new AdRequest(app).send();
		AdvertiseInfoDao.getInstance(app).saveAll(CurAdvertiseInfoDao.getInstance(app).queryAll());
		AzadveriseControl.getInstance().initAdInfo(app);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** azInitPopad from a host screen, then the dialog it started; returns the dialog's panel. */
	private View popUp(int adType) {
		AdverInfo pop = AdvertiseInfoDao.getInstance(app).query("ad_type=" + adType, null, null, null).get(0);
		AzadveriseControl.getInstance().setPopInfo(pop);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AzadveriseControl.getInstance().azInitPopad(host);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AdDialogActivity.class.getName(), started.getComponent().getClassName());
		AdDialogActivity dialog = Robolectric.buildActivity(AdDialogActivity.class, started).setup().get();
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void recommendListStartsTheDownloadOfARecommendedApp() throws Exception {
		View panel = ((ViewGroup) popUp(2)).getChildAt(0);
		ListView list = ((RecommendPanel) panel).getListView();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		AdViewHolder holder = (AdViewHolder) row.getTag();
		assertEquals("Rec One", holder.titleView.getText().toString());
		holder.progressView.performClick();
		assertNotNull(server.awaitGet("/apk/rec_one.apk", 10000));
	}

	@Test
	public void noticeAndPicturePopUps() {
		AdDialogView notice = (AdDialogView) ((ViewGroup) popUp(3)).getChildAt(0);
		assertTrue(notice.getDateView().getText().toString().startsWith("2023-11-1")); // its start, in local time
		DialogAdView picture = (DialogAdView) ((ViewGroup) popUp(4)).getChildAt(0);
		assertEquals("查看详情", picture.getActionButton().getText().toString()); // a link ad
	}

	@Test
	public void picturePopUpInLandscapeShowsItsCachedFirstPictureWhenTheSecondIsNotCached() {
		RuntimeEnvironment.setQualifiers("+land");
		AdverInfo pop = AdvertiseInfoDao.getInstance(app).query("ad_type=4", null, null, null).get(0);
		Robolectric.buildActivity(AdBaseActivity.class).setup().get().cacheAdImage(pop, 1); // as LoadAdsRunnable does
		DialogAdView picture = (DialogAdView) ((ViewGroup) popUp(4)).getChildAt(0);
		// the ad's 48x48 picture, not the 64x32 placeholder banner1.jpg
		assertEquals(48, ((BitmapDrawable) picture.getBannerLayout().getBackground()).getBitmap().getHeight());
	}
}
