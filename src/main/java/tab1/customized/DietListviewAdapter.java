/*
 * Feeds a ListView with diet entries: each row shows a name, a summary and a picture fetched by
 * SyncImageLoader. setList supplies the data. getView binds a row, tags its image view with the
 * row position and asks the loader for the picture. imageLoadListener later finds that view again
 * by the same tag, searching the ListView passed to the constructor. Until a picture arrives, the
 * row keeps a placeholder background.
 */
package tab1.customized;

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

import lorrafen.com.fuwai.android.bean.DietInfo;

public class DietListviewAdapter extends BaseAdapter{
	private static final String TAG = "DietListviewAdapter";
	
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until setList is called; getCount then reports 0, so the list shows no rows.
	 */
	private ArrayList<DietInfo.DietListDetail> mList = null;
	/**
	 * Shared across getView calls and overwritten on each one, so it only refers to the row being
	 * bound at that moment.
	 */
	private ViewHolder holder = null;
	private SyncImageLoader syncImageLoader = null;
	private ListView mListView = null;
	
	public DietListviewAdapter(Context context,ListView listview){
		 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
		 mListView = listview;
		 holder = null;
		 
		 syncImageLoader = new SyncImageLoader();
	}
	
	public void setList(ArrayList<DietInfo.DietListDetail> l)
	{
		mList = l;
	}
	
	public class ViewHolder{
		public TextView mtvDietTitle;
		public TextView mtvDietIntr;
		public ImageView mivDiet;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0: mList.size();
	}

	@Override
	public DietInfo.DietListDetail getItem(int position) {
		
		return mList == null ? null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.tab1_diet_list_item, null);
				holder = new ViewHolder();
				holder.mtvDietTitle = (TextView) convertView
						.findViewById(R.id.tvDietTitle);
				holder.mtvDietIntr = (TextView) convertView
						.findViewById(R.id.tvDietIntr);
				holder.mivDiet = (ImageView) convertView
						.findViewById(R.id.ivDiet);
			}
			convertView.setTag(holder);
		    // The position tag is how a loaded picture finds its row: a recycled view gets its new
		    // position here, so a picture arriving for the old position no longer matches it and
		    // is dropped.
		    holder.mivDiet.setTag(position);
		    
			DietInfo.DietListDetail node = mList.get(position);
			holder.mtvDietTitle.setText(node.getName());
			holder.mtvDietIntr.setText(node.getSummary());
			holder.mivDiet.setBackgroundResource(R.drawable.img_diet_temp);
			String url = node.getPicture();
			// The picture field is treated as a path relative to the server address, and the file
			// name derived from the full URL is passed to the loader with it.
			url = SoldeNiaApp.getServer() + url;
			String name = StringTools.getFileNameFromUrl(url);
			Log.e(TAG, "URL:" + url + "-------name:" + name);
			syncImageLoader.loadImage(position, url, imageLoadListener, name);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}

		return convertView;
	}

	  /**
     * 分配图片
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        // Looks the row up by its position tag; if no view on screen carries that tag,
        // findViewWithTag gives null and nothing changes. The picture replaces the placeholder
        // background, and NewApi is suppressed because setBackground needs API 16.
        @SuppressLint("NewApi") public void onImageLoad(Integer t, Drawable drawable) {
        	try{
        		View view = mListView.findViewWithTag(t);
        		if (view != null) {
        			ImageView iv = (ImageView) view.findViewById(R.id.ivDiet);
    				iv.setBackground(drawable);
            	}
        	}catch(Exception e){
	   			 e.printStackTrace();
	   			 Log.e(TAG,e.toString());
	   		 }
        }
        
        @Override
					public void onError(Integer t) {
				
					}
    };
	
}
