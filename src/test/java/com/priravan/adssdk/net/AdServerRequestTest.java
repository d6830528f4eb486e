package com.priravan.adssdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.PushManager;
import com.priravan.adssdk.control.SdkPreferences;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.CurAdvertiseInfoDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdExtraInfo;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.AdRequest;
import com.priravan.adssdk.net.request.PushRequest;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;

/** SDK_AD, SDK_PUSH and SDK_LOG sent as the splash and the controller send them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdServerRequestTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start().asProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	private AdverInfo cur(int type) {
		return CurAdvertiseInfoDao.getInstance(context).queryFirst("ad_type=" + type);
	}

	@Test
	public void adRequestFillsCurrentAdsAndRecommendList() throws Exception {
		assertEquals(200, new AdRequest(context).send());
		JSONObject req = server.requests().get(0);
		assertEquals("SDK_AD", req.getString("KEY"));
		JSONObject device = req.getJSONObject("ED");
		assertEquals(context.getPackageName(), device.getString("APP_PACKAGE"));
		assertEquals(SdkPreferences.getInstance(context).getDeviceId(), device.getString("DEVICEID"));

		assertEquals(101, cur(1).getAdId());
		assertEquals(server.base() + "/pic/splash_port.png", cur(1).getAdPicture1());
		assertEquals("http://www.example.com/ad/101", cur(1).getAdOpenUrl());
		assertEquals(3, cur(2).getShowType());
		AdverInfo pop = cur(3);
		assertEquals(2, pop.getAdOpenType());
		assertEquals(3002, pop.getDownAppId());
		assertEquals("com.example.game", pop.getDownPackageName());
		assertEquals(server.base() + "/apk/game.apk", pop.getDownUrl());
		assertEquals(2, pop.getDownVersionCode());
		assertEquals(server.base() + "/apk/market.apk", cur(7).getDownUrl());
		assertEquals(1, cur(5).getBannerType());
		assertEquals("Text link ad", cur(6).getAdPicture1());

		List<AdExtraInfo> recs = RecommendAppDao.getInstance(context).queryByAdId(102);
		assertEquals(2, recs.size());
		AdExtraInfo rec = recs.get(1);
		assertEquals(2002, rec.getStartTime());
		assertEquals("com.example.rec.two", rec.getAppName());
		assertEquals("Rec Two", rec.getPackageName());
		assertEquals(21, rec.getVersionCode());
		assertEquals(server.base() + "/apk/rec_two.apk", rec.getDownloadUrl());
	}

	@Test
	public void pushRequestStoresItsAds() throws Exception {
		PushManager.getInstance(context).requestPush();
		assertEquals("SDK_PUSH", server.requests().get(0).getString("KEY"));
		AdvertiseInfoDao dao = AdvertiseInfoDao.getInstance(context);
		AdverInfo link = dao.queryFirst("ad_type=9");
		assertEquals(201, link.getAdId());
		assertEquals("http://www.example.com/push/201", link.getAdOpenUrl());
		AdverInfo app = dao.queryFirst("ad_type=8");
		assertEquals(202, app.getAdId());
		assertEquals("com.example.pushapp", app.getDownPackageName());
		assertEquals(server.base() + "/apk/push_app.apk", app.getDownUrl());
	}

	@Test
	public void appPushWithoutDetailIsStoredToo() {
		PushRequest.getInstance(context).handleResponse("[[2, 203, \"App push\", \"Get the pushed app\", \""
				+ server.base() + "/pic/push_app.png\", 1, \"\"]]");
		AdverInfo app = AdvertiseInfoDao.getInstance(context).queryFirst("ad_type=8");
		assertEquals(203, app.getAdId());
		assertEquals(1, app.getDownType());
	}

	@Test
	public void adClickIsLoggedWithTypeAndIds() throws Exception {
		AdverInfo ad = new AdverInfo();
		ad.setAdType(4);
		ad.setAdId(104);
		ad.setDownAppId(3002);
		ad.setAdOpenType(1);
		ad.setAdOpenUrlType(2);
		ad.setAdOpenUrl("http://www.example.com/ad/104");
		AzadveriseControl.getInstance().adonclik(new View(context), context, ad);
		for (int i = 0; i < 100 && server.logs().isEmpty(); i++) Thread.sleep(50);
		JSONObject log = server.logs().get(0);
		assertEquals(2, log.getInt("TYPE"));
		assertEquals(104, log.getLong("ADVERTISEID"));
		assertEquals(3002, log.getLong("APPID"));
		assertEquals(4, log.getInt("AD_TYPE"));
	}

	@Test
	public void failingServerLeavesTablesAsTheyWere() {
		AdverInfo old = new AdverInfo();
		old.setAdType(1);
		old.setAdId(42);
		CurAdvertiseInfoDao.getInstance(context).save(old);
		int recs = RecommendAppDao.getInstance(context).queryAll().size();
		for (StubServer.Failure f : new StubServer.Failure[] { StubServer.Failure.STATUS, StubServer.Failure.NOT_GZIP }) {
			server.fail(f);
			assertEquals(-1, new AdRequest(context).send());
			assertEquals(42, cur(1).getAdId());
			assertEquals(recs, RecommendAppDao.getInstance(context).queryAll().size());
		}
	}
}
