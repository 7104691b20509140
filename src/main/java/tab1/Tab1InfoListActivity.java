/*
 * Shows a scrollable list of information items. On creation it sets up the window bars and the
 * title bar, then fills a PushInfoListviewAdapter in one of two ways: from the list already held
 * by the SoldeNiaApp application object, or, when that is null, from a background
 * LoadPushContentTask that fetches the list for the current user. Tapping a row raises its visit
 * count in place and opens InfoIntrActivity for that item. The search icon opens
 * HomeSearchActivity with the search type index_information. initSystemBar must run before
 * setContentView, and the adapter must exist before either list source is applied.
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

import tab1.customized.PushInfoListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.InformationList;

public class Tab1InfoListActivity extends Activity{
	private SoldeNiaApp mApp = null;
	private PushInfoListviewAdapter mAdapter = null;
	private ImageView mivBack = null;
	private ImageView mivSearch = null;
	private ListView mlvInfo = null;
	private Bitmap bmWaterMark = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// initSystemBar requests a window feature, which Android allows only before content is
		// set, so this call must stay ahead of setContentView.
		initSystemBar();
		setContentView(R.layout.tab1_info_list);
		// The application context is cast to SoldeNiaApp; it supplies the cached list and the user
		// ID that the background fetch sends.
		mApp = (SoldeNiaApp) getApplicationContext();
		
		// Both init calls look up views, so they follow setContentView; initInfoListView creates
		// mAdapter, which the branch below needs.
		initTitleBar();
		initInfoListView();
		
		// A non-null list on the application object is shown at once with no network call; only a
		// null one starts the fetch task.
		if (mApp.getInfoList() != null) {
			mAdapter.setList(mApp.getInfoList());
			mAdapter.notifyDataSetChanged();
		}else {
			new LoadPushContentTask().execute();	
		}		
	}
	private void initTitleBar(){
		// Below API 21 initSystemBar leaves the status bar untouched, so the ivSystemBar view is
		// hidden; from 21 on it stays, because content is then laid out behind the status bar.
		if (Build.VERSION.SDK_INT < 21) {
			ImageView systemBar = (ImageView)findViewById(R.id.ivSystemBar);
			systemBar.setVisibility(View.GONE);
		}
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivSearch = (ImageView) findViewById(R.id.ivSearch);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tab1InfoListActivity.this.finish();
			}
		});		
		mivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.putExtra("searchType", "index_information");
				intent.setClass(Tab1InfoListActivity.this, HomeSearchActivity.class);
				startActivity(intent);
			}
		});
	}	
	private void initInfoListView(){
		mlvInfo = (ListView) findViewById(R.id.lvInfo);
		// The adapter is bound to the list view before any data arrives; rows appear only after
		// setList is called in onCreate or onPostExecute.
		mAdapter = new PushInfoListviewAdapter( this, mlvInfo,null);
		mlvInfo.setAdapter(mAdapter);
		mlvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("tab1_info_list", mAdapter.getItem(position).getName());
				// The visit count is held as a string, so it is parsed, incremented and written
				// back, e.g. "12" becomes "13"; it must be a decimal integer string.
				String v = mAdapter.getItem(position).getVisit();
				int i = Integer.parseInt(v);
				i++;
				v = i+"";				
				mAdapter.getItem(position).setVisit(v);
				// Only the tapped row's text view is updated, with no notifyDataSetChanged, so the
				// new count shows at once without rebinding the list; for the example above it
				// reads "阅读  13".
				TextView tvVisit = (TextView)view.findViewById(R.id.tvInfoVisit);
				tvVisit.setText("阅读  "+v);
				
				// The detail screen gets the item's introduction URL, its ID, the fixed type label
				// 资讯 and the item name with surrounding whitespace trimmed.
				Intent intent = new Intent();
				intent.putExtra("infoIntrUrl", mAdapter.getItem(position).getIntroduction());
				intent.putExtra("infoId", mAdapter.getItem(position).getID());
				intent.putExtra("infoType", "资讯");
				intent.putExtra("infoTitle",mAdapter.getItem(position).getName().trim());
				intent.setClass(Tab1InfoListActivity.this, InfoIntrActivity.class);
				startActivity(intent);
			}
		});		
	}	
	
	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// On API 21 and up the translucent flags are cleared, the layout extends behind the status
		// and navigation bars, and the window draws both bar backgrounds; the transparent colors
		// set first are replaced by the titleBarBackgroundColor calls after them.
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
	
	class LoadPushContentTask extends AsyncTask<Integer, Integer, InformationList>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected InformationList doInBackground(Integer... params) {
			InformationList mInfoList = null;
			try {
				RetrieveInformation system = new RetrieveInformation();
    			mInfoList = system.get_Info_List(mApp.getUserId_2());
			} catch (Exception ex) {
				Log.e("retrieve PushInfo Exception", String.valueOf(ex.getMessage()), ex);
			}
			return mInfoList;
		}
		@Override
		protected void onPostExecute(InformationList result) {
			// Runs on the UI thread, so it may touch the adapter; a null result, from a caught
			// exception or from get_Info_List returning null, shows the 网络未连接 toast and leaves the
			// list as it was.
			if (result == null) {
                Toast.makeText(Tab1InfoListActivity.this, "网络未连接", 1000).show();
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
