package com.priravan.adssdk.broadcast;

import static com.priravan.adssdk.control.StandinApps.await;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priravan.adssdk.control.StandinApps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AzbootBootReceiverTest {

	@Test
	public void installedAdAppIsLoggedAsType4() throws Exception {
		StubServer server = StubServer.start().asProxy();
		try {
			Context ctx = StandinApps.freshSdk();
			StandinApps.ad(server, 5, 5001, "com.example.banner", 12, "1.2", "banner");

			new AzbootBootReceiver().onReceive(ctx, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.banner")));

			await(() -> {
				for (JSONObject log : server.logs())
					if (log.optInt("TYPE") == 4 && log.optLong("APPID") == 5001 && log.optInt("AD_TYPE") == 5
							&& log.optLong("ADVERTISEID") == 105) return true;
				return false;
			});
		} finally {
			server.stop();
		}
	}
}
