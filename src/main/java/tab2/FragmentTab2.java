/*
 * Shows six disease-group tiles, each with a name, summary and picture, and opens the matching
 * group screen when a tile is tapped. The layout is bound in onCreateView. The list comes from the
 * application cache, or from LoadDiseaseLvl1DataTask, which fetches it off the UI thread, caches
 * it and calls updateFragment2. updateFragment2 posts message 1 to uiHandler, which fills the
 * tiles and starts one image load per tile through ImageLoadListener. mDiseaseListL1Data is shared
 * by all of these: null means not loaded yet, and the background task, the handler and onClick all
 * read or write it.
 */
package tab2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.List;

import tab1.HomeSearchActivity;

import tab2.customized.ObjectUtils;
import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;
import tab2.customized.XEditText;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;

public class FragmentTab2 extends Fragment implements View.OnClickListener{
	/**
	 * Number of tiles, which caps the picture loop in uiHandler; the text updates check the list
	 * size tile by tile instead.
	 */
	private static final int TOTAL_DISEASE = 6;
	/**
	 * Set in onCreateView; read there for a cached list and written in onPostExecute, so a list
	 * fetched once is reused when the view is rebuilt.
	 */
	private SoldeNiaApp mApp = null;
	private XEditText mxetSearch = null;
	private ImageButton mibtnSearch = null;
	/**
	 * Root view inflated in onCreateView; the title bar and tiles are looked up inside it.
	 */
	View view = null;
	/**
	 * Null until a list is loaded. It is assigned from the worker thread in doInBackground and
	 * read on the UI thread by uiHandler and onClick.
	 */
	private DiseaseListL1 mDiseaseListL1Data = null;
	
	/**
	 * Tile containers and click targets; onClick maps group N to list index N-1.
	 */
	private RelativeLayout mrlDiseaseGroup1 = null;
	private RelativeLayout mrlDiseaseGroup2 = null;
	private RelativeLayout mrlDiseaseGroup3 = null;
	private RelativeLayout mrlDiseaseGroup4 = null;
	private RelativeLayout mrlDiseaseGroup5 = null;
	private RelativeLayout mrlDiseaseGroup6 = null;
	
	private TextView mtvDiseaseGroup1Name = null;
	private TextView mtvDiseaseGroup2Name = null;
	private TextView mtvDiseaseGroup3Name = null;
	private TextView mtvDiseaseGroup4Name = null;
	private TextView mtvDiseaseGroup5Name = null;
	private TextView mtvDiseaseGroup6Name = null;
	
	private TextView mtvDiseaseGroup1Intr = null;
	private TextView mtvDiseaseGroup2Intr = null;
	private TextView mtvDiseaseGroup3Intr = null;
	private TextView mtvDiseaseGroup4Intr = null;
	private TextView mtvDiseaseGroup5Intr = null;
	private TextView mtvDiseaseGroup6Intr = null;
	
	/**
	 * Tile pictures; initLayoutView also collects them in imageList so the image loop can index
	 * them.
	 */
	private ImageView mivDiseaseGroup1 = null;
	private ImageView mivDiseaseGroup2 = null;
	private ImageView mivDiseaseGroup3 = null;
	private ImageView mivDiseaseGroup4 = null;
	private ImageView mivDiseaseGroup5 = null;
	private ImageView mivDiseaseGroup6 = null;

	/**
	 * Index i holds the picture view for list entry i; the order is fixed by the add calls in
	 * initLayoutView.
	 */
	private List<ImageView> imageList = null;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. Because it changes views, that thread must be the UI thread.
	 */
	private Handler uiHandler = new Handler(){
		
		public void handleMessage(Message msg) {  
            // Only what == 1, posted by updateFragment2, does any work; other codes are ignored.
            switch (msg.what) {
            case 1:
            	if(true){            		
            		// Both paths into updateFragment2 post only after the list is known to be
            		// non-null, and the views must already be bound by initLayoutView.
            		int size = mDiseaseListL1Data.getArray().size();
            		// A tile is filled only when the list has its entry, so the tiles past the end of
            		// a shorter list stay empty.
            		if (size > 0) {
	            		Log.e("UpdateFragment2", "name is "+mDiseaseListL1Data.getArray().get(0).getName());
	            		Log.e("UpdateFragment2", "summary is "+mDiseaseListL1Data.getArray().get(0).getSummary());
		            	mtvDiseaseGroup1Name.setText(mDiseaseListL1Data.getArray().get(0).getName());
		            	// Each invalidate asks for a redraw of the view just changed.
		            	mtvDiseaseGroup1Name.invalidate();
		            	mtvDiseaseGroup1Intr.setText(mDiseaseListL1Data.getArray().get(0).getSummary());
		            	mtvDiseaseGroup1Intr.invalidate();
            		}
	            	
            		if (size > 1) {
		            	mtvDiseaseGroup2Name.setText(mDiseaseListL1Data.getArray().get(1).getName());
		            	mtvDiseaseGroup2Name.invalidate();
		            	mtvDiseaseGroup2Intr.setText(mDiseaseListL1Data.getArray().get(1).getSummary());
		            	mtvDiseaseGroup2Intr.invalidate();
            		}
	            	
            		if (size > 2) {
		            	mtvDiseaseGroup3Name.setText(mDiseaseListL1Data.getArray().get(2).getName());
		            	mtvDiseaseGroup3Name.invalidate();
		            	mtvDiseaseGroup3Intr.setText(mDiseaseListL1Data.getArray().get(2).getSummary());
		            	mtvDiseaseGroup3Intr.invalidate();
            		}
	            	
            		if (size > 3) {
		            	mtvDiseaseGroup4Name.setText(mDiseaseListL1Data.getArray().get(3).getName());
		            	mtvDiseaseGroup4Name.invalidate();
		            	mtvDiseaseGroup4Intr.setText(mDiseaseListL1Data.getArray().get(3).getSummary());
		            	mtvDiseaseGroup4Intr.invalidate();
            		}
	            	
            		if (size > 4) {
		            	mtvDiseaseGroup5Name.setText(mDiseaseListL1Data.getArray().get(4).getName());
		            	mtvDiseaseGroup5Name.invalidate();
		            	mtvDiseaseGroup5Intr.setText(mDiseaseListL1Data.getArray().get(4).getSummary());
		            	mtvDiseaseGroup5Intr.invalidate();
            		}
            		if (size > 5) {
		            	mtvDiseaseGroup6Name.setText(mDiseaseListL1Data.getArray().get(5).getName());
		            	mtvDiseaseGroup6Name.invalidate();
		            	mtvDiseaseGroup6Intr.setText(mDiseaseListL1Data.getArray().get(5).getSummary());
		            	mtvDiseaseGroup6Intr.invalidate();
            		}
	            	
	            	// One loader per refresh; each request carries its tile index i and its own
	            	// listener.
	            	SyncImageLoader syncImageLoader = new SyncImageLoader();
	            	for(int i=0; i< TOTAL_DISEASE; i++){
	            		// Stops at the end of a shorter list; with 4 entries, i runs 0 to 3 and
	            		// tiles 5 and 6 keep their current pictures.
	            		if(i >= mDiseaseListL1Data.getArray().size()){
	            			break;
	            		}
	            		String url = mDiseaseListL1Data.getArray().get(i).getPicture();
	            		// The picture field is joined to the server base to make the full URL that
	            		// is loaded and used as the tag.
	            		url = SoldeNiaApp.getServer() + url;
	            		// The file name cut from the full URL is passed to loadImage as its name
	            		// argument.
	            		String name = StringTools.getFileNameFromUrl(url);
	            		Log.e("LoadDiseaseL1Pic","URL:"+url+"-------name:"+name);
	            		imageList.get(i);
	            		// The tag records the URL this view should show now. If a later refresh
	            		// retags the view, the listener from the earlier request sees a different
	            		// tag and drops its result.
	            		imageList.get(i).setTag(url);
	            		ImageLoadListener imageLoadListener = new ImageLoadListener(imageList.get(i),url);
	            		syncImageLoader.loadImage(i,url,imageLoadListener,name);
	            	}
	            	
            	}
            	break;
            default:
            	break;
            }
		}
	};
	
	/**
	 * Ties one load result to the view it was started for and the URL requested for it.
	 */
	private class ImageLoadListener implements SyncImageLoader.OnImageLoadListener{
		private ImageView iv = null;
		private String url = null;
		
		public ImageLoadListener(ImageView imageView, String imageUrl){
			iv = imageView;
			url = imageUrl;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			try {
				// The drawable is applied only if the view's tag still equals the URL this
				// listener asked for.
				String urlTag = (String) iv.getTag();
				if (ObjectUtils.isEquals(urlTag,url) ) {
					// The picture is set as the view's background, which needs API 16; the lint
					// annotation silences that check.
					iv.setBackground(drawable);
					iv.invalidate();
				}
				
			} catch (Exception e) {
				// Any failure is logged and swallowed, so the view keeps its previous background.
				e.printStackTrace();
				Log.e("LoadDiseaseL1Pic", e.toString());
			}
		}

		@Override
		public void onError(Integer t) {
			
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The application object holds the shared list cache.
		mApp = (SoldeNiaApp) getActivity().getApplicationContext();
		// Inflated with no parent, so it is not attached here; the fragment manager attaches the
		// returned view.
		view = inflater.inflate(R.layout.tab2, null);
		initTitleBar(view);
		initLayoutView(view);
		// May be null on first display; onStart and setUserVisibleHint then start a fetch.
		mDiseaseListL1Data = mApp.getDiseaseListL1();
		return view;
	}

	/**
	 * Runs when a pager shows or hides this tab. When shown, it fetches the list if there is none,
	 * otherwise repaints the tiles from the list it holds.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("fragment2", "setUserVisibleHint is called");
		if(isVisibleToUser){
			if(mDiseaseListL1Data == null){
				new LoadDiseaseLvl1DataTask().execute();
			}
			else{
				updateFragment2(mDiseaseListL1Data);
			}
		}
	}
	/**
	 * Covers the first display, when the tab may already be visible before any hint call; it
	 * fetches only if no list is held yet.
	 */
	public void onStart() {
		super.onStart();
		Log.e("fragment2", "onStart is called");
		if(mDiseaseListL1Data == null){
			new LoadDiseaseLvl1DataTask().execute();
		}
	}

	/**
	 * The handler reads mDiseaseListL1Data, not the argument, so the field must hold the list
	 * before this is called.
	 */
	private void updateFragment2(DiseaseListL1 list) {
		Log.e("Fragment2", "updateFragment2");
		Message msg =new Message();
		msg.what = 1;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Fetches the level-1 list off the UI thread, then on the UI thread either shows a toast or
	 * caches the list and refreshes the tiles.
	 */
	class LoadDiseaseLvl1DataTask extends AsyncTask<Integer, Integer, DiseaseListL1> {
		
		@Override  
		protected DiseaseListL1 doInBackground(Integer... params) {
			try {
				RetrieveDisease retrieveDisease = new RetrieveDisease();
				Log.e("retrieve Disease L1", "in getData");
				// Writes the field directly. If the call throws, the field keeps its previous
				// value (null on a first load), and that value is returned.
				mDiseaseListL1Data = retrieveDisease.get_Disease_List_l1();
				Log.e("retrieve Disease L1", "after getData mDiseaseListL1Data is "+String.valueOf(mDiseaseListL1Data));
			} catch (Exception e) {
				Log.e("retrieve Disease Exception", String.valueOf(e.getMessage()));
			}
			return mDiseaseListL1Data;
		}
		
		 @Override  
		 protected void onProgressUpdate(Integer... values) {
			
		 }//onPostExecute方法用于在执行完后台任务后更新UI,显示结果  
		 @Override  
		 protected void onPostExecute(DiseaseListL1 list) {//list 是从doInBackground()中返回的返回值  
			Log.e("retrieve Disease L1", "after getData list1 is "+list);
			// A null result means nothing was loaded. The toast is shown only while the fragment
			// is attached, since getActivity returns null once it is detached.
			if(list == null){
				Log.e("retrieve Disease L1", "after getData list2 is "+list);
				if(getActivity() != null){
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_LONG).show();
				}
			}
			else{
		    	 // Caching the list in the application lets a later onCreateView pick it up
		    	 // without another fetch.
		    	 mApp.setDiseaseListL1(list);
		    	 updateFragment2(list);
		    }
		 }//用于在执行后台任务前做一些UI操作  
		 @Override  
		 protected void onPreExecute() {   
		
		 }
	
	}
   
	
	private void initTitleBar(View view){
		// The search button opens HomeSearchActivity.
		mibtnSearch = (ImageButton) view.findViewById(R.id.ibtnSearch);
		mibtnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// This extra tells the search screen which kind of search was asked for.
				intent.putExtra("searchType", "index_disease");
				intent.setClass(getActivity(), HomeSearchActivity.class);
				startActivity(intent);
		}});
			
	}
	
	/**
	 * Looks up all six tiles' views, fills imageList in tile order and registers this fragment as
	 * the click listener for each tile container. It must run before any refresh message is
	 * handled, because uiHandler writes to these views.
	 */
	private void initLayoutView(View v){
		mrlDiseaseGroup1 = (RelativeLayout) v.findViewById(R.id.rlDiseaseGroup1);
		mrlDiseaseGroup2 = (RelativeLayout) v.findViewById(R.id.rlDiseaseGroup2);
		mrlDiseaseGroup3 = (RelativeLayout) v.findViewById(R.id.rlDiseaseGroup3);
		mrlDiseaseGroup4 = (RelativeLayout) v.findViewById(R.id.rlDiseaseGroup4);
		mrlDiseaseGroup5 = (RelativeLayout) v.findViewById(R.id.rlDiseaseGroup5);
		mrlDiseaseGroup6 = (RelativeLayout) v.findViewById(R.id.rlDiseaseGroup6);
		
		mtvDiseaseGroup1Name = (TextView) v.findViewById(R.id.tvDiseaseGroup1Name);
		mtvDiseaseGroup2Name = (TextView) v.findViewById(R.id.tvDiseaseGroup2Name);
		mtvDiseaseGroup3Name = (TextView) v.findViewById(R.id.tvDiseaseGroup3Name);
		mtvDiseaseGroup4Name = (TextView) v.findViewById(R.id.tvDiseaseGroup4Name);
		mtvDiseaseGroup5Name = (TextView) v.findViewById(R.id.tvDiseaseGroup5Name);
		mtvDiseaseGroup6Name = (TextView) v.findViewById(R.id.tvDiseaseGroup6Name);
		
		mtvDiseaseGroup1Intr = (TextView) v.findViewById(R.id.tvDiseaseGroup1Intr);
		mtvDiseaseGroup2Intr = (TextView) v.findViewById(R.id.tvDiseaseGroup2Intr);
		mtvDiseaseGroup3Intr = (TextView) v.findViewById(R.id.tvDiseaseGroup3Intr);
		mtvDiseaseGroup4Intr = (TextView) v.findViewById(R.id.tvDiseaseGroup4Intr);
		mtvDiseaseGroup5Intr = (TextView) v.findViewById(R.id.tvDiseaseGroup5Intr);
		mtvDiseaseGroup6Intr = (TextView) v.findViewById(R.id.tvDiseaseGroup6Intr);
		
		mivDiseaseGroup1 = (ImageView) v.findViewById(R.id.ivDiseaseGroup1);
		mivDiseaseGroup2 = (ImageView) v.findViewById(R.id.ivDiseaseGroup2);
		mivDiseaseGroup3 = (ImageView) v.findViewById(R.id.ivDiseaseGroup3);
		mivDiseaseGroup4 = (ImageView) v.findViewById(R.id.ivDiseaseGroup4);
		mivDiseaseGroup5 = (ImageView) v.findViewById(R.id.ivDiseaseGroup5);
		mivDiseaseGroup6 = (ImageView) v.findViewById(R.id.ivDiseaseGroup6);
		
		// Views are added in group order 1 to 6 so imageList index i lines up with list index i.
		imageList = new ArrayList<ImageView>();
		Log.e("LoadDiseaseL1Pic", "+++++++++++++++++++++++++++++++++++++++++");
		Log.e("LoadDiseaseL1Pic", "group1 is "+mivDiseaseGroup1);
		Log.e("LoadDiseaseL1Pic", "+++++++++++++++++++++++++++++++++++++++++");
		imageList.add(mivDiseaseGroup1);
		imageList.add(mivDiseaseGroup2);
		imageList.add(mivDiseaseGroup3);
		imageList.add(mivDiseaseGroup4);
		imageList.add(mivDiseaseGroup5);
		imageList.add(mivDiseaseGroup6);
		
		//点击监听的响应
		mrlDiseaseGroup1.setOnClickListener(this);
		mrlDiseaseGroup2.setOnClickListener(this);
		mrlDiseaseGroup3.setOnClickListener(this);
		mrlDiseaseGroup4.setOnClickListener(this);
		mrlDiseaseGroup5.setOnClickListener(this);
		mrlDiseaseGroup6.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The intent is filled and started only when the tapped tile has a list entry.
		Intent intent = new Intent();
		// Group N reads list index N-1. Until the list is loaded, every tile shows a toast instead
		// of opening the next screen; a tile past the end of a shorter list does nothing.
		switch(v.getId()){

		case R.id.rlDiseaseGroup1:
			Log.e("Tab2Wiki", "rlDiseaseGroup1");
			if(mDiseaseListL1Data == null){
				// Shown while the list is still null, which means no fetch has finished with a
				// result yet.
				Toast.makeText(getActivity(), "请稍等，server MM正在为您准备数据", 1000).show();
				
			}
			else if(mDiseaseListL1Data.getArray().size() > 0){
				// The group's name and id travel to the next screen as extras.
				intent.putExtra("diseaseGroupName", mDiseaseListL1Data.getArray().get(0).getName());
				intent.putExtra("diseaseGroupId", mDiseaseListL1Data.getArray().get(0).getID());
				// Every tile opens the same screen; only the extras differ.
				intent.setClass(getActivity(), DiseaseExpandableListActivity.class);
				startActivity(intent);
			}
			break;
		
		case R.id.rlDiseaseGroup2:
			Log.e("Tab2Wiki", "rlDiseaseGroup2");
			if(mDiseaseListL1Data == null){
				Toast.makeText(getActivity(), "请稍等，server MM正在为您准备数据", 1000).show();
				
			}
			else if(mDiseaseListL1Data.getArray().size() > 1){
				// Same steps as group 1, using list index 1.
				intent.putExtra("diseaseGroupName", mDiseaseListL1Data.getArray().get(1).getName());
				intent.putExtra("diseaseGroupId", mDiseaseListL1Data.getArray().get(1).getID());
				intent.setClass(getActivity(), DiseaseExpandableListActivity.class);
				startActivity(intent);
			}
			break;	

		case R.id.rlDiseaseGroup3:
			Log.e("Tab2Wiki", "rlDiseaseGroup3");
			if(mDiseaseListL1Data == null){
				Toast.makeText(getActivity(), "请稍等，server MM正在为您准备数据", 1000).show();
				
			}
			else if(mDiseaseListL1Data.getArray().size() > 2){
				// Same steps, using list index 2; the size check above keeps get(2) in range.
				intent.putExtra("diseaseGroupName", mDiseaseListL1Data.getArray().get(2).getName());
				intent.putExtra("diseaseGroupId", mDiseaseListL1Data.getArray().get(2).getID());
				intent.setClass(getActivity(), DiseaseExpandableListActivity.class);
				startActivity(intent);
			}
			break;	

		case R.id.rlDiseaseGroup4:
			Log.e("Tab2Wiki", "rlDiseaseGroup4");
			if(mDiseaseListL1Data == null){
				Toast.makeText(getActivity(), "请稍等，server MM正在为您准备数据", 1000).show();
				
			}
			else if(mDiseaseListL1Data.getArray().size() > 3){
				// Same steps, using list index 3.
				intent.putExtra("diseaseGroupName", mDiseaseListL1Data.getArray().get(3).getName());
				intent.putExtra("diseaseGroupId", mDiseaseListL1Data.getArray().get(3).getID());
				intent.setClass(getActivity(), DiseaseExpandableListActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.rlDiseaseGroup5:
			Log.e("Tab2Wiki", "rlDiseaseGroup5");
			if(mDiseaseListL1Data == null){
				Toast.makeText(getActivity(), "请稍等，server MM正在为您准备数据", 1000).show();
				
			}
			else if(mDiseaseListL1Data.getArray().size() > 4){
				// Same steps, using list index 4.
				intent.putExtra("diseaseGroupName", mDiseaseListL1Data.getArray().get(4).getName());
				intent.putExtra("diseaseGroupId", mDiseaseListL1Data.getArray().get(4).getID());
				intent.setClass(getActivity(), DiseaseExpandableListActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.rlDiseaseGroup6:
			Log.e("Tab2Wiki", "rlDiseaseGroup6");
			if(mDiseaseListL1Data == null){
				Toast.makeText(getActivity(), "请稍等，server MM正在为您准备数据", 1000).show();
				
			}
			else if(mDiseaseListL1Data.getArray().size() > 5){
				// Last tile, using index 5, the highest index that TOTAL_DISEASE allows.
				intent.putExtra("diseaseGroupName", mDiseaseListL1Data.getArray().get(5).getName());
				intent.putExtra("diseaseGroupId", mDiseaseListL1Data.getArray().get(5).getID());
				intent.setClass(getActivity(), DiseaseExpandableListActivity.class);
				startActivity(intent);
			}
			break;
		}
	}


}
