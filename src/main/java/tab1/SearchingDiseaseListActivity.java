/*
 * Shows a two-pane disease picker: the left list holds level-one groups and the right list holds
 * the level-two diseases of the selected group. The data is fetched on an AsyncTask through
 * RetrieveDisease, and onPostExecute then fills both adapters. The click listeners and the
 * adapters' getView methods share the selection state held in currDiseaseGroup and currDisease,
 * which drives the highlighting. Tapping a disease opens Disease2ndSummaryActivity with that
 * disease's id, name and summary. onCreate has to create both adapters before starting the load,
 * because the task writes into both of them.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.R;

import dto.ListDTO;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2.DisListL1;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2.DisListL2;

public class SearchingDiseaseListActivity extends Activity {

	private ImageView mivBack = null;
	private TextView  mtvDiseaseTitleBar = null;
	private ImageView mivSearch = null;

	/**
	 * Assigned on the background thread in doInBackground and read by the click listeners on the
	 * UI thread. Until the load succeeds, both adapters stay empty, so no row exists that could be
	 * tapped while this is null.
	 */
	private DiseaseListL1L2 mDiseaseListL1L2Data = null;
	
	DiseaseL1ListViewAdapter  mL1Adapter = null;
	DiseaseL2ListViewAdapter  mL2Adapter = null;
	private ArrayList<ListDTO> mDiseaseGroupData = null;
	private ArrayList<String> mDiseaseData = null;
	private ListView    mlvDiseaseGroup = null;
	private ListView    mlvDisease      = null;
	/**
	 * Index of the highlighted group. It starts at 0, so after the first load the first group is
	 * highlighted and its diseases fill the right list.
	 */
	private int currDiseaseGroup        = 0;
	/**
	 * Index of the highlighted disease. -1 matches no row position, so no disease is highlighted
	 * until one is tapped.
	 */
	private int currDisease             = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Window.requestFeature throws once content has
		// been set.
		initSystemBar();
		setContentView(R.layout.tab1_searching_disease_list);
		
		InitTitleBar();
		InitDiseaseGroupListView();
		InitDiseaseListView();
		
		// Started only after both adapters exist, because onPostExecute calls setList on each of
		// them.
		new LoadDiseaseL1L2DataTask().execute();
		
	}
	
	private void InitTitleBar() {
		// Below API 21, initSystemBar does not draw under the status bar, so the placeholder image
		// standing in for it is removed.
		if(Build.VERSION.SDK_INT<21){
            ImageView sysBarView = (ImageView) findViewById(R.id.ivSystemBar);
            sysBarView.setVisibility(View.GONE);
        }
        			
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivSearch = (ImageView)findViewById(R.id.ivSearch);
		
		mivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		
		mivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});

	}
	
	private void InitDiseaseGroupListView() {
		mlvDiseaseGroup = (ListView)findViewById(R.id.lvDiseaseGroup);
        mL1Adapter = new DiseaseL1ListViewAdapter(this, null);
		mlvDiseaseGroup.setAdapter(mL1Adapter);
		mlvDiseaseGroup.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clears the disease selection so that a highlight from the old group does not
					// carry over to the same row index in the new group.
					currDiseaseGroup = position;
					currDisease = -1;
					// Redraws every group row, so the old row loses the blue highlight and the
					// tapped row gains it.
					mL1Adapter.notifyDataSetInvalidated();
					Log.e("DiseaseGroup", "DiseaseGroup is "+position);
					// Swaps the right list to the tapped group's children; tapping group 2, for
					// example, shows getArray().get(2).getArray().
					mL2Adapter.setList(mDiseaseListL1L2Data.getArray().get(position).getArray());
					mL2Adapter.notifyDataSetChanged();
			}
		});
	}
					
    private void InitDiseaseListView() {
    	mlvDisease = (ListView)findViewById(R.id.lvDisease);
    	mL2Adapter = new DiseaseL2ListViewAdapter(this, null);
    	mlvDisease.setAdapter(mL2Adapter);
    	mlvDisease.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped row and redraws the list so that it shows highlighted before
				// the next screen opens.
				currDisease = position;
				mL2Adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				// Resolves the node through currDiseaseGroup, which always matches the right
				// list's contents because the group click swaps that list whenever it changes
				// currDiseaseGroup.
				DisListL2 node = mDiseaseListL1L2Data.getArray().get(currDiseaseGroup).getArray().get(position);
				intent.putExtra("diseaseL2Id",node.getID());
				intent.putExtra("diseaseL2Name", node.getName());
				intent.putExtra("diseaseL2Summary", node.getSummary());

				intent.setClass(SearchingDiseaseListActivity.this, Disease2ndSummaryActivity.class);
				startActivity(intent);
			}
		});
    }
	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);	// 去掉标题栏
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Lets the layout extend under the status and navigation bars; the colours set below
			// then paint those bars.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			// These calls replace the transparent colours set just above, so both bars end up in
			// the title-bar background colour.
			window.setStatusBarColor(ContextCompat.getColor(SearchingDiseaseListActivity.this,R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(SearchingDiseaseListActivity.this,R.color.titleBarBackgroundColor));
		}
	}

	/**
	 * Row holders are stored as the tag of each row view, so findViewById runs only when a row is
	 * first inflated and not each time it is recycled.
	 */
	public final class DiseaseGroupViewHolder{
		public TextView  mtvDiseaseGroupName;
	}

	public final class DiseaseViewHolder{
		public TextView  mtvDiseaseName;
	}
	
	//DiseaseList L1 ListView 	
	public class DiseaseL1ListViewAdapter extends BaseAdapter {		
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private ArrayList<DisListL1> mList = null;
			
		public DiseaseL1ListViewAdapter(Context context, ArrayList<DisListL1> list){
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}
		/**
		 * Only replaces the reference; the caller has to call a notify method for the list to
		 * redraw.
		 */
		public void setList(ArrayList<DisListL1> list){
			mList = list;
		}
		
		public int getCount() {
			// A null list counts as empty, which keeps the ListView blank until the load finishes.
			return mList == null ? 0 : mList.size();
		}
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Assumes mList is non-null; the ListView asks for views only when getCount is above
			// 0.
			DisListL1 dto = mList.get(position);
			System.out.println("item position-----------" + position);
			DiseaseGroupViewHolder holder = null;
			if (convertView == null) {
				holder= new DiseaseGroupViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_diseasegroup, null);
				holder.mtvDiseaseGroupName = (TextView)convertView.findViewById(R.id.tvDiseaseGroupName);
				convertView.setTag(holder);
			}else{
				holder = (DiseaseGroupViewHolder)convertView.getTag();
			}
			holder.mtvDiseaseGroupName.setText(dto.getName());
			Log.e("DiseaseGroup getview","pos is "+position);
			Log.e("DiseaseGroup getview","currdiseasegroup is "+currDiseaseGroup);

			// Both branches set text and background colour because a recycled view keeps the
			// colours from its previous position.
			if(position == currDiseaseGroup){
				Log.e("DiseaseGroup getview blue","pos is "+position);
				holder.mtvDiseaseGroupName.setTextColor(mContext.getResources().getColor(R.color.blue_4a));
				convertView.setBackgroundResource(R.color.white);
			}else{
				Log.e("DiseaseGroup getview gray","pos is "+position);
				holder.mtvDiseaseGroupName.setTextColor(mContext.getResources().getColor(R.color.gray_9b));
				convertView.setBackgroundResource(R.color.gray_f0);
			}
			return convertView;
		}
	}

	//DiseaseList L2 ListView
	public class DiseaseL2ListViewAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private ArrayList<DisListL2> mList = null;
	    /**
	     * One holder field is shared by all rows and is reassigned on every getView call, so it
	     * only refers to the row currently being bound.
	     */
	    private DiseaseViewHolder holder = null;
		
		public DiseaseL2ListViewAdapter(Context context, ArrayList<DisListL2> list){
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}
		
		public void setList(ArrayList<DisListL2> list){
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("District", "convertview is "+ convertView);
			if(convertView == null){
				holder = new DiseaseViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_disease, null);
				holder.mtvDiseaseName = (TextView)convertView.findViewById(R.id.tvDiseaseName);
				convertView.setTag(holder);
			}else{
				holder = (DiseaseViewHolder)convertView.getTag();
			}
			Log.e("Disease", "position is "+position);

			holder.mtvDiseaseName.setText(mList.get(position).getName());	
			 Log.e("Disease", holder.mtvDiseaseName.getText().toString());

			//如果是选中的行，设为浅蓝色背景，其余行设为灰色背景
			if (position == currDisease) {
				Log.e("lvDisease getView", "pos is "+position);
				// Uses the enclosing activity's resources rather than mContext to look up the
				// colours.
				holder.mtvDiseaseName.setTextColor(getResources().getColor(R.color.blue_4a));
				convertView.setBackgroundColor(getResources().getColor(R.color.blue_ed));
			} else {
				Log.e("lvDistrict getView", "pos is "+position);
				holder.mtvDiseaseName.setTextColor(getResources().getColor(R.color.black_4a));
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_fb));
			}
			return convertView;			
		}

	}
	
	class LoadDiseaseL1L2DataTask extends AsyncTask<Integer,Integer,DiseaseListL1L2>{
		 @Override
	        protected void onPreExecute() {
	        }	
		@Override
		protected DiseaseListL1L2 doInBackground(Integer... params) {			
			try{
				RetrieveDisease retrieveDisease = new RetrieveDisease();		
				Log.e("retrieve Disease L1L2", "in getData");
				// If this call throws, the field keeps its previous value, which is null on the
				// first load, and that value is returned below.
				mDiseaseListL1L2Data = retrieveDisease.get_Disease_ListL1L2_By_Parent();
				Log.e("retrieve Disease L1L2", "after getData");
			}catch(Exception e){
				// String.valueOf keeps the log call from receiving a null message.
				Log.e("retrieve Disease L1L2 Exception", String.valueOf(e.getMessage()));
			}
			return mDiseaseListL1L2Data;
		}

		@Override
		protected void onPostExecute(DiseaseListL1L2 mDiseaseL1 ) {
				// A null result means the load failed, so only a toast is shown and both lists
				// stay as they were.
				if( mDiseaseL1 == null){
					Toast.makeText(SearchingDiseaseListActivity.this, "网络链接异常", 1000).show();
				}else{
					mL1Adapter.setList(mDiseaseL1.getArray());
					// Fills the right list with the children of the currently selected group,
					// which is group 0 on the first load.
					mL2Adapter.setList(mDiseaseL1.getArray().get(currDiseaseGroup).getArray());
					mL1Adapter.notifyDataSetChanged();
					mL2Adapter.notifyDataSetChanged();
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
	}
}
