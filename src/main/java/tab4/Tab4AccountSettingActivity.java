/*
 * Shows the logged-in patient's account details: the cellphone as both account and mobile number,
 * and the admit date after a label. One row opens the password change screen. The details come
 * from the PatientInfo cached in SoldeNiaApp, so that record must already be loaded when this
 * screen starts.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

public class Tab4AccountSettingActivity extends Activity{
	private ImageView mivBack = null;

	private RelativeLayout mrlChangingPassword = null;
	private TextView mtvAccount = null;
	private TextView mtvMobileNumber = null;
	private TextView mtvSubmitDate = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSystemBar calls requestFeature, which Android only accepts before setContentView;
		// initTitleBar and initView then need the inflated layout.
		initSystemBar();
		setContentView(R.layout.tab4_account_setting);
		initTitleBar();
		initView();
	}
	private void initTitleBar() {
		// ivSystemBar stays only on API 21 and up, where initSystemBar lets content draw under the
		// status bar; GONE removes it and its space on older versions.
		if (Build.VERSION.SDK_INT < 21) {
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		// getPatientInfo() must be non-null here, because patients is read from it without a
		// check.
		SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
		mtvAccount = (TextView) findViewById(R.id.tvAccount);
		mtvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
		// The account and mobile number labels both show the cellphone.
		mtvAccount.setText(mApp.getPatientInfo().patients.getCellphone());
		mtvMobileNumber.setText(mApp.getPatientInfo().patients.getCellphone());
		mtvSubmitDate = (TextView) findViewById(R.id.tvSubmitDate);
		mtvSubmitDate.setText("注册时间：" + mApp.getPatientInfo().patients.getAdmitDate());
		
		mrlChangingPassword = (RelativeLayout) findViewById(R.id.rlChangingPassword);
		mrlChangingPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Tab4AccountSettingActivity.this, Tab4ChangingPasswordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Removes the title and, on API 21 and up, lays content out behind the status and navigation
	 * bars, painting both with titleBarBackgroundColor.
	 */
	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// The translucent flags are cleared because the bar color setters only take effect
			// with those flags off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
	        window.setNavigationBarColor(Color.TRANSPARENT);
	        // These calls override the transparent colors set just above, so both bars end up in
	        // titleBarBackgroundColor.
	        window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.titleBarBackgroundColor));
	    }
	}
}
