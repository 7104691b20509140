/*
 * Feeds a ListView with doctor entries: name, title, hospital, summary and a round portrait from
 * SyncImageLoader. The list and a fallback hospital name arrive through the constructor and can be
 * replaced with setList and setHospitalName. getView binds a row, shows a default portrait, tags
 * the portrait view with the row position and requests the picture. imageLoadListener then uses
 * that tag to find the portrait in the ListView given to the constructor.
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
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import tab3.wrap_content_viewpager.CircleImageView;

import lorrafen.com.fuwai.android.bean.DoctorList;

public class DoctorListviewAdapter extends BaseAdapter{
	private static final String TAG = "DoctorListviewAdapter";
	
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<DoctorList> mList = null;
	/**
	 * Overwritten on every getView call, so it only holds the row currently being bound.
	 */
	private ViewHolder holder = null;
	private SyncImageLoader syncImageLoader = null;
	private ListView mListView = null;
	/**
	 * Fallback text for the hospital line, used only when a doctor's own hospital name is null.
	 */
	private String mHospitalName = "";
	
	public DoctorListviewAdapter(Context context,ArrayList<DoctorList> list,ListView listview,String hospitalName){
		 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
		 mList = list;
		 mListView = listview;
		 holder = null;
		 syncImageLoader = new SyncImageLoader();
		 mHospitalName = hospitalName;
		 Log.e("DoctorListViewAdapter","mHospitalName is "+mHospitalName );
	}
	
	public void setHospitalName(String name)
	{
		mHospitalName = name;
	}
	public void setList(ArrayList<DoctorList> l)
	{
		mList = l;
	}
	public class ViewHolder{
		public TextView mtvDoctorName;
		public TextView mtvDoctorTitle;
		public TextView mtvDoctorHospital;
		public TextView mtvDoctorIntr;
		public CircleImageView mcivDoctor;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0: mList.size();
	}

	@Override
	public DoctorList getItem(int position) {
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
				convertView = inflater.inflate(R.layout.tab2_doctor_list_item, null);
				holder = new ViewHolder();
				holder.mtvDoctorName = (TextView) convertView
						.findViewById(R.id.tvDoctorName);
				holder.mtvDoctorTitle = (TextView) convertView
						.findViewById(R.id.tvDoctorTitle);
				holder.mtvDoctorHospital = (TextView) convertView
						.findViewById(R.id.tvDoctorHospital);
				holder.mtvDoctorIntr = (TextView) convertView
						.findViewById(R.id.tvDoctorIntr);
				holder.mcivDoctor = (CircleImageView) convertView
						.findViewById(R.id.civDoctor);
			}
			convertView.setTag(holder);
		    holder.mcivDoctor.setTag(position);
		    // The default portrait is set before the request so a recycled row never shows the
		    // previous doctor's picture while the new one loads.
		    holder.mcivDoctor.setImageResource(R.drawable.img_doctor_test2);
		    
			DoctorList node = (DoctorList) mList.get(position);
			holder.mtvDoctorName.setText(node.getName());
			holder.mtvDoctorTitle.setText(node.getTitleText());
			// Null falls back to the adapter-wide name: a doctor with no hospital name, on an
			// adapter built with name H, shows H. An empty string is not null, so it is shown as
			// it is.
			if(node.getHospitalName() == null)
			{
				holder.mtvDoctorHospital.setText(mHospitalName);
			}else{
				holder.mtvDoctorHospital.setText(node.getHospitalName());
			}
			holder.mtvDoctorIntr.setText(node.getSummary());
			String url = node.getPicture();
			// Picture paths are relative; prefixing the server address gives the URL, and the name
			// derived from that URL goes to the loader with it.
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

        // Only the row whose portrait still carries tag t is updated; once that view has been
        // rebound to another position, the lookup finds nothing and the picture is discarded.
        @SuppressLint("NewApi") public void onImageLoad(Integer t, Drawable drawable) {
        	try{
        		View view = mListView.findViewWithTag(t);
        		if (view != null) {
        			CircleImageView iv = (CircleImageView) view.findViewById(R.id.civDoctor);
        			if(iv!=null){
        				iv.setImageDrawable(drawable);
        			}else{
        				iv.setImageResource(R.drawable.img_doctor_test2);
        			}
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
