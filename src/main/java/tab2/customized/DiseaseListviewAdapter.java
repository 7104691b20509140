/*
 * Binds a flat list of DisListL1 items to ListView rows, each showing a title, a summary and a
 * picture. Pictures load through SyncImageLoader keyed by row position. Each row's ImageView is
 * tagged with its Integer position, and the load listener finds the ImageView by that tag and sets
 * the drawable only while the tag still equals the position the load was started for.
 */
package tab2.customized;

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

import lorrafen.com.fuwai.android.bean.DiseaseListL1;

public class DiseaseListviewAdapter extends BaseAdapter 
{
	private static final String TAG = "DiseaseListviewAdapter";
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Held by reference; setList swaps it, and the owner must call notifyDataSetChanged for the
	 * ListView to rebind.
	 */
	private ArrayList<DiseaseListL1.DisListL1> mList = null;
	private ListView mListView = null;
	private SyncImageLoader syncImageLoader = null;
	
	public DiseaseListviewAdapter(Context context, ArrayList<DiseaseListL1.DisListL1> list, ListView listview) 
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mList = list;
		mListView = listview;
		syncImageLoader = new SyncImageLoader();
	}
	
	public void setList(ArrayList<DiseaseListL1.DisListL1> l) {
		mList = l;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public DiseaseListL1.DisListL1 getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Any exception while binding is logged, and convertView is returned as it stands,
		// possibly without its new data.
		try
		{
			ViewHolder holder;
			
			if(convertView != null)
			{
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				convertView = inflater.inflate(R.layout.tab2_disease_list_item, null);
				holder = new ViewHolder();
				
				holder.mtvDiseaseIntrTitle = (TextView)convertView.findViewById(R.id.tvDiseaseIntrTitle);
				holder.mtvDiseaseIntrInfo = (TextView)convertView.findViewById(R.id.tvDiseaseIntrInfo);
				holder.mimgDiseaseIntr = (ImageView)convertView.findViewById(R.id.imgDiseaseIntr);
				convertView.setTag(holder);
			}
			holder.mimgDiseaseIntr.setTag(position);
			
			DiseaseListL1.DisListL1 node = mList.get(position);
			String title = node.getName();
			String summary = node.getSummary();
			String url = node.getPicture();
			
			Log.e(TAG, "node summary is:" + summary);
			
			// Picture paths are joined to the server base; the last segment of the full URL
			// becomes the loader's name.
			url = SoldeNiaApp.getServer() + url;
			String name = StringTools.getFileNameFromUrl(url);
			Log.e(TAG, "URL:" + url + "-------name:" + name);
			
			holder.mtvDiseaseIntrTitle.setText(title);
			holder.mtvDiseaseIntrInfo.setText(summary);
			// The placeholder replaces any earlier child image, so a recycled row shows no stale
			// picture until its own load finishes.
			holder.mimgDiseaseIntr.setImageResource(R.drawable.img_disease_temp);
			// findViewWithTag compares tags with equals, so a boxed position 3 set here matches a
			// callback tag of 3.
			holder.mimgDiseaseIntr.setTag(position);
			
			// Runs on every bind, so scrolling a row back into view starts a new load for it.
			syncImageLoader.loadImage(position, url, imageLoadListener, name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		
		return convertView;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			try
			{
				// The tag belongs to the ImageView, so the view found is the ImageView itself, and
				// findViewById returns it by its own id.
				View view = mListView.findViewWithTag(t);
				if(view != null)
				{
					ImageView iv = (ImageView)view.findViewById(R.id.imgDiseaseIntr);
					// Unboxing throws if the tag is null or not an Integer; the catch below
					// absorbs this, and the image is left unset.
					int nTag = (Integer)iv.getTag();
					if(ObjectUtils.isEquals(nTag, t))
					{
						iv.setImageDrawable(drawable);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};
	
	public class ViewHolder 
	{
		public TextView mtvDiseaseIntrTitle;//标题
		public TextView mtvDiseaseIntrInfo;//简介
		public ImageView mimgDiseaseIntr;//照片
	}

}
