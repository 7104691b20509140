package tab3.wrap_content_viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: the picture, cropped to fill the view, drawn inside the largest circle the view holds.
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRound(canvas, this, Math.min(getWidth(), getHeight()) / 2.0f);
	}

	/**
	 * Draws view's picture, placed as the ImageView places it, inside a circle of the given radius
	 * at the view's centre.
	 */
	static void drawRound(Canvas canvas, ImageView view, float radius) {
		Drawable drawable = view.getDrawable();
		if (drawable == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.translate(view.getPaddingLeft(), view.getPaddingTop());
		bitmapCanvas.concat(view.getImageMatrix());
		drawable.draw(bitmapCanvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(view.getWidth() / 2.0f, view.getHeight() / 2.0f, radius, paint);
	}
}
