/*
 * Splash screen that waits about SHOW_TIME_MIN milliseconds on a background thread, then routes on
 * flags stored through ShareData. If "isLastLogOn" is "1", LogonTask logs in again with stored
 * credentials. If it is "0", the user goes to LogonActivity. Any other value falls back to
 * "isFirstAccess", which chooses between Submit1Activity and the StartActivity intro. LogonTask's
 * result updates "isLastLogOn" and the application's logon state before opening the next screen.
 */
package com.soldenia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import dto.ShareData;

import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.bean.Common_Ret;

public class StartPageActivity extends Activity {
	
	/**
	 * Minimum time, in milliseconds, that the splash stays on screen.
	 */
	private	static	final int	SHOW_TIME_MIN = 800;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_start_page);
		
		new AsyncTask<Void, Void, Integer>() { 
		
		    // 此处为异步执行的代码块部分 
		    @Override
			 protected Integer doInBackground(Void... params) { 
		        int  result = 0;
				long	startTime = System.currentTimeMillis();
		        // No work runs between the two clock reads, so loadingTime is near 0 and the
		        // thread sleeps about the full 800 ms.
		        long	loadingTime = System.currentTimeMillis() - startTime;
				if (loadingTime < SHOW_TIME_MIN) {
					try {
						Thread.sleep(SHOW_TIME_MIN - loadingTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return result;
		    } 

		     // 此方法在主线程执行，任务执行的结果作为此方法的参数返回 
		    @Override
			protected void onPostExecute(Integer result) {
				Intent intent = new Intent();
				String isLastLogOn = ShareData.loadData(StartPageActivity.this, "isLastLogOn");
				// Any value other than "1" or "0" reaches the else branch.
				if (isLastLogOn.equals("1")) {
					// login automatically
					new LogonTask().execute();
				}
				else if (isLastLogOn.equals("0")) {
					intent.setClass(StartPageActivity.this, LogonActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				else {
					String	isFirstOpen = ShareData.loadData(StartPageActivity.this, "isFirstAccess");
					Log.e("StartPageActivity", "isFirstAccess : "+isFirstOpen);
			        // StartActivity's buttons write this "1", so the intro appears only until one
			        // of them is pressed.
			        if (isFirstOpen.equals("1")) {
				        intent =  new Intent();
				        intent.setClass(StartPageActivity.this, Submit1Activity.class);
			        } else {
				        intent.setClass(StartPageActivity.this, StartActivity.class);
			        }
		    		startActivity(intent);
		    		finish();
		    		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}				
		    } 
		}.execute();  // 调用AsyncTask.execute执行异步线程 
	}
	
	class LogonTask extends AsyncTask<Integer, Integer, Common_Ret> {

		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Common_Ret doInBackground(Integer... params) {
			Common_Ret retCode = null;
			
			try {
				String phone = ShareData.loadData(StartPageActivity.this, "cellPhone");
				String pass = ShareData.loadData(StartPageActivity.this, "passWord");
				
				LogInRegisterActivity login_system = new LogInRegisterActivity();
				// A stored phone number logs in with type "P"; when the phone is "", the stored
				// user name is used with type "N". The same stored password goes with either.
				if (!phone.equals("")) {
					retCode = login_system.Login(phone, pass, "P");
				}
				else {
					String usrname = ShareData.loadData(StartPageActivity.this, "userName");
					retCode = login_system.Login(usrname, pass, "N");
				}
			}
			catch (Exception e) {
				// Any exception leaves retCode null, which onPostExecute handles like a network
				// failure.
				Log.e("Login falied.", String.valueOf(e.getMessage()));
			}
			
			return retCode;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		@Override
		protected void onPostExecute(Common_Ret retCode) {

			// A network error opens LogonActivity, so the user can still log on.
			if(retCode == null) {
				Toast.makeText(StartPageActivity.this, "网络链接异常", Toast.LENGTH_LONG).show();
				startActivity(new Intent(StartPageActivity.this, LogonActivity.class));
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				return;
			}
				
			// 更新UI
			Intent intent = new Intent();
			switch (retCode.getRetCode()) {
			case 0://登陆成功
				// Success stores "1" so the next launch logs in automatically, and records the
				// returned patient as the app's user id.
				ShareData.saveData(StartPageActivity.this, "isLastLogOn", "1");
				
				// Go to main workspace
				SoldeNiaApp mApp = (SoldeNiaApp) getApplicationContext();
				mApp.setLogOn(true);
				mApp.setUserId(retCode.getPatient());

				intent.setClass(StartPageActivity.this, TabsActivity.class);
				startActivity(intent);

				finish();		
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				
				break;
				
			case 1://账号或密码错误
				// Wrong credentials store "0", so the next launch goes straight to LogonActivity
				// instead of retrying.
				ShareData.saveData(StartPageActivity.this, "isLastLogOn", "0");
				
				Toast.makeText(StartPageActivity.this, "用户名或密码错误.", Toast.LENGTH_LONG).show();

				intent.setClass(StartPageActivity.this, LogonActivity.class);
				startActivity(intent);

				finish();		
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				break;
			
			default:
				// Any other code only shows the server's message; no navigation happens, so the
				// splash stays open.
				Toast.makeText(StartPageActivity.this, retCode.getRetMessage(), Toast.LENGTH_LONG).show();
				break;
			}				
		}
	}
}
