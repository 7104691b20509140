/*
 * Feeds an ExpandableListView: groups come from a DiseaseListL1 list, and each group's children
 * come from a map keyed by that group's getID(). A Boolean list indexed by group position,
 * supplied through setExpandArray, drives two things: the arrow icon on the group row, and whether
 * the group reports all of its children or at most two. Each child row shows a placeholder first
 * and then asks SyncImageExpandLoader for the picture at a server-prefixed URL. The load listener
 * finds the row by a "group-child" tag string and sets the image only if that tag still matches.
 * setExpandArray must be called before the list is drawn, because getChildrenCount and
 * getGroupView index that list directly.
 */
package tab2.customized;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.Map;

import lorrafen.com.fuwai.android.bean.DiseaseListL1;

public class DiseaseExpandListViewAdapter extends BaseExpandableListAdapter
{
	private static final String TAG = "DiseaseExpandListViewAdapter";

	private LayoutInflater mInflater = null;
	private DiseaseListL1 mList = null;
	/**
	 * Maps a group's ID to that group's child list; every group in mList needs an entry, since the
	 * child lookups use the result without a null check.
	 */
	private Map<String, DiseaseListL1> mChildList = null;
	private Context mContext = null;
	/**
	 * Expansion flags, one per group position; this stays null until setExpandArray is called and
	 * must have at least as many entries as there are groups.
	 */
	private ArrayList<Boolean> expandArray = null;

	/**
	 * Holder of the most recently bound child row; getChildView reassigns it on every call.
	 */
	DiseaseChildViewHolder childHolder = null;
	private ExpandableListView mExpandableListView = null;
	
	SyncImageExpandLoader syncImageLoader = null;
	
	/**
	 * Stores references only; expandArray is not set here and must be supplied through
	 * setExpandArray.
	 */
	public DiseaseExpandListViewAdapter(Context context, DiseaseListL1 group, Map<String, DiseaseListL1> child, ExpandableListView mView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = group;
		mChildList = child;
		mExpandableListView = mView;

		syncImageLoader = new SyncImageExpandLoader();
	}
	
	public ArrayList<Boolean> getExpandArray() {
		return expandArray;
	}

	/**
	 * Keeps the caller's list by reference, so flags the caller flips show up on the next refresh
	 * without calling this again.
	 */
	public void setExpandArray(ArrayList<Boolean> array) {
		expandArray = array;
	}

	/**
	 * Swaps the group list reference only; call refresh so the list view rebinds.
	 */
	public void setList(DiseaseListL1 l) {
		mList = l;
	}
	
	public void setChildList(Map<String, DiseaseListL1> l) {
		mChildList = l;
	}
	
	public Map<String, DiseaseListL1> getChildList() {
		return mChildList;
	}
	
	@Override
	public DiseaseListL1.DisListL1 getChild(int groupPosition, int childPosition) {
		if (mList == null) {
			return null;
		}
		// Resolves the group's ID and then indexes that group's child list; only mList is
		// null-checked, so a null map or a missing key throws here.
		DiseaseListL1 temp = mChildList.get(((DiseaseListL1.DisListL1)mList.getArray().get(groupPosition)).getID());
		
		return (DiseaseListL1.DisListL1)temp.getArray().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int nCount = 0;
		
		if (mChildList == null || mList == null) {
			return 0;
		}
		
		// Worked example: with 5 children, an expanded group reports 5 and a collapsed one reports
		// 2; with 1 child, both cases report 1.
		if(expandArray.get(groupPosition))
		{
			nCount = mChildList.get(((DiseaseListL1.DisListL1)mList.getArray().get(groupPosition)).getID()).getArray().size();
		}
		else
		{
			// collapsed groups show at most two children
			nCount = mChildList.get(((DiseaseListL1.DisListL1)mList.getArray().get(groupPosition)).getID()).getArray().size() >= 2 ? 2:mChildList.get(((DiseaseListL1.DisListL1)mList.getArray().get(groupPosition)).getID()).getArray().size();
		}

		return nCount;
	}

	@Override
	public DiseaseListL1.DisListL1 getGroup(int groupPosition) {
		if (mList == null) {
			return null;
		}
		return (DiseaseListL1.DisListL1)mList.getArray().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.getArray().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public void refresh()
	{
		// Rebuilds the rows, which makes the view re-read the group list, the child map and the
		// expansion flags.
		notifyDataSetChanged();
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		DiseaseExpandListViewAdapter.DiseaseGroupViewHolder holder;
		
		// Inflates a row and caches its views in a holder only when the view is not recycled; a
		// recycled row reuses the holder stored in its tag.
		if(convertView==null)
		{
			holder = new DiseaseGroupViewHolder();
			convertView = mInflater.inflate(R.layout.tab2_disease_expandable_group, null);
			holder.mivDiseaseGroup = (ImageView) convertView.findViewById(R.id.ivDiseaseGroup);
			holder.mtvDiseaseGroupName = (TextView) convertView.findViewById(R.id.tvDiseaseGroupName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DiseaseGroupViewHolder)convertView.getTag();
		}
		
		holder.mtvDiseaseGroupName.setText(((DiseaseListL1.DisListL1)mList.getArray().get(groupPosition)).getName());
		
		// The arrow follows the adapter's own flag for this group, not the isExpanded argument, so
		// the icon and the child count always agree.
		if(expandArray.get(groupPosition))
		{
			holder.mivDiseaseGroup.setBackgroundResource(R.drawable.img_up_arrow_expandable);
		}
		else
		{
			holder.mivDiseaseGroup.setBackgroundResource(R.drawable.img_down_arrow_expandable);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Any exception is logged, and convertView is returned as it stands at that point, which
		// may be null or a partly bound row.
		try {

			View view = null;
			
			if (mChildList == null) {
				return null;
			}

			// Looks up this group's children once; every field below indexes this list by
			// childPosition.
			DiseaseListL1 mChildData = mChildList.get(((DiseaseListL1.DisListL1)mList.getArray().get(groupPosition)).getID());
			
			if (convertView == null) {
				childHolder = new DiseaseChildViewHolder();
				convertView = mInflater.inflate(R.layout.tab2_disease_expandable_child, null);
				childHolder.mivDiseaseIntr = (ImageView) convertView.findViewById(R.id.imgDiseaseIntr);
				childHolder.mtvDoiseaseIntrTitle = (TextView) convertView.findViewById(R.id.tvDiseaseIntrTitle);
				childHolder.mtvDiseaseIntrInfo = (TextView) convertView.findViewById(R.id.tvDiseaseIntrInfo);
				convertView.setTag(childHolder);
			} else {
				childHolder = (DiseaseChildViewHolder) convertView.getTag();
			}
			
			// For group 2, child 0 the tag is "2-0"; the load callback searches the list view for
			// this exact string and checks it again before setting the image.
			childHolder.mivDiseaseIntr.setTag(groupPosition + "-" + childPosition);
			childHolder.mtvDoiseaseIntrTitle.setText(((DiseaseListL1.DisListL1)mChildData.getArray().get(childPosition)).getName());
			childHolder.mtvDiseaseIntrInfo.setText(((DiseaseListL1.DisListL1)mChildData.getArray().get(childPosition)).getSummary());
			// Resetting the placeholder background and clearing the foreground image stops a
			// recycled row from showing the previous child's picture while the new one loads.
			childHolder.mivDiseaseIntr.setBackgroundResource(R.drawable.img_disease_temp);
			childHolder.mivDiseaseIntr.setImageDrawable(null);
			
			Log.e("DeseaseExpandable", "childname is " + ((DiseaseListL1.DisListL1)mChildData.getArray().get(childPosition)).getName());
				
			String url = ((DiseaseListL1.DisListL1)mChildData.getArray().get(childPosition)).getPicture();
			
			// The picture path is prefixed with the server base, and the last path segment of the
			// full URL becomes the name passed to the loader.
			url = SoldeNiaApp.getServer() + url;
			String name = StringTools.getFileNameFromUrl(url);
			syncImageLoader.loadImage(groupPosition, childPosition, url, imageLoadListener, name);
			
			view = convertView;
			
			return view;
			
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("DiseaseExpandListViewAdapter", "getChildView-----DiseaseExpandListView Exception"+e.toString());
		}
		
		return convertView;
	}

	/**
	 * Called back with the group and child positions the load was started for, which rebuild the
	 * same "group-child" tag string.
	 */
	SyncImageExpandLoader.OnImageLoadListener imageLoadListener = new SyncImageExpandLoader.OnImageLoadListener() {

		@SuppressLint("NewApi")
		@Override
		public void onImageLoad(Integer gTag, Integer cTag, Drawable drawable) {
			// The tag sits on the ImageView itself, so the view found here is that ImageView, and
			// findViewById below returns it by its own id.
			View view = mExpandableListView.findViewWithTag(gTag + "-" + cTag);
			Log.e("exListView adapter", "tag is " + gTag + "-" + cTag);
			Log.e("exListView adapter", "get view by tag is " + view);
			// A null result means no row currently carries this tag, for example after scrolling
			// off, and the drawable is dropped.
			if(view != null)
			{
				ImageView iv = (ImageView)view.findViewById(R.id.imgDiseaseIntr);
				Log.e("exListView adapter", "drawable is " + drawable);
				String strTag = (String) iv.getTag();
				// only apply if the view has not been recycled for another child
				if (ObjectUtils.isEquals(strTag, gTag + "-" + cTag))
				{
					iv.setImageDrawable(drawable);
				}
			}
		}

		@Override
		public void onError(Integer gTag, Integer cTag) {
		}
	};
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Cached views of a group row, stored in the row's tag.
	 */
	private class DiseaseGroupViewHolder {
		public ImageView mivDiseaseGroup;
		public TextView mtvDiseaseGroupName;
	}

	/**
	 * Cached views of a child row, stored in the row's tag; the ImageView's own tag is separate
	 * and holds the "group-child" string.
	 */
	private class DiseaseChildViewHolder {
		public ImageView mivDiseaseIntr;
		public TextView mtvDoiseaseIntrTitle;
		public TextView mtvDiseaseIntrInfo;
	}
}
