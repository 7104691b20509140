/*
 * Lets the user pick a city from a two-level list: a left list of letter groups and a right list
 * of the cities in the selected group. onCreate reads the current city code from the launching
 * intent and wires both lists to empty adapters. LoadCityGroupChildDataTask then fetches the
 * grouped data in the background and fills both adapters, using group currCityGroup for the city
 * list. Tapping a group swaps the city list, and tapping a city returns its code and text through
 * setResult, then finishes. The listeners, both adapters and the task share currCityGroup and
 * mCityGroupChildData.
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
import lorrafen.com.fuwai.android.bean.CityListLetter;

public class SubmitCityActivity extends Activity {
	/**
	 * Result code sent back with the chosen city. Its value 0 equals Activity.RESULT_CANCELED, so
	 * callers must read the extras rather than expect RESULT_OK.
	 */
	private final int	RETURN_FROM_CITY	= 0;
	private TextView	mtvCityTitleBar		= null;
	private TextView	mtvCancel			= null;
	private CityListLetter					mCityGroupChildData	= null;
	CityGroupListViewAdapter	mCityGroupAdapter	= null;
	CityChildListViewAdapter	mCityChildAdapter	= null;
	private ListView	mlvCityGroup	= null;
	private ListView	mlvCityChild	= null;
	/**
	 * Index of the selected group in mCityGroupChildData's array. It drives the group highlight
	 * and resolves city taps, and it starts at 0 so the first group is shown after loading.
	 */
	private int currCityGroup = 0;
	/**
	 * Code of the caller's current city. Cities with an equal code are highlighted; null
	 * highlights none.
	 */
	private String strCityCode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestFeature is rejected once content has been
		// set.
		initSystemBar();
		setContentView(R.layout.activity_submit_city);
		Intent intent = getIntent();
		// The launching intent must carry extras; "strCityCode" may be absent or empty, in which
		// case no city is highlighted.
		strCityCode = intent.getExtras().getString("strCityCode");
		initTitleBar();
		initCityGroupListView();
		initCityChildListView();

		new LoadCityGroupChildDataTask().execute();
	}

	private void initTitleBar() {
		// Below API 21 initSystemBar leaves the system bars alone, so the placeholder view drawn
		// under the status bar is removed.
		if(Build.VERSION.SDK_INT<21)
			((ImageView)findViewById(R.id.ivSystemBar)).setVisibility(View.GONE);
		
		mtvCancel = (TextView) findViewById(R.id.tvCancel);
		mtvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitCityActivity.this.finish();
			}

		});
	}

	private void initCityGroupListView() {
		mlvCityGroup = (ListView) findViewById(R.id.lvCityGroup);
		// Adapters start with a null list, so getCount reports zero rows until the load task
		// supplies data.
		mCityGroupAdapter = new CityGroupListViewAdapter(this, null);
		mlvCityGroup.setAdapter(mCityGroupAdapter);
		mlvCityGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currCityGroup = position;
				// Invalidating redraws the group rows so the highlight follows the new
				// currCityGroup. Groups only become clickable after a successful load, so
				// mCityGroupChildData is set when the next line reads it.
				mCityGroupAdapter.notifyDataSetInvalidated();
				Log.e("DiseaseGroup", "DiseaseGroup is " + position);
				mCityChildAdapter.setList(mCityGroupChildData.getArray().get(position).getArray());
				mCityChildAdapter.notifyDataSetChanged();

			}

		});
	}

	private void initCityChildListView() {
		mlvCityChild = (ListView) findViewById(R.id.lvCity);
		mCityChildAdapter = new CityChildListViewAdapter(this, null);
		mlvCityChild.setAdapter(mCityChildAdapter);
		mlvCityChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row is resolved against currCityGroup, which matches the list the child
				// adapter shows, because both are updated together on each group tap and after
				// loading.
				CityListLetter.CityListL2 node = mCityGroupChildData.getArray().get(currCityGroup).getArray().get(position);
				intent.putExtra("strCityCode", node.getCode());
				intent.putExtra("strCityText", node.getText());
				Log.e("mlvCityChild", "strCityCode " + node.getCode());
				Log.e("mlvCityChild", "strCityText " + node.getText());
				SubmitCityActivity.this.setResult(SubmitCityActivity.this.RETURN_FROM_CITY, intent);
				SubmitCityActivity.this.finish();
			}
		});
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		// Removes the title bar. On API 21 and above the content is laid out behind the status and
		// navigation bars, and both bars end up painted in titleBarBackgroundColor, because the
		// later calls override the transparent ones.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}

	public class CityGroupListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<CityListLetter.CityListL>	mList;
		private LayoutInflater	mInflater;

		public CityGroupListViewAdapter(Context context, ArrayList<CityListLetter.CityListL> list) {
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setList(ArrayList<CityListLetter.CityListL> arrayList) {
			mList = arrayList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, which keeps the list view empty before loading or
			// after a failed load.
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
			CityListLetter.CityListL node = mList.get(position);
			System.out.println("item position" + "-----------" + position);
			CityGroupViewHolder holder;
			if (convertView == null) {
				holder = new CityGroupViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_citygroup, null);

				holder.mtvCityGroupName = (TextView) convertView.findViewById(R.id.tvCityGroupName);
				convertView.setTag(holder);
			} else {
				holder = (CityGroupViewHolder) convertView.getTag();
			}
			holder.mtvCityGroupName.setText(mList.get(position).getAbbr());

			Log.e("CityGroup getview", "pos is " + position);
			Log.e("CityGroup getview", "currcitygroup is " + currCityGroup);
			// Both branches set text color and background, because a recycled row keeps the
			// styling of whatever group it showed before. The selected group gets dark text on
			// gray_f9, the others gray text on gray_f0.
			if (position == currCityGroup) {
				Log.e("CityGroup getview black", "pos is " + position);
				holder.mtvCityGroupName.setTextColor(mContext.getResources().getColor(R.color.black_4a));

				convertView.setBackgroundResource(R.color.gray_f9);
			} else {
				Log.e("CityGroup getview gray", "pos is " + position);
				holder.mtvCityGroupName.setTextColor(mContext.getResources().getColor(R.color.gray_8a));
				convertView.setBackgroundResource(R.color.gray_f0);
			}
			return convertView;
		}
	}

	public final class CityGroupViewHolder {
		public TextView	mtvCityGroupName;
	}

	public class CityChildListViewAdapter extends BaseAdapter {
		/**
		 * Single holder field, reassigned on every getView call. It is only valid for the row
		 * currently being bound.
		 */
		private CityChildViewHolder	holder	= null;
		private Context	mContext;
		private ArrayList<CityListLetter.CityListL2>	mList;
		private LayoutInflater	mInflater;

		public CityChildListViewAdapter(Context context, ArrayList<CityListLetter.CityListL2> list) {
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setList(ArrayList<CityListLetter.CityListL2> arrayList) {
			mList = arrayList;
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
			Log.e("CityChild", "convertview is " + convertView);
			if (convertView == null) {
				holder = new CityChildViewHolder();
				convertView = mInflater.inflate(R.layout.cascade_list_item_citychild, null);

				holder.mtvCityChildName = (TextView) convertView.findViewById(R.id.tvCityChildName);
				holder.mivLocation = (ImageView)convertView.findViewById(R.id.ivLocation);
				convertView.setTag(holder);
			} else {
				holder = (CityChildViewHolder) convertView.getTag();
			}
			Log.e("CityChild", "position is " + position);
			holder.mtvCityChildName.setText(mList.get(position).getText());
			Log.e("CityChild", holder.mtvCityChildName.getText().toString());
			// Both branches restyle the row, because recycled rows keep the old color and icon
			// visibility. The matching city gets blue text and a visible location icon.
			if(strCityCode!=null && strCityCode.equals(mList.get(position).getCode())){
				holder.mtvCityChildName
						.setTextColor(SubmitCityActivity.this.getResources().getColor(R.color.blue_4a));
				holder.mivLocation.setVisibility(View.VISIBLE);
			}else{
				holder.mtvCityChildName
						.setTextColor(SubmitCityActivity.this.getResources().getColor(R.color.gray_8a));
				holder.mivLocation.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	public final class CityChildViewHolder {
		public TextView	mtvCityChildName;
		public ImageView mivLocation;
	}

	class LoadCityGroupChildDataTask extends AsyncTask<Integer, Integer, CityListLetter> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected CityListLetter doInBackground(Integer... params) {
			try {
				RetriveHospital retrieveHospital = new RetriveHospital();
				Log.e("retrieve CityGroupChild", "in getData");
				// The result is stored in the shared field that the click listeners read. If the
				// call throws, the field keeps its earlier value, which is null on the first load,
				// so onPostExecute reports failure.
				mCityGroupChildData = retrieveHospital.Get_City_List_By_Letter();
				Log.e("retrieve CityGroupChild", "after getData");
			} catch (Exception e) {
				Log.e("retrieve CityGroupChild Exception", String.valueOf(e.getMessage()), e);
			}
			return mCityGroupChildData;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(CityListLetter list) {
			// A null result shows a failure toast and leaves both lists empty. Otherwise the group
			// adapter gets all groups and the city adapter gets the cities of group currCityGroup,
			// and both are told to redraw.
			if (list == null) {
				Toast.makeText(SubmitCityActivity.this, "retrieve citylist failed", 2000).show();
			} else {
				mCityGroupAdapter.setList(list.getArray());
				mCityChildAdapter.setList(list.getArray().get(currCityGroup).getArray());
				mCityGroupAdapter.notifyDataSetChanged();
				mCityChildAdapter.notifyDataSetChanged();
			}
		}
	}
}
