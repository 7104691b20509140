/*
 * Lists diet entries fetched from the server and opens DietIntrActivity for a tapped entry.
 * onCreate styles the system bars, wires the title bar and attaches an empty DietListviewAdapter
 * to the list. onStart starts LoadDietDataTask only while mList is null, so returning from a
 * detail screen does not fetch again. The task loads the default diet data in the background and
 * hands its array to the adapter on the UI thread.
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
import android.widget.Toast;

import com.soldenia.R;

import java.util.ArrayList;

import tab1.customized.DietListviewAdapter;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DietInfo;

/*
 * 疾病搜素/营养
 */
public class SearchingDietListActivity extends Activity
{
	private ImageView			mivBack	= null;
	private ImageView			mivSearch	= null;

	private ListView			mlvDietList = null;

	DietListviewAdapter mAdapter		= null;
	/**
	 * Stays null until a load succeeds, and so also works as the loaded flag checked in onStart.
	 */
	ArrayList<DietInfo.DietListDetail> mList = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initSystemBar();
		setContentView(R.layout.tab1_diet_list);
		initTitleBar();
		initDietListView();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// A failed load leaves mList null, so the next onStart tries again.
		if (mList == null)
		{
			new LoadDietDataTask().execute();
		}
	}

	/*
	 * 标题栏
	 */
	private void initTitleBar()
	{
		if (Build.VERSION.SDK_INT < 21){
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}

		mivBack		= (ImageView) findViewById(R.id.ivBack);
		mivSearch	= (ImageView) findViewById(R.id.ivSearch);

		//返回键
		mivBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				SearchingDietListActivity.this.finish();
			}
		});

		//搜索键
		mivSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

			}
		});
	}

	/*
	 * 营养信息列表
	 */
	private void initDietListView()
	{
		mlvDietList		= (ListView) findViewById(R.id.lvDiet);
		// The adapter starts without data; LoadDietDataTask fills it through setList.
		mAdapter		= new DietListviewAdapter(SearchingDietListActivity.this, mlvDietList);
		mlvDietList.setAdapter(mAdapter);

		mlvDietList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent	= new Intent();
				// The item's introduction and id are passed to DietIntrActivity as "dietUrl" and "strDietId".
				intent.putExtra("dietUrl", mAdapter.getItem(position).getIntroduction());
				intent.putExtra("strDietId", mAdapter.getItem(position).getID());
				intent.setClass(SearchingDietListActivity.this, DietIntrActivity.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 加载营养列表
	 */
	class LoadDietDataTask extends AsyncTask<Integer, Integer, DietInfo>
	{
		@Override
		protected DietInfo doInBackground(Integer... arg0)
		{
			DietInfo dietinfo = null;
			try
			{
				RetrieveDisease retriveDis	= new RetrieveDisease();
				dietinfo					= retriveDis.get_Diet_Default();
			}
			catch (Exception e)
			{
				// Any exception yields null, which onPostExecute turns into a network-error toast.
				Log.e("retrieve DietInfo Exception", String.valueOf(e.getMessage()), e);
			}
			return dietinfo;
		}

		@Override
		protected void onPostExecute(DietInfo dietinfo)
		{
			if (dietinfo == null) {
				Toast.makeText(SearchingDietListActivity.this, "网络连接异常", 1000).show();
			}
			else {
				// The fetched array is stored before the adapter is refreshed, so onStart skips
				// later loads.
				mList = dietinfo.getArray();
				if (mAdapter != null) {
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/*
	 * 初始化系统菜单栏
	 */
	@SuppressLint("NewApi")
	public void initSystemBar()
	{
		//去除系统自带标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The same bar styling as in SearchIntrActivity: from API 21 the content extends under the
		// bars and both bars take the title-bar color; earlier versions keep the default bars.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0);
			window.setNavigationBarColor(0);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
