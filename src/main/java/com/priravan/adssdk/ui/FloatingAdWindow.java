/*
 * Shows an ad as a small floating window in an activity's bottom-right corner, using an image
 * already cached on disk. The constructor picks and creates the cache directory. show() then loads
 * the ad's first picture from it and, only if that decodes, adds a window holding the picture and
 * a close button. Both listeners act on the shared root layout: the close button hides it, and a
 * tap on the root reports the click and hides it too.
 */
package com.priravan.adssdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.common.util.Logger;

import java.io.File;

public class FloatingAdWindow {
	Context context;
	private RelativeLayout contentLayout;
	LinearLayout rootLayout;
	private WindowManager.LayoutParams layoutParams;
	private android.view.WindowManager windowManager;
	private ImageView closeButton;
	private Bitmap bitmap;
	private AdverInfo ad;
	private Activity activity;
	/**
	 * Joined to the storage root by string concatenation, so the leading slash supplies the path
	 * separator.
	 */
	private final String adDirName = "/azcommonad";// 广告缓存目录名称
	private String adDir;
	
	public FloatingAdWindow(AdverInfo ad, Context context) {
		this.ad = ad;
		this.context = context;
		initAdDir(context);
	}

	@SuppressLint("InlinedApi")
	public void show(Activity activity) {
		try {
			this.activity = activity;
			// Nothing is drawn unless a cached bitmap for this URL already exists; show() never
			// fetches the image.
			bitmap = loadCachedBitmap(ad.getAdPicture1());
			if (bitmap != null) {
				layoutParams = new WindowManager.LayoutParams();
				windowManager = activity.getWindowManager();
				// The window is added through the activity's own window manager, and
				// FLAG_NOT_FOCUSABLE keeps key input going to the activity beneath it.
				layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				rootLayout = new LinearLayout(activity);
				rootLayout.setVisibility(View.VISIBLE);
				// Width is 170 scaled to the screen, and height is width times 1.2941177; for
				// example, 340 px wide gives 440 px high.
				int width = UiUtils.scaleToScreen(170, activity);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width,
						(int) (width * 1.2941177f));
				contentLayout = new RelativeLayout(activity);
				contentLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
				rootLayout.addView(contentLayout, params);
				windowManager.addView(rootLayout, layoutParams);
				// The close button is added to the content layout after the window is already
				// showing, so it appears inside the live window.
				layoutParams = null;
				closeButton = new ImageView(activity);
				RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeButton.setImageDrawable(UiUtils.loadAssetDrawable(activity, "azad_picture_close.png"));
				int closePadding = UiUtils.scaleToScreen(10, activity);
				closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
				contentLayout.addView(closeButton, closeParams);
				closeButton.setOnClickListener(new FloatingCloseListener(this));
				rootLayout.setOnClickListener(new FloatingClickListener(this));
			}
		} catch (Exception e) {
		}
	}

	/** 初始化广告缓存目录 */
	protected void initAdDir(Context context) {
		if (com.priravan.adssdk.storage.StoragePaths.isExternalWritable()) {
			// Uses the external storage root when it is writable, else the app cache directory;
			// mkdir creates only the last level, so the parent must already exist.
			adDir = Environment.getExternalStorageDirectory() + adDirName;
		} else {
			adDir = context.getCacheDir() + adDirName;
		}
		File adDirFile = new File(adDir);
		if (!adDirFile.exists()) {
			adDirFile.mkdir();
		}

		Logger.error("adDir:" + adDir);
	}
	/**
	 * 从磁盘中加载指定的bitmap
	 * 
	 * @param imageUrl
	 *            地址
	 * @return bitmap
	 */
	public Bitmap loadCachedBitmap(String imageUrl) {
		if (imageUrl != null) {
			// Cache files are named by the decimal hashCode of the image URL, so the same URL
			// always maps to the same file name.
			File file = new File(adDir, String.valueOf(imageUrl.hashCode()));
			if (file != null && file.exists()) {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (bitmap != null) {
						return bitmap;
					}
				} catch (OutOfMemoryError e) {
					Logger.error(e);
				} catch (Exception e) {
					// 解码失败时删除缓存文件
					file.delete();
					Logger.error(e);
				}
			}
		}
		return null;
	}
}
