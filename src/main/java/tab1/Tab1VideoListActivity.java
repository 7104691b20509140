/*
 * Shows a scrollable list of video items, reusing the tab1_info_list layout with its title text
 * changed to 视频. On creation it styles the window bars, wires the title bar, then fills a
 * PushVideoListviewAdapter in one of two ways: from the video list already held by the SoldeNiaApp
 * application object, or, when that is null, from a background LoadPushContentTask that fetches it
 * for the current user. Tapping a row raises its visit count in place and opens InfoIntrActivity
 * with the type label 视频. The search icon opens HomeSearchActivity with search type index_video.
 * initSystemBar must precede setContentView, and the adapter must exist before data is applied.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab1.customized.PushVideoListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.VideoList;

public class Tab1VideoListActivity extends Activity{
	private SoldeNiaApp mApp = null;
	private PushVideoListviewAdapter mAdapter = null;
	private ImageView mivBack = null;
	private ImageView mivSearch = null;
	private ListView mlvInfo = null;
	private Bitmap bmWaterMark = null;
	private TextView mtvTitle = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Requesting a window feature is allowed only before content is added, so initSystemBar
		// has to come before setContentView.
		initSystemBar();
		setContentView(R.layout.tab1_info_list);
		// The cast application object holds the cached video list and the user ID used by the
		// fetch.
		mApp = (SoldeNiaApp) getApplicationContext();
		
		initTitleBar();
		initInfoListView();		
		// A cached non-null list is displayed directly; only when it is null does the background
		// fetch run.
		if (mApp.getVideoList() != null) {
			mAdapter.setList(mApp.getVideoList());
			mAdapter.notifyDataSetChanged();
		}else {
			new LoadPushContentTask().execute();	
		}		
	}
	private void initTitleBar(){
		// Below API 21 the status bar is not drawn over, so the ivSystemBar view is hidden; from
		// 21 on it is kept because the layout then extends behind the status bar.
		if (Build.VERSION.SDK_INT < 21) {
			ImageView systemBar = (ImageView)findViewById(R.id.ivSystemBar);
			systemBar.setVisibility(View.GONE);
		}
		mtvTitle = (TextView)findViewById(R.id.tvTitle);
		// The shared layout is titled here, since it is also used for the information list.
		mtvTitle.setText("视频");
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivSearch = (ImageView) findViewById(R.id.ivSearch);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tab1VideoListActivity.this.finish();
			}
		});		
		mivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.putExtra("searchType", "index_video");
				intent.setClass(Tab1VideoListActivity.this, HomeSearchActivity.class);
				startActivity(intent);
			}
		});
	}	
	private void initInfoListView(){
		mlvInfo = (ListView) findViewById(R.id.lvInfo);
		// The adapter is attached while still empty; rows appear only after setList is called in
		// onCreate or onPostExecute.
		mAdapter = new PushVideoListviewAdapter( this, mlvInfo,null);
		mlvInfo.setAdapter(mAdapter);
		mlvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("tab1_info_list", mAdapter.getItem(position).getName());
				// The visit count arrives as a string and must be a decimal integer; it is parsed,
				// increased by one and stored back, e.g. "7" becomes "8".
				String v = mAdapter.getItem(position).getVisit();
				int i = Integer.parseInt(v);
				i++;
				v = i+"";				
				mAdapter.getItem(position).setVisit(v);
				// Only the tapped row's count view is rewritten, so the change shows without
				// refreshing the whole list, e.g. "阅读  8".
				TextView tvVisit = (TextView)view.findViewById(R.id.tvInfoVisit);
				tvVisit.setText("阅读  "+v);
				
				// The detail screen receives the introduction URL, the ID, the type label 视频 and
				// the trimmed item name.
				Intent intent = new Intent();
				intent.putExtra("infoIntrUrl", mAdapter.getItem(position).getIntroduction());
				intent.putExtra("infoId", mAdapter.getItem(position).getID());
				intent.putExtra("infoType", "视频");
				intent.putExtra("infoTitle",mAdapter.getItem(position).getName().trim());
				intent.setClass(Tab1VideoListActivity.this, InfoIntrActivity.class);
				startActivity(intent);
			}
		});		
	}	
	
	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// From API 21 the translucent flags are cleared, content is laid out behind both system
		// bars, and the window paints the bar backgrounds; the final titleBarBackgroundColor calls
		// override the transparent ones just before them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this,R.color.titleBarBackgroundColor));
		}
	}
	
	class LoadPushContentTask extends AsyncTask<Integer, Integer, VideoList>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected VideoList doInBackground(Integer... params) {
			VideoList mInfoList = null;
			try {
				RetrieveInformation system = new RetrieveInformation();
    			mInfoList = system.get_Video_List(mApp.getUserId_2());
			} catch (Exception ex) {
				Log.e("retrieve PushInfo Exception", String.valueOf(ex.getMessage()), ex);
			}
			return mInfoList;
		}
		@Override
		protected void onPostExecute(VideoList result) {
			// Runs on the UI thread; a null result, from a caught exception or from get_Video_List
			// returning null, shows the 网络未连接 toast and leaves the adapter untouched.
			if (result == null) {
                Toast.makeText(Tab1VideoListActivity.this, "网络未连接", 1000).show();
            } else {
            	mAdapter.setList(result);
            	mAdapter.notifyDataSetChanged();
            }
		}
		@Override
		protected void onProgressUpdate(Integer... values) {			
			super.onProgressUpdate(values);
		}		
	}	
}
