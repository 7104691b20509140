/*
 * Feeds a ListView with hospital entries showing name, level and summary beside a fixed hospital
 * picture. The constructor takes the data, the ListView and a context, and setList swaps the data.
 * getView inflates or reuses a row through a per-call ViewHolder, tags the picture view with the
 * row position and fills the texts. The listener at the end looks a picture view up by that tag in
 * the ListView and sets a drawable on it.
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

import lorrafen.com.fuwai.android.bean.HospitalList;

public class HospitalListviewAdapter extends BaseAdapter {
	private static final String TAG = "HospitalListviewAdapter";
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * May be null, in which case getCount is 0 and getItem returns null.
	 */
	private ArrayList<HospitalList> mList = null;
	SyncImageLoader syncImageLoader = null;
	private ListView mListView = null;

	public HospitalListviewAdapter(Context context, ArrayList<HospitalList> list,
			ListView listview) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext =context;
		mList = list;
		mListView = listview;
		syncImageLoader = new SyncImageLoader();
	}
	
	public void setList(ArrayList<HospitalList> l)
	{
		mList = l;
	}

	public class ViewHolder {
		public TextView mtvHospitalName;
		public TextView mtvHospitalLevel;
		public TextView mtvHospitalIntr;
		public ImageView ivHospital;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HospitalList getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept local, so each call works on its own holder rather than on a field shared between
		// calls.
		ViewHolder holder;
	try{
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.tab2_hospital_list_item,
					null);
			holder = new ViewHolder();
			holder.mtvHospitalName = (TextView) convertView
					.findViewById(R.id.tvHospitalName);
			holder.mtvHospitalLevel = (TextView) convertView
					.findViewById(R.id.tvHospitalLevel);
			holder.mtvHospitalIntr = (TextView) convertView
					.findViewById(R.id.tvHospitalIntr);
			
			holder.ivHospital = (ImageView) convertView
					.findViewById(R.id.ivHospital);
		}
		// Setting the tag again on a recycled view keeps getTag returning the holder the next time
		// that view is reused.
		convertView.setTag(holder);
		holder.ivHospital.setTag(position);
		
		HospitalList node = (HospitalList) mList.get(position);
		
		// The introduction field is joined to the server address and only logged here; the row's
		// picture comes from the fixed resource set below.
		String url = node.getIntroduction();
		url = SoldeNiaApp.getServer() + url;
		String name = StringTools.getFileNameFromUrl(url);
		
		Log.e(TAG, "URL:" + url + "-------name:" + name);
		
		holder.mtvHospitalName.setText(node.getName());
		Log.e(TAG, "hospital name:" + node.getName());
		holder.mtvHospitalLevel.setText(node.getlevel());
		Log.e(TAG, "hospital level:" + node.getlevel());
		holder.mtvHospitalIntr.setText(node.getSummary());
		Log.e(TAG, "hospital summary:" + node.getSummary());
		holder.ivHospital.setBackgroundResource(R.drawable.img_hospital_list);
	}catch(Exception e){
		e.printStackTrace();
		Log.e(TAG, e.toString());
		
	}
		return convertView;
	}

	
	
	 /**
     * 分配图片
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @SuppressLint("NewApi") public void onImageLoad(Integer t, Drawable drawable) {
        	try{
        		// The tag is the row position set in getView; if no row currently carries it, the
        		// lookup returns null and nothing is drawn.
        		View view = mListView.findViewWithTag(t);
        		if (view != null) {
        			ImageView iv = (ImageView) view.findViewById(R.id.ivHospital);
            		iv.setImageDrawable(drawable);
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
