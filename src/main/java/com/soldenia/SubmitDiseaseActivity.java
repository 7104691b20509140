/*
 * Lets the user pick up to three diseases from a two-level list loaded in the background, and
 * returns the picks to the caller as result extras. onCreate must set up the window, title bar,
 * chip container and preselected names before the list and its load task start, because the load's
 * completion code reads all of them. When the load finishes, every child whose name matches a
 * preselected name is flagged and the first match for each name gets a removable chip. After that,
 * list taps and chip delete icons keep mSelectDis, mSelectView and mSelectedFlags in step.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dto.SubmitDiseaseExpandListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tab1.customized.ImageTool;
import tab1.customized.XCFlowLayout;
import tab1.customized.XTextView;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import lorrafen.com.fuwai.android.bean.DiseaseListL1L2;

public class SubmitDiseaseActivity extends Activity {

	/**
	 * Result code passed to setResult when the complete button returns a selection.
	 */
	private final int RETURN_FROM_SUBMITDISEASE = 2;
	/**
	 * Cap enforced when the user taps an unselected child; once mSelectDis holds this many names,
	 * further picks only show a toast.
	 */
	private final int SUBMIT_DIS_LIMIT = 3;
	private ExpandableListView melvDiseaseList;
	private ImageView mivBack = null;
	private SubmitDiseaseExpandListViewAdapter mAdapter = null;
	private DiseaseListL1L2 mDiseaseListL1L2Data = null;
	/**
	 * Filled from the adapter after a successful load and used to expand every group.
	 */
	private int groupCount = 0;
	private TextView mtvComplete = null;
	/**
	 * Names to preselect once the list loads; they stay "" when not logged on and no extras were
	 * passed.
	 */
	private String strDiseaseName = "";
	private String strDiseaseName2 = "";
	private String strDiseaseName3 = "";
	private XCFlowLayout mFlowLayout = null;
	/**
	 * Selected disease name to its id. Because the name is the key, a name appearing in two groups
	 * counts as one selection.
	 */
	private HashMap<String, String> mSelectDis = null;
	/**
	 * Name to the chip showing it, so a list tap can find and remove the right chip.
	 */
	private HashMap<String, XTextView> mSelectView = null;
	/**
	 * One array per group, indexed by child position, shared with the adapter through setFlags; it
	 * stays null until a load succeeds.
	 */
	private ArrayList<boolean[]> mSelectedFlags = null;
	private SoldeNiaApp mApp = null;
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requestWindowFeature is rejected once content has
		// been set.
		initSystemBar();
		setContentView(R.layout.activity_submit_disease);
		initTitleBar();
		initFlowView();
		// initFlowView and initVar must precede initExpandableListView, because the load task's
		// completion adds chips to mFlowLayout and reads mApp and the preselected names.
		initVar();
		initExpandableListView();
	}

	/**
	 * Chooses the preselection source: the logged-on patient's record, otherwise the intent
	 * extras, which use the same keys the complete button writes into its result.
	 */
	private void initVar() {
		if (mSelectDis == null) {
			mSelectDis = new HashMap<String, String>();
		}
		mApp = (SoldeNiaApp) getApplicationContext();
		if (mApp.isLogOn()) {// 如果已登录，取注册信息
			strDiseaseName = mApp.getPatientInfo().patients.getDiseaseName();
			strDiseaseName2 = mApp.getPatientInfo().patients.getDiseaseName2();
			strDiseaseName3 = mApp.getPatientInfo().patients.getDiseaseName3();
		} else {// 如果还没登录，取传入的病情信息
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				strDiseaseName = bundle.getString("strDiseaseName");
				strDiseaseName2 = bundle.getString("strDiseaseName2");
				strDiseaseName3 = bundle.getString("strDiseaseName3");
			}
		}
	}

	/**
	 * Looks up the flow layout that holds one chip per selected disease; addDisease appends to it.
	 */
	private void initFlowView() {
		mFlowLayout = (XCFlowLayout) findViewById(R.id.xcflDiseases);
		MarginLayoutParams lp = new MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources r = getResources();
		lp.setMargins(r.getDimensionPixelSize(R.dimen.boundary_margin8px),
				r.getDimensionPixelSize(R.dimen.boundary_margin8px),
				r.getDimensionPixelSize(R.dimen.boundary_margin8px),
				r.getDimensionPixelSize(R.dimen.boundary_margin8px));
	}

	/**
	 * Builds a chip for one selection and adds it to mFlowLayout and mSelectView. The chip keeps
	 * its group and child position so the delete listener can clear the matching flag. Callers
	 * first check mSelectDis, so each name gets at most one chip.
	 */
	private void addDisease(String _name, int group, int child) {
		MarginLayoutParams lp = new MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources r = getResources();
		lp.setMargins(r.getDimensionPixelSize(R.dimen.boundary_margin8px),
				r.getDimensionPixelSize(R.dimen.boundary_margin8px),
				r.getDimensionPixelSize(R.dimen.boundary_margin8px),
				r.getDimensionPixelSize(R.dimen.boundary_margin8px));
		XTextView view = new XTextView(SubmitDiseaseActivity.this, group, child);
		view.setText(_name);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources()
						.getDimensionPixelSize(R.dimen.fontSizeMiddle));
		view.setTextColor(ContextCompat.getColor(SubmitDiseaseActivity.this, R.color.blue_18));
		view.setPadding(
				r.getDimensionPixelSize(R.dimen.boundary_margin24px),
				r.getDimensionPixelSize(R.dimen.boundary_margin24px),
				r.getDimensionPixelSize(R.dimen.boundary_margin24px),
				r.getDimensionPixelSize(R.dimen.boundary_margin24px));
		view.setBackgroundColor(ContextCompat.getColor(SubmitDiseaseActivity.this, R.color.white));
		Bitmap bmap = ImageTool.drawableToBitmap(getResources().getDrawable(
				R.drawable.img_delete));
		// The delete icon is scaled to a 14sp square whatever the source drawable's size.
		bmap = ImageTool.DrawBitmapPostScale(bmap,
				ImageTool.sp2px(SubmitDiseaseActivity.this, 14),
				ImageTool.sp2px(SubmitDiseaseActivity.this, 14));
		Drawable drawable = ImageTool.bitmapToDrawble(bmap,
				SubmitDiseaseActivity.this);
		// setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
		// not be shown.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);
		view.setCompoundDrawablePadding(ImageTool.dip2px(
				SubmitDiseaseActivity.this, 6));
		MyDrawableRightListener myRightListener = new MyDrawableRightListener(
				view);
		view.setDrawableRightListener(myRightListener);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.e("XTextView", "onDrawableRightClick is entered");
			}
		});
		mFlowLayout.addView(view, lp);
		if (mSelectView == null) {
			mSelectView = new HashMap<String, XTextView>();
		}
		if (mSelectView.containsValue(view) == false) {
			// put replaces any chip already stored under the same name.
			mSelectView.put(_name, view);
		}
	}

	/**
	 * Undoes one selection when a chip's delete icon is tapped: it removes the chip and its name
	 * from both maps, clears the flag, and refreshes the adapter so the list row shows as
	 * unselected.
	 */
	private class MyDrawableRightListener implements
			XTextView.DrawableRightListener {
		private XTextView xtv = null;

		public MyDrawableRightListener(XTextView v) {
			Log.e("XTextView", "Constructure is entered");
			xtv = v;
		}

		public void onDrawableRightClick(View view) {
			Log.e("XTextView", "onDrawableRightClick is entered");
			mFlowLayout.removeView(xtv);
			mSelectView.remove(xtv.getText());
			mSelectDis.remove(xtv.getText());
			// Chips are only created after a load has built mSelectedFlags, so the list exists
			// here.
			mSelectedFlags.get(xtv.getGroup())[xtv.getChild()] = false;
			mAdapter.setFlags(mSelectedFlags);
			mAdapter.notifyDataSetChanged();
			mFlowLayout.invalidate();
		}
	}

	/**
	 * Below API 21 the spacer standing in for the status bar is hidden, because initSystemBar
	 * draws content under the bars only from Lollipop on.
	 */
	private void initTitleBar() {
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
		mtvComplete = (TextView) findViewById(R.id.tvComplete);
		mtvComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Completing needs at least one selection; otherwise a toast asks the user to
				// choose one.
				if (mSelectDis == null || mSelectDis.size() == 0) {
					Toast.makeText(SubmitDiseaseActivity.this, "请选择至少一种疾病", Toast.LENGTH_LONG).show();					
				} else {
					Intent intent = new Intent();
					Set<Map.Entry<String, String>> set = mSelectDis.entrySet();
					Iterator<Map.Entry<String, String>> iter = set.iterator();
					// i numbers the entries. The first entry fills slot 1 and sets slots 2 and 3
					// to "", so unused slots come back as empty strings rather than missing. For
					// two selections, Name/Id and Name2/Id2 are set and Name3/Id3 stay "". Slot
					// order follows HashMap iteration, not the order of the taps.
					int i = 0;
					while (iter.hasNext()) {
						i++;
						Map.Entry<String, String> entry = iter.next();
						String disName = entry.getKey().toString();
						String disId = entry.getValue();
						switch (i) {
						case 1:
							intent.putExtra("strDiseaseName", disName);
							intent.putExtra("strDiseaseId", disId);
							intent.putExtra("strDiseaseName2", "");
							intent.putExtra("strDiseaseId2", "");
							intent.putExtra("strDiseaseName3", "");
							intent.putExtra("strDiseaseId3", "");
							break;
						case 2:
							intent.putExtra("strDiseaseName2", disName);
							intent.putExtra("strDiseaseId2", disId);
							break;
						case 3:
							intent.putExtra("strDiseaseName3", disName);
							intent.putExtra("strDiseaseId3", disId);
							break;
						default:
							Toast.makeText(SubmitDiseaseActivity.this, "SubmitDisease生病了", Toast.LENGTH_LONG).show();
						}
					}
					SubmitDiseaseActivity.this.setResult(RETURN_FROM_SUBMITDISEASE, intent);
					finish();
				}
			}
		});
	}

	class LoadDiseaseL1L2DataTask extends	AsyncTask<Integer, Integer, DiseaseListL1L2> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected DiseaseListL1L2 doInBackground(Integer... params) {
			// Makes one attempt; a failure returns null and onPostExecute shows the toast.
			if (mDiseaseListL1L2Data == null) {
				// Fetches only while the field is still null; a list already held is returned as
				// is.
				try {
					RetrieveDisease retrieveDisease = new RetrieveDisease();
					Log.e("retrieve Disease L1L2", "in getData");
					mDiseaseListL1L2Data = retrieveDisease
							.get_Disease_ListL1L2_By_Parent();
					Log.e("retrieve Disease L1L2", "after getData");
				} catch (Exception e) {
					// String.valueOf turns a null message into "null". The field stays null, so
					// onPostExecute gets null.
					Log.e("retrieve Disease L1L2 Exception", String.valueOf(e.getMessage()));
				}
			}
			return mDiseaseListL1L2Data;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// no progress update
		}

		@Override
		protected void onPostExecute(DiseaseListL1L2 result) {
			// On failure no flags are built, so mSelectedFlags stays null and child taps only show
			// a toast.
			if (result == null) {
				Toast.makeText(SubmitDiseaseActivity.this, "抱歉无法获取疾病列表",
						1000).show();
				return;
			}
			boolean[] childFlags = null;
			if (mSelectedFlags == null) {
				mSelectedFlags = new ArrayList<boolean[]>();
			}
			// Builds one flag array per group, sized to that group's child count. Flag j is true
			// when child j's name matches a preselected name.
			for (int i = 0; i < result.getArray().size(); i++) {
				childFlags = new boolean[result.getArray().get(i).getArray()
						.size()];
				for (int j = 0; j < result.getArray().get(i).getArray().size(); j++) {
					String disName = result.getArray().get(i).getArray().get(j)
							.getName();

					// 登录后，筛选出用户已登记的疾病
					if (mApp.isLogOn() == true) {
						// When logged on, children are matched against the patient record instead
						// of the strDiseaseName fields; equals returns false for a null argument.
						if (disName.equals(mApp.getPatientInfo().patients
								.getDiseaseName())
								|| disName.equals(mApp.getPatientInfo().patients
										.getDiseaseName2())
								|| disName.equals(mApp.getPatientInfo().patients
										.getDiseaseName3())) {
							childFlags[j] = true;// 设置用户已登记的疾病状态为true
							// If a name appears in groups 0 and 2, both children are flagged, but
							// only the group 0 child is put in mSelectDis and gets a chip.
							if (!mSelectDis.containsKey(disName)) {
								mSelectDis.put(disName, result.getArray()
										.get(i).getArray().get(j).getID());
								addDisease(disName, i, j);// 将选中疾病加入FlowLayout
							}
						} else {
							childFlags[j] = false;// 设置用户未登记的疾病状态为false
						}
					} else {
						// Not logged on: preselect the names passed in the extras.
						if (disName.equals(strDiseaseName)
								|| disName.equals(strDiseaseName2)
								|| disName.equals(strDiseaseName3)) {
							childFlags[j] = true;
							if (!mSelectDis.containsKey(disName)) {
								mSelectDis.put(disName, result.getArray()
										.get(i).getArray().get(j).getID());
								addDisease(disName, i, j);
							}
						} else {
							childFlags[j] = false;// 还未登录登记的疾病状态为false
						}
					}
				}
				mSelectedFlags.add(childFlags);
			}

			// The adapter receives the data and the flags before refresh.
			mAdapter.setList(result);
			mAdapter.setFlags(mSelectedFlags);
			mAdapter.refresh();
			// Every group is expanded; the group click listener consumes taps, so groups stay
			// open.
			groupCount = mAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				melvDiseaseList.expandGroup(i);
			}
		}
	}

	/**
	 * Waits in the background until the application holds patient info. It then returns "1" and
	 * posts a message with what set to 1 to uiHandler, or returns "0" if the check throws.
	 */
	class MonitorPatientInfoTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String retCode = "1";
			try {
				while (mApp.getPatientInfo() == null) {
				}
			} catch (Exception e) {
				retCode = "0";
				Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()));
			}
			return retCode;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == "0") {
				Toast.makeText(SubmitDiseaseActivity.this, "获取注册信息失败",
						1000).show();
			} else {
				Message msg = new Message();
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * The adapter starts without data or flags, because the load task has not run yet;
	 * onPostExecute fills it in later.
	 */
	private void initExpandableListView() {
		melvDiseaseList = (ExpandableListView) findViewById(R.id.elvDiseaseList);

		mAdapter = new SubmitDiseaseExpandListViewAdapter(
				SubmitDiseaseActivity.this, mDiseaseListL1L2Data,
				mSelectedFlags, melvDiseaseList);
		melvDiseaseList.setAdapter(mAdapter);
		melvDiseaseList.setGroupIndicator(null);

		AsyncTask<Integer, Integer, DiseaseListL1L2> task = new LoadDiseaseL1L2DataTask();
		task.execute();

		melvDiseaseList

				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the tap, so groups cannot be collapsed.
						return true;
					}
				});

		melvDiseaseList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Flags are null until the load succeeds, so a tap before that only shows
						// a toast.
						if (mSelectedFlags == null) {
							Toast.makeText(SubmitDiseaseActivity.this,
									"很不幸让你看到我了", Toast.LENGTH_SHORT).show();
						} else {
							String currDisName = mAdapter.getChild(
									groupPosition, childPosition).getName();
							// Tapping a selected child deselects it. Its flag is cleared, its chip
							// is found through mSelectView and removed, and its name is dropped
							// from mSelectDis.
							if (mSelectedFlags.get(groupPosition)[childPosition] == true) {
								mSelectedFlags.get(groupPosition)[childPosition] = false;
								mAdapter.setFlags(mSelectedFlags);
								mAdapter.notifyDataSetChanged();
								mFlowLayout
										.removeView(mSelectView.get(currDisName));
								mSelectView.remove(currDisName);
								mFlowLayout.invalidate();// 将移除动态加载项的父对象强制重绘，重新生成布局
								if (mSelectDis.containsKey(currDisName)) {
									mSelectDis.remove(currDisName);
								}
							}
							else if (mSelectDis.containsKey(currDisName) == false
									&& mSelectDis.size() < SUBMIT_DIS_LIMIT) {
								// An unselected child is added only if its name is new and fewer
								// than SUBMIT_DIS_LIMIT are picked. For example, with three
								// picked, a fourth tap reaches the toast branch.
								mSelectDis
										.put(currDisName,
												mAdapter.getChild(groupPosition,
														childPosition).getID());
								mSelectedFlags.get(groupPosition)[childPosition] = true;
								mAdapter.setFlags(mSelectedFlags);
								mAdapter.notifyDataSetChanged();
								addDisease(mAdapter.getChild(groupPosition,
										childPosition).getName(), groupPosition,
										childPosition);
							} else {
								Toast.makeText(SubmitDiseaseActivity.this,
										"您最多只能选取" + SUBMIT_DIS_LIMIT + "种疾病",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Returning false leaves the tap unconsumed by this listener.
						return false;
					}
				});
	}

	/**
	 * 初始化SystemBar的样式
	 */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		// From Lollipop on, content is laid out behind the status and navigation bars, and both
		// bars are coloured with titleBarBackgroundColor.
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
			// These calls replace the transparent colours set just above.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
