/*
 * Feeds an ExpandableListView a two-level disease list: each DisListL1 is a group, and the
 * DisListL2 entries under it are its children. Counts, items and views are all read from mList by
 * position. A child is drawn as selected when mSelectFlag holds true at the same group and child
 * index. Callers swap data with setList or setFlags and then call refresh to redraw. The flags
 * must stay parallel to the data: one boolean array per group, with at least as many slots as that
 * group has children.
 */
package dto;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenia.R;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.DiseaseListL1L2;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2.DisListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2.DisListL2;

public class SubmitDiseaseExpandListViewAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "SubmitDiseaseExpandListViewAdapter";
	private LayoutInflater mInflater = null;
	private DiseaseListL1L2 mList = null;
	private Context mContext = null;

	/**
	 * Selection state indexed as mSelectFlag.get(group)[child]. The adapter keeps the caller's
	 * list object, so changes the caller makes to it appear after refresh.
	 */
	ArrayList<boolean[]> mSelectFlag = null;

	public SubmitDiseaseExpandListViewAdapter(Context context, DiseaseListL1L2 groupChildData, ArrayList<boolean[]> mSelectedFlags, ExpandableListView mView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = groupChildData;
		mSelectFlag = mSelectedFlags;
	}

	public void setList(DiseaseListL1L2 list) {
		mList = list;
	}

	public void setFlags(ArrayList<boolean[]> flags) {
		mSelectFlag = flags;
	}

	@Override
	public DisListL2 getChild(int parentPosition, int childPosition) {
		// Returns null when no data is set; otherwise this walks group, then child, by position.
		return mList == null ? null : mList.getArray().get(parentPosition).getArray().get(childPosition);
	}

	@Override
	public long getChildId(int parentPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int parentPosition) {
		return mList != null ? mList.getArray().get(parentPosition).getArray().size() : 0;
	}

	@Override
	public DisListL1 getGroup(int parentPosition) {
		return mList == null ? null : mList.getArray().get(parentPosition);
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.getArray().size();
	}

	@Override
	public long getGroupId(int parentPosition) {
		return parentPosition;
	}

	/**
	 * Ids are plain positions and are declared unstable, so the list does not try to keep rows
	 * matched by id across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	
	@Override
	public View getGroupView(int parentPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
			// The holder is stored in the view tag, so a recycled row skips findViewById and only
			// has its text replaced.
			DiseaseGroupViewHolder holder = null;
			if (convertView == null) {
				holder = new DiseaseGroupViewHolder();
				convertView = mInflater.inflate(R.layout.submit_disease_expandable_group,
						null);
				holder.mtvDiseaseGroupName = (TextView) convertView
						.findViewById(R.id.tvDiseaseGroupName);

				convertView.setTag(holder);
			} else {
				holder = (DiseaseGroupViewHolder) convertView.getTag();
			}
			
			holder.mtvDiseaseGroupName.setText(((DisListL1)mList.getArray().get(parentPosition)).getName());
		
		return convertView;
	}

	/**
	 * Holder for the child row being bound; it is a field, reassigned on every getChildView call.
	 */
	DiseaseChildViewHolder childHolder = null;
	@Override
	public View getChildView(final int parentPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		try {
			// With no data there is nothing to bind, so no view is returned.
			if(mList == null)
				return null;
			DisListL2 l = mList.getArray().get(parentPosition).getArray().get(childPosition);
			
			if (convertView == null) 
			{
				childHolder = new DiseaseChildViewHolder();
				convertView = mInflater.inflate(R.layout.submit_disease_expandable_child, null);
				childHolder.mivDiseaseChildSelected = (ImageView) convertView
						.findViewById(R.id.ivDiseaseChildSelected);

				childHolder.mtvDiseaseChildName = (TextView) convertView
						.findViewById(R.id.tvDiseaseChildName);

				convertView.setTag(childHolder);
			}
			else 
			{
				childHolder = (DiseaseChildViewHolder) convertView.getTag();
			}
			
			final String childName = mList.getArray().get(parentPosition).getArray().get(childPosition).getName();
			childHolder.mtvDiseaseChildName.setText(childName);
			
			// 选中项高亮并显示勾选图标
			if (mSelectFlag.get(parentPosition)[childPosition] == true) {
				// Both branches set color and visibility because a recycled row keeps whatever the
				// previous item left on it.
				childHolder.mtvDiseaseChildName
						.setTextColor(mContext.getResources().getColor(
								R.color.blue_4a));
				childHolder.mivDiseaseChildSelected.setVisibility(View.VISIBLE);
			} else {
				childHolder.mtvDiseaseChildName
						.setTextColor(mContext.getResources().getColor(
								R.color.gray_8a));
				childHolder.mivDiseaseChildSelected.setVisibility(View.GONE);
			}
			
			return convertView;

		} catch (Exception e) {
			// Any failure while binding is logged, and convertView is returned as it stands, which
			// may be null or unbound.
			e.printStackTrace();
			Log.e(TAG,"getSubmitDiseaseChildView --- exception" + e.toString());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int parentPosition, int childPosition) {
		
		// Every child accepts clicks, so child click handling reaches all rows.
		return true;
	}
	
	/**
	 * View holders cache each row's subviews in its tag to avoid repeated lookups.
	 */
	private class DiseaseGroupViewHolder {
		public TextView mtvDiseaseGroupName;
	}
	
	private class DiseaseChildViewHolder {
		public ImageView mivDiseaseChildSelected;
		public TextView mtvDiseaseChildName;
	}
}
