package dorvetro;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import com.android.content.view.DownloadButton;

/**
 * 积分墙应用的下载服务. extra "data": what 598 开始/继续 (obj = WallAppInfo), 583 暂停 (obj = 应用id).
 * 广播: 消息 {aid, what 586 开始/589 完成/583 停止, data = 应用id -> 是否在下载}, 进度 (WallDownloadInfo), 积分变化.
 */
public class DownloadService extends Service {
	private final HashMap<String, Boolean> running = new HashMap<String, Boolean>();
	private final HashMap<String, Thread> threads = new HashMap<String, Thread>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent == null ? null : intent.getBundleExtra("data");
		if (data != null && data.getInt("what") == 598) {
			final WallAppInfo app = (WallAppInfo) data.getSerializable("obj");
			synchronized (running) {
				if (Boolean.TRUE.equals(running.put(app.appId, Boolean.TRUE))) {
					return START_NOT_STICKY;
				}
				// a thread paused but still running must end before this one writes the same file
				final Thread previous = threads.get(app.appId);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							if (previous != null)
								previous.join();
						} catch (InterruptedException e) {
						}
						download(app);
					}
				});
				threads.put(app.appId, thread);
				thread.start();
			}
		} else if (data != null && data.getInt("what") == 583) {
			synchronized (running) {
				running.put(data.getString("obj"), Boolean.FALSE);
			}
		}
		return START_NOT_STICKY;
	}

	private void download(WallAppInfo app) {
		WallDownloadInfo info = new WallDownloadInfo(app);
		File file = new File(getExternalFilesDir(null), app.key + ".apk");
		info.filePath = file.getAbsolutePath();
		info.downloaded = file.length();
		info.pending = true;
		info.state = DownloadButton.STATE_DOWNLOAD;
		AppDataStore.updateDownload(this, info);
		sendMessage(app, 586);
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(app.url).openConnection();
			conn.setRequestProperty("Range", "bytes=" + info.downloaded + "-");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				if (code == HttpURLConnection.HTTP_OK) {
					info.downloaded = 0;
				}
				info.total = info.downloaded + conn.getContentLength();
				in = conn.getInputStream();
				out = new FileOutputStream(file, info.downloaded > 0);
				byte[] buf = new byte[8192];
				int n, percent = -1;
				while (isRunning(app.appId) && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					info.downloaded += n;
					if (percent != (int) (info.downloaded * 100 / info.total)) {
						percent = (int) (info.downloaded * 100 / info.total);
						AppDataStore.updateDownload(this, info);
						send(new Intent(ViewUtils.getDownloadAction(this)).putExtra("download", info));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ViewUtils.closeQuietly(in);
			ViewUtils.closeQuietly(out);
		}
		boolean done = info.total > 0 && info.downloaded >= info.total;
		info.pending = false;
		info.readyToInstall = done;
		info.state = done ? DownloadButton.STATE_INSTALL : DownloadButton.STATE_PAUSED;
		AppDataStore.updateDownload(this, info);
		synchronized (running) {
			if (threads.get(app.appId) == Thread.currentThread()) {
				threads.remove(app.appId);
				if (done) {
					running.remove(app.appId);
				} else {
					running.put(app.appId, Boolean.FALSE);
				}
			}
		}
		sendMessage(app, done ? 589 : 583);
		if (done) {
			PrefsStore store = AdHelper.getStore(this);
			store.putValue("key_points", Integer.valueOf(AdHelper.getPoints(this) + Integer.parseInt(app.points)));
			send(new Intent(ViewUtils.getPointsAction(this)));
			AdApi.reportAdDownload(this, app.id);
		}
	}

	private boolean isRunning(String appId) {
		synchronized (running) {
			return Boolean.TRUE.equals(running.get(appId)) && threads.get(appId) == Thread.currentThread();
		}
	}

	private void sendMessage(WallAppInfo app, int what) {
		Bundle msg = new Bundle();
		msg.putString("aid", app.key);
		msg.putInt("what", what);
		synchronized (running) {
			msg.putSerializable("data", new HashMap<String, Boolean>(running));
		}
		send(new Intent(ViewUtils.getMessageAction(this)).putExtra("msg", msg));
	}

	private void send(Intent intent) {
		sendBroadcast(intent.setPackage(getPackageName()));
	}
}
