/*
 * Shows a main screen as a four-page ViewPager tied to a custom bottom tab bar, with the pages
 * held in a list that the pager adapter reads. Page 2 is FragmentTab3 or FragmentTab3Logoff
 * depending on login state and the loaded profile. updateFragments rebuilds the list on onStart,
 * after each page change and when the profile arrives, and notifies the adapter only when page 2's
 * variant has changed. The current page index is stored in the application object, and an optional
 * "currTab" intent extra picks the starting page.
 */
package com.soldenia;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import dto.ShareData;
import dto.UITabBottom;
import dto.UIViewPager;

import java.util.ArrayList;
import java.util.List;

import tab1.FragmentTab1;

import tab2.FragmentTab2;

import tab3.FragmentTab3;
import tab3.FragmentTab3Logoff;

import tab4.FragmentTab4;

/**
 * 自定义的所有页卡定义类
 */
public class TabsActivity extends FragmentActivity {  // fragment activity
    /**
     * Application object read for font size, login state, profile and tab index.
     */
    private SoldeNiaApp mApp = null;
    private FragmentManager fragmentManager; // Fragment管理器

    FragmentTab1 fragmentTab1 = null;
    FragmentTab2 fragmentTab2 = null;
    FragmentTab3 fragmentTab3 = null;
    FragmentTab3Logoff fragmentTab3Logoff = null;
    FragmentTab4 fragmentTab4 = null;

    private UITabBottom mUiTabBottom;
    private UIViewPager mUiViewPager;
    /**
     * The pager's data source; initFragments and updateFragments both leave exactly four entries.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApp = (SoldeNiaApp) getApplicationContext();
        // The saved font size goes into the application object before any fragment is created.
        mApp.setFontSize(ShareData.loadData(this, "fontSize"));
        // initFragments creates the pages anew, so saved fragments are not restored.
        super.onCreate(null);

        // Must run before setContentView, because requestFeature throws once content has been set.
        initSystemBar(); // 初始化状态栏
        setContentView(R.layout.activity_tabs);//装载tablayout文件

        initFragments(); //初始化tab页
        mUiTabBottom = (UITabBottom) findViewById(R.id.home_tab_bottom);
        mUiViewPager = (UIViewPager) findViewById(R.id.home_view_page);
        mUiTabBottom.setmViewPager(mUiViewPager);
        mUiViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) { // 设置适配器
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged re-query every page instead of keeping
                // the old fragment objects.
                return POSITION_NONE;
            }

            // With four pages, FragmentTab3Logoff at position 2 gets id 4 while FragmentTab3 gets
            // id 2, so FragmentPagerAdapter looks each one up under a different id.
            @Override
            public long getItemId(int position) {
                // Position 2's two variants are told apart, so that a rebuild swaps them.
                return fragments.get(position) == fragmentTab3Logoff ? fragments.size() : position;
            }
        });
        // The extra is a decimal string, and parseInt throws on anything else. The pager jumps to
        // it without animation.
        if (getIntent().getStringExtra("currTab") != null) {
            setViewPager(Integer.parseInt(getIntent().getStringExtra("currTab")));
        }
        mUiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 设置翻页事件
            @Override
            public void onPageScrolled(int pageIndex, float v, int i2) {
                // The tab bar follows the pager's scroll offset while it moves.
                mUiTabBottom.scroll(pageIndex, v);
            }

            @Override
            public void onPageSelected(int i) {
                mUiTabBottom.selectTab(i);
                mApp.setTabIndex(i); // 当前页
                // the profile may have arrived since the last update; the pager is rebuilt only
                // once it has finished turning the page
                mUiViewPager.post(new Runnable() {
                    public void run() {
                        updateFragments();
                    }
                });
                // Refreshes the fragment at i in the current list; the posted updateFragments runs
                // later.
                fragments.get(i).onStart(); // 刷新当前Fragment
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Moves the pager without animation and keeps the tab bar in step; item is expected to be 0–3.
     */
    public void setViewPager(int item) {
        mUiViewPager.setCurrentItem(item, false);
        mUiTabBottom.selectTab(item);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) { // 处理返回事件
        // As in TabActivity, only the first back event finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化底部4个Fragment tab页, 注意：当登录后无疾病就显示FragmentTab3Logoff
     */
    private void initFragments() {
        // tab1
        fragmentTab1 = new FragmentTab1();
        fragments.add(fragmentTab1);
        // tab2
        fragmentTab2 = new FragmentTab2();
        fragments.add(fragmentTab2);
        // tab3 根据是否登录来显示不同的Fragment
        if (mApp.isLogOn() && (mApp.getUserInfo() == null || mApp.getUserInfo().patientsProfile.getDiseaseId() != null)) {
            // Uses the same rule as updateFragments: FragmentTab3 when logged on and either no
            // profile is loaded yet or it has a disease id, otherwise FragmentTab3Logoff.
            fragmentTab3 = new FragmentTab3();
            fragments.add(fragmentTab3);
        }
        else {
            fragmentTab3Logoff = new FragmentTab3Logoff();
            fragments.add(fragmentTab3Logoff);
        }
        // tab4
        fragmentTab4 = new FragmentTab4();
        fragments.add(fragmentTab4);
    }

    /**
     * 更新4个Fragment tab页
     */
    private void updateFragments() {
        // The list is rebuilt with four entries on every call, reusing existing instances. Only
        // position 2 can switch between the two variants, and the pager is told when it does.
        Fragment shown = fragments.get(2);
        // shown was captured before clearing so the new entry at 2 can be compared by identity.
        // Example: logging off while FragmentTab3 is at 2 puts FragmentTab3Logoff there, the two
        // differ, and the adapter is notified.
        fragments.clear();
        if (fragmentTab1 == null) {
            fragmentTab1 = new FragmentTab1();
        }
        fragments.add(fragmentTab1);
        if (fragmentTab2 == null) {
            fragmentTab2 = new FragmentTab2();
        }
        fragments.add(fragmentTab2);
        if (mApp.isLogOn() && (mApp.getUserInfo() == null || mApp.getUserInfo().patientsProfile.getDiseaseId() != null)) {
            if (fragmentTab3 == null) {
                fragmentTab3 = new FragmentTab3();
            }
            fragments.add(fragmentTab3);
        }
        else {
            if (fragmentTab3Logoff == null) {
                fragmentTab3Logoff = new FragmentTab3Logoff();
            }
            fragments.add(fragmentTab3Logoff);
        }
        if (fragmentTab4 == null) {
            fragmentTab4 = new FragmentTab4();
        }
        fragments.add(fragmentTab4);
        if (fragments.get(2) != shown) {
            mUiViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void onStart() {
        Log.e("TabActivity", "onStart");
        super.onStart();
        // Picks up any change in login or profile while the activity was stopped; it reads
        // fragments.get(2), which onCreate has already filled.
        updateFragments();
    }


    /**
     * 初始化状态栏、导航栏
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    @SuppressWarnings("deprecation")
    public void initSystemBar() {
        // Set before setContentView. From API 21 both system bars use the title bar colour while
        // the layout extends behind them.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) { // >= 5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); // 设置状态栏颜色
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor)); // 设置导航栏颜色
        }
    }

    /**
     * 获取用户信息 -- 异步
     */
    class MonitorUserInfoTask  extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Stays "0" only when the wait below throws; otherwise it becomes "1" once mApp holds
            // a profile.
            String retCode = "0";
            try {
                while (mApp.getUserInfo() == null); // 循环等待，直到获取用户信息
                retCode = "1";
            }
            catch (Exception e) {
                Log.e("retrieve PatientInfo Exception", String.valueOf(e.getMessage()));
            }
            return retCode;
        }
        @Override
        protected void onPostExecute(String retCode) {
            // On "1", message 1 goes to uiHandler so the list is updated on the activity's thread.
            if (retCode == "0") {
                Toast.makeText(TabsActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
            }
            else {
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Message 1 runs updateFragments, which swaps page 2 if the loaded profile changes the choice.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    updateFragments(); // 更新4个Fragment
                    break;
                default:
                    break;
            }
            return;
        }
    };
}
