/*
 * Adapts a raw list of task details into ListView rows showing a picture and a name, and loads
 * each row's picture in the background. getView binds a recycled or newly inflated row through a
 * shared ViewHolder, shows a placeholder and asks the SyncImageLoader for the picture, passing the
 * row position. The anonymous listener later finds the ImageView whose tag equals that position
 * and puts the drawable, or the placeholder, there.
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

public class ReminderListviewAdapter extends BaseAdapter {
	private static final String TAG = "ReminderListviewAdapter";
	private Context mContext = null;
	
	private LayoutInflater inflater = null;
	/**
	 * Untyped list: getItem and getView cast each element to TaskList.TaskListDetail, so any other
	 * element type throws ClassCastException, which getView catches.
	 */
	private ArrayList mList = null;

	/**
	 * Shared by every getView call and overwritten each time, so it only carries the holder of the
	 * row being bound.
	 */
	private ViewHolder holder = null;
	
	private SoldeNiaApp mApp = null;
	private ListView mListView;

	private SyncImageLoader syncImageLoader;

	public ReminderListviewAdapter(Context context, ArrayList list, ListView listview) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mList = list;
		mListView = listview;
		holder = null;
		mApp = (SoldeNiaApp) mContext.getApplicationContext();
		
		syncImageLoader = new SyncImageLoader();
	}
	
	public void setList(ArrayList l) {
		mList = l;
	}

	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	public TaskList.TaskListDetail getItem(int position) {

		// Returns null when no list is set, but an out-of-range position still throws from
		// ArrayList.get.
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
        		convertView = inflater.inflate(R.layout.tab3_vp5_listview_item, null);

        		holder = new ViewHolder();
        		holder.mivTaskPic = (ImageView)convertView.findViewById(R.id.ivTaskPic);
        		holder.mtvTaskName = (TextView)convertView.findViewById(R.id.tvTaskName);
        	}

        	convertView.setTag(holder);

        	// The Integer position tag lets the listener find this row later with findViewWithTag,
        	// which compares tags with equals. If the row is recycled to position 7, its tag
        	// becomes 7, and a late image for the old position no longer matches it.
        	holder.mivTaskPic.setTag(position);
        	// The placeholder stays until the load reports back, so a recycled row does not keep
        	// the previous item's picture.
        	holder.mivTaskPic.setImageResource(R.drawable.img_notice);

        	TaskList.TaskListDetail mChildData = (TaskList.TaskListDetail)mList.get(position);
        	
        	holder.mtvTaskName.setText(mChildData.getName());
        	
        	Log.e("TaskListView", "status is " + mChildData.getStatus());

        	String url = mChildData.getPicture();
        	
        	// The item's picture path is relative, so the server address is put in front of it;
        	// the file name taken from the full URL goes to the loader along with it.
        	url = SoldeNiaApp.getServer() + url;
        	Log.e(TAG, "url is :" + url);

        	String name = StringTools.getFileNameFromUrl(url);
        	syncImageLoader.loadImage(position, url, imageLoadListener,name);
        	
			return convertView;
		} catch (Exception e) {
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

				// Searches the whole ListView for the view tagged with this position. Null means
				// that position is no longer on screen, and the image is dropped.
				View view = mListView.findViewWithTag(t);
				if(view != null) {
					if(drawable != null) {
						((ImageView)view).setImageDrawable(drawable);
					}
					else {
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
