package com.priravan.adssdk.broadcast;

import static com.priravan.adssdk.control.StandinApps.await;
import static com.priravan.adssdk.control.StandinApps.state;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.DownloadManager;
import com.priravan.adssdk.control.StandinApps;
import com.priravan.adssdk.model.AdverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

	@Test
	public void lostNetworkPausesAndWifiResumes() throws Exception {
		StubServer server = StubServer.start().asProxy();
		try {
			Context ctx = StandinApps.freshSdk();
			AdverInfo app = StandinApps.ad(server, 2, 2002, "com.example.rec.two", 21, "2.1", "rec_two");
			server.slow(200);
			AzadveriseControl.getInstance().startdownbySDK(ctx, app, true);
			DownloadManager manager = DownloadManager.getInstance(ctx);
			await(() -> manager.getDownloadInfo(2002) != null && manager.getDownloadInfo(2002).getDownloadedBytes() > 0);

			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			await(() -> state(2002) == 3);
			Thread.sleep(2500); // the stopped task ends
			int bytes = manager.getDownloadInfo(2002).getDownloadedBytes();

			server.slow(0);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			await(() -> state(2002) == 5);
			assertEquals("[, bytes=" + bytes + "-]", server.ranges().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void tapOnAProgressNotificationIsIgnored() {
		Context ctx = StandinApps.freshSdk();
		// what a tap on NotificationHelper's progress notification sends: this receiver, no action
		new ConnectionChangeReceiver().onReceive(ctx, new Intent(ctx, ConnectionChangeReceiver.class));
	}
}
