/*
 * Shows one task's introduction page in a WebView and reports on exit whether the task is
 * complete. On start it reads the intent extras and, when the user is logged in, picks one of
 * three modes. It may mark the task done on the server with UpdateTask, leave the check to exit
 * time (updateByH5), or treat the task as already complete. Leaving by the back key or the back
 * image returns taskComplete with result code 1, after QueryTaskStatus asks the server in H5 mode.
 * The forward image opens a popup that shares the page through WeChat. MyChromeClient handles
 * fullscreen video, and myView tells the back key whether to close the video or leave.
 */
package tab3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lorrafen.com.fuwai.android.activity.RetrieveDisease;

public class TaskIntrActivity extends Activity {
	/**
	 * Result code given to setResult on every exit path; callers must compare against 1, not
	 * RESULT_OK, which is -1.
	 */
	private final int RETURN_FROM_TASKINTRACTIVITY = 1;
	/**
	 * Full address actually loaded, built in initTaskWebView; wechatShare reuses it as the shared
	 * link.
	 */
	private String url = "";
	private String strTaskTitle = "";
	private String taskId = "";
	/**
	 * Written by initTaskWebView, UpdateTask and QueryTaskStatus, and read only when the activity
	 * leaves, where it becomes the "taskComplete" result extra.
	 */
	private boolean taskComplete = false;

	private TextView mtvTaskTitle = null;
	private ImageView mivBack = null, mivFavor = null, mivForward = null;
	private WebView mwvTaskIntr = null;

	private View mvPop = null;
	private TextView mtvWeChatFriend = null, mtvWeChat = null, mtvWeibo = null,
			mtvQQFriend = null;

	private IWXAPI wxApi;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private SoldeNiaApp mApp = null;
	/**
	 * When true, leaving does not use the local taskComplete; it first asks the server through
	 * QueryTaskStatus, which finishes the activity itself.
	 */
	private boolean updateByH5 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SoldeNiaApp) getApplicationContext();
		Intent intent = this.getIntent();
		// taskId is read before initView because the page URL and both background tasks use it.
		taskId = intent.getExtras().getString("taskId");

		// Runs before setContentView because requestWindowFeature inside it must come before any
		// content is added, or Android throws.
		initSystemBar();
		setContentView(R.layout.tab3_task_introduction);
		initView(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Calls WebView.onPause by reflection so the page's extra processing stops while the
			// activity is hidden; reflection failures are only printed, so pausing the activity
			// still goes ahead.
			Method m = mwvTaskIntr.getClass().getMethod("onPause");
			m.invoke(mwvTaskIntr, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Counterpart of onPause, restarting WebView processing; same reflection and error
			// handling.
			Method m = mwvTaskIntr.getClass().getMethod("onResume");
			m.invoke(mwvTaskIntr, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first key event of a press counts, so holding back does not trigger several
		// exits.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
			// While fullscreen video is shown, back only closes the video and the activity stays
			// open.
			if (null != myView) {
				chromeClient.onHideCustomView();
				return true;
			} else {
				if (!updateByH5) {
					Intent oIntent = new Intent();
					oIntent.putExtra("taskComplete", taskComplete);
					Log.e("TaskIntrActivity onKeyBack", "onKeyBack taskComplete is " + taskComplete);
					if ( taskComplete ) {
						mApp.setTaskUpdated(true);						
						mApp.setUpdateProfile(true);
					}
					TaskIntrActivity.this.setResult(RETURN_FROM_TASKINTRACTIVITY, oIntent);
					TaskIntrActivity.this.finish();
					return true;
				} else {
					// Returning true right away consumes the key; the activity finishes later in
					// QueryTaskStatus.onPostExecute, once the network reply arrives.
					new QueryTaskStatus().execute();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	private void initView(Bundle savedInstanceState) {
		// initSystemBar colours the bars only from API 21, so below that the placeholder bar image
		// is removed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ImageView ivSystemBar = (ImageView) findViewById(R.id.ivSystemBar);
			ivSystemBar.setVisibility(View.GONE);
		}

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// taskTitle is shown in the title bar, while strTaskTitle is kept for the share
		// description in wechatShare.
		String taskTitle = bundle.getString("taskTitle");
		strTaskTitle = bundle.getString("strTaskTitle");

		mtvTaskTitle = (TextView) findViewById(R.id.tvTaskTitle);
		mtvTaskTitle.setText(taskTitle);

		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivFavor = (ImageView) findViewById(R.id.ivFavor);
		mivForward = (ImageView) findViewById(R.id.ivForward);
		mllFullLayout = (LinearLayout) findViewById(R.id.llFullLayout);

		initTaskWebView(savedInstanceState);

		mivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit logic as the back key, except that this path has no fullscreen-video
				// check.
				if (!updateByH5) {
					Intent oIntent = new Intent();
					oIntent.putExtra("taskComplete", taskComplete);
					Log.e("TaskIntrActivity onIVBACK", "taskComplete is " + taskComplete);
					if ( taskComplete ) {
						mApp.setTaskUpdated(true);						
						mApp.setUpdateProfile(true);
					}
					TaskIntrActivity.this.setResult(RETURN_FROM_TASKINTRACTIVITY, oIntent);
					TaskIntrActivity.this.finish();
				} else {
					new QueryTaskStatus().execute();
				}
			}
		});
		mivFavor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
								
			}
		});
		mivForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupForward();
			}
		});
	}

	private void initTaskWebView(Bundle savedInstanceState) {
		mwvTaskIntr = (WebView) findViewById(R.id.wvTaskIntr);
		// JavaScript and DOM storage are on because the task page is an interactive H5 page.
		mwvTaskIntr.getSettings().setJavaScriptEnabled(true);
		mwvTaskIntr.getSettings().setDomStorageEnabled(true);
		mwvTaskIntr.getSettings().setUseWideViewPort(true);
		mwvTaskIntr.getSettings().setLoadWithOverviewMode(true);

		mwvTaskIntr.getSettings().setPluginState(PluginState.ON);
		mwvTaskIntr.getSettings().setSupportZoom(true);

		mwvTaskIntr.getSettings().setBuiltInZoomControls(true);
		mwvTaskIntr.getSettings().setDisplayZoomControls(false);
		mwvTaskIntr.setWebChromeClient(new WebChromeClient());
		mwvTaskIntr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mwvTaskIntr.setWebViewClient(new MyWebviewCient());
		chromeClient = new MyChromeClient();
		mwvTaskIntr.setWebChromeClient(chromeClient);
		// LOAD_NO_CACHE makes every load go to the network, so task state shown in the page is
		// current.
		mwvTaskIntr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mwvTaskIntr.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		mwvTaskIntr.setHorizontalScrollBarEnabled(false);
		mwvTaskIntr.setVerticalScrollBarEnabled(false);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Guests skip all three modes, so taskComplete stays false and updateByH5 stays false, and
		// leaving returns false.
		if ( mApp.isLogOn() ) {
			String updateType = bundle.getString("taskUpdateType"); 
			// Mode choice: status "0" with type "0" submits the task now, and type "1" defers to
			// the H5 page. Anything else counts as already done, so status "2" with type "0" sets
			// taskComplete true with no request.
			if (bundle.getString("taskStatus").equals("0")
					&& updateType.equals("0")) {
				new UpdateTask().execute();
				Log.e("TaskIntrActivity", "update by UI");
			} else if (updateType.equals("1")) {
				Log.e("TaskIntrActivity", "update by H5");
				updateByH5 = true;
			} else {
				taskComplete = true;
				Log.e("TaskIntrActivity", "has completed");
			}			
		}
		
		url = bundle.getString("taskIntrUrl");
		bundle.getString("taskType");
		Log.e("TaskIntrActivity", "taskIntrUrl is " + url );
		// The extra holds a path relative to the server, for example server + path +
		// "?patient=<user id>&taskid=<taskId>&fs=<font size>".
		url = SoldeNiaApp.getServer() + url;
		if ( mApp.isLogOn() )
			url += "?patient=" + mApp.getUserId_2() + "&taskid=" + taskId + "&fs="
				+ mApp.getFontSize();
		else
			url += "?patient=" + "GUEST_PATIENT_ID" + "&taskid=" + taskId + "&fs="
					+ mApp.getFontSize();
		Log.e("TaskIntrActivity", "taskIntrUrl is " + url );
		mwvTaskIntr.loadUrl(url);
		// Restoring after loadUrl brings back the history that onSaveInstanceState stored, so a
		// recreated activity returns to where the user was.
		if (savedInstanceState != null) {
			mwvTaskIntr.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the WebView's back/forward history into the bundle for initTaskWebView to restore.
		mwvTaskIntr.saveState(outState);
	}

	@SuppressLint("JavascriptInterface")
	public void addJavaScriptMap(Object obj, String objName) {
		// Page scripts reach obj as a global named objName; WebView makes a newly added interface
		// visible from the next page load.
		mwvTaskIntr.addJavascriptInterface(obj, objName);
	}

	private void initPopupForward() {
		// The API object is created and registered on each popup open, and stored in wxApi for
		// wechatShare to use.
		wxApi = WXAPIFactory.createWXAPI(TaskIntrActivity.this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);

		LayoutInflater inflater = getLayoutInflater();
		mvPop = inflater.inflate(R.layout.popup_forward, null);

		PopupWindow mPop = new PopupWindow(mvPop,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		mPop.setOutsideTouchable(true);
		// A background drawable is what lets PopupWindow close on an outside touch on older
		// Android versions.
		mPop.setBackgroundDrawable(new ColorDrawable(R.color.white));
		mPop.setAnimationStyle(R.style.AnimationFade);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity to 70% while the popup is open; the dismiss listener sets alpha back
		// to 1.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = TaskIntrActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				TaskIntrActivity.this.getWindow().setAttributes(lp);
			}
		});

		mtvWeChatFriend = (TextView) mvPop.findViewById(R.id.tvWeChatFriend);
		mtvWeChat = (TextView) mvPop.findViewById(R.id.tvWeChat);
		mtvWeibo = (TextView) mvPop.findViewById(R.id.tvWeibo);
		mtvQQFriend = (TextView) mvPop.findViewById(R.id.tvQQFriend);

		mtvWeChatFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChatFriend");
				// Flag 0 sends to a WeChat chat, and 1 to the timeline; see the scene choice in
				// wechatShare.
				wechatShare(0);				
			}
		});
		mtvWeChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeChat");
				wechatShare(1);			
			}
		});
		mtvWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "mtvWeibo");
				
			}
		});
		mtvQQFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Popup_Forward", "QQFriend");
				
			}
		});

		// Anchored to the WebView's window, the popup appears at the bottom, centred horizontally,
		// with no offset.
		mPop.showAtLocation(mwvTaskIntr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void wechatShare(int flag) {
		// With WeChat not installed, only a toast is shown and nothing is sent.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(TaskIntrActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			// The shared link opens the page as a guest sees it, without the patient's own id.
			webpage.webpageUrl = url.replace("?patient=" + mApp.getUserId_2() + "&", "?patient=GUEST_PATIENT_ID&");
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "心脏康复";
			msg.description = strTaskTitle;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_submit);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is the current time in milliseconds, so each request carries its own
			// id for matching the reply.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Any flag other than 0 goes to the timeline.
			req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	@SuppressLint("NewApi")
	public void initSystemBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			View oDecorView = getWindow().getDecorView();
			// These flags let content lay out under the status and navigation bars; the bars are
			// then painted in the title-bar colour below.
			int nOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			oDecorView.setSystemUiVisibility(nOption);

			// 由窗口绘制系统栏背景
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);

			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
			window.setNavigationBarColor(ContextCompat.getColor(this,
					R.color.titleBarBackgroundColor));
		}
	}

	public class MyWebviewCient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Passes every request through to the default handling, so the WebView loads resources
			// normally.
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书无效时取消加载
			super.onReceivedSslError(view, handler, error);
		}
	}

	private LinearLayout mllFullLayout = null;
	private LinearLayout mllVideoLayout = null;
	private LinearLayout mllTitleBar = null;
	private WebChromeClient chromeClient = null;
	/**
	 * Non-null only while a fullscreen custom view is attached to mllFullLayout; it is the marker
	 * the back key and both chrome callbacks check.
	 */
	private View myView = null;
	/**
	 * Callback paired with myView, called on hide so the WebView leaves its fullscreen state.
	 */
	private CustomViewCallback myCallBack = null;
	
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mllVideoLayout = (LinearLayout) findViewById(R.id.llVideoLayout);
			mllVideoLayout.setVisibility(View.GONE);
			// Fullscreen and landscape are applied before the duplicate check, so a second request
			// still finds the window in that state.
			TaskIntrActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			TaskIntrActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Only one custom view at a time: a second request is refused at once by calling its
			// own callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			mllFullLayout.addView(view);
			myView = view;
			myCallBack = callback;
			mllFullLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (myView != null) {
				// Undoes onShowCustomView in reverse: portrait, detach the view, notify the
				// WebView, show the normal layout, drop fullscreen. With no custom view showing it
				// does nothing.
				TaskIntrActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				myView.setVisibility(View.GONE);
				mllFullLayout.removeView(myView);
				myView = null;
				mllFullLayout.setVisibility(View.GONE);
				myCallBack.onCustomViewHidden();
				mllVideoLayout = (LinearLayout) findViewById(R.id.llVideoLayout);
				mllVideoLayout.setVisibility(View.VISIBLE);
				TaskIntrActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Sends page console output to logcat with its source and line, so script errors in
			// the task page are visible.
			Log.d("ZR", consoleMessage.message() + " at "
					+ consoleMessage.sourceId() + ":"
					+ consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}
	
	
	Handler mTaskProcessHandler = null;

	class UpdateTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(Integer... par) {
			// Tries at most four times: counter is 1 to 4 on the tries and the loop breaks when it
			// reaches 5. Any non-null reply ends it early, and exceptions are logged and count as
			// a failed try.
			String ret = null;
			int counter = 0;
			while (null == ret) {
				++counter;
				if (counter == 5) {
					break;
				}

				try {
					RetrieveDisease oReq = new RetrieveDisease();
					ret = oReq.update_Task(mApp.getUserId_2(), taskId);
				} catch (Exception e) {
					Log.e("update Task Exception", String.valueOf(e.getMessage()));
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String ret) {

			taskComplete = false;
			Log.e("TaskIntrActivity", "before onPostExecute taskComplete is " + taskComplete);
			// A null result means every try failed; the toast reports a network problem.
			if (ret == null) {
				Toast.makeText(TaskIntrActivity.this, "网络连接异常", Toast.LENGTH_LONG)
						.show();
			}
			// Here "1" means the update failed; any other non-null reply, for example "0", marks
			// the task complete. This is the opposite of the meaning of "1" in QueryTaskStatus.
			if(ret == null || ret.equals("1")) {
				Log.e("TaskIntrActivity", "任务更新失败");
			} else {
				Log.e("TaskIntrActivity", "任务提交成功");
				taskComplete = true;
			}
			Log.e("TaskIntrActivity", "after onPostExecute taskComplete is " + taskComplete);

		}
	}

	class QueryTaskStatus extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(Integer... par) {
			// Only one try: the first pass runs with counter 1, and a null reply brings counter to
			// 2, which breaks.
			String ret = null;
			int counter = 0;
			while (null == ret) {
				++counter;
				if (counter == 2) {
					break;
				}

				try {
					RetrieveDisease oReq = new RetrieveDisease();
					ret = oReq.get_Task_Status(mApp.getUserId_2(), taskId);
				} catch (Exception e) {
					Log.e("update Task Exception", String.valueOf(e.getMessage()));
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String ret) {

			taskComplete = false;
			Log.e("TaskIntrActivity", "before onPostExecute taskComplete is " + taskComplete);
			if (ret == null) {
				Toast.makeText(TaskIntrActivity.this, "网络连接异常", Toast.LENGTH_LONG)
						.show();
			}
			
			// Only the exact reply "1" counts as complete; null or any other value leaves
			// taskComplete false.
			if("1".equals(ret)) {	// 任务完成
				taskComplete = true;
				Log.e("TaskIntrActivity", "任务完成");
			} else {
				Log.e("TaskIntrActivity", "任务未完成");
			}
			Log.e("TaskIntrActivity", "after onPostExecute taskComplete is " + taskComplete);
			
			// Same exit steps as the non-H5 back path, run here once the server has answered.
			Intent oIntent = new Intent();
			oIntent.putExtra("taskComplete", taskComplete);
			Log.e("TaskIntrActivity onQueryTaskStatus", "taskComplete is " + taskComplete);
			if ( taskComplete ) {
				mApp.setTaskUpdated(true);						
				mApp.setUpdateProfile(true);
			}
			TaskIntrActivity.this.setResult(RETURN_FROM_TASKINTRACTIVITY, oIntent);
			TaskIntrActivity.this.finish();

		}
	}
}
