package dorvetro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片, 内存缓存
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 把 url 的图片显示到 view 上; key 为缓存键(空时用url), 加载完成后调用 callback.onResult(bitmap) */
	public void display(String key, final String url, final ImageView view, final Callback callback) {
		final String cacheKey = key != null ? key : url;
		view.setTag(url);
		Bitmap bitmap = cache.get(cacheKey);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			if (callback != null) {
				callback.onResult(bitmap);
			}
			return;
		}
		view.setImageDrawable(null);
		executor.submit(new Runnable() {
			public void run() {
				InputStream in = null;
				try {
					in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					if (loaded == null) {
						return;
					}
					cache.put(cacheKey, loaded);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(view.getTag())) {
								view.setImageBitmap(loaded);
							}
							if (callback != null) {
								callback.onResult(loaded);
							}
						}
					});
				} catch (Exception e) {
				} finally {
					ViewUtils.closeQuietly(in);
				}
			}
		});
	}
}
