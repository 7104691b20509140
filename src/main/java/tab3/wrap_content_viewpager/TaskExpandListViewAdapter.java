/*
 * Feeds an ExpandableListView with task groups: group 0 holds evaluation tasks, every other group
 * holds exercise tasks, and each child is a TaskList.TaskListDetail. setList replaces the data and
 * the completed counts together, and refresh then redraws the list. Group rows show
 * completed/total progress and child rows show a waiting or completed mark, both only while the
 * app reports a logged-on user. Child pictures come through SyncImageExpandLoader and are placed
 * by the listener using string tags built from the group and child positions; updateView uses the
 * same tags to change one visible child's mark without rebinding the list.
 */
package tab3.wrap_content_viewpager;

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
import java.util.List;

import tab2.customized.ObjectUtils;
import tab2.customized.StringTools;
import tab2.customized.SyncImageExpandLoader;

import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.TaskList;

/**
 * 
 * [功能]
 * 改写BaseExpandableListAdapter，自定义自己需要的适配器(任务界面的适配器)
 */
public class TaskExpandListViewAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "TaskExpandListViewAdapter";
	private Context mContext;
	private LayoutInflater mInflater = null;
	
	/**
	 * Completed counts shown over the group sizes in the group headers: completedEva for group 0
	 * and completedExe for every other group.
	 */
	private int completedEva = 0;
	private int completedExe = 0;
	
	private SoldeNiaApp mApp = null;
	
	/**
	 * The outer list is indexed by group position and the inner lists by child position.
	 */
	private List<ArrayList<TaskList.TaskListDetail>> mList = null;
	
	/**
	 * Holder shared by every getChildView call and overwritten for each row being bound.
	 */
	TaskChildViewHolder childHolder = null;
	
	private ExpandableListView mExpandableListView = null;
	
	SyncImageExpandLoader syncImageLoader;
	
	public TaskExpandListViewAdapter(Context context, List<ArrayList<TaskList.TaskListDetail>> list, ExpandableListView mView) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mList = list;
		mExpandableListView = mView;
		completedEva = 0;
		completedExe = 0;
		
		mApp = (SoldeNiaApp) mContext.getApplicationContext();
		
        syncImageLoader = new SyncImageExpandLoader();
	}
	
	/**
	 * Does not redraw by itself; call refresh afterwards so the new lists and counts appear.
	 */
	public void setList(List<ArrayList<TaskList.TaskListDetail>> list, int eva, int exe) {
		
		mList = list;
		completedEva = eva;
		completedExe = exe;
	}

	@Override
	public TaskList.TaskListDetail getChild(int groupPosition, int childPosition) {

		return (mList == null) ? null : mList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/* 该组执行任务数 */
	@Override
	public int getChildrenCount(int groupPosition) {

		return (mList == null) ? 0 : mList.get(groupPosition).size();
	}

	@Override
	public DiseaseListL1.DisListL1 getGroup(int groupPosition) {

		// Group rows are built from the position alone in getGroupView, so no group object is
		// returned.
		return null;
	}

	/* 一共有几组任务 */
	@Override
	public int getGroupCount() {

		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 刷新
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		TaskGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new TaskGroupViewHolder();
			convertView = mInflater.inflate(R.layout.tab3_evapractice_group,
					null);
			holder.mtvTaskGroupName = (TextView)convertView.findViewById(R.id.tvEvaPracticeGroup);
			holder.mtvTaskGroupStatus = (TextView)convertView.findViewById(R.id.tvEvaPracticeProgress);
			convertView.setTag(holder);
		} else {
			holder = (TaskGroupViewHolder) convertView.getTag();
		}
		
		// Example: with a user logged on, completedEva 3 and five items in group 0, the header
		// shows "3/5". When logged off, the progress text is set to GONE, so it takes no space.
		if(groupPosition == 0) {/* 评估 */
			holder.mtvTaskGroupName.setText(mContext.getResources().getText(R.string.strTaskEvaluation));
			if(mApp.isLogOn()) {
				holder.mtvTaskGroupStatus.setText(completedEva + "/" + mList.get(groupPosition).size());
				holder.mtvTaskGroupStatus.setVisibility(View.VISIBLE);
			}
			else {
				holder.mtvTaskGroupStatus.setVisibility(View.GONE);
			}
			
			Log.e(TAG, "Hi, see u 0000");
		}
		else {/* 训练 */
			holder.mtvTaskGroupName.setText(mContext.getResources().getText(R.string.strTaskExercise));
			if(mApp.isLogOn()) {
				holder.mtvTaskGroupStatus.setText(completedExe + "/" + mList.get(groupPosition).size());
				holder.mtvTaskGroupStatus.setVisibility(View.VISIBLE);
			}
			else {
				holder.mtvTaskGroupStatus.setVisibility(View.GONE);
			}
			Log.e(TAG, "Hi, see u 1111");
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

        try {
        	
        	TaskList.TaskListDetail mChildData = mList.get(groupPosition).get(childPosition);
        	
        	if(convertView == null) {
        		childHolder = new TaskChildViewHolder();
        		convertView = mInflater.inflate(R.layout.tab3_evapractice_child, null);
        		
        		childHolder.mivTaskPic = (ImageView)convertView.findViewById(R.id.ivTaskPic);
        		childHolder.mtvTaskName = (TextView)convertView.findViewById(R.id.tvTaskName);
        		childHolder.mtvTaskStatusWait = (TextView)convertView.findViewById(R.id.tvTaskStatusWait);
        		childHolder.mivTaskStatusComplete = (ImageView)convertView.findViewById(R.id.ivTaskStatusComplete);
        		convertView.setTag(childHolder);
        	}
        	else {
        		childHolder = (TaskChildViewHolder)convertView.getTag();		
        	}

        	// The picture and the complete mark get different separators so that one
        	// findViewWithTag lookup cannot return the other view: group 1 child 2 gives "1-2" and
        	// "1--2". The separator also keeps group 1 child 12 ("1-12") apart from group 11 child
        	// 2 ("11-2").
        	childHolder.mivTaskPic.setTag(String.valueOf(groupPosition) + "-" + childPosition);
        	childHolder.mivTaskStatusComplete.setTag(String.valueOf(groupPosition) + "--" + childPosition);
        	childHolder.mtvTaskName.setText(mChildData.getName());
        	
        	Log.e("TaskExpandableListView", "status is " + mChildData.getStatus());
        	
        	if(mApp.isLogOn()) {
        		// Any status other than null or "0" counts as completed; updateView uses the same
        		// rule.
        		if(mChildData.getStatus() != null && !mChildData.getStatus().equals("0")) {
            		childHolder.mtvTaskStatusWait.setVisibility(View.GONE);
            		childHolder.mivTaskStatusComplete.setVisibility(View.VISIBLE);
            	}
            	else {
            		childHolder.mtvTaskStatusWait.setVisibility(View.VISIBLE);
            		childHolder.mivTaskStatusComplete.setVisibility(View.GONE);
            	}
        	}
        	else {
        		childHolder.mtvTaskStatusWait.setVisibility(View.GONE);
        		childHolder.mivTaskStatusComplete.setVisibility(View.GONE);
        	}

        	// Resetting the background and clearing the drawable stops a recycled row from showing
        	// the previous child's picture until this child's image arrives.
        	childHolder.mivTaskPic.setBackgroundResource(R.drawable.img_nicotine);
        	childHolder.mivTaskPic.setImageDrawable(null);
        	Log.e("TaskExpandable", "childname is " + mChildData.getName());
        	
        	String url = mChildData.getPicture();
        	
        	url = SoldeNiaApp.getServer() + url;
        	String name = StringTools.getFileNameFromUrl(url);
        	// Both positions are passed so that the listener can rebuild the "group-child" tag and
        	// find this picture view.
        	syncImageLoader.loadImage(groupPosition, childPosition, url, imageLoadListener,name);
        	
			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getTaskChildView exception" + e.toString());
		}
		return convertView;
	}

	// 是否可以选择
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	private class TaskChildViewHolder {
		
		public ImageView mivTaskPic;

		public TextView mtvTaskName;
		
		public TextView mtvTaskStatusWait;
		public ImageView mivTaskStatusComplete;

	}
	
	private class TaskGroupViewHolder {
		
		public TextView mtvTaskGroupName;

		public TextView mtvTaskGroupStatus;
		
	}
	
	/*更新可见子项的完成状态，tag由groupId和childId组合成字符串，以免修改到其它组中同位置的控件*/
	public void updateView(int groupPosition, int childPosition, String status) {
		// First visible flat position. getChildAt counts from it, so flat position it maps to
		// child view it - count: with rows 4 to 9 on screen, flat position 6 is getChildAt(2).
		final int count = mExpandableListView.getFirstVisiblePosition();
		for(int it = count; it <= mExpandableListView.getLastVisiblePosition(); ++it) {
			// Turning the flat position into a packed position lets group headers be skipped and
			// the group and child indexes be compared with the requested ones.
			long lpos = mExpandableListView.getExpandableListPosition(it);
			if(ExpandableListView.getPackedPositionType(lpos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				int gp = ExpandableListView.getPackedPositionGroup(lpos);
				int cp = ExpandableListView.getPackedPositionChild(lpos);
				if(gp == groupPosition && cp == childPosition) {
					View view = mExpandableListView.findViewWithTag(String.valueOf(groupPosition) + "--" + childPosition);
					/*此处就可以update这个view了*/
					if(view != null) {
						ImageView iv = (ImageView)view.findViewById(R.id.ivTaskStatusComplete);
						String imageTag = (String) iv.getTag();
						// Re-checks the tag on the mark found, so the change lands only on the
						// view still bound to this group and child.
						if(ObjectUtils.isEquals(imageTag, String.valueOf(groupPosition) + "--" + childPosition)) {
							TextView waitLabel = ((TaskChildViewHolder) mExpandableListView.getChildAt(it - count).getTag()).mtvTaskStatusWait;
							if(status != null && !status.equals("0")) {
			            		waitLabel.setVisibility(View.GONE);
			            		iv.setVisibility(View.VISIBLE);
			            	}
			            	else {
			            		waitLabel.setVisibility(View.VISIBLE);
			            		iv.setVisibility(View.GONE);
			            	}
						}
					}   
					// Only one row can match, so the scan stops at the first hit whether or not a
					// view was found.
					break;
				}
			}
		}
	}
	
	/**
     * 异步加载图片
     */
    SyncImageExpandLoader.OnImageLoadListener imageLoadListener = new SyncImageExpandLoader.OnImageLoadListener() {
		@SuppressLint("NewApi")
		@Override
		public void onImageLoad(Integer t, Integer c,Drawable drawable) {
			// The view carrying the "group-child" tag is the picture ImageView itself. Null means
			// that child is off screen, and the image is dropped.
			View view = mExpandableListView.findViewWithTag(String.valueOf(t)+"-"+ c);
			Log.e("exListView adapter", "get view by tag is " + view);
			if(view != null) {
				// findViewById on a view returns that view when its own id matches, so this yields
				// the same picture ImageView.
				final ImageView iv = (ImageView) view.findViewById(R.id.ivTaskPic);
				Log.e("exListView adapter", "drawable is " + drawable);
				String imageTag = (String) iv.getTag();
				// Checking the tag again stops an image that arrives after the row was reused from
				// landing on another child. A null drawable clears the picture and leaves the
				// background placeholder showing.
				if(ObjectUtils.isEquals(imageTag, String.valueOf(t)+"-"+ c)) {
					iv.setImageDrawable(drawable);
				}
			}
		}
		
		@Override
		public void onError(Integer t, Integer c) {
		}
	};
	
}
