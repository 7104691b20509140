/*
 * Runs a keyword search over the disease index and lists the hits. onCreate reads strKeyWord from
 * the launching intent, sets up the back button and an empty list, then starts
 * LoadSearchContentTask, which calls the search service off the main thread and either hands a
 * non-empty result to the adapter or shows a toast. The adapter highlights the keyword in each
 * summary and asks SyncImageLoader for the row picture; InfoImageLoadListener receives the picture
 * by position and finds the matching ImageView through its tag. A tapped row opens
 * SearchIntrActivity with that hit's URL and ID.
 */
package tab2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab1.SearchIntrActivity;
import tab1.customized.ImageTool;
import tab1.customized.TextUtilTools;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.FullSearch;

public class DiseaseSearchListActivity extends Activity {
    private ImageView mivBack = null;
    private ListView mlvSearchContent = null;	
    private SearchContentListViewAdapter mAdapter = null;
    /**
     * Watermark bitmap, built on first need in the image callback and reused for every later row.
     */
    private Bitmap bmWaterMark = null;
    /**
     * Besides driving the search, the keyword is read again in getView to highlight matches in
     * each summary.
     */
    private String strKeyWord = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initSystemBar();
        this.setContentView(R.layout.tab2_search_disease);
        
        Intent intent = this.getIntent();
        // getExtras() returns null when the intent carries no extras, so the caller must put
        // strKeyWord or this line throws.
        strKeyWord = intent.getExtras().getString("strKeyWord");
        
        initTitleBar();
        initSearchInfoListView();
        // The task starts after the adapter is attached, so onPostExecute finds mAdapter already
        // set.
        new LoadSearchContentTask().execute();
    }
    
    //处理返回Button
    private void initTitleBar(){
    	// Before Lollipop initSystemBar leaves the bars as they are, so the view standing in for
    	// the status bar area is hidden.
    	if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP){
    		ImageView ivSystemBar = (ImageView)findViewById(R.id.ivSystemBar);    		
    		ivSystemBar.setVisibility(View.GONE);
    	}
    	
    	mivBack = (ImageView)findViewById(R.id.ivBack);
    	mivBack.setOnClickListener(
			new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
				}
			}
		);
    }
    
    private void initSearchInfoListView(){
    	mlvSearchContent = (ListView)findViewById(R.id.lvSearchContent);
    	mAdapter = new SearchContentListViewAdapter(this, mlvSearchContent);
    	mlvSearchContent.setAdapter(mAdapter);
    	mlvSearchContent.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
					Intent intent = new Intent();
	    			// A row can only be tapped once setList has given the adapter a result, so
	    			// getItem returns a hit here rather than null.
	    			intent.putExtra("searchIntrUrl", mAdapter.getItem(position).getUrl());	//将url传递给新的窗口
	    			intent.putExtra("diseaseIntrId", mAdapter.getItem(position).getID());
	    			intent.setClass(DiseaseSearchListActivity.this, SearchIntrActivity.class);
	    			startActivity(intent);
				}
			}
		);    
    }

	public final class InfoViewHolder{  
        public ImageView imgDiseaseIntr;
        public TextView tvDiseaseIntrInfo;
        public TextView tvDoiseaseIntrTitle;
        public TextView tvMarkVideo;
	} 
    
    /*
     * FullSearch Task 
     */
	class LoadSearchContentTask extends AsyncTask<Integer, Integer, FullSearch> {
		FullSearch mInfoList = null;
		
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
        }

        @Override
        protected FullSearch doInBackground(Integer... params) {
        	try {
				RetrieveInformation system = new RetrieveInformation();
				mInfoList = system.full_Search(strKeyWord, "index_disease");
				
			} catch (Exception e) {
				// Any failure is only logged; mInfoList stays null and onPostExecute shows the
				// no-result toast. String.valueOf keeps a null message from reaching Log.e.
				Log.e("retrieve DiseaseSearch Exception",String.valueOf(e.getMessage()));
				
			}
            
        	return mInfoList;
        }
        
        /**
         * Runs on the main thread, so updating the adapter here is allowed; a null result and a
         * missing or empty array each get their own toast.
         */
        protected void onPostExecute (FullSearch list){
        	if(list == null){
        		Toast.makeText(DiseaseSearchListActivity.this, "抱歉没有您想要的结果", Toast.LENGTH_LONG).show();
        	}
        	else{
	        	if(list.getArray() == null||list.getArray().size() == 0){
	        		Toast.makeText(DiseaseSearchListActivity.this, "抱歉没有找到你想要的内容", Toast.LENGTH_LONG).show();
	        	}else{
	        		mAdapter.setList(list);
	                mAdapter.notifyDataSetChanged();        	
	        	}
        	}
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
	
	public class SearchContentListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ListView mListView;
		private InfoImageLoadListener mLoadListener = null;
		private SyncImageLoader syncImageLoader;
		private FullSearch mList = null;
		
		public SearchContentListViewAdapter(Context context, ListView lv) {  
			mListView = lv;
			syncImageLoader = new SyncImageLoader();	
			this.mInflater = LayoutInflater.from(context);
			this.mLoadListener = new InfoImageLoadListener("0");			
		}  

		public void setList(FullSearch list){
			Log.e("SetSearchList", "setlist");
			mList = list;
		}
		
		@Override
		public int getCount() {			
			// Zero until setList is called, so the list stays empty while the search runs.
			return mList == null ? 0:mList.getArray().size();
		}

		@Override
		public FullSearch.SearchDetail getItem(int position) {
			return mList == null ? null:(FullSearch.SearchDetail)mList.getArray().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new  InfoViewHolder();
				
				convertView = mInflater.inflate(R.layout.tab1_search_list_item, null);
				viewHolder.imgDiseaseIntr = (ImageView)convertView.findViewById(R.id.imgSearchIntr);
				viewHolder.tvDoiseaseIntrTitle = (TextView)convertView.findViewById(R.id.tvSearchIntrTitle);
				
				convertView.setTag(viewHolder);				
			}else{
				viewHolder = (InfoViewHolder)convertView.getTag();
			}
			
			// The loader reports only the position, so the ImageView is tagged with it to be found
			// later; a recycled row takes the new position, and a late callback for its old one
			// finds no view.
			viewHolder.imgDiseaseIntr.setTag(Integer.valueOf(position));
			FullSearch.SearchDetail node = (FullSearch.SearchDetail)mList.getArray().get(position);
			
			// The placeholder goes in first so a reused row does not keep showing the previous
			// hit's picture while the new one loads.
			viewHolder.imgDiseaseIntr.setImageResource(R.drawable.img_temp_picture);
			SpannableStringBuilder textString = TextUtilTools.highlight(node.getSummary(), strKeyWord);
			viewHolder.tvDoiseaseIntrTitle.setText(textString);
			// Only the first "/disk/resource/" is replaced: "/disk/resource/img/a.jpg" becomes
			// "/external/img/a.jpg", and the next line puts the server address in front.
			String url = (node.getPic()).replaceFirst("/disk/resource/", "/external/");
			url = SoldeNiaApp.getServer() + url;
			String name = StringTools.getFileNameFromUrl(url);
			Log.e("HomeSearch", "URL:" + url + "-------name:" + name);
			syncImageLoader.loadImage(position, url, mLoadListener, name);
			return convertView;
		}
		
	    public class InfoImageLoadListener implements SyncImageLoader.OnImageLoadListener{
		    /**
		     * The value "1" selects the watermark branch and any other value shows the drawable
		     * unchanged; the adapter creates this listener with "0".
		     */
		    private String isNew = "";
		    
		    public InfoImageLoadListener(String isnew){
		    	isNew = isnew;
		    }
		   
		    public void setNew(String isnew){
		    	isNew = isnew;
		    }

			@SuppressLint("NewApi")
			@Override
			public void onImageLoad(Integer t, Drawable drawable) {
				if(drawable != null) {
					try{
						// findViewWithTag compares tags with equals, so the Integer from the
						// loader matches the one set in getView; null means no row currently shows
						// that position, and the picture is dropped.
						View view = mListView.findViewWithTag(t);
						if(view!= null){
							// findViewById on a view returns that view itself when its id matches,
							// so this works whether the tagged view is the ImageView or a parent
							// of it.
							ImageView iv = (ImageView)view.findViewById(R.id.imgSearchIntr);
							if(isNew.equals("1"))
							{
								if(bmWaterMark == null){
									Bitmap tmpBM = ImageTool.drawableToBitmap(getDrawable(R.drawable.img_watermark));
									bmWaterMark = ImageTool.DrawBitmapPostScale(tmpBM, ImageTool.dip2px(DiseaseSearchListActivity.this, 21.0F), ImageTool.dip2px(DiseaseSearchListActivity.this, 21.0F));
								}
								Bitmap oriBM = ImageTool.drawableToBitmap(drawable);
								ImageTool.drawableToBitmap(getDrawable(R.drawable.img_temp_picture));
								// The loaded picture is scaled to the ImageView's current size
								// before the 21dp watermark is drawn onto it.
								Bitmap bm = ImageTool.DrawBitmapPostScale(oriBM, iv.getWidth(), iv.getHeight());
								Bitmap finalBM = ImageTool.Watermark(bm, bmWaterMark, 255);
								iv.setImageBitmap(finalBM);
							}
							else{
								iv.setImageDrawable(drawable);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						Log.e("PushContentAdapter", e.toString());
					}
				}
			}
			@Override
			public void onError(Integer t) {}
		}
	}

    /***
     * 支持5.0以上版本的沉浸式状态栏和虚拟导航键
     */
    @SuppressLint("NewApi")
	public void initSystemBar() {
    	// requestFeature must come before setContentView, which is why onCreate calls this method
    	// first.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
    		Window window = this.getWindow();			
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		    window.addFlags(Integer.MIN_VALUE);
		    window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏透明
		    window.setNavigationBarColor(Color.TRANSPARENT); //设置底部栏透明
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); 
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); 
    	}
    }
}
