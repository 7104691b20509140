/*
 * Lets the user run a full-text search by typing a keyword or tapping a hot-word chip, then lists
 * the results with the keyword highlighted and thumbnails loaded asynchronously. Every search goes
 * through LoadSearchContentTask. Its doInBackground stores the keyword in mstrKeyWord and calls
 * full_Search with typeSearch. onPostExecute then hands the result to
 * SearchContentListViewAdapter, whose getView reads mstrKeyWord for highlighting. Each row's image
 * view is tagged with its position, so the image callback can find that row again. Tapping a row
 * opens SearchIntrActivity with the row's URL, summary and ID.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.List;

import tab1.customized.ImageTool;
import tab1.customized.TextUtilTools;
import tab1.customized.XCFlowLayout;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.FullSearch;

public class HomeSearchActivity extends Activity {

	private ImageView mivBack = null;
	private ImageView mivSearch = null;
	private List<String> mListHotWords = null;
	private XCFlowLayout mFlowLayout = null;
	private ListView mlvSearchContent = null;
	private SearchContentListViewAdapter mAdapter = null;
	
	/**
	 * Scaled watermark bitmap, built on first use in onImageLoad and reused for every later row.
	 */
	private Bitmap	bmWaterMark = null;
	
	private EditText metSearch = null;
	/**
	 * Replaced in onCreate by the "searchType" extra; passed as the second argument to
	 * full_Search.
	 */
	private String	typeSearch = "index_full";
	/**
	 * Keyword of the latest search; while it is empty, getView shows summaries without
	 * highlighting.
	 */
	private String	mstrKeyWord = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras; if getExtras returns null, this line throws a
        // NullPointerException.
        typeSearch = bundle.getString("searchType"); 
					    
		// Must come before setContentView, because Window.requestFeature is only accepted before
		// content is set.
		initSystemBar();

		setContentView(R.layout.activity_home_search);
		
		initTitleBar();
		initView();
		initSearchInfoListView();
		
	}
	
	private void initTitleBar() {
		// Below API 21 the status bar colour cannot be set, so the view standing in for it is
		// hidden.
		if(Build.VERSION.SDK_INT < 21)	{
			ImageView im = (ImageView)findViewById(R.id.ivSystemBar);
			im.setVisibility(View.GONE);	//系统在低于Android5.0时不显示
		}
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		metSearch = (EditText)findViewById(R.id.etSearch);
		mivSearch = (ImageView)findViewById(R.id.ivSearch);
		mivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null, empty or whitespace-only input only shows a toast; no task is started.
				if(metSearch.getText() == null || metSearch.getText().toString().trim().equals("")) {
					Toast.makeText(HomeSearchActivity.this, "请输入您想搜索的内容", Toast.LENGTH_LONG).show();
				} else {
					// Hides the soft keyboard before searching so the results are not covered.
					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
						    InputMethodManager.HIDE_NOT_ALWAYS);
					// Each tap starts a new task; whichever finishes with results replaces the
					// adapter's list.
					new LoadSearchContentTask().execute(metSearch.getText().toString());
				}
			}
		});
	}
		
	private void initView() {
		
		// Each hot word becomes a TextView chip in the flow layout. All chips share one
		// MarginLayoutParams with equal margins on all four sides.
		mListHotWords = getSearchHotWords();
		mFlowLayout = (XCFlowLayout)findViewById(R.id.xcflHotWords);
        
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
		Resources r = getResources();
		lp.setMargins(r.getDimensionPixelSize(R.dimen.boundary_margin8px), 
					  r.getDimensionPixelSize(R.dimen.boundary_margin8px), 
					  r.getDimensionPixelSize(R.dimen.boundary_margin8px), 
					  r.getDimensionPixelSize(R.dimen.boundary_margin8px)); 
		
	    for (int i=0;i<mListHotWords.size(); i++){  
	        TextView view = new TextView(this);  
	        view.setText(mListHotWords.get(i).toString());  
	        // The size is given in pixels because getDimensionPixelSize has already converted the
	        // dimen resource.
	        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.fontSizeMiddle));
	        view.setTextColor(ContextCompat.getColor(this, R.color.gray_aa));
		    view.setPadding(r.getDimensionPixelSize(R.dimen.boundary_margin32px),
			                r.getDimensionPixelSize(R.dimen.boundary_margin12px),
			                r.getDimensionPixelSize(R.dimen.boundary_margin32px),
			                r.getDimensionPixelSize(R.dimen.boundary_margin12px));
	        view.setBackgroundColor(0xffffffff);
	        mFlowLayout.addView(view,lp);  
	            
	        view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A chip searches with its own text directly; the edit box is left unchanged.
					new LoadSearchContentTask().execute(((TextView)v).getText().toString());
				}
			});
	    }  
		
	}
	
	/**
	 * Returns the same three fixed words on every call.
	 */
	private List<String> getSearchHotWords() {
		String[] hotWords = {"冠心病","脑血栓","心绞痛"};
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < hotWords.length; i++)
			list.add(hotWords[i]);
		
		return list;
	}
	
	private void initSearchInfoListView() {	
		this.mlvSearchContent = (ListView)findViewById(R.id.lvSearchContent);
                
        this.mAdapter = new SearchContentListViewAdapter(this, mlvSearchContent);
                
        this.mlvSearchContent.setAdapter(this.mAdapter);
        
        this.mlvSearchContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// The three extras come from the tapped SearchDetail: its URL, its summary used as
				// the title, and its ID.
				intent.putExtra("searchIntrUrl", mAdapter.getItem(position).getUrl());
				intent.putExtra("searchIntrTitle", mAdapter.getItem(position).getSummary());
				intent.putExtra("diseaseIntrId", mAdapter.getItem(position).getID());
		        intent.setClass(HomeSearchActivity.this, SearchIntrActivity.class);  
		        
		        startActivity(intent);				
			}
        	
        });
	}
	
	//设置系统顶部状态栏颜色
	@SuppressLint("NewApi")
	public void initSystemBar() 
	{
		// Removes the title bar; on API 21 and above it also lets the window draw the system bar
		// backgrounds.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if(Build.VERSION.SDK_INT >= 21)
		{
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//5.0之后 背景设置为透明
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			// These calls replace the transparent colours set just above, so both bars end up in
			// the title bar colour.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
	
	public final class InfoViewHolder {
		public ImageView imgDiseaseIntr = null;				    //图片框
		public TextView tvMarkVideo = null;					    //视频标识
		public TextView tvDoiseaseIntrTitle = null;				//新闻标题
		public TextView tvDiseaseIntrInfo = null;				//新闻摘要
	}
			
	/**
	 * mList stays null until the first search with results, so until then getCount returns 0 and
	 * the list is empty.
	 */
	public class SearchContentListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private SyncImageLoader syncImageLoader = null;
		/**
		 * One listener serves every row; it finds the target row through the position tag, not by
		 * holding a view.
		 */
		private InfoImageLoadListener mLoadListener = null;
		private ListView mListView = null;
		
		private FullSearch mList = null;
	    
		public SearchContentListViewAdapter(Context context, ListView lv) {		
			this.mListView = lv;
			
			this.syncImageLoader = new SyncImageLoader();
			this.mInflater = LayoutInflater.from(context);
			this.mLoadListener = new 
					InfoImageLoadListener("0");
		}

		public void setList(FullSearch list) {
			Log.e("SetSearchList", "setlist");
			this.mList = list;
		}
		
	    @Override  
		public int getCount() {
			return this.mList == null ? 0 : this.mList.getArray().size();
		}
	 
	    @Override  
		public FullSearch.SearchDetail getItem(int arg0) {
			// Returns null while no results have arrived; otherwise the element at that index of
			// the result array.
			return this.mList == null ? null : (FullSearch.SearchDetail) this.mList.getArray().get(arg0);
		}
	 
	    @Override  
	    public long getItemId(int arg0) {
			return arg0;
	    }
	  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			InfoViewHolder holder = null;
			//convertView为null的时候初始化holder对象
			if (convertView == null) {
				holder = new InfoViewHolder();
				convertView = mInflater.inflate(R.layout.tab1_search_list_item,
						null);
				holder.imgDiseaseIntr = (ImageView) convertView
						.findViewById(R.id.imgSearchIntr);
				holder.tvDoiseaseIntrTitle = (TextView) convertView
						.findViewById(R.id.tvSearchIntrTitle);

				convertView.setTag(holder);
			}
			else {
				holder = (InfoViewHolder) convertView.getTag();
			}
			// Tagging with the position lets onImageLoad find the row by findViewWithTag. A
			// recycled row is retagged, so a late callback for its old position no longer matches
			// it.
			holder.imgDiseaseIntr.setTag(position);
			FullSearch.SearchDetail node = (FullSearch.SearchDetail)this.mList.getArray().get(position);          
            
            // A placeholder is shown until the loader delivers the real image.
            holder.imgDiseaseIntr.setImageResource(R.drawable.img_temp_picture);
            // A non-empty keyword routes the summary through TextUtilTools.highlight, which
            // returns a styled SpannableStringBuilder.
            if(mstrKeyWord.equals("")) {
            	holder.tvDoiseaseIntrTitle.setText(node.getSummary());
            } else {
                SpannableStringBuilder textString = 
                		TextUtilTools.highlight(node.getSummary(), mstrKeyWord);
                holder.tvDoiseaseIntrTitle.setText(textString);            	
            }
		
			
			//载入网络图片
    		String url = node.getPic().replaceFirst("/disk/resource/", "/external/");
    		url = SoldeNiaApp.getServer() + url;
            String name = StringTools.getFileNameFromUrl(url);
            Log.e("HomeSearch", "URL:"+url+"-------name:"+name);
            // The load is asynchronous; the result reaches mLoadListener.onImageLoad together with
            // this position.
            syncImageLoader.loadImage(position, url, mLoadListener, name);
       
            return convertView;	
		}

		public class InfoImageLoadListener implements SyncImageLoader.OnImageLoadListener
		{
			/**
			 * A value of "1" selects the watermark path in onImageLoad; any other value shows the
			 * downloaded drawable unchanged.
			 */
			private String isNew = "";
			
			public InfoImageLoadListener(String isnew) {
				this.isNew = isnew;
			}
			
			public void setNew(String isnew) {
				this.isNew = isnew;
			}
			
			@Override
			@SuppressLint("NewApi")
			public void onImageLoad(Integer t, Drawable drawable) {
				// A null drawable is ignored, so the row keeps its placeholder.
				if (drawable == null) return;
				
				try {
	    	        // If no visible row carries this position tag any more, for example after
	    	        // scrolling, nothing is drawn.
	    	        View view = mListView.findViewWithTag(t);
	    		    if (view == null) {
	    		    	return;
	    		    }
	    		    ImageView iv = (ImageView) view.findViewById(R.id.imgSearchIntr);
	    		    
	    		    if(this.isNew.equals("1")) {
	    		    	// The watermark is built once, scaled to a 21dp square, and cached in the
	    		    	// activity field.
	    		    	if(bmWaterMark == null)	{
	    		    		Bitmap tmpBM = ImageTool.drawableToBitmap(getDrawable(R.drawable.img_watermark));
	    		    		bmWaterMark = ImageTool.DrawBitmapPostScale(tmpBM, 
	    		    								ImageTool.dip2px(HomeSearchActivity.this, 21), 
	    		    								ImageTool.dip2px(HomeSearchActivity.this, 21));
	    		    	}
	    		    	Bitmap oriBM = ImageTool.drawableToBitmap(drawable);
	    		    	Bitmap orBM = ImageTool.drawableToBitmap(getDrawable(R.drawable.img_temp_picture));
	    		    	
	    		    	// Scales the download to the image view's current size, then overlays the
	    		    	// watermark with alpha 0xff.
	    		    	Bitmap bm = ImageTool.DrawBitmapPostScale(oriBM,
	    		    								  iv.getWidth(),
	    		    								  iv.getHeight());
	    		    	
	    		    	Bitmap finalBM = ImageTool.Watermark(bm, bmWaterMark, 0xff);
    		    		iv.setImageBitmap(finalBM);
	    		    	
	    		    } else {
	    		    	iv.setImageDrawable(drawable);
	    		    }
		    		
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		    Log.e("PushContentAdapter", e.toString());
	    		}				
			}

			@Override
			public void onError(Integer t) {
			}
		}
	}
	
	/**
	 * 查询详细内容，在后台进程中运行
	 */
    class LoadSearchContentTask extends AsyncTask<String,Integer,FullSearch>
    {
    	@Override 
		protected void onPreExecute() {
    		
    	}

		@Override
		protected FullSearch doInBackground(String... params) {
			
			FullSearch mInfoList = null;
	    	try {       	
	    	    RetrieveInformation system = new RetrieveInformation();    
	    	    Log.e("FULL_SEARCH", "keyword is " + params[0]);
	    	    Log.e("FULL_SEARCH", "type is " + typeSearch);
	    	    
	    	    // Recorded here so that getView highlights the same term the results were fetched
	    	    // for.
	    	    mstrKeyWord = params[0];
	    	    mInfoList = system.full_Search(params[0], typeSearch);
	    	} catch (Exception e) {
	    		Log.e("retrieve PushInfo Exception", String.valueOf(e.getMessage()));
	    	}
	    	
	    	return mInfoList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		protected void onPostExecute(FullSearch list) {
			
			if(list == null) {
		        Toast.makeText(HomeSearchActivity.this, "抱歉没有您想要的结果", Toast.LENGTH_LONG).show();
				return;
			}
			
			// An empty or missing array shows a toast and leaves the previous results on screen.
			if(list.getArray() == null || list.getArray().size() == 0) {
		        Toast.makeText(HomeSearchActivity.this, "抱歉没有找到你想要的内容", Toast.LENGTH_LONG).show();
				return;
			}
			
        	// Replaces the adapter's data and redraws the rows; the keyword was already set in
        	// doInBackground.
        	mAdapter.setList(list);
        	mAdapter.notifyDataSetChanged();
			
		}
    }

}
