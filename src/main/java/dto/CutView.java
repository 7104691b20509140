/*
 * Keeps one Matrix that maps the picture into view coordinates. setImageBitmap and onSizeChanged
 * reset it through fitImage, and drags shift it in onTouchEvent. onDraw and clipImage both draw
 * through it with the same window path, so the cut matches what is on screen. The style setters
 * store a value and redraw.
 */
package dto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop view for the head picture: the picture, fitted to the view and moved by dragging, lies under
 * a shade with a round or rounded-rectangle window in the middle; clipImage() hands what the window
 * shows to the CutListener, the corners outside the window filled with the cut fill colour.
 */
public class CutView extends View {

	public enum PathType {
		OVAL, ROUND_RECT
	}

	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private CutListener mCutListener;
	/**
	 * mCutRadius is half the window's side and starts at 0; clipImage needs it positive, since
	 * Bitmap.createBitmap rejects a zero size.
	 */
	private int mShadeColor, mPathColor, mCutFillColor, mCutRadius, mPathWidth, mRoundRectRadius;
	private PathEffect mPathEffect;
	private PathType mPathType = PathType.OVAL;
	private float mLastX, mLastY;

	public CutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		fitImage();
	}

	public void setCutListener(CutListener listener) {
		mCutListener = listener;
	}

	public void setShadeColor(int color) {
		mShadeColor = color;
		invalidate();
	}

	public void setPathColor(int color) {
		mPathColor = color;
		invalidate();
	}

	/**
	 * Does not refit the picture, so the radius should be set before setImageBitmap for fitImage's
	 * lower bound to use it.
	 */
	public void setCutRadius(int radius) {
		mCutRadius = radius;
		invalidate();
	}

	public void setPathEffect(PathEffect effect) {
		mPathEffect = effect;
		invalidate();
	}

	public void setPathWidth(int width) {
		mPathWidth = width;
		invalidate();
	}

	public void setCutFillColor(int color) {
		// No redraw here, because only clipImage uses this colour.
		mCutFillColor = color;
	}

	public void setPathType(PathType type) {
		mPathType = type;
		invalidate();
	}

	public void setRoundRectRadius(int radius) {
		mRoundRectRadius = radius;
		invalidate();
	}

	/**
	 * Draws the part of the picture inside the window into a new bitmap of the window's size and
	 * passes it to the listener.
	 */
	public void clipImage() {
		RectF window = getWindowRect();
		Bitmap result = Bitmap.createBitmap(mCutRadius * 2, mCutRadius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(mCutFillColor);
		// Moves the window's top-left to the bitmap's origin; with a 1080×1920 view and radius
		// 100, the window starts at (440, 860) and the result is 200×200.
		canvas.translate(-window.left, -window.top);
		// The window path is built in view coordinates, so it is clipped after the translate.
		canvas.clipPath(getWindowPath());
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		mCutListener.cutResultWithBitmap(result);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		Path path = getWindowPath();
		path.setFillType(Path.FillType.INVERSE_WINDING); // everything outside the window
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mShadeColor);
		mPaint.setPathEffect(null);
		canvas.drawPath(path, mPaint);
		path.setFillType(Path.FillType.WINDING);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mPathColor);
		mPaint.setStrokeWidth(mPathWidth);
		mPaint.setPathEffect(mPathEffect);
		canvas.drawPath(path, mPaint);
		// Paint alpha also applies to drawBitmap, so full opacity is restored after the path
		// colour for the next picture draw.
		mPaint.setAlpha(255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// postTranslate adds the finger's move after the scale, so a 30 px drag moves the
			// picture 30 px on screen at any zoom.
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			invalidate();
			// falls through: the point is kept for the next move
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			// Returning true on the down event is what keeps the move events coming.
			return true;
		}
		return super.onTouchEvent(event);
	}

	// Fits the whole picture into the view, centred, but never smaller than the window.
	private void fitImage() {
		// Before layout the width is 0; the fit then waits for onSizeChanged.
		if (mBitmap != null && getWidth() > 0) {
			// Example: view 1080×1920, picture 2000×1000, radius 300; fitting gives min(0.54,
			// 1.92) = 0.54 and the window bound gives 600 / 1000 = 0.6, so the scale is 0.6 and
			// the 1200×600 picture is offset to (-60, 660).
			float scale = Math.max(Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()),
					2f * mCutRadius / Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
		}
		invalidate();
	}

	private RectF getWindowRect() {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		return new RectF(cx - mCutRadius, cy - mCutRadius, cx + mCutRadius, cy + mCutRadius);
	}

	private Path getWindowPath() {
		Path path = new Path();
		if (mPathType == PathType.OVAL) {
			path.addOval(getWindowRect(), Path.Direction.CW);
		} else {
			path.addRoundRect(getWindowRect(), mRoundRectRadius, mRoundRectRadius, Path.Direction.CW);
		}
		return path;
	}
}
