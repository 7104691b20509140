/*
 * Lets a signed-in user change their password. Tapping confirm checks that both the old and new
 * password fields hold at least six characters, then runs ChangePasswordTask, which sends the user
 * id with the new and old passwords off the UI thread. A return code of "0" counts as success, and
 * the new password is then also saved through ShareData under the key "passWord". Any other code,
 * or null after an exception, shows a failure toast.
 */
package tab4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import dto.ShareData;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;

public class Tab4ChangingPasswordActivity extends Activity {
	private TextView mtvCancel = null;
	private Button mbtnChangingConfirm = null;
	/**
	 * Both password fields are read by the click check and again by ChangePasswordTask, so
	 * initView must have run before any task can start.
	 */
	private EditText metOldPassword = null, metNewPassword = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSystemBar requests FEATURE_NO_TITLE, which Android accepts only before content is
		// added, so this call must stay ahead of setContentView.
		initSystemBar();
		setContentView(R.layout.tab4_changing_password);
		// initTitleBar and initView look up views in the inflated layout, so they must follow
		// setContentView or findViewById returns null.
		initTitleBar();
		initView();
	}
	
	private void initTitleBar() {
		// initSystemBar only lays the content out behind the system bars from Lollipop on, so on
		// older versions the placeholder view for the status bar area is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		    ImageView statusBarTintView = (ImageView) this.findViewById(R.id.ivSystemBar);
		    statusBarTintView.setVisibility(View.GONE);
		}
		mtvCancel = (TextView) findViewById(R.id.tvCancel);
		mtvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void initView() {
		metOldPassword = (EditText) findViewById(R.id.etOldPassword);
		metNewPassword = (EditText) findViewById(R.id.etNewPassword);
		mbtnChangingConfirm = (Button) findViewById(R.id.btnChangingConfirm);
		mbtnChangingConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both fields need at least six characters, and the old password is checked first.
				// For example, old "abc" with new "xyz" shows only the old-password message.
				if (metOldPassword.getText().toString() != ""&&metOldPassword.getText().toString().length() >= 6) { // 旧密码
					if (metNewPassword.getText().toString() != "" && metNewPassword.getText().toString().length() >= 6) { // 新密码
						// An AsyncTask instance can execute only once, so each tap creates a new
						// one.
						ChangePasswordTask changePasswordTask = new ChangePasswordTask();
						changePasswordTask.execute();
					} else {
						Toast.makeText(Tab4ChangingPasswordActivity.this,
								"新密码不能少于6位，请重新输入", 1000).show();
					}
				} else {
					Toast.makeText(Tab4ChangingPasswordActivity.this,
							"旧密码输入错误，请重新输入", 1000).show();
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void initSystemBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// Status and navigation bars take the title bar colour
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// These flags let the layout extend under the status and navigation bars, which is why
			// initTitleBar keeps ivSystemBar only on these versions.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// Without this flag the system ignores setStatusBarColor and setNavigationBarColor, so
			// it must be added before the colour calls below.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
		}
	}
	
	// 更改密码的异步加载
	class ChangePasswordTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			// retCode stays null if the call throws, and onPostExecute treats null like any other
			// non-"0" code.
			String retCode = null;
			try {
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
				LogInRegisterActivity login_system = new LogInRegisterActivity();
				// Arguments go in the order user id, new password, old password. The text is read
				// from the fields when the background work runs, not when the button was tapped.
				retCode = login_system.Change_Password(mApp.getUserId_2(),
						metNewPassword.getText().toString(), metOldPassword
								.getText().toString());
			} catch (Exception e) {
				Log.e("Login falied.", String.valueOf(e.getMessage()), e);
			}
			return retCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String retCode) {
			// Only the exact string "0" is success; calling equals on the literal also copes with
			// a null retCode without throwing.
			if ("0".equals(retCode)) {
				// The saved password changes only after the server reports success, so a failed
				// attempt leaves the stored value as it was.
				ShareData.saveData(Tab4ChangingPasswordActivity.this,
						"passWord", metNewPassword.getText().toString());
				Toast.makeText(Tab4ChangingPasswordActivity.this, "密码修改成功",
						1).show();
			} else {
				Toast.makeText(Tab4ChangingPasswordActivity.this, "密码修改失败",
						1).show();
			}
		}
	}
}
