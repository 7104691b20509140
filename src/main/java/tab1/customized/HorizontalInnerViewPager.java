/*
 * Touch dispatch records where a gesture starts and at once asks every ancestor not to intercept.
 * It releases that block as soon as the movement turns out more vertical than horizontal.
 */
package tab1.customized;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager placed inside another scrolling page (the main pager, a scroll view): it keeps the
 * horizontal swipes that start on it, and leaves vertical ones to its parents.
 */
public class HorizontalInnerViewPager extends ViewPager {

	private float mDownX, mDownY;

	public HorizontalInnerViewPager(Context context) {
		super(context);
	}

	public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point, not from the previous event; a move of
			// 5 px across and 20 px down hands the gesture back to the parents.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
