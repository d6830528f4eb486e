package dorvetro;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import com.android.content.view.AskView;
import com.android.content.view.UpdateView;
import com.priravan.common.util.MethodInvoker;

public class ViewUtils {
	public static String hengfuHost = "http://hengfu.example/";
	public static String adHost = "http://ad.example/";

	/** [0] 产品名(包名), [1] 渠道(meta-data "channel") */
	public static String[] getProductInfo(Context context) {
		String channel = "";
		try {
			Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("channel");
			if (value != null) {
				channel = value.toString();
			}
		} catch (Exception e) {
		}
		return new String[] { context.getPackageName(), channel };
	}

	/** 注册码: ANDROID_ID, 没有时用MAC地址 */
	public static String getRegCode(Context context) {
		String code = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return code != null ? code : NetworkUtils.getMacAddress(context, "wlan0");
	}

	/** 存入数据库前的URL编码 */
	public static String encode(String text) {
		return text == null ? null : Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return text == null ? null : new String(Base64.decode(text, Base64.DEFAULT));
	}

	/** AES-128, 密钥为口令的MD5 */
	public static SecretKeySpec deriveKey(String passphrase) throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(passphrase.getBytes("UTF-8")), "AES");
	}

	/** 解密Base64文本(AES/ECB/PKCS5Padding) */
	public static String decrypt(String cipherText, SecretKeySpec key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** 反射调用 className 的静态方法 methodName(Callback) */
	public static void runTask(String className, String methodName, Callback callback) {
		try {
			MethodInvoker.invokeMethod(null, Class.forName(className), methodName, new Class[] { Callback.class },
					null, new Object[] { callback });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int getVersionCode(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	/** 下载进度广播, extra "download" = WallDownloadInfo */
	public static String getDownloadAction(Context context) {
		return context.getPackageName() + ".dorvetro.DOWNLOAD";
	}

	/** 积分变化广播 */
	public static String getPointsAction(Context context) {
		return context.getPackageName() + ".dorvetro.POINTS";
	}

	/** 下载消息广播, extra "msg" = {aid, what, data} */
	public static String getMessageAction(Context context) {
		return context.getPackageName() + ".dorvetro.MESSAGE";
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openApp(Context context, String packageName, boolean pointsEnabled) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}

	public static void installApk(Context context, File file, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 询问是否下载文件夹中的应用; 下载(或打开)后或对话框关闭时调用 onFinish */
	public static void downloadApp(Context context, AppEntry entry, Runnable onFinish) {
		AskView view = new AskView(context);
		view.setTitle(entry.name);
		view.setMessage(entry.intro);
		Dialog dialog = AdHelper.showDialog(context, view);
		view.setCallback(new LaunchOrDownloadTask(dialog, entry, context, onFinish));
		dialog.setOnDismissListener(new DismissRunnableListener(onFinish));
	}

	/** 用系统下载管理器下载文件夹中的应用 */
	public static void startDownload(Context context, AppEntry entry, boolean notify) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(entry.url));
		request.setTitle(entry.name);
		request.setNotificationVisibility(notify ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
				: DownloadManager.Request.VISIBILITY_HIDDEN);
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		AdApi.reportIconVisit(context, entry);
	}

	public static void clearUpdateFlag(Context context) {
		AdHelper.getStore(context).putValue("key_update_data", "");
	}

	/** 在主线程显示更新对话框 (versionname, content, url) */
	public static void showUpdateDialog(final Context context, final JSONObject json, boolean manual,
			final boolean cancelable) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UpdateView view = new UpdateView(context);
				view.setTitle("发现新版本 " + json.optString("versionname"));
				view.setContent(json.optString("content"));
				view.hideProgress();
				view.setOnCancelListener(new Runnable() {
					public void run() {
						AdHelper.closeDialog(context);
					}
				});
				view.setOnUpdateListener(new Runnable() {
					public void run() {
						openUrl(context, json.optString("url"));
						AdHelper.closeDialog(context);
					}
				});
				AdHelper.showDialog(context, view).setCancelable(cancelable);
			}
		});
	}

	public static void clearFolderFlag(Context context) {
		AdHelper.getStore(context).putValue("key_get_folder_data", Boolean.TRUE);
	}

	/** 单个网页链接的桌面快捷方式 */
	public static void createFolderShortcut(Context context, AppEntry entry) {
		installShortcut(context, entry.name, new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)), null);
	}

	public static File getFolderIconFile(Context context, String iconUrl) {
		return new File(context.getCacheDir(), "folder_" + Integer.toHexString(iconUrl.hashCode()));
	}

	/** 下载图标到 path, 完成后调用 callback.onProgress(path) */
	public static void downloadFolderIcon(String url, String path, Callback callback) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(url).openStream();
			out = new FileOutputStream(path);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			new File(path).delete();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		callback.onProgress(path);
	}

	/** 文件夹的桌面快捷方式, 由处理 <包名>.dorvetro.FOLDER 的界面打开 */
	public static void saveFolderBitmap(Context context, String folderName, Bitmap icon) {
		installShortcut(context, folderName, new Intent(context.getPackageName() + ".dorvetro.FOLDER"), icon);
		AdHelper.getStore(context).putValue("key_created_folder_shortcut", Boolean.TRUE);
	}

	private static void installShortcut(Context context, String name, Intent target, Bitmap icon) {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra("duplicate", false);
		if (icon != null) {
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		}
		context.sendBroadcast(intent);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/** 按下/聚焦时显示 pressed, 否则 normal */
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_focused }, pressed);
		states.addState(new int[] {}, normal);
		return states;
	}

	/** 下载次数的显示, 如 8888, 8.9万 */
	public static String formatNumber(long count) {
		return count < 10000 ? Long.toString(count) : String.format("%.1f万", count / 10000f);
	}
}
