/*
 * Each loadImage call runs SyncImageLoader.loadDrawable on the shared AsyncTask thread pool and
 * then posts back through a Handler bound to the main looper, so both listener callbacks run on
 * the main thread.
 */
package tab2.customized;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * SyncImageLoader for the children of an expandable list: the listener gets back the group and
 * child positions the caller passed.
 */
public class SyncImageExpandLoader {

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnImageLoadListener {
		public void onImageLoad(Integer groupTag, Integer childTag, Drawable drawable);

		public void onError(Integer groupTag, Integer childTag);
	}

	public void loadImage(final Integer groupTag, final Integer childTag, final String imageUrl,
			final OnImageLoadListener listener, final String name) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = SyncImageLoader.loadDrawable(imageUrl, name);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null drawable means loadDrawable caught a failure or the file could
						// not be decoded; both positions come back unchanged so the caller can
						// tell which child the result belongs to.
						if (drawable == null) {
							listener.onError(groupTag, childTag);
						} else {
							listener.onImageLoad(groupTag, childTag, drawable);
						}
					}
				});
			}
		});
	}
}
