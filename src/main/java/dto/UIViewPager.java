/*
 * A ViewPager with only the two standard constructors, the second used when it is inflated from
 * layout XML; it adds no behaviour.
 */
package dto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's pager of the four tab pages; UITabBottom follows it.
 */
public class UIViewPager extends ViewPager {

	public UIViewPager(Context context) {
		super(context);
	}

	public UIViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
