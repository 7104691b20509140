/*
 * Lets the user pick a department and then a ward of one hospital, and returns both as the
 * activity result. A background task loads the hospital's departments, each carrying its wards,
 * and fills the left list. Tapping a department loads its wards into the right list. Tapping a
 * ward puts both names and ids into an intent, sets result code 3 and finishes. currDepartment and
 * currDistrict are shared with the adapters, whose getView reads them to color the selected rows.
 */
package com.soldenia;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By.DepList;
import lorrafen.com.fuwai.android.bean.DepartmentWardList_By.WardList;

public class SubmitDepartmentActivity extends Activity {
	/**
	 * Result code sent only when a ward is picked; the back icon finishes without setting a
	 * result.
	 */
	private final int RETURN_FROM_SUBMITDEPARTMENT = 3;// 科室科室区域回退编码
	private ImageView mivBack = null;
	private ListView mlvDepartment = null, mlvDistrict = null;
	/**
	 * Null until the load task succeeds; the department list has no rows to tap before then.
	 */
	private ArrayList<DepList> mDepList = null;
	/**
	 * Holds the wards of the last tapped department and stays null before the first tap, so the
	 * ward list starts empty.
	 */
	private ArrayList<WardList> mWardList = null;
	/**
	 * Starting at 0 colors the first department blue as soon as data arrives, before any tap.
	 */
	private int currDepartment=0;
	/**
	 * -1 matches no row, so no ward is highlighted until one is tapped.
	 */
	private int currDistrict=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestFeature fails once content has been added
		// to the window.
		initSystemBar();
		setContentView(R.layout.activity_submit_department);
		initTitleBar();
		initDepartmentListView();
		initDistrictListView();
	}

	// 初始化标题栏
	private void initTitleBar() {
		// Below API 21 initSystemBar leaves the bars unchanged, so the view standing in for the
		// status bar is removed.
		if (Build.VERSION.SDK_INT < 21) {
			((ImageView) findViewById(R.id.ivSystemBar))
					.setVisibility(View.GONE);
		}
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化科室列表
	private void initDepartmentListView() {
		mlvDepartment = (ListView) findViewById(R.id.lvDepartmentGroup);
		// The adapter starts with the null list and shows zero rows until LoadDepartmentDataTask
		// passes it the loaded list.
		DepartmentListViewAdapter adapter = new DepartmentListViewAdapter(this,
				mDepList);
		mlvDepartment.setAdapter(adapter);
		new LoadDepartmentDataTask().execute();
		mlvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before invalidating so that getView paints this row blue and every other
				// row gray.
				currDepartment=position;
				((DepartmentListViewAdapter) mlvDepartment.getAdapter())
						.notifyDataSetInvalidated();
				Log.e("Department", "Department is " + position);
				// Tapping row 2, for example, shows the wards of the third department; setData
				// keeps this list reference rather than a copy.
				mWardList = mDepList.get(position).getArray();
				((DistrictListViewAdapter) mlvDistrict.getAdapter())
						.setData(mWardList);
				((DistrictListViewAdapter) mlvDistrict.getAdapter())
						.notifyDataSetChanged();
			}
		});
	}

	// 初始化病区列表
	private void initDistrictListView() {
		mlvDistrict = (ListView) findViewById(R.id.lvDistrict);
		DistrictListViewAdapter adapter = new DistrictListViewAdapter(this,
				mWardList);
		mlvDistrict.setAdapter(adapter);
		mlvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currDistrict=position;
				((DistrictListViewAdapter) mlvDistrict.getAdapter()).notifyDataSetChanged();
				Intent intent = new Intent();
				// currDepartment still names the department whose wards fill mWardList, because
				// only a department tap loads that list.
				intent.putExtra("strDepartmentName",mDepList.get(currDepartment).getName());
				intent.putExtra("strDepartmentId",mDepList.get(currDepartment).getID());
				intent.putExtra("strDistrictName",mWardList.get(position).getName());
				intent.putExtra("strDistrictId",mWardList.get(position).getID());
				setResult(RETURN_FROM_SUBMITDEPARTMENT, intent);
				finish();
			}
		});
	}

	// 初始化系统状态栏和导航栏的颜色
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// Drops the default title, since the layout draws its own title bar with the back icon.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 5.0以上设置状态栏、导航栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			View view = window.getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			view.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// These transparent colors are replaced by the next two calls, so both bars end up in
			// titleBarBackgroundColor.
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
		}
	}

	/**
	 * 耗时操作，另开一个线程运行
	 */
	class LoadDepartmentDataTask extends
			AsyncTask<Integer, Integer, DepartmentWardList_By> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected DepartmentWardList_By doInBackground(Integer... params) {
			// Stays null if any step throws; onPostExecute reports a null result with a toast.
			DepartmentWardList_By mDepartmentWardList = null;
			try {
				Intent intent = getIntent();
				// Without extras this throws a NullPointerException, which the catch below logs
				// and treats as a failed lookup.
				String strHospitalId = intent.getExtras().getString("submitHospitalId");
				Log.e("HospitalDoctorActivity", "hospitalId is " + strHospitalId);
				RetriveHospital retriveHospital = new RetriveHospital();
				Log.e("retrieve Level", "in getData");
				mDepartmentWardList = retriveHospital.Get_DepWard_List_By_Hos(strHospitalId);
				Log.e("retrieve Level", "after getData");
			} catch (Exception e) {
				Log.e("retrieve Level Exception", String.valueOf(e.getMessage()), e);
			}
			return mDepartmentWardList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(DepartmentWardList_By mDepartmentWardList) {
			// Runs on the UI thread, so the adapter can be changed here directly.
			if (mDepartmentWardList == null) {
				Toast.makeText(SubmitDepartmentActivity.this, "抱歉无法获取科室信息", 1000).show();
			} else {
				mDepList = mDepartmentWardList.getArray();
				((DepartmentListViewAdapter) mlvDepartment.getAdapter())
						.setList(mDepList);
				((DepartmentListViewAdapter) mlvDepartment.getAdapter())
						.notifyDataSetChanged();
			}
		}
	}

	public class DepartmentListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<DepList> mList;
		private LayoutInflater mInflater;

		public DepartmentListViewAdapter(Context context,
				ArrayList<DepList> list) {
			this.mContext = context;
			this.mList = list;
			this.mInflater = LayoutInflater.from(mContext);
		}

		public void setList(ArrayList<DepList> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which keeps the ListView valid before the data loads.
			return null == mList ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mList ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartmentViewHolder holder;
			DepList dto = mList.get(position);
			System.out.println("item position-----------" + position);
			// Rows are inflated once and then reused; the holder kept in the view's tag saves a
			// findViewById on each bind.
			if (convertView == null) {
				holder = new DepartmentViewHolder();
				convertView = mInflater.inflate(
						R.layout.cascade_list_item_department, null);
				holder.mtvDepartmentName = (TextView) convertView
						.findViewById(R.id.tvDepartmentName);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentViewHolder) convertView.getTag();
			}
			holder.mtvDepartmentName.setText(dto.getName());

			Log.e("Department getview", "pos is " + position);
			Log.e("Department getview", "currdepartment is " + currDepartment);

			// Both branches set a color because a recycled row may still carry the color from its
			// previous position.
			if (position == currDepartment) {
				Log.e("Department getview blue", "pos is " + position);
				holder.mtvDepartmentName.setTextColor(mContext.getResources()
						.getColor(R.color.blue_4a));
			} else {
				Log.e("Department getview gray", "pos is " + position);
				holder.mtvDepartmentName.setTextColor(mContext.getResources()
						.getColor(R.color.gray_9b));
			}
			return convertView;
		}
	}

	public final class DepartmentViewHolder {
		public TextView mtvDepartmentName;
	}

	public class DistrictListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<WardList> mList;
		private LayoutInflater mInflater;
		/**
		 * Holder of the row being bound; every getView call sets it again.
		 */
		DistrictViewHolder holder = null;

		public DistrictListViewAdapter(Context context,
				ArrayList<WardList> data) {
			this.mContext = context;
			this.mList = data;
			this.mInflater = LayoutInflater.from(mContext);
		}

		public void setData(ArrayList<WardList> data) {
			this.mList = data;
		}

		@Override
		public int getCount() {
			return null == mList ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mList ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("District", "convertview is " + convertView);
			if (convertView == null) {
				holder = new DistrictViewHolder();
				convertView = mInflater.inflate(
						R.layout.cascade_list_item_district, null);
				holder.mtvDistrictName = (TextView) convertView
						.findViewById(R.id.tvDistrictName);
				convertView.setTag(holder);
			} else {
				holder = (DistrictViewHolder) convertView.getTag();
			}
			Log.e("District", "position is " + position);
			Log.e("District",
					"mDistrictData.get(position) is "
							+ mList.get(position));
			// A ward named 无 is shown as 全部; only the label changes, and the click still returns
			// the stored name.
			if(mList.get(position).getName().equals("无")){
				holder.mtvDistrictName.setText("全部");	
			}else{
				holder.mtvDistrictName.setText(mList.get(position).getName());
			}

			Log.e("District", holder.mtvDistrictName.getText().toString());
			// Only the tapped ward row is highlighted.
			if (currDistrict == position) {
				Log.e("lvDistrict getView", "pos is " + position);
				holder.mtvDistrictName.setTextColor(getResources().getColor(
						R.color.blue_4a)); 
				convertView.setBackgroundColor(getResources().getColor(
						R.color.blue_ed)); 
			} else {
				Log.e("lvDistrict getView", "pos is " + position);
				// Text and background are both reset here so that a recycled row does not keep
				// another row's highlight.
				holder.mtvDistrictName.setTextColor(getResources().getColor(
						R.color.black_4a));
				convertView.setBackgroundColor(getResources().getColor(
						R.color.gray_fb));
			}
			return convertView;
		}
	}

	/**
	 * Holds the ward name view of one inflated row and is stored as that row's tag.
	 */
	public final class DistrictViewHolder {
		public TextView mtvDistrictName;
	}
}
