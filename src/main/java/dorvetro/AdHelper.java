package dorvetro;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.content.view.AdRemovalDialog;
import com.android.content.view.AppRecommendView;

/**
 * 积分墙SDK入口
 */
public class AdHelper {
	private static Dialog dialog;

	/** 启动: 读取配置, 注册, 获取积分墙/弹窗/文件夹数据, 检查更新 (context 最好是 Activity) */
	public static void init(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				new ConfigLoader(context).loadConfig();
				AdApi.registerUser(context, false);
				AdApi.loadWallAds(context, null, true, true, true);
				AdApi.loadPopupAd(context, null);
				AdApi.loadFolderData(context, null);
				AdApi.checkUpdate(context, false);
			}
		}).start();
	}

	/** SDK 的 SharedPreferences, 配置(pref_key_*)与状态(key_*)共用 */
	public static PrefsStore getStore(Context context) {
		return new PrefsStore(context, "dorvetro");
	}

	public static long getUserId(Context context) {
		return getStore(context).getLong2("key_id", -1L);
	}

	public static int getPoints(Context context) {
		return getStore(context).getInt2("key_points", 0);
	}

	/** 广告未被去除时可以用积分去广告 */
	public static boolean canRemoveAds(Context context) {
		return System.currentTimeMillis() >= getStore(context).getLong2("key_ads_removed_until", 0L);
	}

	/** 扣除 remove_coins 积分, 去广告 remove_days 天(0为永久) */
	public static void removeAds(Context context, boolean silent, DialogInterface.OnDismissListener listener) {
		PrefsStore store = getStore(context);
		int days = PrefReader.getRemoveDays(context);
		store.putValue("key_points", Integer.valueOf(getPoints(context) - PrefReader.getRemoveCoins(context)));
		store.putValue("key_ads_removed_until",
				Long.valueOf(days == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + days * 86400000L));
		context.sendBroadcast(new Intent(ViewUtils.getPointsAction(context)).setPackage(context.getPackageName()));
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
		if (!silent) {
			showToast(context, "已去除广告");
		}
	}

	public static boolean isAnchorEnabled(Context context) {
		return canRemoveAds(context);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 下载服务 (manifest 中的 dorvetro.DownloadService) */
	public static Intent createServiceIntent(Context context) {
		return new Intent().setComponent(new ComponentName(context, "dorvetro.DownloadService"));
	}

	/** 积分墙; 排队显示, 调用者(如去广告对话框)随后关闭的是它自己的对话框 */
	public static void showOfferWall(final Context context, boolean canClose, boolean pointsEnabled) {
		final AppRecommendView wall = new AppRecommendView(context, canClose, pointsEnabled);
		wall.setExternalClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeDialog(context);
			}
		});
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showDialog(context, wall);
			}
		});
	}

	/** 用积分去广告的对话框 */
	public static void showAdDialog(Context context, boolean cancelable, DialogInterface.OnDismissListener listener) {
		Dialog dialog = showDialog(context, new AdRemovalDialog(context));
		dialog.setCancelable(cancelable);
		dialog.setOnDismissListener(listener);
	}

	/** 悬浮按钮打开积分墙 */
	public static void handleAnchorClick(Context context, boolean canClose, boolean pointsEnabled) {
		showOfferWall(context, canClose, pointsEnabled);
	}

	/** 在对话框中显示 view, 替换当前的对话框 */
	static Dialog showDialog(Context context, View view) {
		closeDialog(context);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	public static void closeDialog(Context context) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
