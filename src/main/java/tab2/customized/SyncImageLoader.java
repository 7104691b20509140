/*
 * loadImage runs loadDrawable on the AsyncTask thread pool and posts the result to the main
 * looper. loadDrawable turns any exception from getCacheFile into null, which the listener
 * receives as onError.
 */
package tab2.customized;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 异步加载图片: loads a picture on a background thread and hands it to the listener on the main
 * thread, with the position the caller passed. The picture is kept in GlobalCachePath under the
 * given file name, and read from there when it is already cached.
 */
public class SyncImageLoader {

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Drawable drawable);

		public void onError(Integer t);
	}

	public void loadImage(final Integer t, final String imageUrl, final OnImageLoadListener listener, final String name) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadDrawable(imageUrl, name);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable == null) {
							listener.onError(t);
						} else {
							listener.onImageLoad(t, drawable);
						}
					}
				});
			}
		});
	}

	static Drawable loadDrawable(String imageUrl, String name) {
		try {
			return Drawable.createFromPath(getCacheFile(imageUrl, name).getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The cached file of the picture, downloaded first when it is not in the cache folder yet.
	 */
	public static File getCacheFile(String imageUrl, String name) throws Exception {
		File file = new File(GlobalCachePath.mLocalSavePath, name);
		// A cache hit is judged by the file's existence alone; the URL is not compared, so a name
		// that is already cached returns the stored picture whatever URL is passed.
		if (!file.exists()) {
			// Creates the cache folder on the first download.
			file.getParentFile().mkdirs();
			// The temporary name includes the thread id, so two threads fetching the same name at
			// once write to different files, and the final name appears only after the copy is
			// closed.
			File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
			InputStream in = new URL(imageUrl).openStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			tmp.renameTo(file);
		}
		return file;
	}
}
