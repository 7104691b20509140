/*
 * Shows a tabbed pager of patient stage pages, five or two depending on how many comma-separated
 * entries the user profile's stage string holds. onCreateView inflates the layout, then builds the
 * pages at once if the application already holds the user info. Otherwise a background task
 * fetches the info and posts message 2 to a handler that builds them on the UI thread. The
 * selected page position is kept in the application object, and onActivityResult reads it to
 * forward results to the matching stage fragment. stageCount is shared by page building, the
 * adapter's count and titles, and that result routing.
 */
package tab3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;
import java.util.List;

import tab3.wrap_content_viewpager.TabPageIndicator;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.UserInfo;

public class FragmentTab3 extends Fragment {

	/**
	 * Index order matches Period1 to Period5, while TITLE2 holds the titles of the last two pages,
	 * Period4 and Period5.
	 */
	private static final String[] TITLE5 = new String[]{"术前", "手术", "ICU", "病房", "出院"};
	private static final String[] TITLE2 = new String[]{"病房", "出院"};
	private TabPageIndicatorAdapter mAdapter = null;
	/**
	 * Set from the profile's stage list, where only 5 gives five pages and any other count gives
	 * two; while still 0 the adapter reports two pages.
	 */
	private int stageCount = 0;

	private ViewPager pager = null;
	private TabPageIndicator indicator = null;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private SoldeNiaApp mApp = null;
	private View view = null;
	/**
	 * Each period fragment is created once and reused across rebuilds, so onActivityResult can
	 * reach the instance shown in the pager.
	 */
	private FragmentTab3Period1 fragmentTab3Period1 = null;
	private FragmentTab3Period2 fragmentTab3Period2 = null;
	private FragmentTab3Period3 fragmentTab3Period3 = null;
	private FragmentTab3Period4 fragmentTab3Period4 = null;
	private FragmentTab3Period5 fragmentTab3Period5 = null;
	private List<Fragment> mFragmentList = null;
	private FragmentManager fragmentManager = null;

	/**
	 * Reset to true in each onCreateView; while true, updateFragments moves the pager to the page
	 * of the profile's current stage.
	 */
	private boolean isFirstInit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApp = (SoldeNiaApp) getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.tab3_slide, null);

		// Hides the ivSystemBar image on devices below API level 21.
		if (Build.VERSION.SDK_INT < 21) {
			ImageView systemBar = (ImageView) view
					.findViewById(R.id.ivSystemBar);
			systemBar.setVisibility(View.GONE);
		}

		isFirstInit = true;

		// Without user info the pages can't be sized yet, so they are built later by uiHandler
		// once the profile loads.
		if (mApp.getUserInfo() == null) {
			new LoadProfileDataTask().execute();
		} else {
			updateFragments();
		}

		return view;
	}

	/**
	 * Binds an adapter over the shared fragments list and records each selected position in the
	 * application so onActivityResult can route results.
	 */
	public void initView(View view) {
		pager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(),
				fragments);
		pager.setAdapter(mAdapter);

		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {
						mApp.setTab3Index(arg0);
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Fragment3", "onActivityResult is entered");
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// For example, with two pages and position 1 selected, currIndex is 1 + 3 = 4, so
			// Period5 gets the result.
			int currIndex = mApp.getTab3Index() + (stageCount == 5 ? 0 : 3);
			Log.e("Fragment3", "onActivityResult currIndex is " + currIndex);
			// The stored index comes from onPageSelected and is shifted by 3 with 2 pages, so index
			// 0 to 4 matches Period1 to Period5. Any other index, or a null intent, forwards nothing.
			if (currIndex == 0) {
				fragmentTab3Period1.onActivityResult(requestCode, resultCode,
						data);
			} else if (currIndex == 1) {
				fragmentTab3Period2.onActivityResult(requestCode, resultCode,
						data);
			} else if (currIndex == 2) {
				fragmentTab3Period3.onActivityResult(requestCode, resultCode,
						data);
			} else if (currIndex == 3) {
				fragmentTab3Period4.onActivityResult(requestCode, resultCode,
						data);
			} else if (currIndex == 4) {
				fragmentTab3Period5.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	/**
	 * Splits the stage list, publishes its length to the application, appends the pages to the
	 * fragments list and resets the stored tab index to 0.
	 */
	private void initFragments() {
		String[] stages = mApp.getUserInfo().patientsProfile.getStages()
				.split(",");
		stageCount = stages.length;

		mApp.setStages(stageCount);

		if (stageCount == 5) {
			if (fragmentTab3Period1 == null) {
				fragmentTab3Period1 = new FragmentTab3Period1();
			}
			fragments.add(fragmentTab3Period1);
			if (fragmentTab3Period2 == null) {
				fragmentTab3Period2 = new FragmentTab3Period2();
			}
			fragments.add(fragmentTab3Period2);
			if (fragmentTab3Period3 == null) {
				fragmentTab3Period3 = new FragmentTab3Period3();
			}
			fragments.add(fragmentTab3Period3);
		}
		if (fragmentTab3Period4 == null) {
			fragmentTab3Period4 = new FragmentTab3Period4();
		}
		fragments.add(fragmentTab3Period4);
		if (fragmentTab3Period5 == null) {
			fragmentTab3Period5 = new FragmentTab3Period5();
		}
		fragments.add(fragmentTab3Period5);
		mApp.setTab3Index(0);
	}

	/**
	 * Runs initFragments and initView first so stageCount is set and the adapter exists, then
	 * rebuilds the list from the same fragment instances.
	 */
	private void updateFragments() {
		initFragments();
		initView(view);
		// initFragments has already appended the pages, so clearing keeps one entry per page;
		// without it each page would appear twice.
		fragments.clear();
		String[] stages = mApp.getUserInfo().patientsProfile.getStages()
				.split(",");
		stageCount = stages.length;
		if (stageCount == 5) {
			if (fragmentTab3Period1 == null) {
				fragmentTab3Period1 = new FragmentTab3Period1();
			}
			fragments.add(fragmentTab3Period1);
			if (fragmentTab3Period2 == null) {
				fragmentTab3Period2 = new FragmentTab3Period2();
			}
			fragments.add(fragmentTab3Period2);
			if (fragmentTab3Period3 == null) {
				fragmentTab3Period3 = new FragmentTab3Period3();
			}
			fragments.add(fragmentTab3Period3);
		}
		if (fragmentTab3Period4 == null) {
			fragmentTab3Period4 = new FragmentTab3Period4();
		}
		fragments.add(fragmentTab3Period4);
		if (fragmentTab3Period5 == null) {
			fragmentTab3Period5 = new FragmentTab3Period5();
		}
		fragments.add(fragmentTab3Period5);
		// The adapter already holds this same list; notifyDataSetChanged makes the pager re-read
		// the count and items.
		mAdapter.setList(fragments);
		mAdapter.notifyDataSetChanged();

		// In the two-page layout I_H maps to 0 and O_H to 1; with five pages O_H maps to 4. An
		// unmatched code leaves the current page as it is.
		if (isFirstInit) {
			String stage = mApp.getUserInfo().patientsProfile
					.getCurrentStage();
			if (stage.equals("B_S")) {
				indicator.setCurrentItem(0);
			} else if (stage.equals("A_S")) {
				indicator.setCurrentItem(1);
			} else if (stage.equals("ICU")) {
				indicator.setCurrentItem(2);
			} else if (stage.equals("I_H")) {
				if (stageCount == 5) {
					indicator.setCurrentItem(3);
				} else {
					indicator.setCurrentItem(0);
				}
			} else if (stage.equals("O_H")) {
				if (stageCount == 5) {
					indicator.setCurrentItem(4);
				} else {
					indicator.setCurrentItem(1);
				}
			}
		}
	}

	// Loads the user profile in the background, then asks the handler to build the pages
	class LoadProfileDataTask extends AsyncTask<Integer, Integer, UserInfo> {
		protected void onPreExecute() {
		}

		/**
		 * Any exception is logged and leaves the result null, which onPostExecute reports with a
		 * toast.
		 */
		protected UserInfo doInBackground(Integer... numOfUID) {
			UserInfo mUserInfo = null;
			try {
				LogInRegisterActivity login = new LogInRegisterActivity();
				Log.e("Fragment3", "get user id is " + mApp.getUserId_2());

				mUserInfo = login.get_User_Info(mApp.getUserId_2());

				Log.e("Fragment3", "get UserInfo: userInfo is " + mUserInfo);
				Log.e("Fragment3",
						"get UserInfo: userInfo detail is "
								+ mUserInfo.patientsProfile);

			} catch (Exception e) {
				Log.e("retrieve Profile Exception", String.valueOf(e.getMessage()));
			}

			return mUserInfo;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(UserInfo userInfo) {
			if (userInfo == null) {
				Toast.makeText(mApp, "网络连接异常", 1000).show();
			} else {
				// The info is stored before messaging because updateFragments reads it from the
				// application.
				mApp.setUserInfo(userInfo);
				Message msg = new Message();
				msg.what = 2;
				uiHandler.sendMessage(msg);
			}
		}
	}

	// Rebuilds the pages on the UI thread once the profile is loaded (what == 2)
	private Handler uiHandler = new Handler() {
		// Only code 2 is handled; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				updateFragments();
				break;
			}
		}
	};

	/**
	 * Count and titles come from stageCount rather than the list size, so the list must already
	 * hold that many fragments when the pager asks for items.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private List<Fragment> mList = null;

		public TabPageIndicatorAdapter(FragmentManager fm,
				List<Fragment> list) {
			super(fm);
			mList = list;
		}

		public void setList(List<Fragment> list) {
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range; for example, with two stages position 1 gives
			// TITLE2[1].
			return stageCount == 5 ? TITLE5[position % TITLE5.length]
					: TITLE2[position % TITLE2.length];
		}

		@Override
		public int getCount() {
			return stageCount != 5 ? 2 : 5;
		}
	}
}
