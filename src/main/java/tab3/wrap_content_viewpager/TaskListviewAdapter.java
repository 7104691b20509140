/*
 * Adapts a raw list of task details into ListView rows showing a picture, a name and, for a
 * logged-on user, a waiting or completed mark. getView binds a recycled or new row through a
 * shared ViewHolder, sets a placeholder picture and asks SyncImageLoader for the real one, passing
 * the row position. The anonymous listener then finds the ImageView tagged with that position and
 * sets the drawable, or the placeholder when none came back. The isread flag given at construction
 * only chooses which waiting text is shown.
 */
package tab3.wrap_content_viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.bean.TaskList;

public class TaskListviewAdapter extends BaseAdapter {
	private static final String TAG = "TaskListviewAdapter";
	private Context mContext = null;
	
	private LayoutInflater inflater = null;
	/**
	 * Untyped list whose elements are cast to TaskList.TaskListDetail in getItem and getView.
	 */
	private ArrayList mList = null;
	
	/**
	 * Shared by every getView call and overwritten for each row.
	 */
	private ViewHolder holder = null;
	/**
	 * Chooses between the read-style and the complete-style waiting text for unfinished items.
	 */
	private boolean isRead = false;
	private SoldeNiaApp mApp = null;
	private ListView mListView;
	
	private SyncImageLoader syncImageLoader;
	
	public TaskListviewAdapter(Context context, ArrayList list, ListView listview, boolean isread) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		
		mList = list;
		mListView = listview;
		holder = null;
		isRead = isread;
		mApp = (SoldeNiaApp) mContext.getApplicationContext();
		
		syncImageLoader = new SyncImageLoader();
	}
	
	/**
	 * Does not redraw; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(ArrayList l) {
		mList = l;
	}
	
	public int getCount() {
		
		return (mList == null) ? 0 : mList.size();
	}

	public TaskList.TaskListDetail getItem(int position) {
		
		return (mList == null) ? null : (TaskList.TaskListDetail)mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        try {
        	
        	if(convertView != null) {
        		holder = (ViewHolder)convertView.getTag();
        	}
        	else {
        		convertView = inflater.inflate(R.layout.tab3_evapractice_child, null);
        		
        		holder = new ViewHolder();
        		holder.mivTaskPic = (ImageView)convertView.findViewById(R.id.ivTaskPic);
        		holder.mtvTaskName = (TextView)convertView.findViewById(R.id.tvTaskName);
        		holder.mtvTaskStatusWait = (TextView)convertView.findViewById(R.id.tvTaskStatusWait);
        		holder.mivTaskStatusComplete = (ImageView)convertView.findViewById(R.id.ivTaskStatusComplete);
        	}
        	
        	convertView.setTag(holder);

        	// The Integer position tag lets the listener find this picture with findViewWithTag.
        	// Once the row is recycled to another position its tag changes, so a late image for
        	// the old position finds no view.
        	holder.mivTaskPic.setTag(position);
        	holder.mivTaskPic.setImageResource(R.drawable.img_notice);
        	
        	TaskList.TaskListDetail mChildData = (TaskList.TaskListDetail)mList.get(position);
        	
        	holder.mtvTaskName.setText(mChildData.getName());
        	
        	Log.e("TaskListView", "status is " + mChildData.getStatus());
        	
        	if(mApp.isLogOn()) {
        		// A status of null or "0" means not done, and any other value shows the completed
        		// icon. When logged off, both marks are hidden.
        		if(mChildData.getStatus() != null && !mChildData.getStatus().equals("0")) {
            		holder.mtvTaskStatusWait.setVisibility(View.GONE);
            		holder.mivTaskStatusComplete.setVisibility(View.VISIBLE);
            	}
            	else {
            		holder.mtvTaskStatusWait.setVisibility(View.VISIBLE);
            		
            		// When isRead is set, an unfinished row reads as waiting to be read; otherwise
            		// it reads as waiting to be completed.
            		if(isRead) {
            			holder.mtvTaskStatusWait.setText("待阅读");
            		}
            		else {
            			holder.mtvTaskStatusWait.setText("待完成");
            		}
            		
            		holder.mivTaskStatusComplete.setVisibility(View.GONE);
            	}
        	}
        	else {
        		holder.mtvTaskStatusWait.setVisibility(View.GONE);
        		holder.mivTaskStatusComplete.setVisibility(View.GONE);
        	}
        	
        	String url = mChildData.getPicture();
        	
        	// The server address is put in front of the picture path, and the file name taken from
        	// the full URL goes to the loader with it.
        	url = SoldeNiaApp.getServer() + url;
        	Log.e(TAG, "url is :" + url);
        	
        	String name = StringTools.getFileNameFromUrl(url);
        	syncImageLoader.loadImage(position, url, imageLoadListener,name);
        	
			return convertView;
		} catch (Exception e) {
			// Any failure is logged, and the row is returned as far as it was bound.
			e.printStackTrace();
			Log.e(TAG, "getTaskChildView exception" + e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		
		public ImageView mivTaskPic;

		public TextView mtvTaskName;
		
		public TextView mtvTaskStatusWait;
		public ImageView mivTaskStatusComplete;

	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@SuppressLint("NewApi")
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			try {
				
				// Searches the ListView for the position tag. Null means that position has
				// scrolled away, and the image is dropped.
				View view = mListView.findViewWithTag(t);
				if(view != null) {
					if(drawable != null) {
						((ImageView)view).setImageDrawable(drawable);
						Log.e(TAG, "image load succeed");
					}
					else {
						Log.e(TAG, "image load failed");
						((ImageView)view).setImageResource(R.drawable.img_notice);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
		}
		
		@Override
		public void onError(Integer t) {
		}
	};
	
}
