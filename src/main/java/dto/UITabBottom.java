/*
 * Builds four equal-width tab cells in the constructor, each a vertical layout with a TabIconView
 * over a 12 sp label. Every cell is coloured by a fraction: ArgbEvaluator blends gray_8a towards
 * blue_4a, and both icon and label take the result. A tap sets the pager's page without animation;
 * scroll and selectTab only recolour.
 */
package dto;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldenia.R;

/**
 * The main screen's bottom bar of four tabs. A tap turns the pager to that page; while the pager
 * scrolls, the colours of the two tabs involved blend, and the selected tab is drawn in blue.
 */
public class UITabBottom extends LinearLayout {

	private static final String[] TAB_LABELS = {"首页", "百科", "康复", "我的"};
	private static final int[] TAB_IDS = {R.id.tabHome, R.id.tabDisease, R.id.tabPlan, R.id.tabMe};

	private UIViewPager mViewPager;
	/**
	 * Sized by TAB_LABELS; TAB_IDS must be at least as long, since the constructor indexes both
	 * with the same counter.
	 */
	private UITabItem[] mTabItems = new UITabItem[TAB_LABELS.length];
	private ArgbEvaluator mEvaluator = new ArgbEvaluator();
	private int mNormalColor, mSelectedColor;

	public UITabBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mNormalColor = ContextCompat.getColor(context, R.color.gray_8a);
		mSelectedColor = ContextCompat.getColor(context, R.color.blue_4a);
		// 24 dp in pixels, for example 72 at density 3, which also gives 12 px of padding above
		// and below each cell.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		for (int i = 0; i < TAB_LABELS.length; i++) {
			final int index = i;
			UITabItem item = new UITabItem();
			LinearLayout parent = new LinearLayout(context);
			parent.setId(TAB_IDS[i]);
			parent.setOrientation(VERTICAL);
			parent.setGravity(Gravity.CENTER);
			parent.setPadding(0, iconSize / 6, 0, iconSize / 6);
			item.iconView = new TabIconView(context);
			parent.addView(item.iconView, new LayoutParams(iconSize, iconSize));
			item.labelView = new TextView(context);
			item.labelView.setText(TAB_LABELS[i]);
			item.labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			parent.addView(item.labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps made before setmViewPager is called do nothing.
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index, false);
					}
				}
			});
			item.parent = parent;
			// Zero width with weight 1 splits the bar evenly between the four cells.
			addView(parent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabItems[i] = item;
		}
		selectTab(0);
	}

	public void setmViewPager(UIViewPager viewPager) {
		mViewPager = viewPager;
	}

	/**
	 * Follows the pager: offset is how far it has moved from page position to the next one.
	 */
	public void scroll(int position, float offset) {
		for (int i = 0; i < mTabItems.length; i++) {
			// Example: position 1 with offset 0.25 gives tab 1 the fraction 0.75 and tab 2 the
			// fraction 0.25; on the last page, position + 1 matches no tab.
			setTabFraction(i, i == position ? 1 - offset : (i == position + 1 ? offset : 0));
		}
	}

	public void selectTab(int index) {
		for (int i = 0; i < mTabItems.length; i++) {
			setTabFraction(i, i == index ? 1 : 0);
		}
	}

	// fraction 0 draws the tab in the normal colour, 1 in the selected colour.
	private void setTabFraction(int index, float fraction) {
		int color = (Integer) mEvaluator.evaluate(fraction, mNormalColor, mSelectedColor);
		mTabItems[index].iconView.setColor(color);
		mTabItems[index].labelView.setTextColor(color);
	}
}
