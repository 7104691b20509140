/*
 * Static helpers with no shared state: both watermark methods funnel into drawWatermark and differ
 * only in the offset where the stamp is painted, and the unit conversions round to whole pixels
 * using the context's display metrics.
 */
package tab1.customized;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers: scaling, stamping a watermark, drawable and bitmap conversions, dip/sp to pixels.
 */
public class ImageTool {

	/**
	 * Returns bitmap scaled to width x height pixels.
	 */
	public static Bitmap DrawBitmapPostScale(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// x and y get separate factors, so the aspect ratio is not kept; for example, 200x100 to
		// 100x100 gives factors 0.5 and 1.0.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Returns a copy of src with watermark drawn over its top-left corner at the given alpha (0-255).
	 */
	public static Bitmap Watermark(Bitmap src, Bitmap watermark, int alpha) {
		return drawWatermark(src, watermark, alpha, 0, 0);
	}

	/**
	 * Returns a copy of src with watermark drawn over its bottom-left corner at the given alpha.
	 */
	public static Bitmap WatermarkLeftBottom(Bitmap src, Bitmap watermark, int alpha) {
		// The top offset is the height difference; a 300 px source and a 40 px stamp put the stamp
		// at y = 260, and a stamp taller than the source gets a negative offset and is clipped at
		// the top.
		return drawWatermark(src, watermark, alpha, 0, src.getHeight() - watermark.getHeight());
	}

	private static Bitmap drawWatermark(Bitmap src, Bitmap watermark, int alpha, int left, int top) {
		// A mutable ARGB_8888 copy is what a Canvas can draw on, and it leaves src untouched.
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		new Canvas(result).drawBitmap(watermark, left, top, paint);
		return result;
	}

	/**
	 * Draws drawable at its own size into a new bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmapToDrawble(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds instead of truncating; for example, 3 dip at density
		// 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
