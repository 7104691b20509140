package tab3.wrap_content_viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import tab1.customized.CircleTextViewProgressBar;

/**
 * CircleTextViewProgressBar with the picture in place of the two text lines: the round picture
 * inside the progress ring.
 */
public class CircleImageViewProgressBar extends CircleTextViewProgressBar {

	public CircleImageViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextStage(" ");
		setTextProgress(" ");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CircleImageView.drawRound(canvas, this, Math.min(getWidth(), getHeight()) / 2.0f - getBorderWidth());
		super.onDraw(canvas);
	}
}
