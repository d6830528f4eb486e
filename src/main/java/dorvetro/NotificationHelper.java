/*
 * Posts, updates and cancels one status-bar notification under a fixed id. Setters store title,
 * text, icons, time and intents; show() creates the Notification object once, then builds its
 * content view either from the platform's internal notification layout found by reflection or from
 * a notification the platform builds itself. updateText() changes only the text of that existing
 * view and posts it again, so setters that feed the one-time creation must run before the first
 * show() or updateText().
 */
package dorvetro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 通知栏代码帮助类
 *
 */
public class NotificationHelper {
	private NotificationManager notificationManager;
	private int notificationId;
	private Bitmap largeIcon;
	/**
	 * The small icon is read only when the Notification object is first created, so changing it
	 * after the first show() has no effect on the posted icon.
	 */
	private int smallIconRes = android.R.drawable.stat_sys_download;
	private String title;
	private String text;
	private PendingIntent contentIntent;
	private Context context;
	private long when;
	private int defaults;
	/**
	 * Created once and reused by every later show() and updateText(); ticker, icon, flags,
	 * defaults and time stay as they were at creation.
	 */
	private Notification notification;
	private final String iconKey = "icon";
	private final String titleKey = "title";
	private final String textKey = "text";
	private final String timeKey = "time";
	/**
	 * OR-ed into the notification's flags at creation; by default a tap on the notification
	 * dismisses it.
	 */
	private int flags = Notification.FLAG_AUTO_CANCEL;
	private PendingIntent deleteIntent;

	public NotificationHelper(Context context, int notificationId) {
		this.context = context;
		this.notificationId = notificationId;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * 
	 * @param title
	 *            主标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 显示通知
	 */
	public void show() {
		// A time of 0 means none was set, so the first show() stamps the current time and later
		// calls keep it.
		if (when == 0)
			when = System.currentTimeMillis();
		// Creation happens only here or in updateText, whichever runs first.
		if (notification == null) {
			notification = new Notification();
			notification.tickerText = title;
			notification.icon = smallIconRes;
			notification.flags |= flags;
			notification.defaults = defaults;
			notification.when = when;
		}
		int resId = -1;
		RemoteViews contentView = null;
		Notification n = null;
		resId = getLayoutId();
		int iconId = getResourceId(iconKey);
		int titleId = getResourceId(titleKey);
		int textId = getResourceId(textKey);
		
		// The custom path needs the layout and the icon, title and text view ids; if any lookup
		// returns -1 the platform-built layout is used instead.
		if (resId != -1 && iconId != -1 && titleId != -1 && textId != -1) {
			contentView = new RemoteViews(context.getPackageName(), resId);
			contentView.setImageViewBitmap(iconId, largeIcon);
			contentView.setTextViewText(titleId, title);
			contentView.setTextViewText(textId, text);
			Date date = new Date(when);
			String sTime = null;
            // A time from today shows as clock time, any other day as a date, both in the device's
            // locale format.
            if (DateUtils.isToday(when)) {
                sTime = DateFormat.getTimeFormat(context).format(date);
            } else {
                sTime = DateFormat.getDateFormat(context).format(date);
            }

			// The time view is optional: when its id is not found the layout still shows icon,
			// title and text.
			iconId = getResourceId(timeKey);
			if (iconId != -1) {
				contentView.setViewVisibility(iconId, View.VISIBLE);
				contentView.setTextViewText(iconId, sTime);
			}

		} else {
			// API 11 and later use Notification.Builder; only its content view is kept, and the
			// built notification itself is never posted.
			if (Build.VERSION.SDK_INT > 10) {
				Notification.Builder builder = new Notification.Builder(
						context);
				builder.setContentTitle(title);
				builder.setContentText(text);
				builder.setTicker(title);
				builder.setWhen(when);
				builder.setLargeIcon(largeIcon);
				builder.setSmallIcon(smallIconRes);
				builder.setTicker(title);
				// build() exists from API 16; API 11 to 15 use getNotification() for the same
				// result.
				if (Build.VERSION.SDK_INT > 15) {
					n = builder.build();
					contentView = n.contentView;
				} else {
					n = builder.getNotification();
					contentView = n.contentView;
				}
			} else {
				// Before API 11 the content view comes from setLatestEventInfo on a throwaway
				// Notification.
				n = new Notification();
				n.icon = smallIconRes;
				n.tickerText = title;
				n.when = when;
				n.setLatestEventInfo(context, title, text, contentIntent);
				contentView = n.contentView;
			}
		}

		// Each show() replaces the view and content intent on the reused notification, so the
		// newest title, text and large icon appear.
		notification.contentView = contentView;
		
		notification.contentIntent = contentIntent;
		if (deleteIntent != null) {
			notification.deleteIntent = deleteIntent;
		}
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 
	 * @param text
	 *            副标题
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 
	 * @param smallIconId
	 *            小图标
	 */
	public void setSmallIcon(int smallIconId) {
		this.smallIconRes = smallIconId;
	}

	public void setWhen(long value) {
		this.when = value;
	}

	/**
	 * 设置意图
	 * 
	 * @param contentIntent
	 */
	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	/**
	 * 大图标
	 * 
	 * @param largeIcon
	 */
	public void setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
	}

	/**
	 * 更新副标题
	 * 
	 * @param text
	 */
	public void updateText(String text) {
		// Creates the notification the same way show() does when updateText runs first.
		if (notification == null) {
			notification = new Notification();
			notification.tickerText = title;
			notification.icon = smallIconRes;
			notification.flags |= flags;
			notification.defaults = defaults;
			notification.when = when;
		}
		if (notification != null) {
			RemoteViews contentView = notification.contentView;
			// With no view yet, the text is stored and show() builds the full notification.
			if (contentView == null) {
				this.text = text;
				show();
				return;
			}
			// Only the RemoteViews changes; the text field keeps its previous value, so a later
			// show() rebuilds with that older text.
			contentView.setTextViewText(getResourceId(textKey), text);
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			notification.defaults = defaults;
			if (deleteIntent != null) {
				notification.deleteIntent = deleteIntent;
			}
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * 取消通知
	 */
	public void cancel() {
		notificationManager.cancel(notificationId);
	}

	/**
	 * 根据不同版本获取不同的 布局
	 * 
	 * @return
	 */
	protected int getLayoutId() {
		// Picks the internal layout name for the running API level: below 16 the older event
		// layout, 16 to 20 the base template, 21 and later the material template.
		String id = "";
		int v = android.os.Build.VERSION.SDK_INT;
		if (v < 16)
			id = "status_bar_latest_event_content";
		else if (v < 21) {
			id = "notification_template_base";
		} else
			id = "notification_template_material_base";
		int res = -1;
		try {
			// The field is static, so the argument to getInt is ignored; a missing class or field
			// is printed and leaves res at -1.
			Class cls = Class.forName("com.android.internal.R$layout");
			Field field = cls.getField(id);
			res = field.getInt(cls);

			if (res == -1) {
				field = cls.getField("status_bar_latest_event_content");
				res = field.getInt(cls);
			}
			// Inflating the layout checks that it can actually be built in this app's context
			// before it is used in RemoteViews.
			View eve = LayoutInflater.from(context).inflate(res, null);
			if (eve == null) {
				res = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 根据名称获取系统内部的 id，找不到时返回 -1
	 */
	protected int getResourceId(String id) {
		// Looks up a public static int in com.android.internal.R$id by reflection and swallows
		// every exception.
		int res = -1;
		try {
			Class cls = Class.forName("com.android.internal.R$id");
			Field field = cls.getField(id);
			res = field.getInt(cls);
		} catch (Exception e) {
		}
		return res;
	}
}
