package tab4.customized;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The listener type of the patient-file grid. The grid builds one of these, but loads its
 * thumbnails with ImageDownloadTask.
 */
public class SyncImageLoaderCompressed {

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap bitmap);

		public void onError(Integer t);
	}

	public SyncImageLoaderCompressed(Context context) {
	}
}
