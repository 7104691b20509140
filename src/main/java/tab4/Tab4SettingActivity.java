/*
 * Runs the settings page. It shows the app version, opens the account-settings and welcome
 * screens, logs the user off, and chooses the font size. Logging off writes "isLastLogOn"="0",
 * clears the user state held in the application object, opens TabsActivity and finishes this
 * screen. The font-size label maps the stored codes "0", "1" and "2" to small, standard and large.
 * Tapping the label builds a fresh popup and dims the window until the popup is dismissed. Each
 * option stores its code in the application object and in ShareData, and flags the inpatient and
 * outpatient views for refresh only when the size actually changes.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.soldenia.StartActivity;
import com.soldenia.TabsActivity;

import dto.ShareData;

/**
 * 个人信息中的"设置"页面
 */
public class Tab4SettingActivity extends Activity {

	private TextView tvVersion;
	private SoldeNiaApp mApp = null;
	private ImageView mivBack = null;
	private RelativeLayout mrlAccountSetting = null;
	private TextView mtvLogoff = null;
	private View mvFontSize = null;
	private RelativeLayout mrlWelcomePage = null;

	/**
	 * These popup fields are overwritten each time initPopupFontSize runs, so they always refer to
	 * the most recently shown popup.
	 */
	private TextView mtvLarge = null;
	private TextView mtvStandard = null;
	private TextView mtvSmall = null;
	private PopupWindow mPop = null;
	private TextView mtvFontSize = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SoldeNiaApp) getApplicationContext();

		initSystemBar();
		setContentView(R.layout.tab4_setting);

		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		// 5.0版本以下中间虚化条不可见
		if (Build.VERSION.SDK_INT < 21) {
			ImageView systemBar = (ImageView) findViewById(R.id.ivSystemBar);
			// 5.0版本以下虚化条不可见
			systemBar.setVisibility(View.GONE);
		}

		// 返回
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束当前Activity
				Tab4SettingActivity.this.finish();
			}
		});

	}

	public static String getVersionName(Context context) {
		// This fallback is returned when the package lookup throws, because the catch block leaves
		// the variable unchanged.
		String versionName = "Undefined";
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			// Flags of 0 request only the basic package information, which includes versionName.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	private void initView() {
		//tvVersion 版本号
		tvVersion = (TextView)findViewById(R.id.tvVersion);
        tvVersion.setText("版本号："+getVersionName(this));
		
		// 账户信息设置
		mrlAccountSetting = (RelativeLayout) findViewById(R.id.rlAccountSetting);
		mrlAccountSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Tab4SettingActivity.this, Tab4AccountSettingActivity.class);
				startActivity(intent);
			}
		});

		// 欢迎页面
		mrlWelcomePage = (RelativeLayout) findViewById(R.id.rlWelcomePage);
		mrlWelcomePage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Tab4SettingActivity.this, StartActivity.class);
				startActivity(intent);
			}
		});

		// 注销按钮
		mtvLogoff = (TextView) findViewById(R.id.tvLogoff);
		mtvLogoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置为未登录，供欢迎页面使用
				ShareData.saveData(Tab4SettingActivity.this, "isLastLogOn", "0");

				// 设置重新登陆
				mApp.setLogOn(false);
				// 清除保存的用户信息和自定义患者信息数据
				mApp.setUserInfo(null);
				mApp.setPatientInfo(null);
				mApp.setTabIndex(0);
				mApp.setInfoList(null);
				// The user id is reset to an empty string rather than null.
				mApp.setUserId("");

				// 转到TabsActivity重新登录
				Intent intent = new Intent();
				intent.setClass(Tab4SettingActivity.this, TabsActivity.class);
				startActivity(intent);
				// Finishing this screen keeps Back from returning to the settings of the
				// logged-off session.
				finish();
			}
		});

		// 字体设置
		mtvFontSize = (TextView) findViewById(R.id.tvFontSize);
		// getFontSize() must not be null. A code outside "0", "1" and "2" leaves the label at the
		// layout default.
		if (mApp.getFontSize().equals("0")) {
			mtvFontSize.setText("小");
		} else if (mApp.getFontSize().equals("1")) {
			mtvFontSize.setText("标准");
		} else if (mApp.getFontSize().equals("2")) {
			mtvFontSize.setText("大");
		}
		mtvFontSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 字体设置的弹出框
				initPopupFontSize();
			}
		});
	}

	private void initPopupFontSize() {
		// 弹出框的宽和高
		mvFontSize = getLayoutInflater().inflate(R.layout.popup_fontsize_setting, null);
		mPop = new PopupWindow(mvFontSize, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mPop.setFocusable(true);
		mPop.setTouchable(true);
		// Being focusable and touchable outside lets a touch outside the popup, or Back, dismiss
		// it. Either way goes through the dismiss listener.
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		WindowManager.LayoutParams params = Tab4SettingActivity.this.getWindow().getAttributes();
		// The activity window is dimmed to 70% opacity while the popup is open. The dismiss
		// listener restores it to 1 for every dismissal path, including option taps.
		params.alpha = 0.7f;
		Tab4SettingActivity.this.getWindow().setAttributes(params);
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = Tab4SettingActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				Tab4SettingActivity.this.getWindow().setAttributes(lp);
			}
		});

		// 大
		mtvLarge = (TextView) mvFontSize.findViewById(R.id.tvLarge);
		// 标准
		mtvStandard = (TextView) mvFontSize.findViewById(R.id.tvStandard);
		// 小
		mtvSmall = (TextView) mvFontSize.findViewById(R.id.tvSmall);

		// 大按钮事件
		mtvLarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label and the refresh flags change only when the size differs from the
				// current one. The preference is saved and the popup closed in every case.
				if (!mApp.getFontSize().equals("2")) {
					mApp.setFontSize("2");
					mtvFontSize.setText("大");
					mApp.setRefreshICU(true); // 住院信息
					mApp.setRefreshOP(true); // 门诊信息
				}

				// 保存设置
				ShareData.saveData(Tab4SettingActivity.this, "fontSize", "2");
				// 关闭弹出窗口
				mPop.dismiss();
				Log.e("Popup_FontSize", "mtvLarge");
			}
		});

		// 标准按钮事件
		mtvStandard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Popup_FontSize", "mtvStandard");
				if (!mApp.getFontSize().equals("1")) {
					mApp.setFontSize("1");
					mtvFontSize.setText("标准");
					mApp.setRefreshICU(true);
					mApp.setRefreshOP(true);
				}

				// 保存设置
				ShareData.saveData(Tab4SettingActivity.this, "fontSize", "1");

				// 关闭弹出窗口
				mPop.dismiss();
			}
		});

		// 小按钮事件
		mtvSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Popup_FontSize", "mtvStandard");
				// Dismissing before saving is harmless, because the dismiss listener only restores
				// the window alpha and does not read the font size.
				if (!mApp.getFontSize().equals("0")) {
					mApp.setFontSize("0");
					mtvFontSize.setText("小");
					mApp.setRefreshICU(true);
					mApp.setRefreshOP(true);
				}

				// 关闭弹出窗口
				mPop.dismiss();

				// 保存设置
				ShareData.saveData(Tab4SettingActivity.this, "fontSize", "0");
				
			}
		});

		View mrlContent = findViewById(R.id.rlContent);
		// The popup is centred over the content view, which only supplies the window to attach to.
		// The position offsets of 0, 0 keep it exactly at the centre.
		mPop.showAtLocation(mrlContent, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		// This must run before setContentView, which is why onCreate calls it before inflating
		// tab4_setting.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0x00000000);
			window.setNavigationBarColor(0x00000000);
			
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
		}
	}

}
