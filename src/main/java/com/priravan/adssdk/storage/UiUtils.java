package com.priravan.adssdk.storage;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

/** 界面工具: assets图片, 按480设计宽度缩放, 文字/按钮样式 */
public class UiUtils {

	/** 设计稿的短边宽度 */
	private static final int DESIGN_WIDTH = 480;

	/** 下载按钮各状态的图片 (普通, 按下) */
	public static String[] pauseArcBgImages = { "azad_arc_pause.png", "azad_arc_pause_pressed.png" };
	public static String[] startArcBgImages = { "azad_arc_start.png", "azad_arc_start_pressed.png" };
	public static String[] downImages = { "azad_down.png", "azad_down_pressed.png" };
	public static String[] installationImages = { "azad_install.png", "azad_install_pressed.png" };

	/** 读取assets中的图片; *.9.png 为未编译的点九图 (1像素黑色标记边) */
	public static Drawable loadAssetDrawable(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (name.endsWith(".9.png"))
				return ninePatch(context, bitmap);
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Drawable ninePatch(Context context, Bitmap raw) {
		int w = raw.getWidth() - 2, h = raw.getHeight() - 2;
		int[] xDivs = marks(raw, true, 0), yDivs = marks(raw, false, 0);
		int[] xPad = marks(raw, true, h + 1), yPad = marks(raw, false, w + 1);
		Rect padding = new Rect(xPad.length > 0 ? xPad[0] : 0, yPad.length > 0 ? yPad[0] : 0,
				xPad.length > 0 ? w - xPad[xPad.length - 1] : 0, yPad.length > 0 ? h - yPad[yPad.length - 1] : 0);
		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
				.order(ByteOrder.nativeOrder());
		chunk.put((byte) 0).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		chunk.putInt(0).putInt(0);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(0);
		for (int d : xDivs)
			chunk.putInt(d);
		for (int d : yDivs)
			chunk.putInt(d);
		for (int i = 0; i < colors; i++)
			chunk.putInt(1); // NO_COLOR
		return new NinePatchDrawable(context.getResources(), Bitmap.createBitmap(raw, 1, 1, w, h),
				chunk.array(), padding, null);
	}

	/** 边上黑色标记段的起止位置 (去掉边框后的坐标) */
	private static int[] marks(Bitmap raw, boolean horizontal, int line) {
		int len = (horizontal ? raw.getWidth() : raw.getHeight()) - 2;
		int[] runs = new int[len + 1];
		int n = 0;
		boolean in = false;
		for (int i = 0; i <= len; i++) {
			boolean black = i < len
					&& (horizontal ? raw.getPixel(i + 1, line) : raw.getPixel(line, i + 1)) == Color.BLACK;
			if (black != in) {
				runs[n++] = i;
				in = black;
			}
		}
		int[] result = new int[n];
		System.arraycopy(runs, 0, result, 0, n);
		return result;
	}

	/** 由普通/按下两张assets图片生成状态图 */
	public static Drawable buildStateDrawable(String[] images, Context context) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, loadAssetDrawable(context, images[1]));
		drawable.addState(new int[0], loadAssetDrawable(context, images[0]));
		return drawable;
	}

	/** 屏幕短边 */
	public static int getScreenMinSize(Activity activity) {
		return minSize(activity);
	}

	private static int minSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/** 设计尺寸按屏幕短边缩放 */
	public static int scaleToScreen(int size, Activity activity) {
		return scaleByWidth(size, getScreenMinSize(activity));
	}

	public static int scaleByWidth(int size, int width) {
		return size * width / DESIGN_WIDTH;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void styleTextView(TextView view, int size, int color) {
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(size, minSize(view.getContext())));
	}

	/** 蓝色主按钮 (下载/继续下载) */
	public static void setDownloadButtonStyle(Button button) {
		styleButton(button, 0xFF0294F0, 0xFF0276C0, Color.WHITE);
	}

	/** 灰色次按钮 (取消) */
	public static void setGrayButtonStyle(Button button) {
		styleButton(button, 0xFFE0E0E0, 0xFFC8C8C8, 0xFF666666);
	}

	private static void styleButton(Button button, int normal, int pressed, int textColor) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		bg.addState(new int[0], new ColorDrawable(normal));
		button.setBackgroundDrawable(bg);
		styleTextView(button, 20, textColor);
	}

	/** 应用的AppKey: manifest中application的meta-data "AZAD_APP_KEY" */
	public static String readAppKey(Context context) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object key = data == null ? null : data.get("AZAD_APP_KEY");
			return key == null ? "" : key.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
