/*
 * Shows a disease catalogue as an expandable list for the department or disease group whose ID and
 * name arrive in the launching Intent. onCreate prepares the window bars, the title-bar buttons
 * and the list, and then starts a background task. That task fetches the second-level entries for
 * the group ID and, for each entry, its third-level children. onPostExecute hands both lists to
 * the adapter, builds one expand flag per group, all false, and natively expands every group.
 * After that, group clicks and the expand-all button only flip flags in the adapter's flag list,
 * while child clicks open DiseaseIntrActivity for the chosen item.
 */
package tab2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tab2.customized.DiseaseExpandListViewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;

/**
 * 
 * @ClassName: DiseaseExpandableListActivity
 * @Description: 疾病树形列表浏览Activity
 */
public class DiseaseExpandableListActivity extends Activity{
	
	private ExpandableListView melvDiseaseList = null;//疾病树形目录显示对象
	private ImageView mivBack = null, mivExpand = null, mivSearch =null;
	/**
	 * Records which way the expand-all button last went: true after every flag was set to true and
	 * the collapsed icon was shown.
	 */
	boolean isExpanded = false;
	/**
	 * Rebuilt in onPostExecute with one false per group; later code reads the flags back through
	 * mAdapter.getExpandArray().
	 */
	private ArrayList<Boolean> expandArray = null; //用于扩展标志数组对象交换数据
	private String strDiseaseGroupId = null; //源Activity中传递的科室ID或UP_ID，用以查询二级公共病目录
	/**
	 * Assigned on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute and the click listeners; it is null until the task sets it.
	 */
	private DiseaseListL1 mDiseaseListL2Data = null;// 二级目录公共部分
	/**
	 * Keyed by the ID of each second-level entry; each value is the list fetched with that ID as
	 * its parent.
	 */
	private Map<String,DiseaseListL1> mChilidListData = null;// 三级疾病树形目录全部
	private DiseaseExpandListViewAdapter mAdapter = null;//疾病树形目录适配器对象
	/**
	 * Stays 0 until a load succeeds, so the expand-all loops do nothing before data arrives.
	 */
	private int groupCount = 0;
	private String strDiseaseGroupName = "";//源Activity中传来的疾病集中（如内科、传染病等）目录名称
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// initSystemBar must run before setContentView, because Android rejects
		// requestWindowFeature once content has been set.
		super.onCreate(savedInstanceState);
		
		// 隐藏标题栏
		initSystemBar();
		
		// 布局
		this.setContentView(R.layout.tab2_disease_expandablelistview);
		// 参数获取
		Intent intent = this.getIntent();
		// Precondition: the launching Intent carries extras holding diseaseGroupId and
		// diseaseGroupName.
		Bundle bundle = intent.getExtras();

		strDiseaseGroupId = bundle.getString("diseaseGroupId");//源Activity中传递的科室ID或UP_ID，用以查询二级公共病目录
		strDiseaseGroupName = bundle.getString("diseaseGroupName");//源Activity中传来的疾病集中（如内科、传染病等）目录名称
			
		// A missing name leaves the layout's own title text in place.
		if (strDiseaseGroupName != null) {
			TextView mtvDiseaseELVTitleBar = (TextView)findViewById(R.id.tvDiseaseELVTitleBar);
			mtvDiseaseELVTitleBar.setText(strDiseaseGroupName);
		}
		
		// 标题栏显示
		initTitleBar();
		initExpandableListView();
	}

	private void initTitleBar(){
		//解决Android5.0上透明状态栏引起的标题栏向下偏移问题
		int sdkInt = Build.VERSION.SDK_INT;
		// Below API 21, initSystemBar sets up no see-through bars, so the view that reserves room
		// for the status bar is hidden.
		if (sdkInt < 21){// API 21 是Android5.0对应的新版本号
			ImageView mivSystemBar = (ImageView)findViewById(R.id.ivSystemBar);
			mivSystemBar.setVisibility(View.GONE);
		}
		
		mivBack = (ImageView)findViewById(R.id.ivBack);
		mivExpand = (ImageView)findViewById(R.id.ivExpand);
		mivSearch = (ImageView)findViewById(R.id.ivSearch);
		
		//注册返回按钮点击事件监听器
		mivBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DiseaseExpandableListActivity.this.finish();
				}
			});
		
		//注册全部目录扩展按钮点击事件监听器
		mivExpand.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each branch writes one value into every flag and keeps every group natively
				// expanded; only the flags differ. With 3 groups, the first click gives
				// [true,true,true] and the second gives [false,false,false]. setList and refresh
				// run once per group inside the loop.
				if (isExpanded) {
					for (int i=0; i<groupCount; i++) {
						mAdapter.getExpandArray().set(i, false);
						melvDiseaseList.expandGroup(i);
						mAdapter.setList(mDiseaseListL2Data);
						mAdapter.refresh();
					}
					isExpanded = false;
					mivExpand.setImageResource(R.drawable.img_all_expanded);
				} else {
					for (int i=0; i<groupCount; i++) {
						mAdapter.getExpandArray().set(i, true);
						melvDiseaseList.expandGroup(i);
						mAdapter.setList(mDiseaseListL2Data);
						mAdapter.refresh();
					}
					isExpanded = true;
					mivExpand.setImageResource(R.drawable.img_all_collapsed);
				}
			}
		});
		
		//注册查询目录图标
		mivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * 
	 * @Title: initExpandableListView
	 * @Description: 初始化树形二/三级目录
	 * @return void
	 */
	private void initExpandableListView(){
		melvDiseaseList = (ExpandableListView)findViewById(R.id.elvDiseaseList);
		// The adapter is created while both data fields are still null; the task fills it later
		// through setList and setChildList.
		mAdapter = new DiseaseExpandListViewAdapter(DiseaseExpandableListActivity.this, mDiseaseListL2Data, mChilidListData, melvDiseaseList);
		melvDiseaseList.setAdapter(mAdapter);
		melvDiseaseList.setGroupIndicator(null);
		//解决扩展列表点击界面空白无响应问题，实时获取数据版本
		new LoadDiseaseL2L3DataTask().execute();

		//父目录点击事件监听器
		melvDiseaseList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
			@Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
				// Flips this group's flag, refreshes and keeps the group expanded. Returning true
				// marks the click as handled, so ExpandableListView does not apply its own
				// collapse toggle.
				if (mAdapter.getExpandArray().get(groupPosition)) {
					mAdapter.getExpandArray().set(groupPosition, false);
				}
				else {
					mAdapter.getExpandArray().set(groupPosition, true);
				}
				mAdapter.setList(mDiseaseListL2Data);
				mAdapter.refresh();
				melvDiseaseList.expandGroup(groupPosition);
            	return true;
			}
        });
		
		//子目录点击事件监听器
		melvDiseaseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				
				Intent intent = new Intent();
				
				// The adapter's getChild must return a DiseaseListL1.DisListL1 for these casts to
				// hold; the same child is looked up again for each extra.
				intent.putExtra("diseaseIntrId", ((DiseaseListL1.DisListL1)melvDiseaseList.getExpandableListAdapter().getChild(groupPosition, childPosition)).getID());//赋值详细介绍ID
				intent.putExtra("diseaseIntrUrl", ((DiseaseListL1.DisListL1)melvDiseaseList.getExpandableListAdapter().getChild(groupPosition, childPosition)).getIntroduction());//赋值详细介绍地址
				intent.putExtra("diseaseGroup", strDiseaseGroupName);//来自哪一组科室目录
				Log.e("onChildClick", "diseaseIntrUrl is "+((DiseaseListL1.DisListL1)melvDiseaseList.getExpandableListAdapter().getChild(groupPosition, childPosition)).getIntroduction());
				intent.putExtra("diseaseTitle", ((DiseaseListL1.DisListL1)melvDiseaseList.getExpandableListAdapter().getChild(groupPosition, childPosition)).getName());//赋值标题
				intent.setClass(DiseaseExpandableListActivity.this, DiseaseIntrActivity.class);
				DiseaseExpandableListActivity.this.startActivity(intent);
			
				// Returning false reports the click as not consumed by this listener.
				return false;
			}
		});
	}

	@SuppressLint("NewApi")
	public void initSystemBar(){
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//只在SDK版本大于或等于5.0的系统上设置透明状态栏
		int sdkInt = Build.VERSION.SDK_INT;
		// setStatusBarColor and setNavigationBarColor exist only from API 21, which is also why
		// NewApi is suppressed.
		if (sdkInt >= 21){// API 21 是Android5.0对应的新版本号
			
			Window window = this.getWindow(); //获取window管理器的实例化对象
			
			//清除透明状态栏置位，确保系统对下面的置位起作用
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//内容布局延伸到状态栏和导航栏下方
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			//使得状态栏和屏幕背景内容可被置位
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// 设置状态栏颜色值
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			
			// These calls come after the transparent ones, so the final bar color is
			// titleBarBackgroundColor.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
	
	
	/**
	 * The Integer parameters go unused, because execute() is called with none.
	 */
	class LoadDiseaseL2L3DataTask  extends AsyncTask<Integer, Integer, Map<String,DiseaseListL1>>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Map<String, DiseaseListL1> doInBackground(Integer... params) {
			try{				
				RetrieveDisease retrieveDisease = new RetrieveDisease();
				Log.e("retrieve Disease L2", "in getData");
				// One request fetches the second level, then one request runs per entry: N entries
				// mean N+1 requests, all on this thread.
				mDiseaseListL2Data = retrieveDisease.get_Disease_List_By_Parent(strDiseaseGroupId);
				Log.e("retrieve Disease L2", "after getData");
				// Returning null here makes onPostExecute show the network error toast.
				if (mDiseaseListL2Data == null) {
					return null;
				}
				mChilidListData = new HashMap<String, DiseaseListL1>();//保存从网络回调的公共病种三级目录
				Log.e("getDiseaseData", "mDiseaseListL2Data.size "+ mDiseaseListL2Data.getArray().size());
				for(int i=0; i<mDiseaseListL2Data.getArray().size(); i++){
					String parentID = mDiseaseListL2Data.getArray().get(i).getID();
					Log.e("getDiseaseData", "mDiseaseListL2L3Data parentID "+ i + "  "+parentID);
					DiseaseListL1 mDiseaseListL3Data = retrieveDisease.get_Disease_List_By_Parent(parentID);
					// A null child list is stored as-is under its parent ID.
					mChilidListData.put(parentID, mDiseaseListL3Data);
				}
			}catch(Exception e){
				// After an exception, the result is whatever mChilidListData holds: null if the
				// failure came before the map was created, otherwise the partly filled map, which
				// onPostExecute then displays.
				Log.e("retrieve Disease Exception", String.valueOf(e.getMessage()), e);
			}
			return mChilidListData;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Map<String, DiseaseListL1> result) {
			// The flags must be set before the groups are expanded, since group clicks later read
			// them by position.
			if(result != null){
				expandArray = new ArrayList<Boolean>();
				mAdapter.setList(mDiseaseListL2Data);
				mAdapter.setChildList(result);
				// The count comes from the adapter after setList, so it matches the groups it will
				// draw.
				groupCount = mAdapter.getGroupCount();//获取扩展组的总数
				
				for (int i=0; i<groupCount; i++) {
					expandArray.add(false);
				}
				mAdapter.setExpandArray(expandArray);//给扩展标志集合赋值
				mAdapter.refresh();
				for (int i=0; i<groupCount; i++) {
					melvDiseaseList.expandGroup(i);//展开一级目录
				}
			}else{
				// Reached when the second-level fetch returned null or failed before the child map
				// was created.
				Toast.makeText(DiseaseExpandableListActivity.this, "网络链接异常", 1000).show();
			}
		}
		
	}
}
