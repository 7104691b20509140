/*
 * Draws one filled circle, centred, whose diameter is the smaller side of the view, in the colour
 * given to setColor, which redraws; setColor is package-private.
 */
package dto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The icon of a bottom tab: a round mark in the colour UITabBottom gives it.
 */
public class TabIconView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabIconView(Context context) {
		super(context);
	}

	void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
	}
}
