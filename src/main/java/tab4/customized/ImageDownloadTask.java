package tab4.customized;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import tab2.customized.SyncImageLoader;

/**
 * execute(url, name, imageView): loads the picture at url in the background (kept in the cache
 * folder as name, see SyncImageLoader), decodes it scaled down to about the display size, and
 * shows it in imageView.
 */
public class ImageDownloadTask extends AsyncTask<Object, Void, Bitmap> {

	private int mDisplayWidth = 0;
	private int mDisplayHeight = 0;
	private ImageView mImageView = null;

	public void setDisplayWidth(int width) {
		mDisplayWidth = width;
	}

	public void setDisplayHeight(int height) {
		mDisplayHeight = height;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		mImageView = (ImageView) params[2];
		try {
			String path = SyncImageLoader.getCacheFile((String) params[0], (String) params[1]).getPath();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / mDisplayWidth, opts.outHeight / mDisplayHeight));
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}
}
