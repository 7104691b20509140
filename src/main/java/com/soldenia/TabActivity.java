/*
 * Shows a main screen with a radio-button tab bar over one content area. Each tab index maps to a
 * fragment that is added with a tag on first selection and later hidden or shown rather than
 * replaced. The selected index lives in the application object: onCreate re-binds tagged fragments
 * after recreation, initView shows the stored tab, and onStart re-checks the matching button. Tab
 * index 2 picks one of two fragments from login state and the loaded profile. A full-screen dialog
 * pages through three views with dot indicators, and two background tasks fetch the profile and
 * wait for it before re-running initView.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tab1.FragmentTab1;

import tab2.FragmentTab2;

import tab3.FragmentTab3;
import tab3.FragmentTab3Logoff;

import tab4.FragmentTab4;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.UserInfo;

/**
 * 自定义的所有页卡定义类
 */
public class TabActivity extends FragmentActivity {  // fragment activity
	/**
	 * Application object that holds the tab index, login state and user profile; onCreate assigns
	 * it before anything reads it.
	 */
	private SoldeNiaApp mApp = null;

	/**
	 * Fragment管理器
	 */
	private FragmentManager fragmentManager;

	/**
	 * Views paged in the intro dialog; both the adapter and the page listener read it, so it must
	 * be filled before the adapter is set.
	 */
	private ArrayList<View> list;

	private ViewPager viewPager;

	private ImageView imageView;

	/**
	 * One dot per entry of list, index-aligned with it, so setImageBackground can highlight a dot
	 * by page position.
	 */
	private ImageView[] imageViews;

	private ViewGroup group; 

	List<Fragment> mFragmentList = null;
	/**
	 * Each tab fragment stays null until setTabSelection first adds it or onCreate finds it by
	 * tag; hideFragments skips the null ones.
	 */
	FragmentTab1 fragmentTab1 = null;
	FragmentTab2 fragmentTab2 = null;
	FragmentTab3 fragmentTab3 = null;
	FragmentTab3Logoff fragmentTab3Logoff = null;
	FragmentTab4 fragmentTab4 = null;

	/**
	 * Found in initView; onStart dereferences them, so initView must have run first.
	 */
	RadioGroup rgTab = null;
	RadioButton mrbTab1 = null;
	RadioButton mrbTab2 = null;
	RadioButton mrbTab3 = null;
	RadioButton mrbTab4 = null;

	@Override
	public void onStart() {
		Log.e("TabActivity", "onStart");
		super.onStart();

		// check() fires the group's listener only when the button is not already checked, and that
		// listener calls setTabSelection again; an index outside 0–3 leaves the group as it is.
		int currTab = mApp.getTabIndex();
		Log.e("TabActivity", "onStart currTab is " + currTab);
		if (currTab == 0) {
			rgTab.check(mrbTab1.getId());
		}
		else if (currTab == 1) {
			rgTab.check(mrbTab2.getId());
		}
		else if (currTab == 2) {
			rgTab.check(mrbTab3.getId());
		}
		else if (currTab == 3) {
			rgTab.check(mrbTab4.getId());
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {//创建时调用方法
		// initView and onStart read the tab index from mApp, so it is set first.
		mApp = (SoldeNiaApp)getApplicationContext();

		super.onCreate(savedInstanceState);

		// From API 21 the content is laid out behind fully transparent status and navigation bars.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.activity_tab);//装载tablayout文件

		// After recreation the FragmentManager already holds the fragments added earlier; looking
		// them up by the same tags setTabSelection uses keeps a second copy from being added on
		// top.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			fragmentTab1 = (FragmentTab1) fm.findFragmentByTag("tab1");
			fragmentTab2 = (FragmentTab2) fm.findFragmentByTag("tab2");
			fragmentTab3 = (FragmentTab3) fm.findFragmentByTag("tab3");
			fragmentTab3Logoff = (FragmentTab3Logoff) fm.findFragmentByTag("tab3Logoff");
			fragmentTab4 = (FragmentTab4) fm.findFragmentByTag("tab4");
		}

		initView();//初始化点击事件监听Fragment1的值

		// loadData gives "" when the key was never written.
		Log.e("TabActivity", "first open is " + loadData(this, "firstOpen"));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with a repeat count of 0, closes the activity; repeats from a
		// held key get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Builds a full-screen, untitled dialog holding a ViewPager of three inflated views and a row
	 * of dots, one per view, with the first dot shown as focused.
	 */
	private void initPopupSubmit(){
		LayoutInflater inflater= getLayoutInflater();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_submit);

		list = new ArrayList<View>();
		list.add(inflater.inflate(R.layout.wlc_p0, null));
		list.add(inflater.inflate(R.layout.wlc_p1, null));
		list.add(inflater.inflate(R.layout.wlc_p2, null));

		// Sized from list so there are exactly as many dots as pages, three here.
		imageViews = new ImageView[list.size()];   
		ViewGroup group = (ViewGroup)dialog.findViewById(R.id.llGroupIndicator); 
		viewPager=(ViewPager)dialog.findViewById(R.id.viewPager);	

		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(TabActivity.this);
			// Size and margins are raw pixels: each dot is 30×30 px with 40 px on the left and
			// right.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(30, 30);
			llp.setMargins(40, 0, 40, 0);

			imageView.setLayoutParams(llp);
			imageViews[i] = imageView;
			if (i == 0) { 
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}
		viewPager.setAdapter(new MyAdapter());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {


				// State 1 is a drag starting, 2 is settling and 0 is idle. A drag that begins on
				// the last page (current item 2 when list has 3 views) stores firstOpen as
				// "false".
				switch (arg0) {
				case 1:// 手势滑动 
					Log.e("log", "当前的页面是  " + viewPager.getCurrentItem());
					Log.e("log", "总共的页面是  " + (list.size() - 1));

					if (viewPager.getCurrentItem() == list.size() - 1) {   	
						saveData(TabActivity.this, "firstOpen", "false");
					} 					
					break;  
				case 2:// 界面切换
					break;
				case 0:// 滑动结束，即切换完毕或者加载完毕
					break;
				}				
			}  
			public void onPageScrolled(int arg0, float arg1, int arg2) { 			// 此方法是在页面滚动时调用
			}  
			public void onPageSelected(int arg0) { 			// 此方法是页面跳转完后得到调用，arg0是你当前选中的页面的Position（位置编号）  
				Log.e("log", "你当前选择的是  " + arg0);		
				// For example, selecting page 1 focuses dot 1 and unfocuses dots 0 and 2.
				setImageBackground(arg0);
			}  
		});  


		viewPager.setCurrentItem(0);	
		ImageView ivCancle = (ImageView)dialog.findViewById(R.id.ivCancel);
		ivCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});	
		Window win = dialog.getWindow();   
		win.getDecorView().setPadding(0,0,0,0);   //设置四周无边框 
		win.setBackgroundDrawableResource(android.R.color.transparent);    //设置对话框背景为透明   
		// -1 is MATCH_PARENT, so the dialog window fills the screen both ways.
		win.setLayout(-1, -1);    //设置对话框布局充满全屏   
		dialog.show();  //显示对话框 
	}

	/**
	 * Writes to the private "config" preferences; commit() stores the value synchronously before
	 * returning.
	 */
	private void saveData(Context context, String strName, String strVal) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(strName, strVal);
		editor.commit();
	}

	/**
	 * Reads from the same "config" file that saveData writes.
	 */
	private String loadData(Context context, String strName) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);		
		String strVal = sp.getString(strName, "").toString();
		return strVal;
	}


	/**
	 * Pager adapter over the prebuilt views in list. Each page object is the view itself, which is
	 * why isViewFromObject compares by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/**
		 * The view is inflated once and reused, so destroyItem must remove it before the pager can
		 * add it here again.
		 */
		public Object instantiateItem(ViewGroup viewGroup, int position) {

			((ViewPager) viewGroup).addView(list.get(position));
			return list.get(position);
		}


		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is kept; restoreState likewise ignores what it is given.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}

		@Override
		  public void destroyItem(View viewGroup, int position, Object object) {
			((ViewPager) viewGroup).removeView(list.get(position));
		
		  }

	} 

	/**
	 * Focuses the dot at selectItems and unfocuses the rest; an index outside the array leaves
	 * every dot unfocused.
	 */
	private void setImageBackground(int selectItems) {   
		for (int i = 0; i < imageViews.length; i++) {
			if (i == selectItems) { 
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);  
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}


	/**
	 * Shows the stored tab through setTabSelection first, which needs only fragmentManager, then
	 * finds the radio buttons and binds each button id to a tab index. Each later call repeats the
	 * selection and replaces the listener.
	 */
	private void initView() {//监听tablayout的点击事件类
		fragmentManager = getSupportFragmentManager();//通过V4包得到Fragment的管理器
		// 选中上次记录的tab

		setTabSelection(mApp.getTabIndex());
		rgTab = (RadioGroup) findViewById(R.id.tab_menu);
		mrbTab1 = (RadioButton) findViewById(R.id.rbTab1);
		mrbTab2 = (RadioButton) findViewById(R.id.rbTab2);
		mrbTab3 = (RadioButton) findViewById(R.id.rbTab3);
		mrbTab4 = (RadioButton) findViewById(R.id.rbTab4);

		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids map to indices 0–3; any other id does nothing.
				switch (checkedId) {
				case R.id.rbTab1:
					setTabSelection(0);
					break;										
				case R.id.rbTab2:
					setTabSelection(1);
					break;
				case R.id.rbTab3:
					Log.e("TabActivity", "rbTab3 is clicked");
					setTabSelection(2);					
					break;
				case R.id.rbTab4:
					setTabSelection(3);
					break;
				default:
					break;
				}
			}
		});
	}


	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	private void setTabSelection(int index) {
		  // Stored first so that onStart and initView can restore this tab later.
		  mApp.setTabIndex(index);

		// 每次选中之前先清除掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// A new fragment is added under the tag that onCreate looks up. An existing one has
		// onStart() called directly to refresh it, then is shown again after hideFragments hid it.
		// An index outside 0–3 commits with every fragment hidden.
		switch (index) {
		case 0:
			if (fragmentTab1 == null) {
				fragmentTab1 = new FragmentTab1();
				transaction.add(R.id.main_content, fragmentTab1, "tab1");  
				transaction.show(fragmentTab1);
			}
			else {
				fragmentTab1.onStart();
				transaction.show(fragmentTab1);
			}
			break;		
		case 1:

			if (fragmentTab2 == null) {
				fragmentTab2 = new FragmentTab2();
				transaction.add(R.id.main_content, fragmentTab2, "tab2");
			}
			else {
				fragmentTab2.onStart();
				transaction.show(fragmentTab2);
			}
			break;
		case 2:
			// Index 2 shows FragmentTab3 when logged on and either no profile is loaded yet or the
			// profile has a disease id. Example: logged on, profile loaded, disease id null, so
			// FragmentTab3Logoff is shown instead. Both can end up added, and hideFragments hides
			// whichever exist.
			if (mApp.isLogOn() && (mApp.getUserInfo() == null || mApp.getUserInfo().patientsProfile.getDiseaseId() != null)) {
				// 已经登录且有疾病就显示这个fragment，否则显示登录页
				if (fragmentTab3 == null) {
					fragmentTab3 = new FragmentTab3();
					transaction.add(R.id.main_content, fragmentTab3, "tab3");
				}
				else {
					fragmentTab3.onStart();
					transaction.show(fragmentTab3);
				}				
			}
			else {
				if (fragmentTab3Logoff == null) {
					fragmentTab3Logoff = new FragmentTab3Logoff();
					transaction.add(R.id.main_content, fragmentTab3Logoff, "tab3Logoff");
				}
				else {
					fragmentTab3Logoff.onStart();
					transaction.show(fragmentTab3Logoff);
				}
			}
			break;
		case 3:
			if (fragmentTab4 == null) {
				fragmentTab4 = new FragmentTab4();
				transaction.add(R.id.main_content, fragmentTab4, "tab4");
			}
			else {
				fragmentTab4.onStart();
				transaction.show(fragmentTab4);
			}
			break;
		default:
			break;
		}
		// Hiding all fragments and showing one happen in this single transaction.
		transaction.commit();// 提交
	}




	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {

	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {   
		// Every fragment created so far is hidden, so only the one shown afterwards is visible.
		if (fragmentTab1 != null) {
			transaction.hide(fragmentTab1);
		}
		if (fragmentTab2 != null) {
			transaction.hide(fragmentTab2);
		}
		if (fragmentTab3 != null) {
			transaction.hide(fragmentTab3);
		}
		if (fragmentTab3Logoff != null) {
			transaction.hide(fragmentTab3Logoff);
		}
		if (fragmentTab4 != null) {
			transaction.hide(fragmentTab4);
		}
	}

	/**
	 * Fetches the profile off the main thread by calling get_User_Info on a directly constructed
	 * LogInRegisterActivity, using the id held by mApp; any exception is logged and the result
	 * stays null.
	 */
	class LoadProfileDataTask  extends AsyncTask<Integer, Integer, UserInfo> {

		@Override
		protected void onPreExecute() {
		}		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected UserInfo doInBackground(Integer... params) {
			UserInfo mUserInfo;

			mUserInfo = null;
			try {
				LogInRegisterActivity login = new LogInRegisterActivity();
				Log.e("Fragment1", "get user id is " + mApp.getUserId_2());
				mUserInfo = login.get_User_Info(mApp.getUserId_2());
				Log.e("Fragment1", "get UserInfo: userInfo is " + mUserInfo);
				// A null profile makes this line throw; the catch logs it and null is still
				// returned.
				Log.e("Fragment1", "get UserInfo: userInfo detail is " + mUserInfo.patientsProfile);	
			}
			catch (Exception e) {
				Log.e("retrieve Profile Exception", String.valueOf(e.getMessage()));
			}

			return mUserInfo;
		}

		@Override
		protected void onPostExecute(UserInfo info) {
			// On null a toast is shown; otherwise the profile is stored in mApp, where
			// MonitorUserInfoTask polls for it.
			if (info == null) {
				Toast.makeText(TabActivity.this, "网络连接异常", 1000).show();
			}
			else {
				mApp.setUserInfo(info);
			}
		}
	}

	/*
	 * 等待个人信息加载完成，然后通知界面刷新
	 * */
	class MonitorUserInfoTask  extends AsyncTask<Integer, Integer, String> {
		/**
		 * Polls on a background thread until some other code stores a profile in mApp, then
		 * returns "1".
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String retcode;

			retcode = "0";
			try {

				while (mApp.getUserInfo() == null)
					;

				retcode = "1";
			}
			catch (Exception e) {
				Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()));
			}

			return retcode;
		}

		@Override
		protected void onPostExecute(String retcode) {
			// retcode is still "0" only when the polling threw; otherwise message 1 is posted to
			// uiHandler.
			if (retcode == "0") {
				Toast.makeText(TabActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
			}
			else {
				Message msg = new Message();
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}
		}
	}



	/**
	 * Created on the activity's thread, so handleMessage runs there. Message 1 re-runs initView,
	 * which re-decides the fragment for index 2 now that the profile is known.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				initView();  			// 当个人信息获取成功，显示 
				break;
			default:
				break;
			}
			return;
		}
	};  

}
