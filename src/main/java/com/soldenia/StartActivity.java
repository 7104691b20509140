/*
 * Shows a three-page swipeable introduction with one dot indicator per page. On the last page it
 * also reveals an intro text, a content block and a join-plan checkbox. onCreate styles the window
 * before setting the layout, then initView builds the pages and dots, wires the buttons, and
 * registers this activity as the pager's page listener. onPageSelected keeps the dots and the
 * last-page views in step with the current page. Both buttons store "isFirstAccess" as "1" through
 * ShareData and leave for another activity; the checkbox writes the join-plan flag into the
 * application's user detail.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dto.ShareData;

import java.util.ArrayList;

public class StartActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	/**
	 * These views start as the layout defines them; onPageSelected shows them only on the last
	 * page.
	 */
	private LinearLayout mllContent = null;
	private TextView mtvIntr = null;
	private CheckBox mcbJoinPlan = null;
	private Button mbtnLookAround = null;
	private Button mbtnSubmit = null;

	private SoldeNiaApp mApp = null;
	
	/** 页索引 */
	private ImageView[] imageViews;
	/**
	 * 每个滑动页面View
	 */
	private ArrayList<View> list;
	/**
	 * 用来反映滑动过程中的各个页面
	 */
	private ImageView imageView;

	private ViewPager viewPager;
	private ViewGroup group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The cast needs the manifest's application class to be SoldeNiaApp.
		mApp = (SoldeNiaApp) getApplicationContext();
		
		super.onCreate(savedInstanceState);		
		// initSystemBar runs before setContentView because requestWindowFeature must be called
		// before any content is added to the window.
		initSystemBar();
		setContentView(R.layout.activity_start);

		initView();
	}

	private void initView() {
		mllContent = (LinearLayout) findViewById(R.id.llContent);
		mtvIntr = (TextView) findViewById(R.id.tvIntr);
		
		mcbJoinPlan = (CheckBox) findViewById(R.id.cbJoinPlan);
		// Stores "1" before any toggle. The listener fires only when the box changes, so the flag
		// stays "1" until the user unchecks it.
		mApp.getUserDetail().setJoinPlan("1");
		mcbJoinPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if( isChecked ){
					mApp.getUserDetail().setJoinPlan("1");
				} else {
					mApp.getUserDetail().setJoinPlan("0");
				}
			}
		});
		
		mbtnLookAround = (Button) findViewById(R.id.btnLookAround);
		mbtnSubmit = (Button) findViewById(R.id.btnSubmit);

		mbtnLookAround.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// StartPageActivity reads this key on a later launch; "1" sends it to
				// Submit1Activity instead of this intro.
				ShareData.saveData(StartActivity.this, "isFirstAccess", "1");
				
				// Clears the app's logon flag and user and patient info, so TabsActivity opens
				// with no logged-on user.
				mApp.setLogOn(false);
				mApp.setUserInfo(null);
				mApp.setPatientInfo(null);
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, TabsActivity.class);
				startActivity(intent);
				// finish removes the intro from the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		});
		mbtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareData.saveData(StartActivity.this, "isFirstAccess", "1");
				
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, Submit1Activity.class);
				startActivity(intent);
				finish();
			}
		});

		LayoutInflater inflater = getLayoutInflater();

		list = new ArrayList<View>();
		list.add(inflater.inflate(R.layout.wlc_p1, null));
		list.add(inflater.inflate(R.layout.wlc_p2, null));
		list.add(inflater.inflate(R.layout.wlc_p3, null));

		// There is one dot per page, so a pager position doubles as an index into this array in
		// setImageBackground.
		imageViews = new ImageView[list.size()];

		ViewGroup group = (ViewGroup) findViewById(R.id.llGroupIndicator);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		for (int i = 0; i < list.size(); i++) {

			imageView = new ImageView(this);

			Resources r = this.getResources();
			// Each dot is a square sized from boundary_margin20px, with boundary_margin16px left
			// and right and boundary_margin8px top and bottom.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(

			r.getDimensionPixelSize(R.dimen.boundary_margin20px),

			r.getDimensionPixelSize(R.dimen.boundary_margin20px));

			params_linear.setMargins(

			r.getDimensionPixelSize(R.dimen.boundary_margin16px),

			r.getDimensionPixelSize(R.dimen.boundary_margin8px),

			r.getDimensionPixelSize(R.dimen.boundary_margin16px),

			r.getDimensionPixelSize(R.dimen.boundary_margin8px));

			imageView.setLayoutParams(params_linear);

			// Only the first dot starts focused, matching the pager opening on item 0.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.intrpage_dot_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.intrpage_dot_normal);
			}
			imageViews[i] = imageView;
			group.addView(imageView);
		}

		viewPager.setAdapter(new MyAdapter());

		viewPager.addOnPageChangeListener(this);

		viewPager.setCurrentItem(0);
	}

	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param strName
	 *            键名
	 * @param strVal
	 *            键值
	 */
	private void saveData(Context context, String strName, String strVal) {

		// 获得SharedPreferences的实例
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);

		// Writes to the same "config" preferences file that loadData reads.
		SharedPreferences.Editor editor = sp.edit(); // 获得Editor 实例
		editor.putString(strName, strVal);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}

	/**
	 * 取出数据
	 * 
	 * @param context
	 * @param strName
	 * @return
	 */
	private String loadData(Context context, String strName) {
		// Reads the "config" file; a key that was never saved yields the default "", not null.
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);

		String strValue = sp.getString(strName, ""); // 取出键对应的值。

		return strValue.toString();
	}

	/**
	 * Keeps all pages alive in list. instantiateItem re-adds the stored view and returns that same
	 * view as its key.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key is the page view itself, so plain identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(list.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(list.get(position));

			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state, and restoreState accordingly does nothing.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING; only that state logs the current and last
		// page index.
		switch (arg0) {

		case 1:

			// 手势滑动中。

			Log.e("log", "当前的页面是  " + viewPager.getCurrentItem());

			Log.e("log", "总共的页面是  " + (list.size() - 1));

			// 当前页面项目在最后一个项目。
			if (viewPager.getCurrentItem() == list.size() - 1) {

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		Log.e("log", "你当前选择的是  " + arg0);

		setImageBackground(arg0);

		// 当前页面项目在最后一个项目。
		if (list.size() - 1 == arg0) {
			mllContent.setVisibility(View.VISIBLE);
			mtvIntr.setVisibility(View.VISIBLE);
			mcbJoinPlan.setVisibility(View.VISIBLE);
		} else {
			
			mllContent.setVisibility(View.INVISIBLE);
			mtvIntr.setVisibility(View.INVISIBLE);
			mcbJoinPlan.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Resets every dot, so exactly one is focused. For example, selectItems 1 focuses dot 1 and
	 * sets dots 0 and 2 to normal.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < imageViews.length; i++) {
			if (i == selectItems) {
				imageViews[i]
						.setBackgroundResource(R.drawable.intrpage_dot_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.intrpage_dot_normal);
			}
		}

	}

	/**
	 * Hides the title on every API level. On API 21 and above it also lays content out behind the
	 * status and navigation bars and colours both bars.
	 */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			// Clear translucent status and navigation bars
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Lay out content behind the system bars
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// API 21
			window.setStatusBarColor(0x00000000);
			window.setNavigationBarColor(0x00000000);
			// These two calls set the final colour of both bars from titleBarBackgroundColor.
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}
}
