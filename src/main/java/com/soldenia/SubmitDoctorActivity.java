/*
 * Shows the doctors of one ward in an expandable list and returns the doctor the user taps. The
 * ward id and names arrive as intent extras. The adapter is created empty, and a background task
 * fetches doctors for the ward id and hands them to the adapter, which then expands every group. A
 * child tap puts that doctor's name and id into the result with code 4 and finishes.
 */
package com.soldenia;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import dto.SubmitDoctorExpandListViewAdapter;

import java.util.ArrayList;

import lorrafen.com.fuwai.android.activity.RetriveHospital;
import lorrafen.com.fuwai.android.bean.DoctorList;

public class SubmitDoctorActivity extends Activity {

	/**
	 * Result code sent with the chosen doctor's extras.
	 */
	private final int RETURN_FROM_SUBMITDOCTOR = 4;
	private ExpandableListView melvDoctorList;
	private ImageView mivBack = null;
	private SubmitDoctorExpandListViewAdapter mAdapter = null;
	private int groupCount = 0;
	private String strSubmitDistrictName = null;
	/**
	 * Set from the extras before the load task starts; the background fetch reads it.
	 */
	private String strSubmitDistrictId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requestWindowFeature is rejected once content has
		// been set.
		initSystemBar();
		setContentView(R.layout.activity_submit_doctor);
		initTitleBar();
		initExpandableListView();
	}

	private void initTitleBar() {
		// Below API 21 the status bar spacer is hidden, because initSystemBar draws under the bars
		// only from Lollipop on.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fetches the ward's doctor list off the UI thread, then passes it to the adapter and expands
	 * all groups.
	 */
	class LoadDistrictDoctorDataTask extends
			AsyncTask<Integer, Integer, ArrayList<DoctorList>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<DoctorList> doInBackground(Integer... params) {
			ArrayList<DoctorList> mDistrictDoctorData = null;
			try {
				RetriveHospital retrieveHospital = new RetriveHospital();
				Log.e("retrieve wardDoctor", "in getData");
				mDistrictDoctorData = retrieveHospital.Get_Doctor_List_By_Ward(strSubmitDistrictId);
				Log.e("retrieve wardDoctor", "after getData");
			} catch (Exception e) {
				// On an exception the local stays null, which onPostExecute reports with a toast.
				Log.e("retrieve wardDoctor Exception", String.valueOf(e.getMessage()));
			}
			return mDistrictDoctorData;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// no progress update
		}

		@Override
		protected void onPostExecute(ArrayList<DoctorList> result) {
			if (result == null) {
				Toast.makeText(SubmitDoctorActivity.this, "抱歉无法获取医生信息",
						1000).show();
			}
			mAdapter.setList(result);
			mAdapter.refresh();
			// Group taps are consumed by the group listener, so the expanded groups stay open.
			groupCount = mAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				melvDoctorList.expandGroup(i);
			}
		}
	}

	private void initExpandableListView() {
		// The caller must pass extras, because getExtras returns null otherwise and the reads
		// below would throw.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The doctor name is passed only to the adapter.
		String strSubmitDoctorName = bundle.getString("submitDoctorName");
		strSubmitDistrictName = bundle.getString("submitDistrictName");
		strSubmitDistrictId = bundle.getString("submitDistrictId");
		
		melvDoctorList = (ExpandableListView) findViewById(R.id.elvDoctorList);
		mAdapter = new SubmitDoctorExpandListViewAdapter(
				SubmitDoctorActivity.this, null,
				strSubmitDistrictName, strSubmitDoctorName, melvDoctorList);
		melvDoctorList.setAdapter(mAdapter);
		melvDoctorList.setGroupIndicator(null);

		AsyncTask<Integer, Integer, ArrayList<DoctorList>> task = new LoadDistrictDoctorDataTask();
		// Started after the adapter is set, since onPostExecute writes to mAdapter.
		task.execute();
		
		melvDoctorList
		.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				return true;
			}
		});

		melvDoctorList
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {
				// The result takes the name and id of the child at the tapped position.
				Intent intent = new Intent();
				intent.putExtra("strDoctorName",
						mAdapter.getChild(groupPosition,
								childPosition).getName());
				intent.putExtra("strDoctorId",
						mAdapter.getChild(groupPosition,
								childPosition).getID());
				SubmitDoctorActivity.this.setResult(
						RETURN_FROM_SUBMITDOCTOR, intent);
				finish();
				return false;
			}
		});
	}

	/**
	 * 初始化SystemBar的样式
	 */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// From Lollipop on, content is laid out behind both system bars, which are then coloured
		// with titleBarBackgroundColor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
			window
					.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window
					.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
