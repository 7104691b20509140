/*
 * Shows a doctor list as one expandable group: the header is the chosen department name, and every
 * DoctorList entry is a child of that single group. getGroupCount is 1 while a list is set and 0
 * otherwise. getChild and getChildrenCount ignore the group position and index straight into
 * mList. The child whose name equals the selected doctor name is drawn in blue and the rest in
 * gray. setList swaps the data and refresh redraws.
 */
package dto;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soldenia.R;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.bean.DoctorList;

public class SubmitDoctorExpandListViewAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "SubmitDoctorExpandListViewAdapter";
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ArrayList<DoctorList> mList = null;
	/**
	 * Text of the lone group header, also returned by getGroup for any position.
	 */
	private String strSelectedDepartmentName = null;

	/**
	 * Compared with equals against each child's name. It is set only in the constructor, so
	 * showing another selection needs a new adapter.
	 */
	private String strSelectedDoctorName = null;

	public SubmitDoctorExpandListViewAdapter(Context context, ArrayList<DoctorList> doctorData, String strDepName, String strDoctorName, ExpandableListView mView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = doctorData;

		this.strSelectedDepartmentName = strDepName;
		this.strSelectedDoctorName = strDoctorName;

	}

	public void setList(ArrayList<DoctorList> list) {
		mList = list;
	}

	@Override
	public DoctorList getChild(int parentPosition, int childPosition) {
		// parentPosition is ignored because there is only one group; for example, child 3 is
		// mList.get(3).
		return mList == null ? null : mList.get(childPosition);
	}

	@Override
	public long getChildId(int parentPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int parentPosition) {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public String getGroup(int parentPosition) {
		return strSelectedDepartmentName;
	}

	@Override
	public int getGroupCount() {
		// There is one group whenever a list is set, even an empty one, so the department header
		// still shows when there are no doctors.
		return mList == null ? 0 : 1;
	}

	@Override
	public long getGroupId(int parentPosition) {
		return parentPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	

	/**
	 * Holder for the child row being bound; a field, reassigned on each child bind.
	 */
	DoctorChildViewHolder childHolder = null;
	@Override
	public View getChildView(final int parentPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		try {
			// No list means no rows, so nothing is bound.
			if(mList == null)
				return null;

			DoctorList mChildData = getChild(parentPosition, childPosition);
			
			
			if (convertView == null) {
				childHolder = new DoctorChildViewHolder();
				convertView = mInflater.inflate(R.layout.submit_doctor_expandable_child, null);

				childHolder.mtvDoctorChildTitle = (TextView) convertView.findViewById(R.id.tvDoctorChildTitle);
				childHolder.mtvDoctorChildName = (TextView) convertView.findViewById(R.id.tvDoctorChildName);

				convertView.setTag(childHolder);
			} else {
				childHolder = (DoctorChildViewHolder) convertView.getTag();
			}
			
			final String childName = mChildData.getName();
			
			childHolder.mtvDoctorChildName.setText(childName);

			childHolder.mtvDoctorChildTitle.setText(mChildData.getTitle());
			
			// 已选中的医生高亮显示
			if(childName.equals(strSelectedDoctorName) == true) {
				// Name and title are recolored together in both branches so a recycled row never
				// keeps the previous doctor's color.
				childHolder.mtvDoctorChildName.setTextColor(mContext.getResources().getColor(
						R.color.blue_4a));
				childHolder.mtvDoctorChildTitle.setTextColor(mContext.getResources().getColor(
						R.color.blue_4a));
			} else {
				childHolder.mtvDoctorChildName.setTextColor(mContext.getResources().getColor(
						R.color.gray_8a));
				childHolder.mtvDoctorChildTitle.setTextColor(mContext.getResources().getColor(
						R.color.gray_8a));
			}
			
			return convertView;

		} catch (Exception e) {
			// Binding errors are logged, and the recycled view, which may be null, is returned
			// unchanged.
			e.printStackTrace();
			Log.e(TAG,"getSubmitDoctorChildView --- exception" + e.toString());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int parentPosition, int childPosition) {
		
		return true;
	}
	
	@Override
	public View getGroupView(int parentPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
			DoctorGroupViewHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new DoctorGroupViewHolder();
				convertView = mInflater.inflate(R.layout.submit_doctor_expandable_group,
						null);
				groupHolder.mtvDoctorGroupName = (TextView) convertView
						.findViewById(R.id.tvDoctorGroupName);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (DoctorGroupViewHolder) convertView.getTag();
			}
			
			// Every group row shows the department name, since this adapter only ever has one
			// group.
			groupHolder.mtvDoctorGroupName.setText(strSelectedDepartmentName);
			
		return convertView;
	}
	
	private class DoctorGroupViewHolder {
		public TextView mtvDoctorGroupName;
	}
	
	private class DoctorChildViewHolder {
		public TextView mtvDoctorChildName;
		public TextView mtvDoctorChildTitle;
	}
}
