/*
 * A text view that reports taps on its left or right compound drawable to optional listeners and
 * carries two caller-set ints. A release inside the right hit area goes to the right listener;
 * otherwise one inside the left area goes to the left listener. Either case consumes the event,
 * and every other touch falls to normal TextView handling.
 */
package tab1.customized;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class XTextView extends TextView {
	/**
	 * Caller-defined values; the view only stores and returns them.
	 */
	private int group = 0;
	private int child = 0;
	
	public interface DrawableRightListener {
		public void onDrawableRightClick(View view);
	}
	
	public interface DrawableLeftListener {
		public void onDrawableLeftClick(View view);
	}
	
	/**
	 * Every constructor needs group and child, so the view is built in code rather than inflated
	 * from layout XML.
	 */
	public XTextView(Context context, int group, int child) {
		super(context);
		this.group = group;
		this.child = child;
	}

	public XTextView(Context context, AttributeSet attrs, int group, int child) {
		super(context, attrs);
		this.group = group;
		this.child = child;
	}

	public XTextView(Context context, AttributeSet attrs, int defStyleAttr, int group, int child) {
		super(context, attrs, defStyleAttr);
		this.group = group;
		this.child = child;
	}
	
	public void setGroup(int g) {
		this.group = g;
	}
	
	public void setChild(int c) {
		this.child = c;
	}
	
	public int getGroup() {
		return this.group;
	}
	
	public int getChild() {
		return this.child;
	}

	private DrawableRightListener mRightListener;
	private DrawableLeftListener mLeftListener;

	public void setDrawableRightListener(DrawableRightListener listener) {
		this.mRightListener = listener;
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.mLeftListener = listener;
	}

	/**
	 * Indexes into getCompoundDrawables, which orders its drawables left, top, right, bottom.
	 */
	final int DRAWABLE_LEFT = 0;
	final int DRAWABLE_TOP = 1;
	final int DRAWABLE_RIGHT = 2;
	final int DRAWABLE_BOTTOM = 3;

	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Right is tested first, so where both hit areas overlap a release goes to the
				// right listener.
				if (this.mRightListener != null) {
					Drawable drawableright = this.getCompoundDrawables()[DRAWABLE_RIGHT];
					// Hit area is two drawable widths from the right edge, in view-local X: width
					// 480, drawable width 24 gives x ≥ 432.
					if (drawableright != null && event.getX() >= (this.getWidth() - drawableright.getBounds().width() * 2)) {//得到会触发事件的范围
						this.mRightListener.onDrawableRightClick(this);
						// Break skips super, so a drawable tap does not also fire the view's
						// normal click.
						break;
					}
				}
	
				if (this.mLeftListener != null) {
					Drawable drawableLeft = this.getCompoundDrawables()[DRAWABLE_LEFT];
					// Hit area is one drawable width from the left edge, in view-local X: width
					// 24 gives x ≤ 24.
					if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {//得到会触发事件的范围
						this.mLeftListener.onDrawableLeftClick(this);
						break;
					}
				}
	
			// Reached by non-release events and by releases outside both areas.
			default:
				ret = super.onTouchEvent(event);
		}
		return ret;
	}

}
