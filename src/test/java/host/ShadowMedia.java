/*
 * Replaces MediaStore.Images.Media.getBitmap so the picture is decoded from the stream that the
 * content resolver opens for the uri.
 */
package host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's media store hands back a picture's own pixels, read from its content row as a phone does (Robolectric's
 * own answer is a blank bitmap). Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMedia {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		InputStream in = cr.openInputStream(url);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Closing in finally releases the stream even when decoding throws; BitmapFactory
			// returns null rather than throwing for data it cannot decode.
			in.close();
		}
	}
}
