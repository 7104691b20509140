/*
 * Shows the current user's favourite hospitals in a plain ListView backed by an inner read-only
 * adapter. onCreate sets the window flags before inflating the layout, then wires the back button
 * and list and starts LoadFavorHospitalTask, which queries the server off the UI thread and passes
 * a non-null result to HospitalListViewAdapter.setList. A tap opens HospitalDoctorActivity with
 * the tapped row's id, name and introduction. Rows cannot be deleted here, and the status and
 * navigation bars are left transparent.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import tab1.HospitalDoctorActivity;

import lorrafen.com.fuwai.android.activity.CollectionAction;
import lorrafen.com.fuwai.android.bean.CollectionDetailHos;
import lorrafen.com.fuwai.android.bean.HospitalList;

/**
 * 收藏医院
 */
public class Tab4FavorHospitalActivityOri extends Activity {

	// title bar
	private ImageView mivBack = null;

	// 收藏医院列表
	private ListView mlvHospitalList = null;
	/**
	 * Created before the load starts; its list is replaced only when the query returns a result.
	 */
	private HospitalListViewAdapter mAdapter = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature inside initSystemBar has to come before setContentView, which would
		// otherwise make it throw.
		initSystemBar();
		setContentView(R.layout.tab4_favorhospital);
		initTitleBar();
		initHospitalListView();
	}

	private void initTitleBar() {
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initHospitalListView() {
		mlvHospitalList = (ListView) findViewById(R.id.lvFavorHospital);
		mAdapter = new HospitalListViewAdapter(this, mlvHospitalList);

		mlvHospitalList.setAdapter(mAdapter);
		// 获取收藏医院数据并展示
		new LoadFavorHospitalTask().execute();
		// 设置点击事件
		mlvHospitalList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("tab4_favorhospital", mAdapter.getItem(position).getName());
				// 传递参数
				Intent intent = new Intent();
				intent.putExtra("hospitalId", mAdapter.getItem(position).getID());
				intent.putExtra("hospitalName", mAdapter.getItem(position).getName());
				intent.putExtra("hospitalIntrUrl", mAdapter.getItem(position).getIntroduction());
				intent.setClass(Tab4FavorHospitalActivityOri.this, HospitalDoctorActivity.class);
				startActivity(intent);
			}
		});
	}

	// 初始化系统栏
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// 默认状态下不显示标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21) {
			// 透明状态栏
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Both bars stay transparent, showing whatever the layout draws beneath them.
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Adapter over a CollectionDetailHos: rows and items come from its getArray list, and each row
	 * shows a fixed hospital image with name, level and summary.
	 */
	public class HospitalListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private CollectionDetailHos mList = null;
		private ListView mListView = null;

		public HospitalListViewAdapter(Context context, ListView lv) {
			this.mInflater = LayoutInflater.from(context);//返回初始化或查找响应主题和资源的对象
			// Starts with an empty-constructed list rather than null; getCount and getItem still
			// treat a null list as having no rows.
			this.mList = new CollectionDetailHos();
			this.mListView = lv;
		}

		public void setList(CollectionDetailHos list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			// For example a list of 3 hospitals gives 3 rows, and a null list gives 0.
			return mList == null ? 0 : mList.getArray().size();
		}

		@Override
		public HospitalList getItem(int position) {
			return mList == null ? null : mList.getArray().get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click handler uses the position, not this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only when no recycled row is offered; recycled
			// rows reuse the ViewHolder stored in their tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.tab4_favorhospital_list_item, parent,false);
				holder.ivHospital = (ImageView) convertView.findViewById(R.id.ivHospital);
				holder.tvHospitalName = (TextView) convertView.findViewById(R.id.tvHospitalName);
				holder.tvHospitalLevel = (TextView) convertView.findViewById(R.id.tvHospitalLevel);
				holder.tvHospitalIntr = (TextView) convertView.findViewById(R.id.tvHospitalIntr);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			// The list view asks only for positions below getCount, which is 0 when mList is null,
			// so mList is non-null here.
			HospitalList node = mList.getArray().get(position);
			// Every row gets the same drawable; no per-hospital image is loaded.
			holder.ivHospital.setBackgroundResource(R.drawable.img_hospital_list);
			holder.tvHospitalName.setText(node.getName());
			holder.tvHospitalLevel.setText(node.getlevel());
			holder.tvHospitalIntr.setText(node.getSummary());

			return convertView;
		}
	}

	/**
	 * Caches a row's four child views so getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	public final class ViewHolder{
		public ImageView ivHospital;
		public TextView tvHospitalName;
		public TextView tvHospitalLevel;
		public TextView tvHospitalIntr;
	}

	/**
	 * Runs the favourite-hospital query on a background thread; exceptions are logged with their
	 * stack trace and give null.
	 */
	class LoadFavorHospitalTask extends AsyncTask<Integer, Integer, CollectionDetailHos> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected CollectionDetailHos doInBackground(Integer... params) {
			CollectionDetailHos hospitalList = null;
			try {
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
				CollectionAction collectionAction = new CollectionAction();
				hospitalList = collectionAction.collection_Query_By_Hos(mApp.getUserId_2(),"F_H");
				Log.e("LoadFavorHospitalTask", "hospitalList is " + hospitalList);
			}catch(Exception ex) {
				Log.e("retrieve Task Exception", String.valueOf(ex.getMessage()), ex);
			}
			return hospitalList;
		}
		@Override
		protected void onProgressUpdate(Integer... args) {
		}
		@Override
		protected void onPostExecute(CollectionDetailHos list) {
			if(list==null) {
				// A null result leaves the adapter's current list in place.
				Toast.makeText(Tab4FavorHospitalActivityOri.this, "网络连接失败", 1000).show();
			}else{
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
