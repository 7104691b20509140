/*
 * Measures every adapter row, adds the dividers between rows and the list's vertical padding, and
 * writes the sum into the list's layout params as a fixed height.
 */
package tab1.customized;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives a list inside a scroll view the height of all its rows, so that it shows them all.
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at the list's own width once it is known; before the first layout,
		// when that width is still 0, they are measured unconstrained.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows; for example, 3 rows of 50 px with a 2 px divider give
		// 150 + 4, plus the padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * The list adapter of an ExpandableListView has one row per group and per child of an expanded
	 * group, so the rows measured are those the list shows.
	 */
	public static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
		setListViewHeightBasedOnChildren(listView);
	}
}
