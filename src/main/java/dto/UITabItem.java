/*
 * Package-private holder grouping one tab's parent view, TabIconView, label and tip view.
 */
package dto;

import android.view.View;
import android.widget.TextView;

public final class UITabItem {
	View parent;
	TabIconView iconView;
	TextView labelView;
	View tipView;
}
