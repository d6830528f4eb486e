package dorvetro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapLoader {
	/** 读取本地图片并缩放到桌面图标大小 */
	public static Bitmap loadBitmap(Context context, File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
