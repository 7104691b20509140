/*
 * Shows a second-level disease's name and summary from intent extras, and lists its child diseases
 * fetched from the server by the "diseaseL2Id" extra. onCreate sets up the bars, inflates the
 * layout and fills the header text. It then binds the list adapter and starts
 * LoadDiseaseL3DataTask. The task stores its result in mDiseaseListL3Data, and onPostExecute hands
 * that list to the adapter and resizes the ListView. Tapping a row opens DiseaseIntrActivity with
 * that row's id and introduction URL, read from the same shared list by position.
 */
package tab1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.soldenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tab1.customized.Utility;

import tab2.DiseaseIntrActivity;
import tab2.customized.DiseaseListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;

public class Disease2ndSummaryActivity extends Activity 
{
	private ImageView mivBack = null;
	
	private TextView mtvDiseaseTitleBar = null;
	private TextView mtvSummaryTitle = null;
	private TextView mtvSummary = null;
	
	/**
	 * Written by the background task and read by the row click listener; because the same list is
	 * passed to the adapter through setList, a list position indexes the matching record.
	 */
	private ArrayList<DiseaseListL1.DisListL1> mDiseaseListL3Data = null;	
	private DiseaseListviewAdapter mAdapter = null;	
	private List<Map<String, Object>> mDiseaseListData = null;
	private ListView mlvDisease = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initSystemBar();
		
		setContentView(R.layout.tab1_disease_2ndsummary);
		initView();
		InitDiseaseIntrListView();
	}
	
	private void initView() 
	{
		if (Build.VERSION.SDK_INT < 21)
		{
			ImageView iv = (ImageView)findViewById(R.id.ivSystemBar);
			iv.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent(); //取得Activity的启动意图
		Bundle bundle = intent.getExtras(); //通过输入包获取各传入值
		// Both the title bar and the summary heading show the same name extra.
		String strDiseaseL2Name = bundle.getString("diseaseL2Name");
		String strDiseaseL2Summary = bundle.getString("diseaseL2Summary");
		Log.e("Disease2ndSummaryActivity", "diseaseL2Name is " + strDiseaseL2Name);
		Log.e("Disease2ndSummaryActivity", "diseaseL2Summary is " + strDiseaseL2Summary);
		
		mtvDiseaseTitleBar = (TextView)findViewById(R.id.tvDiseaseTitleBar);
		mtvDiseaseTitleBar.setText(strDiseaseL2Name);
		
		mtvSummaryTitle = (TextView)findViewById(R.id.tvSummaryTitle);
		mtvSummaryTitle.setText(strDiseaseL2Name);
		
		mtvSummary = (TextView)findViewById(R.id.tvSummary);
		mtvSummary.setText(strDiseaseL2Summary);
		
		mivBack = (ImageView)findViewById(R.id.ivBack);
		
		mivBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Disease2ndSummaryActivity.this.finish();
			}
		});
		

	}
	
	private void InitDiseaseIntrListView() 
	{
		mlvDisease = (ListView) findViewById(R.id.lvDisease);
		// The adapter gets the field's current value, which is null here, and receives the fetched
		// rows later through setList.
		mAdapter = new DiseaseListviewAdapter(this, mDiseaseListL3Data, mlvDisease);
		mlvDisease.setAdapter(mAdapter);

		// The click listener is attached after the task starts, but rows exist only after
		// onPostExecute fills the adapter, so no click can come earlier.
		LoadDiseaseL3DataTask task = new LoadDiseaseL3DataTask();
		task.execute();

		mlvDisease.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent();
				// position indexes the same list the adapter shows, so the extras belong to the
				// tapped row.
				intent.putExtra("diseaseIntrId", mDiseaseListL3Data.get(position).getID());
				intent.putExtra("diseaseIntrUrl", mDiseaseListL3Data.get(position).getIntroduction());
				intent.setClass(Disease2ndSummaryActivity.this, DiseaseIntrActivity.class);
				Disease2ndSummaryActivity.this.startActivity(intent);
			}
		});
	}

	class LoadDiseaseL3DataTask extends
			AsyncTask<Integer, Integer, ArrayList<DiseaseListL1.DisListL1>> 
	{
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected ArrayList<DiseaseListL1.DisListL1> doInBackground(
				Integer... params) 
		{
			try 
			{
				RetrieveDisease retrieveDisease = new RetrieveDisease();
				
				Intent intent = Disease2ndSummaryActivity.this.getIntent(); //取得Activity的启动意图
				Bundle bundle = intent.getExtras(); //通过输入包获取各传入值
				String strDiseaseL2Id = bundle.getString("diseaseL2Id");
				Log.e("retrieve Disease L3", "in getData");
				// If the fetch throws, the field keeps its previous value, null on the first run,
				// and that value is returned to onPostExecute.
				mDiseaseListL3Data = retrieveDisease.get_Disease_List_By_Parent(strDiseaseL2Id).getArray();					
				Log.e("retrieve Disease L3", "after getData");
			} 
			catch (Exception e) 
			{
				Log.e("retrieve Disease L3 Exception", String.valueOf(e.getMessage()), e);
			}
			return mDiseaseListL3Data;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(ArrayList<DiseaseListL1.DisListL1> result)
		{
			mAdapter.setList(result);
			mAdapter.notifyDataSetChanged();
			// Runs after notifyDataSetChanged so the height is computed from the newly loaded
			// rows.
			Utility.setListViewHeightBasedOnChildren(mlvDisease);
		}
	}

	//预处理系统状态栏
	@SuppressLint("NewApi")
	public void initSystemBar()
	{
		// Must come before setContentView, which is why onCreate calls initSystemBar first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Bars are coloured only on API 21 and above; below that, initView hides the status bar
		// placeholder view.
		if (Build.VERSION.SDK_INT >= 21)
		{
			Window window = getWindow();//取得主场景
			//clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//布局延伸到状态栏和导航栏下方
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			//add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//status bar
			window.setStatusBarColor(0X00000000);
			//navigation bar  
			window.setNavigationBarColor(0X00000000);
			//修改颜色
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
