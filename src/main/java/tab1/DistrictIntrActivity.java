/*
 * Shows a hospital ward's introduction page in a WebView and, below it, a horizontal list of that
 * ward's doctors. The page address comes from the "districtUrl" intent extra and the doctor list
 * from the "districtId" extra, so the launching intent must carry both. The adapter starts with no
 * data; LoadDoctorDataTask fetches the doctors in the background and then hands the list to the
 * adapter and refreshes it. Each row's photo loads asynchronously and is matched back to its row
 * by a position tag. Tapping a row opens DoctorIntrActivity for that doctor.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.v7.widget.LinearLayoutManager;
import tab2.customized.ObjectUtils;
import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.DoctorList;

public class DistrictIntrActivity extends Activity {
	private ImageView mivBack = null;
	private TextView mtvDistrictTitle = null;		
	private WebView mwvDistrictIntr = null;
	
	private RecyclerView mrvDistrictDoctor = null;
	private RecyclerView.Adapter mAdapter = null;
	private RecyclerView.LayoutManager mLayoutManager = null;
	/**
	 * Stays null until LoadDoctorDataTask assigns it on its worker thread, so the adapter is built
	 * with a null list and shows zero rows at first.
	 */
	private ArrayList<DoctorList> mDoctorListData = null;		
	private List<Map<String,Object>> mDistrictDoctorData = null;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Window.requestFeature throws once content has
		// been added to the window.
		initSystemBar();
		
		setContentView(R.layout.tab2_district_introduction);
		
		Init_View();				
	}	
	
	private void Init_View() {		
		initTitleBar();
		initDistrictIntrWebView();
		initDistrictDoctorList();
	}
	
	private void initTitleBar() {		
		// Below API 21 the status bar colour cannot be set, so the view that sits behind the
		// system bar is hidden.
		if (android.os.Build.VERSION.SDK_INT < 21) 
			((ImageView) findViewById(R.id.ivSystemBar)).setVisibility(View.GONE);
				
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	
	private void initDistrictIntrWebView() {
		mwvDistrictIntr = (WebView) findViewById(R.id.wvDistrictIntr);
		mwvDistrictIntr.getSettings().setDomStorageEnabled(true);
		mwvDistrictIntr.getSettings().setUseWideViewPort(true);
		mwvDistrictIntr.getSettings().setLoadWithOverviewMode(true); 
			
		Intent intent = getIntent();
		String url = intent.getExtras().getString("districtUrl");		
		Log.e("DistrictIntrActivity", "districtintr_url is " + url);
		url = SoldeNiaApp.getServer() + url;		
		mwvDistrictIntr.loadUrl(url);
		
		// Returning true after calling loadUrl keeps every link the page follows inside this
		// WebView instead of passing it to another app.
		mwvDistrictIntr.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("访问网址：",url);
				mwvDistrictIntr.loadUrl(url);
				return true;
			}   
			
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                handler.cancel();  // 拒绝证书无效的网站
            }
		});		
	}
	
	private void initDistrictDoctorList() {	
		mDistrictDoctorData = getData();
		mrvDistrictDoctor = ( RecyclerView ) findViewById(R.id.rvDistrictDoctor);
		
		mLayoutManager = new LinearLayoutManager(this);
		// 0: 水平方向
		((LinearLayoutManager) mLayoutManager).setOrientation(0);
		
		mrvDistrictDoctor.setLayoutManager(mLayoutManager);		
		// False because the RecyclerView's own size may change when the adapter's contents change.
		mrvDistrictDoctor.setHasFixedSize(false);	
		
		// mDoctorListData is normally still null at this point, so the list appears empty until
		// onPostExecute supplies real data.
		mAdapter = new DistrictDoctorListAdapter(DistrictIntrActivity.this, mrvDistrictDoctor, mDoctorListData);
		mrvDistrictDoctor.setAdapter(mAdapter);
				
		// Started last, so mAdapter already exists when onPostExecute casts it and updates it.
		new LoadDoctorDataTask().execute();		
	}
	
	private List<Map<String, Object>> getData() {		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("imgDistrictDoctor", R.drawable.img_doctor_list);
		map1.put("tvDistrictDoctorName", "张医生");
		map1.put("tvDistrictDoctorTitle", "主任医师");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("imgDistrictDoctor", R.drawable.img_doctor_list);		
		map2.put("tvDistrictDoctorName", "王医生");
		map2.put("tvDistrictDoctorTitle", "副主任医师");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("imgDistrictDoctor", R.drawable.img_doctor_list);
		map3.put("tvDistrictDoctorName", "李医生");
		map3.put("tvDistrictDoctorTitle", "副主任医师");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("imgDistrictDoctor", R.drawable.img_doctor_list);
		map4.put("tvDistrictDoctorName", "赵医生");
		map4.put("tvDistrictDoctorTitle", "副主任医师");
		list.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();		
		map5.put("imgDistrictDoctor", R.drawable.img_doctor_list);
		map5.put("tvDistrictDoctorName", "刘医生");
		map5.put("tvDistrictDoctorTitle", "副主任医师");
		list.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("imgDistrictDoctor", R.drawable.img_doctor_list);
		map6.put("tvDistrictDoctorName", "冯医生");
		map6.put("tvDistrictDoctorTitle", "副主任医师");
		list.add(map6);
		
		return list;
	}	

	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();                     
			// Clears the translucent flags and lets content lay out beneath the system bars;
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor and
			// setNavigationBarColor to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);                                       
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);                      
			window.setStatusBarColor(Color.TRANSPARENT);                         
			window.setNavigationBarColor(Color.TRANSPARENT);                 									
			// These later calls replace the transparent colours set just above, so both bars end
			// up in the title bar colour.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));                         
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));  
        }
	}
	
	/**
	 * 新建Adapter用于管理recyclerView的item
	 * 实现自定义recyclerView中item的内容
	 * 及加载不同项目的数据到recyclerView中
	 *
	 */
	public class DistrictDoctorListAdapter extends RecyclerView.Adapter<DistrictDoctorListAdapter.ViewHolder> {
	    /**
	     * Written by every holder's pre-draw listener, so it holds whichever row was measured most
	     * recently.
	     */
	    private int mItemHeight;  
		private Context mContext;
		private RecyclerView mRecyclerView;
		private ArrayList<DoctorList> mList;
		private SyncImageLoader syncImageLoader;

	    public int getItemHeight() {
	    	return mItemHeight;
	    }

		/**
		 * The RecyclerView is kept so the image callback can search its children by tag.
		 */
		public DistrictDoctorListAdapter(Context context, RecyclerView view, ArrayList<DoctorList> list) {		
			mContext = context;
			mRecyclerView = view;
			mList = list;
			syncImageLoader = new SyncImageLoader();
		}

		@Override
		public DistrictDoctorListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext())
								   .inflate(R.layout.tab2_horizontal_doctor_list_item, viewGroup, false);

			return new ViewHolder(v);
		}

		public void setList(ArrayList<DoctorList> list) {
			mList = list;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			// With a null list nothing is bound; getItemCount already returns 0 in that case.
			if (mList != null) {
			    DoctorList node = mList.get(position);
			    viewHolder.tvDistrictDoctorName.setText(node.getName());
			    viewHolder.tvDistrictDoctorTitle.setText(node.getTitleText());
			   
			    String url = node.getPicture();				
				url = SoldeNiaApp.getServer() + url;			
				String name = StringTools.getFileNameFromUrl(url);								
				// The position tag lets the image callback find this row later. The placeholder is
				// set first so a recycled row does not keep showing the previous doctor's photo
				// while the new one loads.
				viewHolder.imgDistrictDoctor.setTag(position);								
				viewHolder.imgDistrictDoctor.setImageResource(R.drawable.img_doctor_list);
				// The position is passed as the load's tag, and onImageLoad receives it back.
				syncImageLoader.loadImage(position, url, imageLoadListener, name);
				
				viewHolder.view.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();						
					    // The list is read again when the row is clicked, so the extras come from
					    // whichever list is current at that moment.
					    intent.putExtra("doctorIntrId", mList.get(position).getID());
						intent.putExtra("doctorIntrURL", mList.get(position).getIntroduction());
						intent.setClass(DistrictIntrActivity.this, DoctorIntrActivity.class);
						startActivity(intent);
					}
				});
			}
		}

	    @Override
	    public int getItemCount() {
	        return mList == null ? 0 : mList.size();
	    }

		/**
		 * 自定义ViewHolder,用于管理item的控件
		 *
		 */
	    public class ViewHolder extends RecyclerView.ViewHolder {
			private View view;
			private ImageView imgDistrictDoctor;
	        private TextView tvDistrictDoctorName;
	        private TextView tvDistrictDoctorTitle;

	        public ViewHolder(View v) {
	        	super (v);
				
				view = v;
				imgDistrictDoctor = (ImageView) v.findViewById(R.id.imgDistrictDoctor);
		    	tvDistrictDoctorName = (TextView) v.findViewById(R.id.tvDistrictDoctorName);
		    	tvDistrictDoctorTitle= (TextView) v.findViewById(R.id.tvDistrictDoctorTitle);
				
				// Runs before every draw of the row, not just the first. Returning true lets the
				// draw go ahead.
				view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						mItemHeight = view.getMeasuredHeight();
						return true;
					}
				});
	        }
	    }
	    
    	/**
    	 * One listener serves every load. onError is empty, so a failed load leaves the
    	 * placeholder in place.
    	 */
    	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
    		@Override
    		public void onError(Integer tag) {
    		}
    	
    		@Override
    		public void onImageLoad(Integer tag, Drawable drawable) {
    			try {    				    				
					// Only the image views carry a tag, so this finds the image whose row is still
					// bound to that position. Example: if the load for position 3 finishes after
					// that row was rebound to position 9, its tag is now 9, the search returns
					// null and nothing is set.
					View view = mRecyclerView.findViewWithTag(tag);
					if (view != null) {
						// findViewById returns the view itself when its own id matches, so iv is
						// the same image view that was found.
						ImageView iv = (ImageView)view.findViewById(R.id.imgDistrictDoctor);
						int imageTag = (Integer) iv.getTag();
						// Rechecks that the tag still equals the position before showing the
						// photo; on a mismatch it restores the placeholder.
						if (ObjectUtils.isEquals(imageTag, tag)) {
							iv.setImageDrawable(drawable);
						}
						else {						
							iv.setImageResource(R.drawable.img_doctor_list);						
						}						
					}	
				
    			} catch (Exception e) {
    				e.printStackTrace();
    				Log.e("SyncImageLoader OnImageLoadListener", e.toString());
    			}
    		}		
    	};
    }
    
 	/**
 	 * Loads the doctors of the ward named by the "districtId" extra off the main thread and gives
 	 * them to the adapter.
 	 */
 	class LoadDoctorDataTask extends AsyncTask<Integer, Integer, ArrayList<DoctorList>> {
 		@Override			 
 		protected void onPreExecute() {
 		}
 		
 		@Override
 		protected ArrayList<DoctorList> doInBackground(Integer... params) {	
 		    try {
				RetriveHospital retriveHospital = new RetriveHospital();
				
				Intent intent = getIntent();
				String wardId = intent.getExtras().getString("districtId");
				Log.e("Searching Doctor", "wardId is " + wardId);
				// Also stores the result in the activity field; the same reference is returned to
				// onPostExecute.
				mDoctorListData = retriveHospital.Get_Doctor_List_By_Ward(wardId);
				
 		    	Log.e("Searching Doctor", "after getData");
 		    }
 		    catch (Exception e){
 		    	// On failure only a log entry is written, and whatever mDoctorListData holds is
 		    	// returned (null if never assigned), which leaves the list showing zero rows.
 		    	Log.e("SearchingHospitalList Exception", e.toString());
 		    }
	
 			return mDoctorListData;
 		}
 		
 		@Override
 		protected void onProgressUpdate(Integer... values) {
 		}
 		
 		@Override
 		protected void onPostExecute(ArrayList<DoctorList> list) {   
 			((DistrictDoctorListAdapter)mAdapter).setList(list);
 			mAdapter.notifyDataSetChanged();
 		}
 	}	
}
